/*
 * Immutable value holder that describes an APK: its name, package, version code and version name,
 * plus the installed version when one exists. Equality compares all six fields, and the hash is
 * built from all six. The two installed fields may be null when nothing is installed.
 */
package app.filemanager.util;

import kotlin.jvm.internal.Intrinsics;

public final class ApkInfo {

  public final String name;
  public final String pkgName;
  public final long versionCode;
  public final String versionName;
  public final Long installedVersionCode;
  public final String installedVersionName;

  public ApkInfo(String name, String pkgName, long versionCode, String versionName, Long installedVersionCode, String installedVersionName) {
    this.name = name;
    this.pkgName = pkgName;
    this.versionCode = versionCode;
    this.versionName = versionName;
    this.installedVersionCode = installedVersionCode;
    this.installedVersionName = installedVersionName;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other)
      return true;

    if (!(other instanceof ApkInfo))
      return false;
    ApkInfo another = (ApkInfo) other;

    // Intrinsics.areEqual treats two nulls as equal, so the installed fields compare correctly
    // when both are absent.
    if (!Intrinsics.areEqual(name, another.name))
      return false;
    if (!Intrinsics.areEqual(pkgName, another.pkgName))
      return false;
    if (versionCode != another.versionCode)
      return false;
    if (!Intrinsics.areEqual(versionName, another.versionName))
      return false;
    if (!Intrinsics.areEqual(installedVersionCode, another.installedVersionCode))
      return false;
    if (!Intrinsics.areEqual(installedVersionName, another.installedVersionName))
      return false;
    return true;
  }

  @Override
  public int hashCode() {
    // name, pkgName and versionName are dereferenced here without a null check, so they must be
    // non-null before hashing. The installed fields add 0 when null.
    int result = name.hashCode();
    result = 31 * result + pkgName.hashCode();
    // Folds the long into an int by XOR of its high and low halves, the same as Long.hashCode. For
    // example, versionCode 5 gives 5 ^ 0 = 5.
    result = 31 * result + (int) (versionCode ^ (versionCode >>> 32));
    result = 31 * result + versionName.hashCode();
    result = 31 * result + (installedVersionCode == null ? 0 : installedVersionCode.hashCode());
    result = 31 * result + (installedVersionName != null ? installedVersionName.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ApkInfo(name=" + name + ", pkgName=" + pkgName + ", versionCode=" + versionCode +
        ", versionName=" + versionName + ", installedVersionCode=" + installedVersionCode +
        ", installedVersionName=" + installedVersionName + ')';
  }
}
