package com.thegrizzlylabs.sardineandroid.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Stand-in for sardine-android's Propfind (JitPack only): the DAV:propfind request body, written
 * with Simple XML.
 */
@Root(name = "propfind")
@Namespace(prefix = "D", reference = "DAV:")
public final class Propfind {
    @Element(required = false)
    @Namespace(prefix = "D", reference = "DAV:")
    private Allprop allprop;

    public Allprop getAllprop() {
        return allprop;
    }

    public void setAllprop(Allprop allprop) {
        this.allprop = allprop;
    }
}
