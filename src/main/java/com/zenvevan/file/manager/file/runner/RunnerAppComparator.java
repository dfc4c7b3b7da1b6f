package com.zenvevan.file.manager.file.runner;

import java.util.Comparator;

import text.sort.LocaleStringComparator;

/**
 * Puts apps from the com.zenvevan.file.manager package first, then orders by label using the
 * locale-aware comparator. Two apps from that package are ordered by label too. Labels must be
 * non-null.
 */
public final class RunnerAppComparator implements Comparator {
  public final LocaleStringComparator collator = new LocaleStringComparator();

  @Override
  public final int compare(Object o1, Object o2) {
    FileRunnerChooserActivity.RunnerApp app1 = (FileRunnerChooserActivity.RunnerApp) o1;
    FileRunnerChooserActivity.RunnerApp app2 = (FileRunnerChooserActivity.RunnerApp) o2;
    if ("com.zenvevan.file.manager".equals(app1.componentName.getPackageName())
        && !"com.zenvevan.file.manager".equals(app2.componentName.getPackageName())) {
      return -1;
    }
    if ("com.zenvevan.file.manager".equals(app2.componentName.getPackageName())
        && !"com.zenvevan.file.manager".equals(app1.componentName.getPackageName())) {
      return 1;
    }
    return collator.compare(app1.label.toString(), app2.label.toString());
  }
}
