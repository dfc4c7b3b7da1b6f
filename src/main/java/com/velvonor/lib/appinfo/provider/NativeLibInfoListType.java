/*
 * Gives Gson the full generic list type for native-library entries, which a plain List class
 * cannot carry.
 */
package com.velvonor.lib.appinfo.provider;

import java.util.List;

import com.google.gson.reflect.TypeToken;

public final class NativeLibInfoListType extends TypeToken<List<NativeLibInfoProvider.LocalNativeLibInfo>> {
}
