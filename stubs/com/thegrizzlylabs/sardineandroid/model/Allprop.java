package com.thegrizzlylabs.sardineandroid.model;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Stand-in for sardine-android's Allprop (JitPack only): the empty DAV:allprop element of a
 * PROPFIND body.
 */
@Root(name = "allprop")
@Namespace(prefix = "D", reference = "DAV:")
public final class Allprop {
}
