/*
 * Exposes FileSystemClient.DEFAULT_FLAGS, which is 0, as a constant.
 */
package net.zalneren;

public final class ClientConstants {
    public static final int DEFAULT_TYPE = FileSystemClient.DEFAULT_FLAGS;
}
