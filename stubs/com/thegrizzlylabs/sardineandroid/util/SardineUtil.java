package com.thegrizzlylabs.sardineandroid.util;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.Format;

/**
 * Stand-in for sardine-android's SardineUtil (JitPack only): the Simple XML serializer of request
 * bodies.
 */
public final class SardineUtil {

    private SardineUtil() {
    }

    public static Serializer getSerializer() {
        return new Persister(new Format("<?xml version=\"1.0\" encoding=\"utf-8\"?>"));
    }
}
