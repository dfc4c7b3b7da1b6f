package apk;

import android.text.TextUtils;

import java.io.InputStream;
import java.text.DateFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads facts about an installed app from its APK (native code, frameworks, Kotlin, Gradle
 * version) and formats the values shown on the app-info tabs.
 */
public final class ApkScanner {

    /** Native code found in an APK: arch is 0 for none, 1 for 64 bit, 2 for 32 bit only. */
    public static final class NativeLibInfo {
        public int arch;
        public boolean use32bitAbi;
        public boolean usesFlutter;
        public boolean usesReactNative;
        public boolean usesUnity;
        public boolean usesUnreal;
    }

    /** Build facts found in an APK. */
    public static final class ApkFileInfo {
        public boolean usesKotlin;
        public String gradleVersion;
    }

    public interface NativeLibDetector {
        void detect(NativeLibInfo info, ZipFile apk) throws Exception;
    }

    public interface ApkFeatureDetector {
        void detect(ApkFileInfo info, ZipFile apk) throws Exception;
    }

    public static final NativeLibDetector[] nativeLibDetectors = {
        (info, apk) -> {
            for (Enumeration<? extends ZipEntry> e = apk.entries(); e.hasMoreElements(); ) {
                String name = e.nextElement().getName();
                if (!name.startsWith("lib/") || !name.endsWith(".so")) {
                    continue;
                }
                if (name.startsWith("lib/arm64-v8a/") || name.startsWith("lib/x86_64/")) {
                    info.arch = 1;
                } else if (info.arch == 0) {
                    info.arch = 2;
                }
                String file = name.substring(name.lastIndexOf('/') + 1);
                info.usesFlutter |= file.equals("libflutter.so");
                info.usesReactNative |= file.equals("libreactnativejni.so");
                info.usesUnity |= file.equals("libunity.so");
                info.usesUnreal |= file.equals("libUE4.so") || file.equals("libUnreal.so");
            }
        },
        (info, apk) -> {
            info.usesFlutter |= apk.getEntry("assets/flutter_assets/AssetManifest.json") != null;
            info.usesReactNative |= apk.getEntry("assets/index.android.bundle") != null;
        },
    };

    public static final ApkFeatureDetector[] apkFeatureDetectors = {
        (info, apk) -> {
            for (Enumeration<? extends ZipEntry> e = apk.entries(); e.hasMoreElements(); ) {
                String name = e.nextElement().getName();
                if (name.startsWith("kotlin/") || name.endsWith(".kotlin_module")) {
                    info.usesKotlin = true;
                    return;
                }
            }
        },
        (info, apk) -> {
            ZipEntry entry = apk.getEntry("META-INF/com/android/build/gradle/app-metadata.properties");
            if (entry == null) {
                return;
            }
            Properties properties = new Properties();
            try (InputStream in = apk.getInputStream(entry)) {
                properties.load(in);
            }
            info.gradleVersion = properties.getProperty("androidGradlePluginVersion");
        },
    };

    private ApkScanner() {
    }

    public static DateFormat getDateFormat() {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault());
    }

    public static boolean hasFlag(int value, int flag) {
        return (value & flag) == flag;
    }

    /** The text itself, or "-" when there is none. */
    public static CharSequence formatText(CharSequence text) {
        return TextUtils.isEmpty(text) ? "-" : text;
    }

    public static String formatBoolean(boolean value) {
        return value ? "true" : "false";
    }

    /** A permission's protection as "base|flag|flag", e.g. "signature|privileged". */
    public static String formatProtection(int base, int flags) {
        String[] bases = {"normal", "dangerous", "signature", "signatureOrSystem"};
        StringBuilder text = new StringBuilder(base >= 0 && base < bases.length ? bases[base] : String.valueOf(base));
        String[] flagNames = {"privileged", "development", "appop", "pre23", "installer", "verifier",
            "preinstalled", "setup", "instant", "runtime", "oem", "vendorPrivileged", "textClassifier"};
        for (int i = 0; i < flagNames.length; i++) {
            if ((flags & (0x10 << i)) != 0) {
                text.append('|').append(flagNames[i]);
            }
        }
        return text.toString();
    }
}
