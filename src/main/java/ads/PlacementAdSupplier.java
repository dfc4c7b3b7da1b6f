/*
 * Supplies provider-5 native ad configs with the stored placement, building a new AdConfig on each
 * invoke call.
 */
package ads;

import adcore.AdConfig;

public final class PlacementAdSupplier extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
  public final int resId;
  public final String placement;

  public PlacementAdSupplier(int resId, String placement) {
    super(0);
    this.resId = resId;
    this.placement = placement;
  }

  @Override
  public AdConfig invoke() {
    final AdConfig native_ = new AdConfig();
    native_.adUnitId = "YOUR_APPLOVIN_NATIVE_AD_UNIT_ID";
    native_.provider = 5;
    native_.adType = 1;
    // The field named resId is written to layoutId; getNativeConfig passes a layout resource here.
    native_.layoutId = resId;
    native_.nativeOption = 3;
    native_.placement = placement;
    return native_;
  }
}
