package app.util;

import java.util.HashMap;

/**
 * The listeners registered per key (a preference key, for example); lock it while reading or
 * changing it.
 */
public final class ListenerMap<K, V> extends HashMap<K, V> {
}
