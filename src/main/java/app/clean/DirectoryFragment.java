/*
 * Shows one folder, search result, recents list or analysis folder of a document root in a
 * RecyclerView, and carries out the actions offered on its rows. Navigation pushes DocumentInfo
 * entries onto navStack and calls loadDirectory, which restarts a loader. The loader callbacks
 * pick a DocumentsLoader or RecentsLoader from viewType and the current document, and
 * onLoadFinished hands the cursor to listAdapter and restores the saved scroll position. Row taps
 * go through ItemClickListener and selection menus through ActionModeCallback; both end in
 * handleMenuItem, which dispatches on the menu item id. DirectoryHost exposes the fragment's state
 * to the adapters, and DeleteTask runs confirmed deletions off the main thread.
 */
package app.clean;

import android.app.Activity;
import androidx.fragment.app.FragmentTransaction;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.graphics.drawable.IconCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.snackbar.Snackbar;
import com.velvonor.browser.activity.BrowserActivity;
import com.velvonor.lib.appinfo.AppInfoActivity;
import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.DocumentsHost;
import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.ShareDeviceActivity;
import com.zenvevan.file.manager.cloud.CloudFsSignInActivity;
import com.zenvevan.file.manager.provider.AppsProvider;
import com.zenvevan.file.manager.provider.ExplorerProvider;
import com.zenvevan.file.manager.provider.ExternalStorageProvider;
import com.zenvevan.file.manager.provider.NetworkStorageProvider;
import com.zenvevan.file.manager.ui.RecyclerViewPlus;
import com.zenvevan.file.manager.ui.addressbar.PathIndicatorView;

