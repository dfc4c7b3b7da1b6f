/*
 * Binds one cursor row to a document row or grid cell view. bindCursor first loads the row into
 * documentInfo. It then resets the icon and thumbnail and starts loading them, and builds the
 * title. Next it fills the summary, date and size, and sets the enabled state and alpha. Finally
 * it looks up an app indicator for files under package paths and toggles the top tag. The local
 * hasDetails records whether a summary, date or file size was shown, and that decides whether the
 * second line is visible.
 */
package documents.list;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.StringConcat;

import app.model.AnalyzeGroup;
import app.base.RecyclerListFragment;
import app.files.BillingConstants;
import app.files.ContentNotifier;
import app.files.IconLoader;
import app.filemanager.util.FilePathUtils;
import app.icon.AppIndicatorModel;
import com.zenvevan.file.manager.DocumentsHost.ViewOptions;
import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;
import external.ExternalAppUtils;
import imageload.ImageLoadListener;
import loaderror.LoadError;
import model.DocumentInfo;
import model.RootInfo;
import stats.AdStatistics;

import java.util.Objects;

public class DocumentHolder extends FileItemHolder {

  /**
   * The list-mode layout is chosen from the host: the app-list layout is checked first, then the
   * simple list, and otherwise the standard list row is used.
   */
  public DocumentHolder(
      @androidx.annotation.NonNull Context context,
      ViewGroup parent,
      RecyclerListFragment.RecyclerTouchListener.ItemActionListener listener,
      DocumentsAdapter.AdapterHost parents) {
    super(context,
        parent,
        parents.isAppList() ? R.layout.item_doc_app_list
            : parents.isSimpleList() ? R.layout.item_doc_list_simple
                : R.layout.item_doc_list,
        listener, parents);
  }

  /**
   * The grid constructor always inflates item_doc_grid; the int argument only selects this
   * overload and its value is never read.
   */
  public DocumentHolder(
      Context context,
      ViewGroup parent,
      RecyclerListFragment.RecyclerTouchListener.ItemActionListener listener,
      DocumentsAdapter.AdapterHost parents,
      int grid) {
    super(context, parent, R.layout.item_doc_grid, listener, parents);
  }

