/*
 * Binds a list of FragmentSpec to a ViewPager2 through a FragmentStateAdapter that builds each
 * tab's fragment from its class name. The tabs list is the single source for both pager and
 * adapter: open appends and selects, close removes, and each change is followed by the matching
 * adapter notification so the pager stays in step. pager and pages are second names for the same
 * pager and list, so a change through either name is seen through both.
 */
package tabs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentFactory;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.model.FragmentSpec;

import java.util.ArrayList;

/**
 * The tabs of the main screen: one fragment per FragmentSpec in a ViewPager2. The first tab is
 * the home tab and stays.
 */
public class TabManager {
    public final ViewPager2 viewPager;
    /** The same pager under the name the downloader reads. */
    public final ViewPager2 pager;
    public final ArrayList<FragmentSpec> tabs = new ArrayList<>();
    /** The same list under the name the toolbar reads. */
    public final ArrayList<FragmentSpec> pages = tabs;
    public final FragmentStateAdapter adapter;

    public TabManager(FragmentActivity activity, ViewPager2 viewPager) {
        this.viewPager = viewPager;
        this.pager = viewPager;
        FragmentFactory factory = activity.getSupportFragmentManager().getFragmentFactory();
        ClassLoader loader = activity.getClassLoader();
        adapter = new FragmentStateAdapter(activity) {
            @Override
            public Fragment createFragment(int position) {
                FragmentSpec spec = tabs.get(position);
                // The activity's FragmentFactory and class loader build the fragment from its
                // class name, and the arguments go on before the fragment is handed to the pager.
                Fragment fragment = factory.instantiate(loader, spec.className);
                if (spec.arguments != null) {
                    fragment.setArguments(spec.arguments);
                }
                return fragment;
            }

            @Override
            public int getItemCount() {
                return tabs.size();
            }

            /** Ids follow the specs, so a removed tab's fragment goes with it. */
            @Override
            public long getItemId(int position) {
                // Spec ids must all differ: the adapter keeps and restores fragments by these ids,
                // and containsItem tells it which kept fragments still have a tab.
                return tabs.get(position).id;
            }

            @Override
            public boolean containsItem(long itemId) {
                for (FragmentSpec spec : tabs) {
                    if (spec.id == itemId) {
                        return true;
                    }
                }
                return false;
            }
        };
        viewPager.setAdapter(adapter);
    }

    /** Shows the spec's tab: an open tab of the same fragment and title, or a new one. */
    public void open(FragmentSpec spec) {
        for (int i = 0; i < tabs.size(); i++) {
            FragmentSpec open = tabs.get(i);
            // A spec that carries arguments always opens a new tab, since only specs without
            // arguments can match an open one.
            if (open.className.equals(spec.className) && java.util.Objects.equals(open.title, spec.title)
                    && spec.arguments == null) {
                viewPager.setCurrentItem(i, false);
                return;
            }
        }
        tabs.add(spec);
        adapter.notifyItemInserted(tabs.size() - 1);
        viewPager.setCurrentItem(tabs.size() - 1, false);
    }

    public void close(int index) {
        // Index 0, the home tab, and indexes out of range are ignored.
        if (index > 0 && index < tabs.size()) {
            tabs.remove(index);
            adapter.notifyItemRemoved(index);
        }
    }
}
