package com.thegrizzlylabs.sardineandroid.model;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Stand-in for sardine-android's EntityWithAnyElement (JitPack only): a WebDAV XML entity that
 * also keeps the elements it has no field for.
 */
public abstract class EntityWithAnyElement {
    private final List<Element> any = new ArrayList<>();

    public List<Element> getAny() {
        return any;
    }
}
