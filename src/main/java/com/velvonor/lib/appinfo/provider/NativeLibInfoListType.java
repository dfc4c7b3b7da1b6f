package com.velvonor.lib.appinfo.provider;

import java.util.List;

import ob.TypeHolder;

/**
 * Captures the full generic list type, which erasure would otherwise hide from the JSON reader.
 */
public final class NativeLibInfoListType extends TypeHolder<List<NativeLibInfoProvider.LocalNativeLibInfo>> {
}
