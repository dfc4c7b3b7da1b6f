/*
 * Routes a click to one of fifteen unrelated actions, chosen by the kind number fixed at
 * construction. The stored target is cast to the one type that kind expects, so pairing a kind
 * with the wrong target throws ClassCastException at click time. Each branch reads state from its
 * target and then does one of three things: changes a view, opens a dialog or screen, or forwards
 * the click to a listener the target holds. Nothing is kept between clicks beyond the two final
 * fields.
 */
package player.controls;

import android.app.Dialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import actions.ConsumerAction;

import items.AnalysisAdapterData;
import analysis.ItemListDialog;

import analyzer.ui.InsertGroupRunnable;


import app.analytics.AnalyticsHeartbeat;
import app.analyze.DuplicateFinder;
import app.base.BaseDialogFragment;
import app.boost.BoostResultItem;
import app.boost.RecommendCardViewHolder;
import app.clean.AnalyzeFragment;
import app.clean.CleanFragment;
import app.clean.ConnectionDialog;
import app.clean.ConnectionsFragment;
import app.clean.DetailFragment;
import app.clean.DirectoryFragment;
import app.downloader.ui.DownloadViewHolder;
import app.tree.TreeNode;
import app.ui.listeners.BrowserTabController;

import app.billing.ProManager;


import com.velvonor.browser.activity.BrowserActivity;
import com.velvonor.lib.fileanalyzer.view.RepeatFileFloatingView;
import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.adapter.HomeAdapter;
import com.zenvevan.file.manager.pro.InsertProActivity;
import com.zenvevan.file.manager.pro.ProActivity;

import connections.ConnectionAdapter;

import docids.DocumentIds;

import model.DocumentInfo;
import documents.DocumentUris;
import model.RootInfo;

import java.io.FileNotFoundException;
import java.util.Objects;

import media.ListUpdateTask;

import net.zalneren.NetworkConnection;



import upgrade.ProPages;

import web.TabItem;

