/*
 * Names whether a connection uses plain FTP or FTP over TLS.
 */
package protocol;

/**
 * The protocol a server connector speaks.
 */
public enum Protocol {
    FTP,
    FTPS
}
