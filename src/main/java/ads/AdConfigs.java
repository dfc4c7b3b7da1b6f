/*
 * Builds ad configurations for banner and native slots as chains of fallbacks. The provider order
 * comes from a comma-separated title read from SupportUtils.mediaHelper, which providerTypes maps
 * to numeric provider codes. chainAds then calls one supplier per code and links the results. If
 * no known provider is named, each getter falls back to a single provider-1 config built from the
 * given string resource.
 */
package ads;

import kotlin.text.StringsKt;
import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;

import java.util.ArrayList;
import java.util.HashMap;

import adcore.AdConfig;

import app.support.SupportUtils;

public final class AdConfigs {
  /**
   * Names are matched exactly, with no trimming after the split. A title of "AdMob, AppLovinMax"
   * gives "AdMob" and " AppLovinMax", and the second name is unknown because of its leading space.
   */
  public static final HashMap<String, Integer> providerTypes = new HashMap<String, Integer>() {{
    put("AdMob", 1);
    put("AppLovinMax", 5);
  }};

  /**
   * Set once by the static initializer. That initializer reads string resources through
   * FileApp.instance, so FileApp.instance must already be set when this class first loads.
   */
  public static final AdConfig defaultBanner;

  static {
    final AdConfig banner = new AdConfig();
    banner.adUnitId = FileApp.instance.getString(R.string.admob_id_insert_backup);
    banner.provider = 1;
    banner.adType = 3;
    banner.next = null;
    // This is the config stored in defaultBanner: provider 1, adType 2, with the "collapsible"
    // extra set to "bottom".
    final AdConfig collapsibleBanner = new AdConfig();
    collapsibleBanner.adUnitId = FileApp.instance.getString(R.string.admob_id_collapsible_banner_appinfo);
    collapsibleBanner.provider = 1;
    collapsibleBanner.adType = 2;
    collapsibleBanner.extras.putString("collapsible", "bottom");
    defaultBanner = collapsibleBanner;
  }

  // Builds one config per known provider, in the given order, linked through "next".
  public static AdConfig chainAds(ArrayList<Integer> types, kotlin.jvm.functions.Function0 admobSupplier,
                                  kotlin.jvm.functions.Function0 applovinSupplier) {
    // Returns null for an empty list, and also when no code is 1 or 5. Unknown codes are skipped,
    // and a repeated code calls its supplier again. For example, [5, 7, 1] gives the AppLovin
    // config followed by the AdMob config, with 7 dropped.
    if (types.isEmpty()) return null;
    final ArrayList<AdConfig> configList = new ArrayList<>();
    for (Integer type : types) {
      final AdConfig config;
      switch (type) {
        case 1:
          config = (AdConfig) admobSupplier.invoke();
          break;
        case 5:
          config = (AdConfig) applovinSupplier.invoke();
          break;
        default:
          config = null;
      }
      if (config != null) configList.add(config);
    }
    // Works on a copy, so the removals from the front below leave configList as it is.
    final ArrayList<AdConfig> list = (ArrayList<AdConfig>) kotlin.collections.CollectionsKt.toMutableList(configList);
    if (list.isEmpty()) return null;
    // The last config's next is not set here, so it keeps whatever its supplier gave it.
    final AdConfig first = list.remove(0);
    AdConfig last = first;
    while (!list.isEmpty()) {
      final AdConfig config = list.remove(0);
      last.next = config;
      last = config;
    }
    return first;
  }

  public static AdConfig getBannerConfig(final int resId, final String placement) {
    // A null or blank title falls back to "AppLovinMax", so by default the chain holds only the
    // provider-5 banner. For example, "AdMob,AppLovinMax" gives codes [1, 5]: an AdMob banner from
    // resId followed by an AppLovin banner that carries placement.
    String adLink = SupportUtils.mediaHelper != null ? SupportUtils.mediaHelper.getTitle() : null;
    if (adLink == null || StringsKt.isBlank(adLink)) {
      adLink = "AppLovinMax";
    }
    final Iterable<String> adArr = StringsKt.split(adLink, new String[]{ "," }, false, 0);
    ArrayList<Integer> list = new ArrayList<>();
    for (String source : adArr) {
      Integer value = providerTypes.get(source);
      if (value != null) list.add(value);
    }
    // Each invoke call builds a fresh AdConfig. Every chain therefore gets its own objects, and
    // the fallback below never shares one with a chain.
    final kotlin.jvm.functions.Function0 adFirst = new kotlin.jvm.functions.Function0() {
      @Override
      public AdConfig invoke() {
        final AdConfig banner = new AdConfig();
        banner.adUnitId = FileApp.instance.getString(resId);
        banner.provider = 1;
        banner.adType = 3;
        banner.next = null;
        return banner;
      }
    },
        adSecond = new kotlin.jvm.functions.Function0() {
          @Override
          public AdConfig invoke() {
            final AdConfig banner = new AdConfig();
            banner.adUnitId = "YOUR_APPLOVIN_AD_UNIT_ID";
            banner.provider = 5;
            banner.adType = 3;
            banner.placement = placement;
            return banner;
          }
        };
    AdConfig config = chainAds(list, adFirst, adSecond);
    // When the title names only unknown providers, chainAds returns null and a lone provider-1
    // banner from resId is used instead.
    if (config == null) config = (AdConfig) adFirst.invoke();
    return config;
  }

  /**
   * Uses the same title parsing and fallback as getBannerConfig. Here both suppliers build native
   * configs with the ad_native_common layout, and only the provider-5 one carries placement.
   */
  public static AdConfig getNativeConfig(final int resId, String placement) {
    String adLink = SupportUtils.mediaHelper != null ? SupportUtils.mediaHelper.getTitle() : null;
    if (adLink == null || StringsKt.isBlank(adLink)) {
      adLink = "AppLovinMax";
    }
    final Iterable<String> adArr = StringsKt.split(adLink, new String[]{ "," }, false, 0);
    ArrayList<Integer> list = new ArrayList<>();
    for (String source : adArr) {
      Integer value = providerTypes.get(source);
      if (value != null) list.add(value);
    }
    kotlin.jvm.functions.Function0 adFirst = new ResourceAdSupplier(resId, R.layout.ad_native_common),
        adSecond =
            new PlacementAdSupplier(R.layout.ad_native_common, placement);
    AdConfig config = chainAds(list, adFirst, adSecond);
    if (config == null) config = (AdConfig) adFirst.invoke();
    return config;
  }
}