import actions.AnalyzeClickListener;
import app.model.AnalyzeGroup;
import app.base.AlertDialogBuilder;
import app.base.DialogBuilder;
import app.base.RecyclerListFragment;
import config.BuildFlags;
import app.core.CompatCallback;
import external.ExternalAppUtils;
import app.documents.DocumentsAcViewModel;
import app.filemanager.util.FilePathUtils;
import app.filemanager.util.IdGenerator;
import app.filemanager.util.StoragePaths;
import app.files.BackgroundTask;
import app.files.BillingConstants;
import app.files.ContentNotifier;
import app.files.FileUtils;
import app.files.IconLoader;
import app.files.IconResolver;
import app.files.IconTinter;
import app.files.MimeTypes;
import app.files.PermissionRequester;
import model.DocStack;
import model.DocumentInfo;
import documents.DocumentUris;
import app.model.FragmentSpec;
import model.LoaderResult;
import model.RootInfo;
import app.prefs.AppSettings;
import app.prefs.Prefs;
import app.storage.permission.StoragePermissions;
import app.support.SupportUtils;
import app.filetask.CopyMoveTask;
import docid.DialogConfirmDeleteBinding;
import app.transport.DispatchAdapter;
import app.ui.ActionClickListener;
import app.ui.style.RecyclerViewStyle;
import theme.ColorUtils;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.SupportMenuInflater;
import archive.DocumentArchiveHelper;
import bookmark.BookmarkUtils;
import cloud.valvovik.cache.CloudFileSystem;
import cloud.valvovik.cache.CloudFileSystems;
import collection.CheckedIdArray;
import app.util.ListenerMap;
import concurrent.ThreadHelper;
import app.menu.ContextMenuView;
import deferred.LoaderResultRunnable;
import dialogs.RunnableDialogListener2;
import documents.list.DirectoryAdapter;
import documents.list.DividerDecoration;
import documents.list.DocumentsAdapter;
import documents.list.FileSpanSizeLookup;
import documents.list.GridSpacingDecoration;
import documents.list.RestoreRunnable;
import documents.list.Selection;
import grant.GrantClickListener;
import app.inputcontent.CallbackDispatcher;
import loaders.DocumentsLoader;
import loaders.RecentsLoader;
import items.ListItem;
import net.zalneren.NetworkConnection;
import popup.PopupItemClickListener;
import kotlin.reflect.KProperty;
import runnables.FinishRunnable;
import saf.OpenDocumentTreeContract;
import sandbox.SandboxManager;
import sandbox.SandboxPath;
import shortcut.PinShortcut;
import shortcut.ShortcutHelper;
import ui.selection.SelectionMenuCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class DirectoryFragment extends RecyclerListFragment implements MenuItem.OnMenuItemClickListener, SelectionMenuCallback {

    public static final int LOADER_ID;

    public boolean limitPathJump;
    /**
     * True when the root's authority is the apps documents provider. Set in onActivityCreated, it
     * switches row taps, popup menus, deletion and the stop action to their app-handling branches.
     */
    public boolean isAppsRoot;
    /**
     * Set for rooted or special storage roots. When true, the compress, uncompress, bookmark and
     * launcher shortcut actions stay hidden.
     */
    public boolean isRestricted;
    public DocumentsActivity documentsActivity;
    public IconLoader thumbnailHelper;
    /**
     * Selection and action-mode state for listAdapter. DirectoryHost.getSelection returns this
     * object, onSaveInstanceState copies its checked state, and onActivityCreated puts that state
     * back.
     */
    public DirectoryAdapter adapter2;
    /**
     * Node of the analysis tree for the folder on screen, or null outside analysis. The popup and
     * selection menus treat a non-null value as analysis mode and hide most edit actions.
     */
    public AnalyzeGroup currentFolderNode;
    public PathIndicatorView pathIndicator;
    /**
     * Documents visited in this tab, with the top entry matching currentDoc. It is saved under
     * key_stack and read back in onActivityCreated, so the path survives recreation.
     */
    public DocStack navStack;
    public View analyzeButton;
    public View filterButton;
    /**
     * Registered in onCreate only when BuildFlags.needsSandboxPermission is set, and stays null
     * otherwise. onLoadFinished hands it to the grant dialog.
     */
    public ActivityResultLauncher<Uri> permissionLauncher;
    public SwipeRefreshLayout refreshLayout;
    public TextView emptyView2;
    public DocumentsAdapter listAdapter;
    public LoaderManager.LoaderCallbacks<LoaderResult> loaderCallbacks;
    public RootInfo rootInfo;
    public DocumentInfo currentDoc;
    /**
     * Loader type from the type argument. Types 1 and 4 list a directory (4 with the analysis
     * node), 2 builds a search query and 3 loads recents; any other value makes onCreateLoader
     * throw.
     */
    public int viewType = 1;
    /**
     * Together with sortMode, showSize and showThumbnail, this holds the last applied display
     * options. refreshViewState compares them with the host's ViewOptions and reapplies the layout
     * only when one differs.
     */
    public int viewMode;
    public boolean showSize;
    public int sortMode;
    public boolean showThumbnail;
    /**
     * Used only by the app-packages delete path, which takes entries off its end one at a time.
     */
    public ArrayList<DocumentInfo> pendingDeleteList;
    /**
     * Unique per fragment instance, taken from IdGenerator. Every restartLoader call and the
     * destroyLoader call in onDestroyView use this id, so they all refer to the same loader.
     */
    public final int loaderIdentifier;
    public final DirectoryHost host;
    /**
     * Value the next select-all applies. It flips after each select-all and goes back to true when
     * the action mode ends, so a second tap clears the selection.
     */
    public boolean selectAllToggle;
    /**
     * Saved view hierarchy states keyed by buildCacheKey. Coming back to a folder restores its
     * scroll position, and each entry is removed once it has been restored.
     */
    public final HashMap scrollStates;
    /**
     * Set whenever the shown folder changes. onLoadFinished passes it to updateCursor, plays the
     * fall-down layout animation once, and then clears it.
     */
    public boolean reloadPending;
    /**
     * Preference keys watched while the view exists. onCreateView registers prefListener for them
     * and onDestroyView removes it again.
     */
    public final List<String> prefKeys;
    public final PrefChangeListener prefListener;
    public final DocumentsAdapter.HeaderItem grantHeader;
    public final ItemClickListener itemClickListener;
    public final ActionModeCallback actionModeCallback;
    public final ThumbRecycleListener recyclerListener;

    static {
        LOADER_ID = 0;
    }

    /**
     * Seeds the display fields from shared preferences, so the first refreshViewState compares
     * against stored values. showSize always starts false, whatever the file_size preference
     * holds.
     */
    public DirectoryFragment() {
        SharedPreferences prefs = Prefs.prefs;
        viewMode = prefs.getInt("file_view_mode", 0);
        showSize = false;
        sortMode = prefs.getInt("file_sort_mode", 0);
        showThumbnail = Prefs.getBoolean("file_thumbnail", true);
        pendingDeleteList = new ArrayList<>();
        loaderIdentifier = IdGenerator.nextId.getAndIncrement();
        host = new DirectoryHost();
        selectAllToggle = true;
        scrollStates = new HashMap<>();
        reloadPending = false;
        prefKeys = Arrays.asList("file_view_mode", "file_thumbnail", "file_size", "file_sort_mode");
        prefListener = new PrefChangeListener(this);
        grantHeader = new DocumentsAdapter.HeaderItem() {
            public final String label = FileApp.instance.getString(R.string.grant);
        };
        itemClickListener = new ItemClickListener();
        actionModeCallback = new ActionModeCallback();
        recyclerListener = new ThumbRecycleListener(this);
    }

    /**
     * Joins authority, root id and document id with semicolons, and writes "null" for any part
     * that is missing. For example, authority a, root r and document d give "a;r;d", and a null
     * root with document d gives "null;null;d".
     */
    public static String buildCacheKey(RootInfo root, DocumentInfo doc) {
        return (root != null ? root.authority : "null") + ';'
                + (root != null ? root.rootId : "null") + ';'
                + (doc != null ? doc.documentId : "null");
    }

    /**
     * Packs type, root and document into the arguments and picks the tab title. Internal roots and
     * roots whose documentId starts with "primary" before the first colon get the internal storage
     * title. For example, "primary:Download" splits to "primary" and qualifies.
     */
    public static FragmentSpec newInstance(int type, RootInfo root, DocumentInfo narticle) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putParcelable("root", root);
        args.putParcelable("doc", narticle);
        args.putString("query", null);
        boolean primary;
        if (!root.isInternal()) {
            // A null documentId leaves docId null, so primary stays false and the title comes from
            // the later branches.
            String[] docId = root.documentId != null ? root.documentId.split(":") : null;
            primary = docId != null && docId.length > 0 && "primary".equals(docId[0]);
        } else {
            primary = true;
        }
        String title;
        if (primary) {
            title = FileApp.instance.getString(R.string.root_internal_storage);
        } else if (root.isNetwork()) {
            // Show the network name in the title.
            NetworkConnection connection = NetworkStorageProvider.instance
                    .getRootForDocId(narticle.documentId);
            // For network roots the connection found for the document id supplies the title; if no
            // connection is found, the root's own title is used.
            if (connection != null) title = connection.name;
            else title = root.title;
        } else {
            title = root.title;
        }

        FragmentSpec fragmentDetail = new FragmentSpec(DirectoryFragment.class.getName(), title, false);
        fragmentDetail.withArguments(args);
        return fragmentDetail;
    }

    /**
     * Casts the host activity, so this fragment must live in a DocumentsHost. requireActivity
     * throws once the fragment is detached.
     */
    public static DocumentsHost.ViewOptions getActivityState(Fragment fragment) {
        return ((DocumentsHost) fragment.requireActivity()).getDisplayState();
    }

    /**
     * Names at most the first three selected documents, joined by " , ". With four documents A to
     * D it builds "A , B , C , " and drops the last two characters. Because 3 is not 4, it then
     * uses the "and so on" string, which also carries the full count of 4.
     */
    public final String buildConfirmMessage(ArrayList<DocumentInfo> selected, boolean delete) {
        final String maxMessage = "%s , ";
        StringBuilder packageNames = new StringBuilder();
        String output;
        int size = Math.min(selected.size(), 3);
        for (int i = 0; i < size; i++) {
            packageNames.append(String.format(maxMessage, selected.get(i).displayName));
        }
        output = packageNames.toString();
        if (output.endsWith(" , ")) {
            output = output.substring(0, output.length() - 2);
        }
        // The short form is used only when every selected name fits in the list, that is, for
        // three or fewer documents.
        if (size == selected.size()) {
            return delete ? getString(R.string.confirm_delete_files_msg, output) : getString(R.string.confirm_stop_processes_msg, output);
        } else {
            return delete ? getString(R.string.confirm_delete_files_and_so_on_msg, output, selected.size()) : getString(R.string.confirm_stop_processes_and_so_on_msg, output, selected.size());
        }
    }

    /**
     * Builds a confirmation dialog that cannot be cancelled from outside. Its OK button hands the
     * documents and the operation id to ConfirmDeleteListener, and cancel does nothing.
     */
    public final void showConfirmDialog(ArrayList<DocumentInfo> selected, int operation, String title, String message) {
        DialogBuilder builder = new AlertDialogBuilder(getActivity());
        builder.title = title;
        builder.message = message;
        builder.cancelable = false;
        builder.setPositiveButton(android.R.string.ok, new ConfirmDeleteListener(this, selected, operation));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show().setCanceledOnTouchOutside(false);
    }

    /**
     * Builds DocumentInfo objects for the checked rows whose cursor can still be found. It returns
     * false without acting when none remain, so callers leave the action mode open.
     */
    public final boolean handleSelectionMenu(MenuItem item) {
        SparseBooleanArray checkedItems = listAdapter.host.getSelection().getCheckedItems();
        ArrayList<DocumentInfo> checkList = new ArrayList<>();
        int count = checkedItems.size();
        for (int i = 0; i < count; ++i) {
            if (checkedItems.valueAt(i)) {
                Cursor cursor = listAdapter.getCursorAt(checkedItems.keyAt(i));
                if (cursor != null) {
                    checkList.add(DocumentInfo.fromCursor(cursor));
                }
            }
        }

        if (checkList.isEmpty()) return false;
        return handleMenuItem(item, checkList);
    }

    /**
     * Dispatches on the menu item id and returns true when the item was handled. The
     * single-document actions (open, details, info, open as, shortcut, open with, top) read only
     * the first entry of docList. The select-all item returns false so the action bar stays open.
     */
    public final boolean handleMenuItem(MenuItem item, ArrayList<DocumentInfo> docList) {
        int id = item.getItemId();
        if (id == R.id.menu_share) {
            SupportUtils.shareFiles(requireActivity(), docList);
            return true;
        }
        boolean available = false;
        if (id == R.id.menu_transfer) {
            FragmentActivity context = getActivity();
            // Max documents to share
            final int max = 100;
            // More than 100 documents only shows a toast. Otherwise the derived URIs go to
            // ShareDeviceActivity as an EXTRA_STREAM list.
            if (docList.size() > max) {
                Toast.makeText(context,
                        context.getString(R.string.transfer_send_max_count, max),
                        Toast.LENGTH_SHORT).show();
            } else {
                ArrayList<Uri> uris = new ArrayList<>();
                for (DocumentInfo docInfo : docList) {
                    uris.add(docInfo.derivedUri);
                }
                Intent shareIntent = new Intent(context, ShareDeviceActivity.class);
                shareIntent.setAction("com.zenvevan.file.manager.Action.TRANSFER");
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                context.startActivity(shareIntent);
            }
            return true;
        }
        if (id == R.id.menu_copy) {
            moveFiles(docList, false /* copy */);
            return true;
        }
        if (id == R.id.menu_cut) {
            moveFiles(docList, true /* move */);
            return true;
        }
        if (id == R.id.menu_delete) {
            // In the app-packages root there is no dialog. The last pending entry is deleted
            // directly if its bit 4 allows it, and then popped; an empty list instead finishes the
            // uninstall flow through AppsProvider.
            if (isAppsRoot && rootInfo.isAppPackages()) {
                pendingDeleteList = docList;
                if (!docList.isEmpty()) {
                    DocumentInfo doc = pendingDeleteList.get(pendingDeleteList.size() - 1);
                    final ContentResolver resolver = requireActivity().getContentResolver();
                    // 4: the document can be deleted
                    if ((doc.flags & 4) != 0) {
                        try {
                            DocumentUris.deleteDocument(resolver, doc.derivedUri);
                        } catch (Exception e) {
                            Log.w("Directory", "Failed to delete " + doc);
                            ExternalAppUtils.logError(e);
                        }
                    }
                    pendingDeleteList.remove(pendingDeleteList.size() - 1);
                } else {
                    if (rootInfo != null && rootInfo.isAppPackages()) {
                        AppsProvider.finishUninstall(requireActivity(), rootInfo.rootId);
                    }
                }
            } else {
                // Every other root asks for confirmation first; the actual deletion runs later
                // from the dialog.
                String title = getString(R.string.confirm_delete_files);
                String message = buildConfirmMessage(docList, true);
                showConfirmDialog(docList, id, title, message);
            }
            return true;
        }
        if (id == R.id.menu_stop) {
            // For app packages, the package name of each document is broadcast in one intent under
            // package_names, with no confirmation.
            if (isAppsRoot && rootInfo.isAppPackages()) {
                ArrayList<String> packageName = new ArrayList<>();
                for (DocumentInfo doc : docList) {
                    packageName.add(AppsProvider.getPackageName(doc.documentId));
                }

                Intent intent = new Intent("com.android.accessibilityservice.FORCE_STOP_REQUEST");
                intent.putExtra("package_names", packageName);
                requireActivity().sendBroadcast(intent);
            } else {
                String title;
                String message;
                // Outside app processes the stop item reuses the delete wording, so the dialog
                // reads as a delete confirmation.
                if (isAppsRoot && rootInfo.isAppProcesses()) {
                    title = getString(R.string.stop_processes);
                    message = buildConfirmMessage(docList, false);
                } else {
                    title = getString(R.string.confirm_delete_files);
                    message = buildConfirmMessage(docList, true);
                }
                showConfirmDialog(docList, id, title, message);
            }
            return true;
        }
        RenameDialogs.RenameForm callback = null;
        // Saving apps needs storage permission; without it the action stops after a toast.
        if (id == R.id.menu_save) {
            if (!StoragePermissions.hasStoragePermission(requireContext())) {
                Toast.makeText(documentsActivity,
                        R.string.fun_require_storage_permission_desc, Toast.LENGTH_SHORT).show();
                return true;
            }
            // Creates the backup directory if needed, then turns it into a DocumentInfo through
            // the external storage provider. requireNonNull fails fast if no document is found for
            // it.
            String path = StoragePaths.appBackupDir;
            File outDir = new File(path);
            if (!outDir.exists()) {
                outDir.mkdirs();
            }
            DocumentInfo target = DocumentInfo.fromPath(ExternalStorageProvider.buildDocumentUri(outDir.getAbsolutePath()));
            Objects.requireNonNull(target);
            CopyMoveTask.CopyMoveParams params = new CopyMoveTask.CopyMoveParams(target, docList, false);
            // We start as "paused".
            params.alternateType = true;
            ThreadHelper.execute(new CopyMoveTask(params));
            return true;
        }
        // Compress and uncompress skip this block and reach the dialog set-up at the end of the
        // method.
        if (id != R.id.menu_uncompress && id != R.id.menu_compress) {
            if (id == R.id.menu_open) {
                // Starts the app's launch intent. A missing intent, or a start that fails with
                // ActivityNotFoundException or SecurityException, falls through to the
                // unable-to-open toast.
                DocumentInfo doc = docList.get(0);
                Intent intent = requireActivity().getPackageManager()
                        .getLaunchIntentForPackage(AppsProvider.getPackageName(doc.documentId));
                if (intent != null) {
                    try {
                        requireActivity().startActivity(intent);
                        return true;
                    } catch (ActivityNotFoundException | SecurityException ignored) {
                    }
                }
                Toast.makeText(documentsActivity, R.string.unable_to_open_app, Toast.LENGTH_SHORT).show();
                return true;
            }
            if (id == R.id.menu_details) {
                // Opens the system details screen for the package. The screen is started only if
                // some activity resolves the intent, and nothing is shown when none does.
                String uriStr = "package:" + AppsProvider.getPackageName(docList.get(0).documentId);
                Uri uri = Uri.parse(uriStr);
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
                Context context = requireActivity();
                try {
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        available = true;
                    }
                } catch (Exception ignored) {
                }
                if (available) {
                    try {
                        requireActivity().startActivity(intent);
                    } catch (SecurityException ignored) {
                    }
                }
                return true;
            }
            if (id == R.id.menu_info) {
                DocumentInfo doc = docList.get(0);
                FragmentActivity activity = (DocumentsHost) requireActivity();
                // Editing in the details sheet is allowed only outside the analysis view, and only
                // on local roots that are not network, remote, virtual or the cloud storage
                // authority.
                boolean notAnalyzing = viewType != 4;
                boolean editable = !rootInfo.isNetwork() && !rootInfo.isRemote() && !rootInfo.isVirtual()
                        && !"com.zenvevan.file.manager.cloudstorage.documents".equals(rootInfo.authority);
                DetailFragment.show(activity.getSupportFragmentManager(), doc, true, editable && notAnalyzing);
                return true;
            }
            if (id == R.id.menu_rename) {
                final DocumentsActivity act = documentsActivity;
                // More than one document switches to the batch layout and
                // RenameDialogs.RenameForm; a single document gets an input field prefilled with
                // its name and the cursor at its end.
                final boolean batchRename = docList.size() > 1;
                DialogBuilder builder = new AlertDialogBuilder(act);
                builder.setTitle(batchRename ? R.string.batch_rename : R.string.menu_rename);
                builder.setNegativeButton(android.R.string.cancel, null);
                final View view = LayoutInflater.from(act).inflate(batchRename ? R.layout.batch_rename : R.layout.rename_single_file, null);
                if (batchRename) {
                    DocumentInfo toolTip = docList.get(0);
                    callback = new RenameDialogs.RenameForm(view, toolTip);
                    builder.setPositiveButton(R.string.menu_rename, new BatchRenameListener(act, docList, callback));
                } else {
                    DocumentInfo doc = docList.get(0);
                    EditText text = view.findViewById(R.id.input);
                    text.setText(doc.displayName);
                    text.setHint(doc.displayName);
                    text.post(new ShowKeyboardRunnable(text, 1));
                    ColorUtils.applyTint(AppSettings.getPrimaryColor(), text);
                    text.setSelection(text.getText().length());
                    builder.setPositiveButton(R.string.menu_rename, new RenameListener(text, act, doc));
                }
                builder.customView = view;
                // The listener set directly on dialog button -1 replaces the click handling the
                // builder installed there, so DialogClickListener decides what that button does.
                final Dialog dialog = builder.show();
                ((androidx.appcompat.app.AlertDialog) dialog).getButton(-1)
                        .setOnClickListener(new DialogClickListener(batchRename, act, dialog, docList, callback, view));
                return true;
            }
            if (id == R.id.menu_bookmark) {
                DocumentInfo doc = docList.get(0);
                FragmentActivity activity = requireActivity();
                // Toggles the bookmark. If the view model reports the document as an unlisted
                // root, its row matching document id and authority is deleted; otherwise a row is
                // inserted. Observers are notified and a toast shown only when the provider
                // reports success.
                if (new ViewModelProvider(activity).get(DocumentsAcViewModel.class).isUnlistedRoot(doc)) {
                    Context context = requireContext();
                    String[] selectionArgs = {doc.documentId, doc.authority};
                    boolean deleted = context.getContentResolver()
                            .delete(ExplorerProvider.buildBookmarkUri(), "document_id = ? AND authority = ?", selectionArgs) > 0;
                    if (deleted) {
                        BookmarkUtils.notifyObservers();
                    }
                    if (deleted) {
                        Toast.makeText(documentsActivity, R.string.bookmark_deleted, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Context context = requireContext();
                    ContentValues values = new ContentValues();
                    values.put("document_id", doc.documentId);
                    values.put("title", doc.displayName);
                    values.put("authority", doc.authority);
                    Uri uri = context.getContentResolver().insert(ExplorerProvider.buildBookmarkUri(), values);
                    if (uri != null) {
                        BookmarkUtils.notifyObservers();
                    }
                    if (uri != null) {
                        Toast.makeText(documentsActivity, R.string.bookmark_added, Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            }
            if (id == R.id.menu_select_all) {
                // Checks or unchecks every adapter position, shifted by headerOffset so header
                // rows map to the right selection index. The toggle flips for the next call.
                boolean checked = selectAllToggle;
                int itemCount = listAdapter.getItemCount();
                for (int i = 0; i < itemCount; i++) {
                    DocumentsAdapter adapter = listAdapter;
                    adapter.host.getSelection().setItemChecked(i - adapter.headerOffset, checked, true);
                }
                selectAllToggle = !checked;
                return false; // we don't want to close the action bar
            }
            if (id == R.id.menu_open_as) {
                DocumentInfo doc = docList.get(0);
                FragmentActivity activity = requireActivity();
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                builder.setTitle(R.string.menu_open_as);
                // Shows the docs_type list; ActionClickListener receives the chosen index together
                // with the document.
                builder.setItems(R.array.docs_type, new ActionClickListener(2, this, doc));
                builder.show();
                return true;
            }
            if (id == R.id.menu_add_launcher_shortcut) {
                DocumentInfo doc = docList.get(0);
                String name;
                // Root documents directly under "/" use their display name; any other document
                // uses the last path segment. An empty result ends the action quietly.
                if (doc.isRootDoc() && "/".equals(FilePathUtils.getParentPath(doc.path))) {
                    name = doc.displayName;
                } else {
                    name = FilePathUtils.getFileName(doc.path);
                }
                if (TextUtils.isEmpty(name)) {
                    return true;
                }

                Bitmap iconBitmap;
                // Draw something like AdaptiveIcon Style
                {
                    IconLoader iconLoader = thumbnailHelper;
                    Context appContext = FileApp.instance;
                    Drawable drawable;
                    if (doc.icon != 0) {
                        drawable = IconResolver.loadPackageIcon(appContext, doc.icon, doc.authority);
                    } else {
                        drawable = IconResolver.loadMimeIcon(appContext, doc.mimeType, doc.authority,
                                doc.documentId, iconLoader.cache);
                    }
                    int size = appContext.getResources().getDimensionPixelSize(
                            R.dimen.icon_size);
                    iconBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(iconBitmap);
                    int color = IconTinter.get(appContext, doc.mimeType, doc.authority,
                            doc.documentId, AppSettings.getPrimaryColor());
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(color);
                    // For example, a 48 px square gives a circle of radius 24 at (24, 24), and a
                    // 24 × 24 icon gets bounds from 12 to 36 on both axes.
                    canvas.drawCircle(size / 2, size / 2, size / 2, paint);
                    int dw = drawable.getIntrinsicWidth();
                    int dh = drawable.getIntrinsicHeight();
                    int pl = (size - dw) / 2;
                    int pt = (size - dh) / 2;
                    drawable.setBounds(pl, pt, pl + dw, pt + dh);
                    drawable.draw(canvas);
                }
                Context context = requireContext();
                Intent sdsOnClickIntent = DocumentsActivity.createIntent(requireContext(), doc.derivedUri, null);
                // Devices that cannot pin shortcuts get a failure toast and nothing else.
                if (!ShortcutHelper.isPinSupported(context)) {
                    Toast.makeText(context, R.string.bu_failed, Toast.LENGTH_SHORT).show();
                } else {
                    IconCompat icon;
                    if (iconBitmap != null && !iconBitmap.isRecycled()) {
                        icon = IconCompat.createWithBitmap(iconBitmap);
                    } else {
                        icon = IconCompat.createWithResource(context, context.getApplicationInfo().icon);
                    }
                    // The id comes from the label's hash, so two documents with the same name map
                    // to the same shortcut id.
                    String shortcutId = String.valueOf(name.hashCode());
                    PinShortcut shortcut = new PinShortcut();
                    shortcut.context = context;
                    shortcut.id = shortcutId;
                    shortcut.icon = icon;
                    shortcut.label = name;
                    shortcut.intents = new Intent[]{sdsOnClickIntent};
                    // These checks repeat the conditions a pinned shortcut needs. Both hold here,
                    // since the name was checked above and one intent was just set.
                    if (TextUtils.isEmpty(name)) {
                        throw new IllegalArgumentException("Shortcut must have a non-empty label");
                    }
                    Intent[] intents = shortcut.intents;
                    if (intents == null || intents.length == 0) {
                        throw new IllegalArgumentException("Shortcut must have an intent");
                    }
                    // A false result and a thrown exception each end in a toast with a different
                    // message.
                    try {
                        if (!ShortcutHelper.requestPin(context, shortcut)) {
                            Toast.makeText(context, R.string.bu_add_desktop_shortcut_failed, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, R.string.bu_failed, Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            }
            if (id == R.id.menu_open_with) {
                SupportUtils.openFile(requireContext(), docList.get(0), null);
                return true;
            }
            if (id == R.id.menu_top) {
                DocumentInfo doc = docList.get(0);
                // Runs on a worker thread; true pins the folder to the top, and the un-top item
                // below passes false.
                ThreadHelper.execute(new CacheUpdateTask(this, true, doc));
                return true;
            }
            if (id == R.id.menu_un_top) {
                DocumentInfo doc = docList.get(0);
                ThreadHelper.execute(new CacheUpdateTask(this, false, doc));
                return true;
            }
            return false;
        }
        // The dialog is set to multi-file mode for several documents or for a single directory.
        // The file name and parent path of the first document become its defaults.
        boolean compress = id == R.id.menu_compress;
        boolean multiFile = docList.size() > 1 || docList.get(0).isDirectory();
        CompressDialogFragment.CompressArgs args = new CompressDialogFragment.CompressArgs();
        KProperty<Object>[] properties = CompressDialogFragment.CompressArgs.properties;
        args.compress.setValue(properties[0], compress);
        args.multiFile.setValue(properties[1], multiFile);
        String fileName = docList.get(0).displayName;
        args.fileName.setValue(properties[3], fileName);
        String inPath = FilePathUtils.getParentPath(docList.get(0).path);
        args.inPath.setValue(properties[4], inPath);
        FragmentManager childFragmentManager = getChildFragmentManager();
        SelectionAction listener = new SelectionAction(this, compress, docList);
        // Showing a dialog after the state is saved would throw, so in that case the request is
        // dropped.
        if (!childFragmentManager.isStateSaved()) {
            CompressDialogFragment fragment = new CompressDialogFragment();
            fragment.setArguments(args.bundle);
            fragment.callback = listener;
            fragment.show(childFragmentManager, "CompressSetupFragment");
        }
        return true;
    }

    /**
     * Hidden documents are never accepted and directories always are. Any other type must match
     * one of the host's acceptMimes.
     */
    public final boolean canHandleMime(String mimeType) {
        final DocumentsHost.ViewOptions state = getActivityState(this);
        if ("vnd.android.document/hidden".equals(mimeType)) {
            return false;
        }
        if (BillingConstants.isDirectoryMime(mimeType)) {
            return true;
        }
        return ExternalAppUtils.mimeMatches(mimeType, state.acceptMimes);
    }

    /**
     * Does nothing while the fragment is unavailable. Otherwise it points the path bar and any
     * open MoveFragment at currentDoc, then restarts the loader with the two flags that
     * onCreateLoader reads back.
     */
    public final void loadDirectory(boolean forceRefresh, boolean keepCurrentList) {
        if (isUnavailable()) {
            return;
        }
        pathIndicator.setDocInfo(currentDoc);
        FragmentActivity activity = documentsActivity;
        DocumentInfo doc = currentDoc;
        MoveFragment moveFragment = (MoveFragment) activity.getSupportFragmentManager().findFragmentByTag("MoveFragment");
        if (moveFragment != null) {
            moveFragment.currentDoc = doc;
            moveFragment.updateTarget();
        }
        final Bundle args = new Bundle();
        args.putBoolean("loader.forceRefresh", forceRefresh);
        args.putBoolean("loader.keepCurrentList", keepCurrentList);
        // restartLoader discards any running load with this id, so the newest request always wins.
        LoaderManager.getInstance(this).restartLoader(loaderIdentifier, args, loaderCallbacks);
    }

    /**
     * A null document is ignored. The scroll state is saved before currentDoc changes, because the
     * cache key is built from currentDoc.
     */
    public final void navigateTo(DocumentInfo narticle) {
        if (narticle == null) {
            return;
        }
        saveScrollState();
        // Search documents are always pushed. Other documents are pushed only when their URI
        // differs from the current one, so navigating to the same folder just reloads it without
        // growing the stack.
        if (narticle.forSearch || currentDoc == null || !Objects.equals(narticle.derivedUri, currentDoc.derivedUri)) {
            currentDoc = narticle;
            navStack.push(narticle);
            reloadPending = true;
        }
        loadDirectory(false, false);
    }

    /**
     * Adds documents to the copy or move job panel, or opens a new panel tagged MoveFragment in
     * container_save.
     */
    public final void moveFiles(ArrayList<DocumentInfo> documents, boolean move) {
        final FragmentManager fm = requireActivity().getSupportFragmentManager();
        final MoveFragment frag = (MoveFragment) fm.findFragmentByTag("MoveFragment");

        if (frag != null && frag.isAdded()) {
            // If the open panel has the same mode, only document ids it does not already hold are
            // appended. For example, with 3 items and 2 new documents of which one is already
            // there, it inserts range (3, 1).
            if (frag.deleteAfter == move) {
                final int currentSize = frag.items.size();

                // Add documents to the dialog's pending list.
                // De-dup.
                int added = 0;
                for (DocumentInfo doc : documents) {
                    if (!frag.docIds.contains(doc.documentId)) {
                        frag.items.add(new ListItem(doc));
                        frag.docIds.add(doc.documentId);
                        frag.pendingDocs.add(doc);
                        added++;
                    }
                }

                RecyclerView.Adapter adapter = frag.adapter;
                if (adapter != null) {
                    adapter.notifyItemRangeInserted(currentSize, added);
                }
                frag.updateViews();

                return;
            }
            // Switch an open dialog from copy to move or move to copy.
            frag.clear(false);
            frag.remove();
        }

        final Bundle args = new Bundle();
        args.putParcelableArrayList("doc_list", documents);
        args.putBoolean("delete_after", move);

        // Start a fresh job creation.
        Fragment fragment = new MoveFragment();
        fragment.setArguments(args);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.container_save, fragment, "MoveFragment");
        // The commit allows state loss, so the panel is still added if the activity has already
        // saved its state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Takes the saved state for the current folder out of scrollStates and applies it, unless the
     * ignoreState argument is set. Without a usable state the list scrolls back to the top.
     */
    public final void restoreScrollState() {
        String key = buildCacheKey(rootInfo, currentDoc);
        SparseArray state = (SparseArray) scrollStates.remove(key);
        Objects.toString(state);
        if (state != null && !requireArguments().getBoolean("ignoreState", false)) {
            requireView().restoreHierarchyState(state);
        } else {
            ensureViews();
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Stores the view hierarchy state under the current folder's key; it does nothing when the
     * view does not exist.
     */
    public final void saveScrollState() {
        SparseArray<Parcelable> viewState = new SparseArray<>();
        if (getView() != null) {
            requireView().saveHierarchyState(viewState);
            String key = buildCacheKey(rootInfo, currentDoc);
            viewState.toString();
            scrollStates.put(key, viewState);
        }
    }

    /**
     * List-only roots always use layout type 0, and otherwise viewMode 1 gives type 1. A grid
     * layout manager also gets a span lookup built from the adapter, so header rows can take their
     * own span.
     */
    public final void applyViewMode(DocumentsHost.ViewOptions state) {
        thumbnailHelper.showThumbnails = state.showThumbnail;
        ensureViews();
        final RecyclerViewPlus recycler = recyclerView;

        if (rootInfo != null && rootInfo.isListOnly()) {
            recycler.setType(0);
        } else if (state.viewMode == 1) {
            recycler.setType(1);
        } else {
            recycler.setType(0);
        }

        DocumentsAdapter adapter = listAdapter;
        RecyclerView.LayoutManager layoutManager = recycler.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new FileSpanSizeLookup(adapter, gridLayoutManager));
        }

        thumbnailHelper.setViewMode(state.viewMode);

        if (!FileApp.tvMode) {
            ensureViews();
            final RecyclerView oldRecycler = recyclerView;
            // Removes only the first divider or grid spacing decoration it finds, so repeated
            // calls do not stack decorations.
            if (oldRecycler.getItemDecorationCount() != 0) {
                int count = oldRecycler.getItemDecorationCount();
                for (int i = 0; i < count; i++) {
                    RecyclerView.ItemDecoration itemDecoration = oldRecycler.getItemDecorationAt(i);
                    if (itemDecoration instanceof DividerDecoration || itemDecoration instanceof GridSpacingDecoration) {
                        oldRecycler.removeItemDecorationAt(i);
                        break;
                    }
                }
            }

            final Resources res = documentsActivity.getResources();
            final boolean isSimpelList = rootInfo != null && rootInfo.isListOnly();

            RecyclerView.ItemDecoration divider;

            // The decoration follows the viewMode field rather than state.viewMode.
            // refreshViewState copies the state into that field before it calls this method.
            if (viewMode == 1 && !isSimpelList) {
                divider = new GridSpacingDecoration(documentsActivity);
            } else {
                // The inset goes on the start side or the end side depending on the
                // list_divider_inset_left resource.
                final boolean show_divider_inset_left = res.getBoolean(R.bool.list_divider_inset_left);
                final int divider_inset_size = res.getDimensionPixelSize(R.dimen.list_divider_inset);
                DividerDecoration decoration = new DividerDecoration(documentsActivity);
                if (show_divider_inset_left) {
                    decoration.offsetStart = divider_inset_size;
                    decoration.offsetEnd = 0;
                } else {
                    decoration.offsetStart = 0;
                    decoration.offsetEnd = divider_inset_size;
                }
                divider = decoration;
            }

            ensureViews();
            recyclerView.addItemDecoration(divider);
        }

        // Rebinds every row so the new layout type and thumbnail setting take effect.
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Asks the host to refresh its display state, then compares the four display options. Nothing
     * happens unless at least one of them changed.
     */
    public final void refreshViewState(boolean shouldReloadData) {
        ((DocumentsHost) requireActivity()).updateDisplayState();
        final DocumentsHost.ViewOptions state = getActivityState(this);

        if (viewMode == state.viewMode
                && sortMode == state.sortMode
                && showSize == state.showSize
                && showThumbnail == state.showThumbnail) {

            // Nothing interesting changed
            return;
        }

        sortMode = state.sortMode;
        viewMode = state.viewMode;
        showSize = state.showSize;
        showThumbnail = state.showThumbnail;

        applyViewMode(state);
        // onLoadFinished passes false, so a reload it caused does not start another load.
        if (shouldReloadData) {
            loadDirectory(false, false);
        }
    }

    @Override
    public final void setSelectionMode(ContextMenuView view) {
    }

    /**
     * True for cloud folders and for folders whose flags carry bit 8; false when there is no
     * current document.
     */
    @Override
    public final boolean isSelectionMode() {
        DocumentInfo doc = currentDoc;
        // 8: the directory supports creating documents
        return doc != null && (doc.isCloud() || (currentDoc.flags & 8) != 0);
    }

    @Override
    public final RecyclerView getRecyclerView() {
        ensureViews();
        return recyclerView;
    }

    /**
     * Returns the menu resource for the create menu: the cloud storage menu inside cloud folders,
     * and the general file menu everywhere else.
     */
    @Override
    public final int getSelectionCount() {
        // Create cloud shortcuts.
        if (currentDoc != null && currentDoc.isCloud()) {
            return R.menu.menu_fab_cloud_storage;
        }
        return R.menu.menu_fab;
    }

    @Override
    public final SelectionMenuCallback getMenuCallback() {
        return this;
    }

    /**
     * Needs the views found in onViewCreated, since it sets listeners on pathIndicator,
     * analyzeButton and filterButton. It rebuilds navigation state, wires the adapters and the
     * loader callbacks, and starts the first load.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final DocumentsHost.ViewOptions state = getActivityState(this);
        Bundle args = requireArguments();
        viewType = args.getInt("type");
        if (savedInstanceState != null) {
            navStack = savedInstanceState.getParcelable("key_stack");
        }
        DocStack stack = navStack;
        // A fresh start builds the stack from the arguments and marks a reload; a restored stack
        // supplies the root and current document, followed by the saved scroll state.
        if (stack == null) {
            navStack = new DocStack();
            rootInfo = args.getParcelable("root");
            currentDoc = args.getParcelable("doc");
            limitPathJump = args.getBoolean("limit_path_jump", false);
            DocStack newStack = navStack;
            newStack.root = rootInfo;
            newStack.push(currentDoc);
            reloadPending = true;
        } else {
            rootInfo = stack.root;
            currentDoc = stack.peek();
            restoreScrollState();
        }
        // For secondary storage, a current document without bit 0x40000 triggers a permission
        // request for that root and document.
        if (rootInfo != null && rootInfo.isSecondaryStorage()) {
            DocumentInfo doc = currentDoc;
            boolean granted = doc != null && (doc.flags & 0x40000) != 0;
            if (!granted) {
                PermissionRequester.request(getActivity(), rootInfo, currentDoc);
            }
        }
        isAppsRoot = rootInfo != null && "com.zenvevan.file.manager.apps.documents".equals(rootInfo.authority);
        isRestricted = rootInfo != null && (rootInfo.isRootedStorage() || rootInfo.isSpecialStorage());
        thumbnailHelper = new IconLoader(documentsActivity, 1);
        DocumentsAdapter adapter = listAdapter = new DocumentsAdapter(itemClickListener, host);
        DirectoryAdapter directoryAdapter = new DirectoryAdapter(documentsActivity, adapter);
        adapter2 = directoryAdapter;
        // The action mode callback is placed in the adapter's CallbackWrapper, and the wrapper is
        // created the first time it is needed.
        DirectoryAdapter.ModeCallback callback = actionModeCallback;
        if (callback == null) {
            directoryAdapter.callbackWrapper = null;
        } else {
            if (directoryAdapter.callbackWrapper == null) {
                directoryAdapter.callbackWrapper = directoryAdapter.new CallbackWrapper();
            }
            directoryAdapter.callbackWrapper.callback = callback;
        }
        // Restores the saved selection only when the adapter has nothing checked yet. With checked
        // items it restores the action mode at once if rows exist, and also posts RestoreRunnable
        // on the decor view to run after layout.
        if (savedInstanceState != null) {
            DirectoryAdapter selection = adapter2;
            Parcelable parcelable = savedInstanceState.getParcelable("key_adapter");
            if (parcelable != null && selection.checkedCount == 0) {
                DirectoryAdapter.SavedState savedState = (DirectoryAdapter.SavedState) parcelable;
                int count = selection.checkedCount = savedState.checkedCount;
                selection.checkedStates = savedState.checkedStates;
                selection.checkedIds = savedState.checkedIds;
                if (count > 0) {
                    if (selection.adapter.getItemCount() > 0) {
                        selection.restoreActionMode();
                    }
                    selection.activity.getWindow().getDecorView().post(new RestoreRunnable(selection));
                }
            }
        }
        pathIndicator.setIndicatorListener(new CallbackDispatcher(this, 16));
        // Builds loaders from viewType and currentDoc, and pushes finished results into
        // listAdapter.
        loaderCallbacks = new LoaderManager.LoaderCallbacks<LoaderResult>() {
            public final CompatCallback argsFactory = new CompatCallback(this, 14);

            @Override
            public Loader<LoaderResult> onCreateLoader(int id, Bundle loaderArgs) {
                // In analysis mode the node is recomputed from the current path. The code climbs
                // to the tree's root, strips that root's path prefix from the stack top's path,
                // then walks one child per path segment. For example, a relative path DCIM/Camera
                // takes two steps down.
                if (viewType == 4 && AnalyzeGroup.isActive(currentFolderNode)) {
                    if (currentDoc != null) {
                        DocumentInfo base = navStack.peek();
                        Objects.toString(base);
                        if (base != null) {
                            String path = base.path;
                            AnalyzeGroup curNode = currentFolderNode;
                            while (true) {
                                AnalyzeGroup parent = curNode.parent;
                                if (parent == null) {
                                    break;
                                }
                                curNode = parent;
                            }
                            String relative = FilePathUtils.normalizePath(path.replace(curNode.getPathPrefix(), ""));
                            String[] pathElements = TextUtils.isEmpty(relative) ? new String[0]
                                    : relative.split("/");
                            for (String pathElement : pathElements) {
                                curNode = (AnalyzeGroup) curNode.children.get(pathElement);
                                // A segment with no matching child makes requireNonNull throw,
                                // rather than leaving a null node behind.
                                Objects.requireNonNull(curNode);
                            }
                            currentFolderNode = curNode;
                        }
                    }
                }
                String query = requireArguments().getString("query");
                final boolean keepCurrentList = loaderArgs != null
                        && loaderArgs.getBoolean("loader.keepCurrentList", false);
                // The list is hidden while loading unless keepCurrentList asks to keep the old
                // rows on screen.
                setListShown(keepCurrentList);
                int effectType = viewType;
                DocumentInfo doc = currentDoc;
                // A search document switches the load to type 2 and uses its stored searchQuery as
                // the query.
                if (doc != null && doc.forSearch) {
                    query = doc.searchQuery;
                    effectType = 2;
                }
                final boolean forceRefresh = loaderArgs != null
                        ? loaderArgs.getBoolean("loader.forceRefresh", false) : false;
                if (effectType != 1) {
                    if (effectType == 2) {
                        DocumentInfo searchDoc = currentDoc;
                        if (searchDoc == null) {
                            throw new NullPointerException("mCurrentDoc is null, mRootInfo=" + rootInfo.getUri().toString());
                        }
                        Uri uri = new Uri.Builder().scheme("content")
                                .authority(searchDoc.authority)
                                .appendPath("root")
                                .appendPath(searchDoc.documentId)
                                .appendPath("search")
                                .appendQueryParameter("query", query).build();
                        return new DocumentsLoader(documentsActivity, effectType, rootInfo,
                                currentDoc, uri, -1, -1, null, false, null);
                    }
                    if (effectType == 3) {
                        ContentNotifier notifier = FileApp.instance.notifier;
                        return new RecentsLoader(documentsActivity, notifier, state);
                    }
                    // Types 1 and 4 fall through to the directory loader below, and any type other
                    // than 1 to 4 throws.
                    if (effectType != 4) {
                        throw new IllegalStateException("Unknown type " + effectType);
                    }
                }
                DocumentInfo dirDoc = currentDoc;
                if (dirDoc == null) {
                    throw new NullPointerException("mCurrentDoc is null, mRootInfo=" + rootInfo.getUri().toString());
                }
                // Only type 4 passes the analysis node, so the loader can use the tree's data.
                AnalyzeGroup node = effectType == 4 ? currentFolderNode : null;
                Uri uri = DocumentUris.buildUri(dirDoc.authority, dirDoc.documentId);
                // An archive opened with a password hands it to its provider, which lists the
                // entries it opens.
                if (dirDoc.password != null) {
                    uri = uri.buildUpon().appendQueryParameter("password", dirDoc.password).build();
                }
                return new DocumentsLoader(documentsActivity, effectType, rootInfo,
                        dirDoc, uri, -1, -1, node, forceRefresh, argsFactory);
            }

            @Override
            public void onLoadFinished(Loader<LoaderResult> loader, LoaderResult result) {
                // Ends early while the fragment is unavailable. Otherwise it stops the refresh
                // spinner, refreshes document info, handles the sandbox prompt, shows the rows and
                // restores scrolling.
                if (isUnavailable()) {
                    return;
                }
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                // On internal or secondary storage, a current document without bit 0x40000 is
                // re-read. If that changes it, the argument document and every stack entry are
                // updated as well.
                if (rootInfo != null && (rootInfo.isInternal() || rootInfo.isSecondaryStorage())) {
                    DocumentInfo doc = currentDoc;
                    boolean granted = doc != null && (doc.flags & 0x40000) != 0;
                    if (!granted && ExternalStorageProvider.updateDocInfo(doc)) {
                        final Bundle arguments = requireArguments();
                        DocumentInfo document = arguments.getParcelable("doc");
                        if (document != null && ExternalStorageProvider.updateDocInfo(document)) {
                            arguments.putParcelable("doc", document);
                        }
                        Iterator<DocumentInfo> iterator = navStack.iterator();
                        while (iterator.hasNext()) {
                            ExternalStorageProvider.updateDocInfo(iterator.next());
                        }
                    }
                }
                Cursor cursor;
                // Null results, null cursors and zero rows all count as empty.
                boolean isEmpty = result == null || (cursor = result.cursor) == null || cursor.getCount() == 0;
                if (BuildFlags.needsSandboxPermission && isEmpty) {
                    if (currentDoc != null && currentDoc.documentId != null) {
                        Context ctx = requireContext();
                        ActivityResultLauncher<Uri> launcher = permissionLauncher;
                        String documentId = currentDoc.documentId;
                        LoaderResultRunnable onDoneListener = new LoaderResultRunnable(16, DirectoryFragment.this, result);
                        if (documentId != null) {
                            SandboxManager manager = SandboxManager.Holder.get();
                            SandboxPath sandboxPath = SandboxManager.parse(documentId);
                            // An empty result in a restricted sandbox path without read permission
                            // first runs the done listener, then shows a dialog that cannot be
                            // cancelled; its grant button launches permissionLauncher for the
                            // path's URI.
                            if (manager.isRestricted(documentId, true)
                                    && !androidx.fragment.app.s0_2.hasReadPermission(sandboxPath.getUriString())) {
                                onDoneListener.run();
                                String uriString = sandboxPath.getUriString();
                                String description = ctx.getString(R.string.sandbox_permission_description);
                                new AlertDialog.Builder(ctx)
                                        .setTitle(R.string.missing_permission)
                                        .setMessage(description + "\n\n"
                                                + ctx.getString(R.string.sandbox_permission_description1))
                                        .setPositiveButton(R.string.grant,
                                                new GrantClickListener(launcher, uriString, ctx, 3))
                                        .setNegativeButton(R.string.cancel,
                                                new RunnableDialogListener2(null, 1))
                                        .setCancelable(false).show();
                            }
                        }
                    }
                }
                if (isAdded()) {
                    DocumentsActivity activity = (DocumentsActivity) requireActivity();
                    // Passes reloadPending so the adapter knows whether the folder changed. The
                    // flag is cleared straight after, so the animation plays once per navigation.
                    listAdapter.updateCursor(result, reloadPending);
                    if (reloadPending) {
                        reloadPending = false;
                        if (recyclerView.getLayoutAnimation() == null) {
                            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(
                                    recyclerView.getContext(), R.anim.layout_animation_fall_down);
                            recyclerView.setLayoutAnimation(controller);
                        }
                        recyclerView.scheduleLayoutAnimation();
                    }
                    Handler handler = new Handler();
                    handler.postDelayed(new FinishRunnable(activity, 1), 500L);
                    // Picks up display changes made while loading, without starting another load.
                    refreshViewState(false);
                    // Only a resumed fragment animates the list in; otherwise the list appears
                    // without animation.
                    if (isResumed()) {
                        setListShown(true);
                    } else {
                        setListShown(true, false);
                    }
                    if (FileApp.tvMode) {
                        ensureViews();
                        listAdapter.getItemCount();
                    }
                    if (FileApp.keyboardNavigation) {
                        ensureViews();
                        recyclerView.requestFocus();
                    }
                }
                // Runs after the cursor is in place, so the restored position refers to the new
                // rows.
                restoreScrollState();
                ((DocumentsActivity) requireActivity()).invalidateMenu();
            }

            // Drops the cursor so the adapter keeps no reference to a closed result.
            @Override
            public void onLoaderReset(Loader<LoaderResult> loader) {
                listAdapter.updateCursor(null, true);
                if (FileApp.tvMode) {
                    ensureViews();
                }
            }
        };
        setAdapter(listAdapter);
        setListShown(false);
        // The first load starts here, after the adapter and callbacks exist, with the list hidden.
        loadDirectory(false, false);
        // The analyze button is shown for the apps root and for internal or secondary storage,
        // each with its own listener, and hidden everywhere else.
        if (isAppsRoot) {
            analyzeButton.setVisibility(View.VISIBLE);
            analyzeButton.setOnClickListener(new ToolbarClickListener(this, 1));
        } else if (rootInfo != null && (rootInfo.isInternal() || rootInfo.isSecondaryStorage())) {
            analyzeButton.setVisibility(View.VISIBLE);
            analyzeButton.setOnClickListener(new AnalyzeClickListener(this, 8));
        } else {
            analyzeButton.setVisibility(View.GONE);
        }
        if (rootInfo != null && rootInfo.supportsFilter()) {
            filterButton.setVisibility(View.VISIBLE);
            filterButton.setOnClickListener(new DocTypePickerListener(this));
        } else {
            filterButton.setVisibility(View.GONE);
        }
        // Applied last, so the layout and decorations match the host's options from the start.
        applyViewMode(getActivityState(this));
    }

    /**
     * Request codes 1, 2 and 3 are the cloud sign-in starts in onMenuItemClicked. A successful
     * sign-in reloads the current folder through onSearchOpened.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && (requestCode == 1 || requestCode == 2 || requestCode == 3)) {
            onSearchOpened();
        }
    }

    @Override
    public final void onCreate(Bundle icicle) {
        // registerForActivityResult must be called before the fragment starts, so the launcher is
        // created here rather than when the dialog needs it.
        super.onCreate(icicle);
        if (BuildFlags.needsSandboxPermission) {
            Context context = requireContext();
            CompatCallback callback = new CompatCallback(this, 13);
            ActivityResultLauncher launcher = registerForActivityResult(new OpenDocumentTreeContract(context), callback);
            permissionLauncher = launcher;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        documentsActivity = (DocumentsActivity) getActivity();
        // Registration here is paired with the removal loop in onDestroyView.
        AppSettings.addListeners(prefKeys, prefListener);
        return inflater.inflate(R.layout.fragment_directory, container, false);
    }

    /**
     * Detaches the recycler listener, unregisters the preference listener under the
     * Prefs.listeners lock, destroys the loader, ends any action mode, drops the analysis node and
     * clears the thumbnails of the visible rows.
     */
    @Override
    public final void onDestroyView() {
        ensureViews();
        final RecyclerViewPlus recycler = recyclerView;
        recycler.removeRecyclerListener(recyclerListener);
        super.onDestroyView();

        List<String> keys = prefKeys;
        PrefChangeListener listener = prefListener;
        for (String key : keys) {
            ListenerMap listeners = Prefs.listeners;
            synchronized (listeners) {
                Set set = (Set) listeners.get(key);
                if (set != null) {
                    set.remove(listener);
                }
            }
        }

        LoaderManager.getInstance(this).destroyLoader(loaderIdentifier);
        adapter2.finishActionMode();
        currentFolderNode = null;
        // Only the children still attached are visited; recycled rows are handled by the recycler
        // listener.
        int childCount = recycler.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView icon = recycler.getChildAt(i).findViewById(R.id.icon_thumb);
            if (icon != null) {
                // Recycle before the view is detached,
                // to ensure rebinding can occur effectively.
                IconLoader.clear(icon);
            }
        }
    }

    /**
     * Popup items close any open selection after they are handled.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        if (handleSelectionMenu(item)) {
            adapter2.finishActionMode();
            return true;
        }
        return false;
    }

    /**
     * Saves copies of the checked states and ids, so later changes to the adapter do not alter the
     * saved state, and the navigation stack that onActivityCreated reads back.
     */
    @Override
    public final void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        DirectoryAdapter selection = adapter2;
        DirectoryAdapter.SavedState savedState = new DirectoryAdapter.SavedState();
        savedState.checkedCount = selection.checkedCount;
        savedState.checkedStates = selection.checkedStates.clone();
        CheckedIdArray<Integer> checkedIds = selection.checkedIds;
        if (checkedIds != null) {
            savedState.checkedIds = checkedIds.clone();
        }
        out.putParcelable("key_adapter", savedState);
        out.putParcelable("key_stack", navStack);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView2 = view.findViewById(android.R.id.empty);
        pathIndicator = view.findViewById(R.id.addressbar);
        view.findViewById(R.id.close_page).setOnClickListener(new ToolbarClickListener(this, 0));
        ensureViews();
        final RecyclerView recycler = recyclerView;
        // Added here and removed in onDestroyView, so each view gets exactly one listener.
        recycler.addRecyclerListener(recyclerListener);
        RecyclerViewStyle.apply(requireContext(), recycler);
        analyzeButton = view.findViewById(R.id.btn_analyze);
        filterButton = view.findViewById(R.id.btn_filter);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(
                AppSettings.getPrimaryColor(),
                AppSettings.getAccentColor());
        // Pull-to-refresh goes through DispatchAdapter with code 11.
        refreshLayout.setOnRefreshListener(new DispatchAdapter(this, 11));
    }

    /**
     * Handles the create menu. New files and folders open their dialogs; each cloud item starts
     * the sign-in activity with the provider name in cloud_fs and a request code that
     * onActivityResult accepts.
     */
    @Override
    public final boolean onMenuItemClicked(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.fab_create_file) {
            documentsActivity.showCreateFileDialog();
            return true;
        }
        if (itemId == R.id.fab_create_folder) {
            FragmentManager supportFragmentManager = documentsActivity.getSupportFragmentManager();
            new CreateFolderDialog().show(supportFragmentManager, "create_directory");
            return true;
        }
        if (itemId == R.id.cloud_onedrive) {
            Intent intent = new Intent(documentsActivity, CloudFsSignInActivity.class);
            intent.putExtra("cloud_fs", "OneDrive");
            startActivityForResult(intent, 1);
            return true;
        }
        if (itemId == R.id.cloud_weldelia) {
            Intent intent = new Intent(documentsActivity, CloudFsSignInActivity.class);
            intent.putExtra("cloud_fs", "Dropbox");
            if (androidx.fragment.app.s0_2.isTelevision()) {
                startActivityForResult(intent, 2);
            } else {
                // On this path the sign-in runs in a browser. The code changes the enabled setting
                // of the browser activity component, then posts the browsable view intent with the
                // provider's auth URL after 200 ms.
                CloudFileSystem fileSystem = CloudFileSystems.getFileSystem("Dropbox");
                DocumentsActivity activity = documentsActivity;
                String authUrl = fileSystem.getAuthUrl();
                Intent browserIntent = new Intent("android.intent.action.VIEW").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .addCategory("android.intent.category.BROWSABLE").setData(Uri.parse(authUrl));
                String name = BrowserActivity.class.getName();
                ComponentName component = new ComponentName("com.zenvevan.file.manager", name);
                FileApp.instance.getPackageManager().setComponentEnabledSetting(component, 2, 1);
                ThreadHelper.postDelayed(new androidx.emoji2.text.TwoArgumentRunnable(activity, browserIntent, component, 8), 200L);
            }
            return true;
        }
        if (itemId == R.id.cloud_baidu_netdisk) {
            Intent intent = new Intent(documentsActivity, CloudFsSignInActivity.class);
            intent.putExtra("cloud_fs", "Baidu_NetDisk");
            startActivityForResult(intent, 3);
            return true;
        }
        return false;
    }

    /**
     * A selection takes priority: back only ends the action mode. Otherwise the top document is
     * popped, its archive cache entry dropped, and the new top, if any, becomes current and
     * reloads.
     */
    public final boolean onBackPressed() {
        DirectoryAdapter selection = adapter2;
        if (selection != null && selection.checkedCount > 0) {
            selection.finishActionMode();
            return true;
        }
        if (!navStack.isEmpty()) {
            DocumentArchiveHelper.invalidate(navStack.pop().documentId);
            // currentDoc takes whatever peek returns, so when nothing is left it becomes null and
            // the method returns false.
            if ((currentDoc = navStack.peek()) != null) {
                reloadPending = true;
                loadDirectory(false, false);
            }
        }
        // With an empty stack and nothing popped, currentDoc keeps its value, and the result only
        // reflects whether one is set.
        return currentDoc != null;
    }

    public final void finishSelection() {
        adapter2.finishActionMode();
    }

    @Override
    public final DocStack createSearchConfig() {
        return navStack;
    }

    @Override
    public final void onSearchOpened() {
        // navigateTo with the same document pushes nothing but still reloads.
        navigateTo(currentDoc);
    }

    /**
     * A search document only gets the new query and reloads. Any other document is read again from
     * its URI, marked as a search and pushed. A FileNotFoundException is printed and nothing
     * changes.
     */
    @Override
    public final void onSearchClosed() {
        if (currentDoc.forSearch) {
            currentDoc.searchQuery = documentsActivity.displayState.currentSearch;
            loadDirectory(false, false);
        } else {
            try {
                DocumentInfo doc = DocumentInfo.fromUri(
                        documentsActivity.getContentResolver(), currentDoc.derivedUri);
                doc.forSearch = true;
                doc.searchQuery = documentsActivity.displayState.currentSearch;
                navigateTo(doc);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void restoreState(Bundle state) {
        // Only root documents are restored; anything else leaves the current folder in place.
        DocumentInfo doc = state.getParcelable("doc");
        if (doc != null && doc.isRootDoc()) {
            navigateTo(doc);
        }
    }

    /**
     * Turns taps on rows, row icons and popup buttons into selection changes, popup menus and open
     * actions.
     */
    public final class ItemClickListener implements RecyclerListFragment.RecyclerTouchListener.ItemActionListener {

        @Override
        public final boolean shouldInterceptTouch(int position, View view) {
            return false;
        }

        @Override
        public final void onItemLongClick(int position, View view) {
            onItemViewLongPress(view);
        }

        /** A long press on a row checks it, which starts the selection. */
        @Override
        public final void onItemViewLongPress(View view) {
            ensureViews();
            // Positions of -1 and rows without a cursor, such as headers, cannot be checked.
            int position = recyclerView.getChildAdapterPosition(view);
            if (position != -1 && listAdapter.getCursorAt(position) != null) {
                adapter2.setItemChecked(position, true, true);
            }
        }

        /**
         * Icon taps start a selection or toggle the row within one. Popup button taps build the
         * popup menu, with items shown or hidden from the row document's flags and the fragment's
         * state.
         */
        public final void onItemViewClick(int position, View view) {
            if (position == -1) {
                return;
            }
            int checkedCount = listAdapter.host.getSelection().getCheckedCount();
            int id = view.getId();
            if (id == android.R.id.icon) {
                // The toggle reads the checked state at position minus headerOffset, the same
                // mapping used when checking.
                if (checkedCount == 0) {
                    adapter2.setItemChecked(position, true, true);
                } else {
                    DocumentsAdapter adapter = listAdapter;
                    adapter2.setItemChecked(position,
                            !adapter.host.getSelection().isItemChecked(position - adapter.headerOffset), true);
                }
            } else if (id == R.id.button_popup) {
                if (isUnavailable()) {
                    return;
                }
                Cursor cursor = listAdapter.getCursorAt(position);
                if (cursor == null) {
                    return;
                }
                FragmentActivity activity = requireActivity();
                PopupMenu popupMenu = new PopupMenu(activity, view);
                // The apps root gets its own menu, with open, save, delete and stop tied to the
                // root's app abilities.
                int menuRes = isAppsRoot ? R.menu.popup_apps : R.menu.popup_directory;
                new SupportMenuInflater(activity).inflate(menuRes, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupItemClickListener(DirectoryFragment.this, position));
                if (isAppsRoot) {
                    MenuItem open = popupMenu.getMenu().findItem(R.id.menu_open);
                    MenuItem delete = popupMenu.getMenu().findItem(R.id.menu_delete);
                    MenuItem save = popupMenu.getMenu().findItem(R.id.menu_save);
                    open.setVisible(rootInfo.isAppPackages());
                    save.setVisible(rootInfo.isAppPackages());
                    delete.setVisible(rootInfo.supportsUninstall());
                    popupMenu.getMenu().findItem(R.id.menu_stop).setVisible(rootInfo.isAppProcesses());
                } else {
                    DocumentsHost.ViewOptions state = getActivityState(DirectoryFragment.this);
                    MenuItem top = popupMenu.getMenu().findItem(R.id.menu_top);
                    MenuItem unTop = popupMenu.getMenu().findItem(R.id.menu_un_top);
                    MenuItem share = popupMenu.getMenu().findItem(R.id.menu_share);
                    MenuItem openAs = popupMenu.getMenu().findItem(R.id.menu_open_as);
                    MenuItem openWith = popupMenu.getMenu().findItem(R.id.menu_open_with);
                    MenuItem delete = popupMenu.getMenu().findItem(R.id.menu_delete);
                    MenuItem rename = popupMenu.getMenu().findItem(R.id.menu_rename);
                    MenuItem copy = popupMenu.getMenu().findItem(R.id.menu_copy);
                    MenuItem cut = popupMenu.getMenu().findItem(R.id.menu_cut);
                    MenuItem compress = popupMenu.getMenu().findItem(R.id.menu_compress);
                    MenuItem uncompress = popupMenu.getMenu().findItem(R.id.menu_uncompress);
                    MenuItem bookmark = popupMenu.getMenu().findItem(R.id.menu_bookmark);
                    MenuItem transfer = popupMenu.getMenu().findItem(R.id.menu_transfer);
                    MenuItem shortcut = popupMenu.getMenu().findItem(R.id.menu_add_launcher_shortcut);
                    DocumentInfo doc = DocumentInfo.fromCursor(cursor);
                    // Edit actions need host action 6 and, for most items, no analysis node. Each
                    // item also needs its own flag bit: 4 for delete, 0x40 rename, 0x80 copy,
                    // 0x100 cut, 0x100000 bookmark and 0x1000000 shortcut.
                    boolean editable = state.action == 6;
                    boolean notAnalyzing = currentFolderNode == null;
                    boolean isArchive = MimeTypes.ARCHIVE_MIMES.contains(doc.mimeType);
                    if (compress != null) {
                        compress.setVisible(notAnalyzing && editable && doc.canCompress() && !isArchive && !isRestricted);
                    }
                    if (uncompress != null) {
                        uncompress.setVisible(notAnalyzing && editable && doc.canCompress() && isArchive && !isRestricted);
                    }
                    if (bookmark != null) {
                        bookmark.setVisible(notAnalyzing && editable && (doc.flags & 0x100000) != 0
                                && BillingConstants.isDirectoryMime(doc.mimeType) && !isRestricted);
                        if (new ViewModelProvider(requireActivity()).get(DocumentsAcViewModel.class).isUnlistedRoot(doc)) {
                            bookmark.setTitle(R.string.remove_from_bookmark);
                        }
                    }
                    String documentId = doc.documentId;
                    boolean inSandbox;
                    if (documentId == null) {
                        inSandbox = false;
                    } else {
                        // inSandbox comes from DialogConfirmDeleteBinding.containsChar on the
                        // document id with the NUL character. A true result hides share, transfer
                        // and the shortcut.
                        inSandbox = DialogConfirmDeleteBinding.containsChar(documentId, '\0');
                    }
                    DocumentInfo current = currentDoc;
                    boolean inCloud = current != null && current.isCloud();
                    if (transfer != null) {
                        transfer.setVisible(notAnalyzing && !inCloud && !inSandbox);
                    }
                    if (shortcut != null) {
                        shortcut.setVisible(notAnalyzing && editable && !isRestricted && !inSandbox
                                && (doc.flags & 0x1000000) != 0);
                    }
                    share.setVisible(notAnalyzing && editable && !inCloud && !inSandbox);
                    delete.setVisible(editable && (doc.flags & 4) != 0);
                    rename.setVisible(notAnalyzing && editable && (doc.flags & 0x40) != 0);
                    copy.setVisible(notAnalyzing && editable && (doc.flags & 0x80) != 0);
                    cut.setVisible(notAnalyzing && editable && (doc.flags & 0x100) != 0);
                    if (openAs != null) {
                        openAs.setVisible(notAnalyzing && editable && !doc.isDirectory());
                    }
                    if (openWith != null) {
                        openWith.setVisible(!doc.isDirectory());
                    }
                    // Pinning needs a directory with bit 0x200000. Bit 0x400000 then decides
                    // whether top or un-top appears, so only one of them shows.
                    boolean canPin = doc.isDirectory() && (doc.flags & 0x200000) != 0;
                    // 0x400000: the directory is already pinned to the top
                    top.setVisible(canPin && (doc.flags & 0x400000) == 0 && notAnalyzing);
                    unTop.setVisible(canPin && (doc.flags & 0x400000) != 0 && notAnalyzing);
                }
                popupMenu.show();
            }
        }

        @Override
        public final boolean[] getSelectionState(int position, View view) {
            return android.support.v4.media.session.SharedHelpers.defaultSelectionState();
        }

        /**
         * Handles a plain row tap: while a selection is open it toggles the row; in the apps root
         * it opens the app info screen; otherwise it opens any document whose MIME type the host
         * accepts.
         */
        @Override
        public final void onItemClick(int position, View view) {
            // Taps on a row's icon or menu button come from the row itself; a tap on the row
            // toggles it while a selection is open.
            if (view.getId() == android.R.id.icon || view.getId() == R.id.button_popup) {
                onItemViewClick(position, view);
                return;
            }
            if (listAdapter.host.getSelection().getCheckedCount() > 0) {
                adapter2.toggleItem(position);
                return;
            }
            Cursor cursor = listAdapter.getCursorAt(position);
            if (cursor == null) {
                return;
            }
            String documentId = DocumentInfo.getString(cursor, "document_id");
            String mimeType = DocumentInfo.getString(cursor, "mime_type");
            DocumentInfo.getInt(cursor, "flags");
            RootInfo root = rootInfo;
            if (root != null && "com.zenvevan.file.manager.apps.documents".equals(root.authority)) {
                if (!TextUtils.isEmpty(documentId)) {
                    AppInfoActivity.start(requireContext(), -1, AppsProvider.getPackageName(documentId));
                }
            } else if (canHandleMime(mimeType)) {
                DocumentInfo doc = DocumentInfo.fromCursor(cursor);
                // 0x800000: the document is password protected
                if ((doc.flags & 0x800000) != 0) {
                    PasswordInputCallback passwordCallback = new PasswordInputCallback(this, doc);
                    ThreadHelper.runOnMain(new androidx.activity.b_2(passwordCallback, 19));
                } else {
                    openWithPassword(doc, null);
                }
            }
        }

        public final void onEmptyClick(View view) {
        }

        /**
         * Directories, and archives of a supported type that are not read-only, are entered as
         * folders with the password stored on the document for onCreateLoader. Other files open
         * only when the host action is 6, and are otherwise ignored.
         */
        public final void openWithPassword(DocumentInfo doc, String password) {
            if (!doc.isDirectory()) {
                boolean shouldOpenAsZip = DocumentArchiveHelper.isSupportedMime(doc.mimeType) && !doc.isReadOnly();
                if (!shouldOpenAsZip) {
                    DocumentsActivity activity = documentsActivity;
                    if (!doc.isDirectory()
                            && !(DocumentArchiveHelper.isSupportedMime(doc.mimeType) && !doc.isReadOnly())
                            && activity.displayState.action == 6) {
                        activity.prepareOpen();
                        activity.openDocument(doc, password);
                    }
                    return;
                }
            }
            doc.password = password;
            navigateTo(doc);
        }
    }

    /**
     * Drives the selection action bar: chooses its menu, filters rows that may not be checked, and
     * sets item visibility and action slots from the checked documents.
     */
    public final class ActionModeCallback implements DirectoryAdapter.ModeCallback {

        public boolean canEdit;

        @Override
        public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
            RootInfo root = rootInfo;
            // canEdit comes from root flag bit 0x200000 and gates copy, cut and compress for the
            // whole selection.
            canEdit = root != null && (root.flags & 0x200000) != 0;
            int menuRes;
            if (root != null && "com.zenvevan.file.manager.apps.documents".equals(root.authority)) {
                menuRes = R.menu.mode_apps;
            } else {
                // Analysis mode, meaning a non-null currentFolderNode, gets the reduced menu.
                menuRes = getActivityState(DirectoryFragment.this) != null && currentFolderNode != null
                        ? R.menu.mode_directory_inanalyze
                        : R.menu.mode_directory;
            }
            mode.getMenuInflater().inflate(menuRes, menu);
            DocumentsActivity activity = documentsActivity;
            if (activity != null) {
                // Paging and the drawer are held back while selecting; onDestroyActionMode
                // reverses both.
                ViewPager2 viewPager = activity.binding.viewPager;
                if (viewPager != null) {
                    viewPager.setUserInputEnabled(false);
                }
                documentsActivity.setDrawerLocked(false /* locked */);
            }
            return true;
        }

        @Override
        public final void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // A newly checked row whose MIME type the host does not accept is unchecked again at
            // once, so it never counts toward the selection.
            if (checked) {
                Cursor cursor = listAdapter.getCursorAt(position);
                boolean handle;
                if (cursor != null) {
                    String mimeType = DocumentInfo.getString(cursor, "mime_type");
                    DocumentInfo.getInt(cursor, "flags");
                    handle = canHandleMime(mimeType);
                } else {
                    handle = false;
                }

                // Flat forbidden operation
                if (!handle) {
                    DocumentsAdapter adapter = listAdapter;
                    adapter.host.getSelection().setItemChecked(position - adapter.headerOffset, false, true);
                }
            }

            int checkedCount = listAdapter.host.getSelection().getCheckedCount();
            mode.setTitle(getResources().getString(R.string.mode_selected_count, checkedCount));
            mode.setSubtitle(checkedCount + "/" + listAdapter.count);
            // Menu visibility depends on whether exactly one document is checked, so the menu is
            // rebuilt only when the count lands on 1 or 2. Counts of 3 and above leave it
            // unchanged.
            if (checkedCount == 1 || checkedCount == 2) {
                mode.invalidate();
            }
        }

        @Override
        public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            FragmentActivity ctx = getActivity();
            if (ctx != null) {
                DocumentsHost menuContext = (DocumentsHost) ctx;
                if (!menuContext.isActionMode()) {
                    menuContext.setActionMode(true);
                }
            }

            DocumentInfo selectedDoc = null;
            SparseBooleanArray checked = listAdapter.host.getSelection().getCheckedItems();
            for (int i = 0; i < checked.size(); i++) {
                if (checked.valueAt(i)) {
                    Cursor cursor = listAdapter.getCursorAt(checked.keyAt(i));
                    if (cursor != null) {
                        selectedDoc = DocumentInfo.fromCursor(cursor);
                    }
                }
            }

            boolean inSandbox;
            if (selectedDoc != null) {
                String path = selectedDoc.documentId;
                inSandbox = path == null ? false : DialogConfirmDeleteBinding.containsChar(path, '\0');
            } else {
                inSandbox = false;
            }

            int checkedCount = listAdapter.host.getSelection().getCheckedCount();
            DocumentsHost.ViewOptions viewOptions = getActivityState(DirectoryFragment.this);
            MenuItem menuOpen = menu.findItem(R.id.menu_open);
            MenuItem menuShare = menu.findItem(R.id.menu_share);
            MenuItem menuDelete = menu.findItem(R.id.menu_delete);
            MenuItem menuRename = menu.findItem(R.id.menu_rename);
            MenuItem openAs = menu.findItem(R.id.menu_open_as);
            MenuItem openWith = menu.findItem(R.id.menu_open_with);
            MenuItem menuShortcut = menu.findItem(R.id.menu_add_launcher_shortcut);

            // Open is offered only when the host action is not 6; delete and rename need that
            // action plus bit 4 or bit 0x40 on the chosen document.
            boolean editable = viewOptions.action == 6;
            boolean canDelete = selectedDoc != null && (selectedDoc.flags & 4) != 0;
            boolean couldRename = selectedDoc != null && (selectedDoc.flags & 0x40) != 0;

            if (menuOpen != null) {
                menuOpen.setVisible(!editable);
            }
            if (menuShare != null) {
                menuShare.setVisible(true);
            }
            menuDelete.setVisible(editable && canDelete);
            // Number of items shown as actions in the bar
            int numShown;
            if (menuRename != null) {
                menuRename.setVisible(editable && couldRename);
                numShown = menuRename.isVisible() ? 1 : 0;
            } else {
                numShown = 0;
            }
            MenuItem transferOption = menu.findItem(R.id.menu_transfer);
            if (transferOption != null) {
                transferOption.setVisible(true);
            }
            // Type 3 (recents) always shows delete, whatever the document flags say.
            if (viewType == 3) {
                menuDelete.setVisible(true);
            }
            if (menuDelete.isVisible()) {
                numShown++;
            }

            // The apps root uses package-specific items: save and delete follow isAppPackages,
            // delete is enabled only when uninstall is supported, and details is enabled only for
            // a single selection.
            if (isAppsRoot) {
                menu.findItem(R.id.menu_save).setVisible(rootInfo.isAppPackages());
                menuDelete.setVisible(rootInfo.isAppPackages());
                menuDelete.setEnabled(rootInfo.supportsUninstall());
                menu.findItem(R.id.menu_details).setEnabled(listAdapter.host.getSelection().getCheckedCount() == 1);
                if (openAs != null) {
                    openAs.setVisible(false);
                }
                if (menuShortcut != null) {
                    menuShortcut.setVisible(false);
                }
                menu.findItem(R.id.menu_stop).setVisible(rootInfo.isAppProcesses());
            } else {
                DocumentInfo current = currentDoc;
                // Read-only folders and sandboxed documents hide share and transfer.
                if (current != null && current.isReadOnly()) {
                    if (menuShare != null) {
                        menuShare.setVisible(false);
                    }
                    if (transferOption != null) {
                        transferOption.setVisible(false);
                    }
                }
                if (inSandbox) {
                    if (menuShare != null) {
                        menuShare.setVisible(false);
                    }
                    if (transferOption != null) {
                        transferOption.setVisible(false);
                    }
                }

                MenuItem edit = menu.findItem(R.id.menu_edit);
                if (edit != null) {
                    edit.setVisible(editable);
                }
                MenuItem showDetails = menu.findItem(R.id.menu_info);
                MenuItem bookmark = menu.findItem(R.id.menu_bookmark);
                MenuItem copyTo = menu.findItem(R.id.menu_copy);
                MenuItem menuCut = menu.findItem(R.id.menu_cut);
                MenuItem compress = menu.findItem(R.id.menu_compress);
                if (copyTo != null) {
                    copyTo.setVisible(canEdit && selectedDoc != null && (selectedDoc.flags & 0x80) != 0);
                    if (copyTo.isVisible()) {
                        numShown++;
                    }
                }
                if (menuCut != null) {
                    menuCut.setVisible(canEdit && selectedDoc != null && (selectedDoc.flags & 0x100) != 0);
                    if (menuCut.isVisible()) {
                        numShown++;
                    }
                }
                if (compress != null) {
                    compress.setVisible(canEdit && selectedDoc != null && selectedDoc.canCompress() && !isRestricted);
                }
                showDetails.setVisible(checkedCount == 1);
                if (bookmark != null) {
                    bookmark.setVisible(false);
                }
                // At most four items are promoted to the bar. For example, with rename, delete,
                // copy and cut all visible, numShown is already 4, so details, share and transfer
                // go to the overflow.
                if (numShown < 4) {
                    if (showDetails.isVisible()) {
                        showDetails.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        numShown++;
                    }
                } else {
                    showDetails.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER);
                }

                boolean isFile;
                // With one checked document, checked.indexOfValue(true) finds its entry, since
                // unchecked rows may keep false entries. Open-as and open-with are shown only when
                // it is not a directory.
                if (editable && checkedCount == 1) {
                    DocumentsAdapter adapter = listAdapter;
                    // The position of the one checked row (unchecked rows keep false entries).
                    String mimeType = DocumentInfo.getString(
                            adapter.getCursorAt(checked.keyAt(checked.indexOfValue(true))), "mime_type");
                    isFile = !"vnd.android.document/directory".equals(mimeType);
                } else {
                    isFile = false;
                }
                if (openAs != null) {
                    openAs.setVisible(isFile);
                }
                if (openWith != null) {
                    openWith.setVisible(isFile);
                }

                // for create shortcut
                if (menuShortcut != null) {
                    menuShortcut.setVisible(editable && !isRestricted && checkedCount == 1 && !inSandbox
                            && selectedDoc != null && (selectedDoc.flags & 0x1000000) != 0);
                }

                if (numShown < 4) {
                    if (menuShare != null && menuShare.isVisible()) {
                        menuShare.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        numShown++;
                    }
                } else if (menuShare != null) {
                    menuShare.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER);
                }

                // Transfer takes a slot without raising numShown, since no item is placed after
                // it.
                if (numShown < 4) {
                    if (transferOption != null && transferOption.isVisible()) {
                        transferOption.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    }
                } else if (transferOption != null) {
                    transferOption.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER);
                }
            }

            return true;
        }

        /**
         * Resets the select-all toggle, tells the host the action mode is over, and re-enables
         * paging and the drawer.
         */
        @Override
        public final void onDestroyActionMode(ActionMode mode) {
            selectAllToggle = true;
            FragmentActivity ctx = getActivity();
            if (ctx != null) {
                ((DocumentsHost) ctx).setActionMode(false);
            }
            DocumentsActivity activity = documentsActivity;
            if (activity != null) {
                ViewPager2 viewPager = activity.binding.viewPager;
                if (viewPager != null) {
                    viewPager.setUserInputEnabled(true);
                }
                documentsActivity.setDrawerLocked(true /* unlock */);
            }
        }

        @Override
        public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // A handled item closes the action mode; unhandled items and select-all keep it open.
            if (handleSelectionMenu(item)) {
                mode.finish();
                return true;
            }
            return false;
        }
    }

    /**
     * Gives the adapters read access to this fragment's root, folder, view options, selection,
     * thumbnail loader and analysis node, and updates the empty view when the content changes.
     */
    public final class DirectoryHost implements DocumentsAdapter.AdapterHost {

        @Override
        public final boolean isSimpleList() {
            RootInfo root = getRoot();
            return root != null && root.isListOnly();
        }

        @Override
        public final DocumentsHost.ViewOptions getViewSettings() {
            return getActivityState(DirectoryFragment.this);
        }

        @Override
        public final Selection getSelection() {
            return adapter2;
        }

        @Override
        public final AnalyzeGroup getDirectoryStats() {
            return currentFolderNode;
        }

        @Override
        public final boolean isSearching() {
            return false;
        }

        /**
         * In TV mode a count of 1 counts as empty. On an empty list, rooted storage on a device
         * that is not rooted gets its own message, and a network root at an empty or "/" path
         * shows the connection message.
         */
        @Override
        public final void onContentChanged() {
            int itemCount = listAdapter.getItemCount();
            boolean empty;
            if (FileApp.tvMode) {
                empty = listAdapter.getItemCount() == 1;
            } else {
                empty = itemCount == 0;
            }
            if (empty) {
                emptyView2.setVisibility(View.VISIBLE);
                RootInfo root = rootInfo;
                if (root != null) {
                    if (root.isRootedStorage() && !FileUtils.isRooted()) {
                        emptyView2.setText(R.string.phone_not_rooted);
                    } else {
                        if (rootInfo.isNetwork()) {
                            DocumentInfo doc = currentDoc;
                            if (doc != null && (TextUtils.isEmpty(doc.path) || currentDoc.path.equals("/"))) {
                                emptyView2.setText(R.string.couldnt_connect_server);
                                return;
                            }
                        }
                        emptyView2.setText(R.string.empty);
                    }
                }
            } else {
                emptyView2.setVisibility(View.GONE);
            }
        }

        @Override
        public final boolean isAppList() {
            return DirectoryFragment.this.isAppsRoot;
        }

        @Override
        public final Context getContext() {
            return documentsActivity;
        }

        @Override
        public final RootInfo getRoot() {
            return rootInfo;
        }

        @Override
        public final int getType() {
            return viewType;
        }

        @Override
        public final boolean isItemEnabled(int flags, String mimeType) {
            return canHandleMime(mimeType);
        }

        @Override
        public final DocumentInfo getDocument() {
            return currentDoc;
        }

        @Override
        public final IconLoader getThumbnailLoader() {
            return thumbnailHelper;
        }
    }

    /**
     * Shows a progress dialog that cannot be cancelled, deletes the documents on a worker thread
     * for the delete and stop operations, and reports the outcome on the main thread.
     */
    public final class DeleteTask extends BackgroundTask {

        public ArrayList<DocumentInfo> pendingDocs;
        public int operation;
        public Dialog progressDialog;

        public DeleteTask(ArrayList<DocumentInfo> docs, int operation) {
            this.pendingDocs = docs;
            this.operation = operation;
            AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
            builder.cancelable = false;
            builder.indeterminate = true;
            // The message depends on the operation: stopping for the apps authority, deleting
            // otherwise, and compressing or uncompressing for those ids.
            if (operation != R.id.menu_delete && operation != R.id.menu_stop) {
                if (operation == R.id.menu_uncompress) {
                    builder.setMessage(R.string.uncompressing_files);
                } else if (operation == R.id.menu_compress) {
                    builder.setMessage(R.string.compressing_files);
                }
            } else {
                if (rootInfo != null && "com.zenvevan.file.manager.apps.documents".equals(rootInfo.authority)) {
                    builder.setMessage(R.string.stopping_processes);
                } else {
                    builder.setMessage(R.string.deleting_files);
                }
            }
            this.progressDialog = builder.create();
        }

        /**
         * Acts only for delete and stop; any other operation returns false without touching the
         * documents.
         */
        @Override
        public final Object doInBackground(Object[] params) {
            // true when at least one document could not be deleted
            boolean hadError = false;
            if (operation == R.id.menu_delete || operation == R.id.menu_stop) {
                ContentResolver resolver = FileApp.getResolver();
                for (DocumentInfo doc : pendingDocs) {
                    // Documents without bit 4 are skipped and count as a failure. A successful
                    // delete also drops the URI from the app cache.
                    if ((doc.flags & 4) == 0) {
                        Log.w("Directory", "Skipping " + doc);
                        hadError = true;
                        continue;
                    }
                    try {
                        boolean deleted = DocumentUris.deleteDocument(resolver, doc.derivedUri);
                        if (deleted) {
                            FileApp.instance.cache.invalidate(doc.derivedUri);
                        } else {
                            hadError = true;
                        }
                    } catch (Exception e) {
                        Log.w("Directory", "Failed to delete " + doc);
                        ExternalAppUtils.logError(e);
                        hadError = true;
                    }
                }
                // In analysis mode, each deleted name's child node has its size set to 0, so the
                // tree reflects the removal without a rescan.
                AnalyzeGroup node = currentFolderNode;
                if (node != null) {
                    HashMap children = node.children;
                    if (children != null) {
                        for (DocumentInfo doc : pendingDocs) {
                            AnalyzeGroup child = (AnalyzeGroup) children.get(doc.displayName);
                            if (child != null) {
                                child.updateSize(0L, true);
                            }
                        }
                    }
                }
            }
            // True means at least one document failed; onPostExecute reads it as a Boolean.
            return hadError;
        }

        /**
         * Ends early while the fragment is unavailable. A failed delete shows a snackbar and
         * reloads only inside a search result; a clean delete shows a toast and reloads only for
         * the media documents authority.
         */
        @Override
        public final void onPostExecute(Object result) {
            Boolean failed = (Boolean) result;
            if (isUnavailable()) return;
            progressDialog.dismiss();
            DocumentsActivity acActivity = (DocumentsActivity) requireActivity();
            if (failed) {
                if (operation == R.id.menu_delete) {
                    FragmentActivity activity = getActivity();
                    String message = activity.getString(R.string.toast_failed_delete);
                    activity.getString(R.string.error).toUpperCase();
                    Snackbar.make(activity.findViewById(R.id.content_view), message, -1).show();
                    if (currentDoc != null && currentDoc.forSearch) {
                        loadDirectory(false, false);
                    }
                }
            } else if (operation == R.id.menu_delete) {
                Toast.makeText(acActivity, R.string.delete_successful, Toast.LENGTH_SHORT).show();
                if (currentDoc != null && "com.zenvevan.file.manager.media.documents".equals(currentDoc.authority)) {
                    loadDirectory(false, false);
                }
            }
        }

        @Override
        public final void onPreExecute() {
            // Shown before the background work starts and dismissed in onPostExecute.
            progressDialog.show();
        }
    }
}
