/*
 * Loads a bundled JSON asset of native-library entries once, in the constructor, and indexes them
 * for lookup. Entries with isRegex false are keyed by name in nameToInfo. Regex entries go into
 * regexInfos, and each one compiles its name into a Pattern only on the first getPattern call.
 * Icon and website values are indexed by label only when they are non-empty. Any exception while
 * opening or parsing the asset is printed, which leaves the maps empty or partly filled.
 */
package com.velvonor.lib.appinfo.provider;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public final class NativeLibInfoProvider {
    public final HashMap nameToInfo;
    public final ArrayList regexInfos;
    public final HashMap labelToIcon;
    public final HashMap labelToExtra;
    public final HashMap labelToWebsite;
    public final Context context;

    public NativeLibInfoProvider(AppCompatActivity context) {
        this.nameToInfo = new HashMap();
        this.regexInfos = new ArrayList();
        this.labelToIcon = new HashMap();
        this.labelToExtra = new HashMap();
        this.labelToWebsite = new HashMap();
        this.context = context;
        try {
            InputStream inputStream = context.getAssets().open("appi_native_lib_data_assets.json");
            // The TypeToken subclass lets Gson build LocalNativeLibInfo objects rather than
            // generic maps, and a null result, as Gson returns for an empty document, skips
            // indexing.
            List<LocalNativeLibInfo> localNativeLibInfoList = (List<LocalNativeLibInfo>) new Gson().fromJson(new InputStreamReader(inputStream), new NativeLibInfoListType().getType());
            if (localNativeLibInfoList != null)
                for (LocalNativeLibInfo libInfo : localNativeLibInfoList) {
                    if (!libInfo.isRegex) {
                        // When two entries share a name, the later one replaces the earlier one.
                        nameToInfo.put(libInfo.name, libInfo);
                    } else {
                        regexInfos.add(libInfo);
                    }
                    if (!TextUtils.isEmpty(libInfo.icon)) {
                        // When labels repeat, the last non-empty icon wins; websites at the next
                        // step follow the same rule.
                        labelToIcon.put(libInfo.label, libInfo.icon);
                    }
                    if (!TextUtils.isEmpty(libInfo.website)) {
                        labelToWebsite.put(libInfo.label, libInfo.website);
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Keep
    public static class LocalNativeLibInfo {
        public String name;
        public String label;
        public boolean isRegex;

        public String icon;
        public String website;

        /**
         * Transient keeps Gson from reading or writing the cached Pattern, so it is always built
         * from name.
         */
        private transient Pattern mPattern;

        /**
         * Returns null for plain-name entries. For regex entries the name is compiled on the first
         * call and the result is cached, so later calls reuse the same Pattern.
         */
        public Pattern getPattern() {
            if (!isRegex) return null;
            if (mPattern == null) {
                mPattern = Pattern.compile(name);
            }
            return mPattern;
        }

    }
}
