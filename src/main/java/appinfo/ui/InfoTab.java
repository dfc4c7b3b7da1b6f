/*
 * Contract for a tab: its display name and the Fragment showing it.
 */
package appinfo.ui;

import androidx.fragment.app.Fragment;

public interface InfoTab {

    String getName();

    Fragment createFragment();
}
