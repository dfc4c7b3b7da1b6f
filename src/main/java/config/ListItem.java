package config;

/**
 * Receives the connections a server connector accepts.
 */
public interface ListItem {
}