public final class ActionClickListener2 implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Values 0 to 13 have their own branch, and any other value,
     * negatives included, takes the default list-dialog branch.
     */
    public final int kind;
    /**
     * The object the chosen branch acts on; its required type depends on kind, for example a
     * BrowserActivity for kind 1 and a duplicate-group view holder for kind 13.
     */
    public final Object target;

    public ActionClickListener2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                // The "off" row of the subtitle list: text tracks are added to the disabled track
                // types (earlier entries stay disabled), and the controls close.
                com.google.android.exoplayer2.ui.StyledPlayerView holder = (com.google.android.exoplayer2.ui.StyledPlayerView) this.target;
                com.google.android.exoplayer2.Player player = holder.getPlayer();
                // With no player, the click is ignored and the controls stay open.
                if (player != null) {
                    com.google.android.exoplayer2.trackselection.TrackSelectionParameters params = player.getTrackSelectionParameters();
                    player.setTrackSelectionParameters(params.buildUpon().setTrackTypeDisabled(3, true).build());
                    holder.hideController();
                }
                return;
            }
            case 1: {
                BrowserActivity browserActivity = (BrowserActivity) this.target;
                // A non-empty address field is only emptied. Only a click on an already empty
                // field closes the input, so after typing it takes two clicks to close.
                if (browserActivity.addressInput.getText().length() > 0) {
                    browserActivity.addressInput.setText("");
                } else {
                    browserActivity.closeInput();
                }
                return;
            }
            case 2:
                ((BrowserTabController) this.target).owner.handleClick();
                return;
            case 3: {
                TabItem item = (TabItem) this.target;
                ((BrowserActivity) item.host).selectTab(item.tab);
                Dialog dialog = ((BrowserActivity) item.host).tabDialog;
                if (dialog != null) {
                    dialog.hide();
                }
                return;
            }
            case 4: {
                ConnectionAdapter.ViewHolder holder = (ConnectionAdapter.ViewHolder) this.target;
                int init = ConnectionAdapter.ViewHolder.INIT;
                int bindingAdapterPosition = holder.getBindingAdapterPosition();
                // getBindingAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder
                // has no bound item, so such clicks are dropped.
                if (bindingAdapterPosition >= 0) {
                    ConnectionAdapter adapter = holder.outer;
                    // Clicks do nothing unless a listener is set; that listener must be a
                    // ConnectionsFragment, as the cast below requires.
                    if (adapter.listener != null) {
                        TreeNode<String, NetworkConnection> node = adapter.itemAt(bindingAdapterPosition);
                        // Parent nodes of the tree are ignored; only child nodes carry a
                        // NetworkConnection value.
                        if (!node.isParent()) {
                            ConnectionAdapter.Listener listener = holder.outer.listener;
                            NetworkConnection networkConnection = (NetworkConnection) node.asChild2().value;
                            ConnectionsFragment fragment = (ConnectionsFragment) listener;
                            ConnectionAdapter fragmentAdapter = fragment.adapter;
                            // Rows at or past the number of saved items open the create-connection
                            // dialog with the connection as its argument, and rows inside that
                            // range open the connection's root. With 3 saved items, position 3
                            // opens the dialog and position 2 opens the root.
                            if (holder.getBindingAdapterPosition() >= fragmentAdapter.savedItems.size()) {
                                FragmentManager supportFragmentManager = fragment.hostActivity.getSupportFragmentManager();
                                ConnectionDialog connectionDialog = new ConnectionDialog();
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("connection", networkConnection);
                                connectionDialog.setArguments(bundle);
                                connectionDialog.show(supportFragmentManager, "create_connection");
                            } else {
                                DocumentsActivity documentsActivity = (DocumentsActivity) fragment.requireActivity();
                                documentsActivity.openRoot(documentsActivity.roots.getRootFor(networkConnection));
                            }
                        }
                    }
                }
                return;
            }
            case 5: {
                HomeAdapter.CardHolder holder = (HomeAdapter.CardHolder) this.target;
                HomeAdapter.Listener listener = holder.outer.listener;
                if (listener != null) {
                    // The holder and its current expanded flag go to the adapter's listener, which
                    // decides what the card does. Without a listener the click is ignored.
                    listener.onCardClick(holder, holder.expanded);
                }
                return;
            }
            case 6: {
                BoostResultItem.BoostResultBaseItem boostResultBaseItem = (BoostResultItem.BoostResultBaseItem) this.target;
                int init = RecommendCardViewHolder.INIT;
                // The item acts with the clicked view's context, so it runs against whichever
                // activity hosts the card.
                boostResultBaseItem.onAction(view.getContext());
                return;
            }
            case 7: {
                DetailFragment detailFragment = (DetailFragment) this.target;
                Uri uri;
                try {
                    // If building a URI for the shown document fails or gives null, the click ends
                    // silently and the detail dialog stays open.
                    uri = DocumentUris.buildUri(detailFragment.mDocument);
                    if (uri == null) {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
                try {
                    DocumentInfo documentInfo = DocumentInfo.fromUri(FileApp.context(), uri);
                    // The root is looked up from the document id's root part and the authority. If
                    // no root is cached, no navigation happens, but the dialog is still dismissed.
                    String rootId = DocumentIds.rootIdOf(documentInfo.documentId);
                    RootInfo rootInfo = FileApp.instance.rootsCache.getRoot(rootId, documentInfo.authority);
                    if (rootInfo != null) {
                        ((DocumentsActivity) detailFragment.requireActivity()).showRoot(rootInfo, documentInfo);
                    }
                    detailFragment.dismiss();
                } catch (FileNotFoundException e) {
                    // The document can no longer be resolved; the dialog stays open.
                }
                return;
            }
            case 8: {
                DirectoryFragment directoryFragment = (DirectoryFragment) this.target;
                DocumentsActivity documentsActivity = directoryFragment.documentsActivity;
                DocumentInfo currentDoc = directoryFragment.currentDoc;
                // The analyzer opens on the current directory's path, or on a null path when no
                // document is shown. A click_analyze event with source list is logged after the
                // launch.
                String path = currentDoc != null ? currentDoc.path : null;
                AnalyzeFragment.Launcher.launch(documentsActivity, path);
                Bundle bundle = new Bundle();
                bundle.putString("source", "list");
                AnalyticsHeartbeat.logEvent(bundle, "click_analyze");
                return;
            }
            case 9: {
                Fragment cleanFragment = (CleanFragment) this.target;
                int init = CleanFragment.DEFAULT_COUNT;
                // Delegates to the host activity's back handling rather than removing the fragment
                // directly.
                cleanFragment.requireActivity().onBackPressed();
                return;
            }
            case 10: {
                InsertProActivity insertProActivity = (InsertProActivity) this.target;
                int init = InsertProActivity.INITIAL_VALUE;
                // Pro status is refreshed, with a ConsumerAction built on this activity with kind
                // 15 handed to the refresh call as its callback.
                ProManager.Companion.refresh(insertProActivity, new ConsumerAction(insertProActivity, 15));
                return;
            }
            case 11: {
                ProActivity proActivity = (ProActivity) this.target;
                int init = ProActivity.DEFAULT_COUNT;
                // Opens the pro details page from this activity.
                ProPages.showDetails(proActivity);
                return;
            }
            case 12: {
                DownloadViewHolder downloadViewHolder = (DownloadViewHolder) this.target;
                int init = DownloadViewHolder.ZERO;
                int bindingAdapterPosition = downloadViewHolder.getBindingAdapterPosition();
                // -1 is RecyclerView.NO_POSITION: the holder has no adapter item, so the listener
                // is not called. Otherwise the listener gets the position and the clicked view.
                if (bindingAdapterPosition != -1) {
                    downloadViewHolder.itemActionListener.onItemClick(bindingAdapterPosition, view);
                }
                return;
            }
            case 13: {
                RepeatFileFloatingView.GroupViewHolder groupViewHolder = (RepeatFileFloatingView.GroupViewHolder) this.target;
                int bindingAdapterPosition = groupViewHolder.getBindingAdapterPosition();
                // The position is checked against the group list itself, so a click on an unbound
                // holder or one beyond the list does nothing.
                if (bindingAdapterPosition >= 0 && bindingAdapterPosition < groupViewHolder.outer.groups.size()) {
                    DuplicateFinder.DuplicateGroup duplicateGroup = (DuplicateFinder.DuplicateGroup) groupViewHolder.outer.groups.get(bindingAdapterPosition);
                    // The group's expanded flag flips, and its row is redrawn at once so it shows
                    // the new state.
                    duplicateGroup.flag.expanded ^= true;
                    groupViewHolder.outer.adapter.notifyItemChanged(bindingAdapterPosition);
                    if (duplicateGroup.flag.expanded) {
                        // Expanding posts an insert only when this is the last entry or the next
                        // entry's position is -1. For groups A and B, both with position -1,
                        // expanding A posts the insert; if B's position were 4, nothing would be
                        // posted.
                        if (bindingAdapterPosition == groupViewHolder.outer.groups.size() - 1
                                || ((DuplicateFinder.DuplicateGroup) groupViewHolder.outer.groups.get(bindingAdapterPosition + 1)).position == -1) {
                            // Posting runs the insert on a later main-thread message, after the
                            // change notification above has been queued.
                            groupViewHolder.outer.recyclerView.post(new InsertGroupRunnable(groupViewHolder, bindingAdapterPosition, duplicateGroup));
                        }
                    } else if (bindingAdapterPosition != groupViewHolder.outer.groups.size() - 1
                            && ((DuplicateFinder.DuplicateGroup) groupViewHolder.outer.groups.get(bindingAdapterPosition + 1)).position != -1) {
                        // Collapsing posts a list update built from this position, the count 1,
                        // the holder and the group. This happens only when a next entry exists and
                        // its position is not -1, the exact opposite of the expand test.
                        groupViewHolder.outer.recyclerView.post(new ListUpdateTask(bindingAdapterPosition, 1, groupViewHolder, duplicateGroup));
                    }
                }
                return;
            }
            default: {
                AnalysisAdapterData.AnalysisItem analysisItem = (AnalysisAdapterData.AnalysisItem) this.target;
                ItemListDialog listDialog = new ItemListDialog(view.getContext(), analysisItem.items);
                String title = analysisItem.title;
                // Shows the item's entries in a dialog titled with the item's title. The dialog
                // has only a cancel button and, per the next lines, does not close on outside
                // touches.
                AlertDialog dialog = new AlertDialog.Builder(listDialog.context).setTitle(title).setView(R.layout.appa_dialog_item_list)
                        .setNegativeButton(android.R.string.cancel, null).show();
                BaseDialogFragment.applyDialogTheme(dialog);
                dialog.setCanceledOnTouchOutside(false);
                // show() has already inflated the layout, so findViewById works here. If the list
                // view is missing, the dialog is dismissed rather than left empty.
                RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler_view);
                if (recyclerView == null) {
                    dialog.dismiss();
                } else {
                    // The inner ItemAdapter is bound to this listDialog instance and stored on it
                    // before being attached to the list.
                    ItemListDialog.ItemAdapter itemAdapter = listDialog.new ItemAdapter();
                    listDialog.adapter = itemAdapter;
                    recyclerView.setAdapter(itemAdapter);
                    View progressBar = dialog.findViewById(R.id.progressBar);
                    // A missing progress bar also dismisses the dialog before any loading starts.
                    if (progressBar == null) {
                        dialog.dismiss();
                    } else {
                        // Loading runs off the main thread on AsyncTask's shared executor, given
                        // the list dialog, the dialog, the progress bar and kind 9; the click
                        // handler returns without waiting.
                        AsyncTask.execute(new androidx.emoji2.text.TwoArgumentRunnable(listDialog, dialog, progressBar, 9));
                    }
                }
                return;
            }
        }
    }
}
