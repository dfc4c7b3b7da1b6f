/*
 * Static flags set once at class load. enabled and baseEnabled both take the billing setting, and
 * ads show only outside debug builds when billing is enabled.
 */
package app.filemanager.util;

import com.zenvevan.file.manager.FileApp;

import app.files.BillingConstants;

public final class FeatureFlags {

  public static boolean enabled;
  public static boolean baseEnabled = enabled = BillingConstants.enabled;
  public static boolean showAdsWhenNotDebug = !FileApp.isDebug() && BillingConstants.enabled;
}
