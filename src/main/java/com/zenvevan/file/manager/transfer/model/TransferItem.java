/*
 * Keeps a header entry as a map from key to value. put returns the item itself so calls can chain,
 * and the getters turn a stored value into text or a long.
 */
package com.zenvevan.file.manager.transfer.model;

import java.util.HashMap;

/**
 * One entry sent in a transfer header, as named values (name, size, ...).
 */
public class TransferItem {
    public final HashMap<String, Object> values = new HashMap<>();

    public final TransferItem put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public final String getString(String key) {
        Object value = values.get(key);
        // A missing key gives null rather than the text "null".
        return value == null ? null : value.toString();
    }

    /** The value as a number; a missing value is 0, or an IOException when it is required. */
    public final long getLong(String key, boolean required) throws java.io.IOException {
        Object value = values.get(key);
        if (value instanceof Number) return ((Number) value).longValue();
        // A value that is not a Number is parsed from its text, so "2048" gives 2048; text that is
        // not a number throws NumberFormatException.
        if (value != null) return Long.parseLong(value.toString());
        if (required) throw new java.io.IOException("missing " + key);
        return 0L;
    }
}
