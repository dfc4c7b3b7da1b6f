/*
 * Handles toolbar clicks for a DirectoryFragment, with mode choosing the action. Mode 0 either
 * leaves a home root, clearing the fragment's navigation stack and current document before calling
 * onBackPressed, or closes the current tab page. Any other mode opens AppsAnalyzeActivity with a
 * "type" extra picked from the fragment's root: 0 for the user apps root, 1 for the system apps
 * root, 2 otherwise.
 */
package app.clean;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.velvonor.module.app_analyzer.ui.AppsAnalyzeActivity;

import model.RootInfo;
import tabs.TabManager;

public final class ToolbarClickListener implements View.OnClickListener {

    public final int mode;
    public final DirectoryFragment fragment;

    public ToolbarClickListener(DirectoryFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (mode){
            case 0: {
                RootInfo root = fragment.rootInfo;
                if (root != null && root.isHome()) {
                    // home
                    fragment.navStack.clear();
                    fragment.currentDoc = null;
                    fragment.documentsActivity.onBackPressed();
                } else {
                    TabManager tabLayoutAdapter = fragment.documentsActivity.tabManager;
                    int curItem = tabLayoutAdapter.viewPager.getCurrentItem();
                    // Page 0 is never removed, so a click on the first tab does nothing; for other
                    // pages the page list is changed first and the adapter is then told of the
                    // removal at the same position.
                    if (curItem != 0) {
                        // not root fragment just close
                        tabLayoutAdapter.pages.remove(curItem);
                        tabLayoutAdapter.adapter.notifyItemRemoved(curItem);
                    }
                }
                break;
            }
            default:{
                int appType = 1;
                if (fragment.rootInfo.isUserAppsRoot()) {
                    appType = 0;
                } else if ("com.zenvevan.file.manager.apps.documents".equals(fragment.rootInfo.authority)
                        && "system_apps:".equals(fragment.rootInfo.rootId)) {
                    // system apps root
                    appType = 1;
                } else {
                    appType = 2;
                }
                Context context = v.getContext();
                Intent intent = new Intent(context, AppsAnalyzeActivity.class);
                intent.putExtra("type", appType);
                context.startActivity(intent);
                break;
            }
        }
    }
}
