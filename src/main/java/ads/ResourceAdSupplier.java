/*
 * Supplies provider-1 native ad configs with the given layout, building a new AdConfig on each
 * invoke call.
 */
package ads;

import com.zenvevan.file.manager.FileApp;

import adcore.AdConfig;

public final class ResourceAdSupplier extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
  public final int resId, layoutId;

  public ResourceAdSupplier(final int resId, int layoutId) {
    super(0);
    this.resId = resId;
    this.layoutId = layoutId;
  }

  @Override
  public AdConfig invoke() {
    final AdConfig native_ = new AdConfig();
    // The string resource is read on every invoke call, so FileApp.instance must be set by then.
    native_.adUnitId = FileApp.instance.getString(resId);
    native_.provider = 1;
    native_.adType = 1;
    native_.layoutId = layoutId;
    native_.nativeOption = 3;
    return native_;
  }
}