  @Override
  public final void bindCursor(
      Cursor cursor, int position) {
    // Selection state is refreshed only when a selection is attached.
    if (selection != null) {
      updateSelection(position);
    }

    ViewOptions viewOptions = adapterHost.getViewSettings();

    ContentNotifier notifier = FileApp.instance.contentNotifier;

    // This must run first, because every later step reads documentInfo fields filled from this
    // row.
    documentInfo
        .updateFromCursor(cursor, DocumentInfo.getCursorString(cursor, "android:authority"));

    // The click listener on the separate icon view is attached only when the view option's action
    // equals 6.
    if (viewOptions.action == 6) {
      if ((androidIcon != null)) {
        androidIcon.setOnClickListener(this);
      }
    }

    // Visual glue
    IconLoader.cancelLoad(thumb);
    icon.animate().cancel();
    icon.setAlpha(1f);
    thumb.animate().cancel();
    thumb.setAlpha(0f);
    iconConfig.loadIcon(documentInfo, thumb, icon, iconBackground);

    // Filename
    String titleContent = documentInfo.displayName;
    // When the display name is empty, the title falls back to a name derived from the path.
    if (TextUtils.isEmpty(titleContent) && !TextUtils.isEmpty(documentInfo.path)) {
      titleContent = FilePathUtils.getFileName(documentInfo.path);
    }

    // Items with flag bit 0x800000 get an asterisk appended to their title.
    boolean isArchive = (documentInfo.flags & 0x800000) != 0;
    if (isArchive) {
      titleContent = StringConcat.concat(titleContent, "*");
    }

    // Rows that are not simple-list rows get a 16sp title.
    if (!adapterHost.isSimpleList()) {
      title.setTextSize(16);
    }
    title.setText(titleContent);

    boolean hasDetails = false;

    // For host type 3, the summary comes from the RootInfo matched by authority and rootId. It
    // uses the root's summary, or the root's title when that summary is empty.
    if (adapterHost.getType() == 3) {

      String rootId = DocumentInfo.getCursorString(cursor, "android:rootId");
      String authority = documentInfo.authority;

      // Find the root this item belongs to
      notifier.awaitLoad();
      notifier.loadPending();
      RootInfo root = null;
      synchronized (notifier.lock) {
        for (RootInfo candidate : notifier.roots.get(authority)) {
          if (Objects.equals(candidate.rootId, rootId)) {
            root = candidate;
            break;
          }
        }
      }

      if (summary != null && root != null) {
        summary.setText(
            !TextUtils.isEmpty(root.summary) ? root.summary : root.title);
        summary.setVisibility(View.VISIBLE);
        hasDetails = true;
      } else if (summary != null) {
        summary.setVisibility(View.GONE);
      }

    } else {
      if ((summary != null)) {
        // Hide summary for directories
        if (documentInfo.summary != null
            && !BillingConstants.isDirectory(documentInfo.mimeType) && !FileApp.compactMode) {
          summary.setText(documentInfo.summary);
          summary.setVisibility(View.VISIBLE);
          hasDetails = true;

        } else {
          summary.setVisibility(View.GONE);
        }
      }
    }

    if ((leadIcon != null)) {
      leadIcon.setVisibility(View.GONE);
    }

    if ((date != null)) {
      // A lastModified of -1 clears the date text and does not count as a detail.
      final long lastModified = documentInfo.lastModified;
      if (lastModified == -1) {
        date.setText(null);
      } else {
        hasDetails = true;
        date.setText(BillingConstants.formatTime(lastModified, context));
      }
    }

    if (size != null) {
      // A size task left on this recycled view's tag is cancelled and removed so it cannot write
      // into the new row.
      final FolderSizeTask task = (FolderSizeTask) size.getTag();
      if (task != null) {
        task.cancel();
        size.setTag(null);
      }

      // The size is hidden only when sizes are switched off and no directory stats exist.
      if (!viewOptions.showSize &&
          adapterHost.getDirectoryStats() == null) {
        size.setVisibility(View.GONE);
      } else {
        size.setVisibility(View.VISIBLE);

        // With analyzed stats, the size is looked up by display name among the stats' children,
        // and a missing entry shows 0.
        if (AnalyzeGroup.hasEntries(adapterHost.getDirectoryStats())) {
          AnalyzeGroup result = (AnalyzeGroup) adapterHost.getDirectoryStats().children.get(documentInfo.displayName);
          long displaySize = result == null ? 0 : result.size;
          size.setText(AdStatistics.formatFileSize(displaySize));
        } else {
          // Without stats, -1 clears the text, directories show their summary text, and files show
          // the formatted size; only the file size counts as a detail.
          if (documentInfo.size == -1) {
            size.setText(null);
          } else if (BillingConstants.isDirectory(documentInfo.mimeType)) {
            size.setText(documentInfo.summary);
          } else {
            size.setText(AdStatistics.formatFileSize(documentInfo.size));
            hasDetails = true;
          }
        }
      }
    }

    if (line1 != null) {
      line1.setVisibility(View.VISIBLE);
    }

    if (line2 != null) {
      // The second line appears only when a summary, date or file size was filled.
      line2.setVisibility(hasDetails ? View.VISIBLE : View.GONE);
    }

    // An empty MIME type is reported as a non-fatal exception, and binding carries on.
    if (TextUtils.isEmpty(documentInfo.mimeType)) {
      NullPointerException e = new NullPointerException("mime is null: " +
          documentInfo.derivedUri);
      ExternalAppUtils.reportException(e);
    }

    // Disabled rows are dimmed to 0.3 alpha, applied to androidIcon or, when that view is absent,
    // to the icon's parent.
    final boolean enabled =
        adapterHost.isItemEnabled(documentInfo.flags, documentInfo.mimeType);
    setEnabledRecursive(itemView, enabled);

    final float alpha = enabled ? 1 : 0.3f;

    if(androidIcon!= null){
      androidIcon.setAlpha(alpha);
    }else{
      ((ViewGroup)icon.getParent()).setAlpha(alpha);
    }

    // 隐藏文件透明化
    if (enabled && !adapterHost.isSimpleList()) {

      // Enabled dot-prefixed names get 0.45 alpha on the icon and title; others are set back to 1,
      // which undoes any dimming a recycled view still carries.
      boolean isSmall = documentInfo.displayName != null && documentInfo.displayName.startsWith(".");

      float newAlpha = isSmall ? 0.45F : 1F;
      if(androidIcon!= null){
        androidIcon.setAlpha(newAlpha);
      }else{
        ((ViewGroup)icon.getParent()).setAlpha(newAlpha);
      }
      title.setAlpha(newAlpha);
    }

    // The indicator is cleared and hidden first, and it becomes visible only when the Glide load
    // succeeds.
    if ((appIndicator != null)) {
      appIndicator.setImageDrawable(null);
      appIndicator.setVisibility(View.GONE);

      String fileName = documentInfo.displayName;
      if (fileName != null) {
        String pkgPath = FilePathUtils.getParentPath(documentInfo.path);
        boolean fromPkgPath = false;
        if (!TextUtils.isEmpty(pkgPath)) {
          pkgPath = FilePathUtils.normalizePath(pkgPath);
          String[] fileTypes = AdStatistics.PACKAGE_PATH_SUFFIXES;
          // Only the first three suffixes are checked against the normalized parent path.
          for (int i = 0; i < 3; i++) {
            if (pkgPath.endsWith(fileTypes[i])) {
              fromPkgPath = true;
              break;
            }
          }
        }

        if (fromPkgPath) {
          ImageLoadListener<Drawable> listener = new ImageLoadListener<Drawable>() {
            @Override
            public void onLoaded(Drawable resource) {
              appIndicator.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailed(LoadError error) {
            }

          };
          com.bumptech.glide.Glide.with(appIndicator).load(
              new AppIndicatorModel(fileName)).listener(listener).into(appIndicator);
        }
      }
    }

    if (tagTop != null) {
      // The top tag shows for flag bit 0x400000, except while searching.
      boolean isOperating = (documentInfo.flags & 0x400000) != 0;
      if (isOperating && !adapterHost.isSearching()) {
        tagTop.setVisibility(View.VISIBLE);
      } else {
        tagTop.setVisibility(View.GONE);
      }
    }
  }
}
