/*
 * This RecyclerView adapter lays out positions as an optional header (compact mode only), then
 * count cursor rows, then extra message, loading and action items. updateCursor swaps in a loader
 * result and rebuilds the extra items from cursor extras, the exception and sandbox restriction.
 * It then recreates the header and either refreshes everything or dispatches a DiffUtil diff. View
 * types 1 and 2 are document rows; the others come from the items' viewType constants.
 * getSectionTitle builds section labels that follow the active sort mode.
 */
package documents.list;

import android.content.Context;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.StringJoin;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AnalyzeGroup;
import app.base.PathNotExistsException;
import app.base.RecyclerListFragment;
import app.clean.CleanFragment.TitleProvider;
import app.files.IconLoader;
import app.filemanager.util.FilePathUtils;
import com.zenvevan.file.manager.DocumentsHost.ViewOptions;
import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;
import format.FileSizeFormatter;
import text.LocaleUtils;
import model.DocumentInfo;
import model.LoaderResult;
import model.RootInfo;
import player.controls.ActionClickListener;
import scroll.SectionTitleProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class DocumentsAdapter extends RecyclerView.Adapter implements SectionTitleProvider {

  public interface ChangeListener {
  }

  /** A fixed row shown above the documents. */
  public interface HeaderItem {
  }

  public interface AdapterHost {

    Context getContext();

    int getType();

    IconLoader getThumbnailLoader();

    DocumentInfo getDocument();

    RootInfo getRoot();

    AnalyzeGroup getDirectoryStats();

    boolean isSimpleList();

    ViewOptions getViewSettings();

    Selection getSelection();

    boolean isAppList();

    boolean isItemEnabled(int flags, String mimeType);

    boolean isSearching();

    void onContentChanged();

  }

  // 实际的文件列表内容
  public AbstractCursor cursor;
  // 文件数量
  public int count;
  // 文件列表头部，位置在所有行的最顶部
  public MessageItem headerItem;

  /**
   * These rows come after the cursor rows in insertion order: info, error, loading, exception
   * message, sandbox info, then action.
   */
  public final ArrayList<ListItem> items = new ArrayList<>();

  /**
   * When the sandbox is restricted and this listener is set, it must also be a TitleProvider,
   * because updateCursor casts it.
   */
  public ChangeListener listener;

  public final AdapterHost host;
  public final RecyclerListFragment.RecyclerTouchListener.ItemActionListener options;

  // 布尔值，表示 Adapter 是否有头部，由 FileApp.compactMode 的值初始化
  public final boolean hasHeader;
  // 当 hasHeader 为 true 时，文件列表内容的起始 position 的偏移量。
  public final int headerOffset;



  /**
   * hasHeader is fixed here, so a later change to compact mode does not affect this adapter.
   */
  public DocumentsAdapter(
      RecyclerListFragment.RecyclerTouchListener.ItemActionListener options,
      AdapterHost host) {
    this.host = host;
    this.options = options;

    hasHeader = FileApp.compactMode;
    headerOffset = hasHeader ? 1 : 0;
  }

  @Override
  public final String getSectionTitle(int pos) {
    Cursor cursor = getCursorAt(pos);
    if (cursor == null) return "";

    int sortMode = host.getViewSettings().sortMode;
    // Searching with directory stats forces size labels whatever the sort setting is.
    if (host.isSearching() && host.getDirectoryStats() != null) {
      sortMode = 2;
    }

    // Name
    if (sortMode == 0) {

      String displayName = DocumentInfo.getCursorString(cursor, "_display_name");
      if (TextUtils.isEmpty(displayName)) {
        displayName = FilePathUtils.getFileName(DocumentInfo.getCursorString(cursor, "path"));
      }
      if (TextUtils.isEmpty(displayName)) return "";
      else {
        // The label is the first character upper-cased, e.g. readme.txt gives R.
        return displayName.substring(0, 1).toUpperCase();
      }
      // Size
    } else if (sortMode == 2) {

      long size = DocumentInfo.getCursorLong(cursor, "_size");
      // A stats size replaces the cursor size when the display name is found among the children.
      if (AnalyzeGroup.hasEntries(host.getDirectoryStats())) {
        String displayName = DocumentInfo.getCursorString(cursor, "_display_name");
        AnalyzeGroup result = (AnalyzeGroup) host.getDirectoryStats().children.get(displayName);
        if (result != null) size = result.size;
      }
      if (size < 0) return "";

      // 统一单位，缩短格式
      String[] tmp = FileSizeFormatter.splitSize(size, 1024);
      // The value is truncated to an int and rounded down to its leading digit, e.g. 356.2 becomes
      // 356 and then 300. Values of exactly 10, 100 or 1000 stay as they are. The first character
      // of the unit part is appended.
      int value = (int) Float.parseFloat(tmp[0]);
      if (value > 10  && value < 100)        value = (value / 10) * 10;
      else if(value > 100 && value < 1000)   value = (value / 100) * 100;
      else if (value > 1000)                 value = (value / 1000) * 1000;

      return value + " " + tmp[1].charAt(0);

      // Date
    } else if (sortMode == 1) {

      long timestamp = DocumentInfo.getCursorLong(cursor, "last_modified");
      if (timestamp < 0) return "";

      long now = System.currentTimeMillis();
      long day = TimeUnit.DAYS.toMillis(1);
      SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.US);

      // Dates are compared as yyyy/MM/dd strings in the default time zone, so today and yesterday
      // follow calendar dates.
      String today = format.format(now);
      String yesterday = format.format(now - day);
      String indexDate = format.format(timestamp);

      // 今天
      if (TextUtils.equals(today, indexDate))
        return FileApp.instance.getString(R.string.today);
        // 昨天
      else if (TextUtils.equals(yesterday, indexDate))
        return FileApp.instance.getString(R.string.yesterday);
        // 前天 (仅限中文)
      else if (LocaleUtils.textEquals("zh", Locale.getDefault().getLanguage()) &&
          TextUtils.equals(format.format(now - 2 * day), indexDate))
        return FileApp.instance.getString(R.string.day_before_yesterday);
        // 其他日期，按是否跨年格式化
      else {
        // For older dates, formatDate is told whether the year differs from the current one.
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(System.currentTimeMillis());
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(timestamp);
        return FileSizeFormatter
            .formatDate(timestamp, true,
                current.get(Calendar.YEAR) != target.get(Calendar.YEAR));
      }
    }
    else {
      return "";
    }
  }

  /**
   * Subtracts the header offset to map an adapter position to a cursor row; returns null for the
   * header and extra items. The returned cursor is shared and positioned, so read it before
   * another call moves it.
   */
  public final Cursor getCursorAt(int position) {
    // Only valid for regular items
    final int pos = position - headerOffset;
    if (pos >= 0 && pos < count) {
      cursor.moveToPosition(pos);
      return cursor;
    } else {
      return null;
    }
  }

  public final void updateCursor(LoaderResult result, boolean refreshAll) {
    // The old cursor and a copy of the old items are kept because the diff compares old and new.
    final AbstractCursor oldCursor = cursor;
    final ArrayList<ListItem> oldItems = new ArrayList<>(this.items);

    cursor = result != null ? result.cursor : null;
    count = cursor != null ? cursor.getCount() : 0;
    items.clear();

    // Info, error and loading rows come from the cursor's DocumentsContract extras.
    final Bundle extras = cursor != null ? cursor.getExtras() : null;
    if (extras != null) {
      final String info = extras.getString(DocumentsContract.EXTRA_INFO);
      if (info != null) items.add(new MessageItem(host, MessageItem.INFO, R.drawable.ic_dialog_info, info));

      final String error = extras.getString(DocumentsContract.EXTRA_ERROR);
      if (error != null) items.add(new MessageItem(host, MessageItem.ERROR, R.drawable.ic_dialog_alert, error));
      if (extras.getBoolean(DocumentsContract.EXTRA_LOADING, false)) items.add(new LoadingItem(host));
    }

    // A PathNotExistsException with code 1 shows the standard message and other codes show its own
    // message. Other exceptions are unwrapped to their deepest cause, whose message follows the
    // query error text.
    if (result != null && result.exception != null) {
      Throwable throwable = result.exception;
      String desc;
      if (throwable instanceof PathNotExistsException) {
        PathNotExistsException exception = (PathNotExistsException) throwable;
        if (exception.code == 1) {
          desc = FileApp.instance.getString(R.string.path_not_exists);
        } else {
          desc = exception.message;
        }
      } else {
        while (throwable.getCause() != null) throwable = throwable.getCause();
        desc =
            host.getContext().getString(R.string.query_error) + ": " + throwable.getMessage();
      }
      items.add(new MessageItem(host, MessageItem.ERROR, R.drawable.ic_dialog_alert, desc));
    }

    if (result != null && result.sandboxRestricted) {
      items.add(
          new MessageItem(
              host,
              MessageItem.INFO,
              R.drawable.ic_dialog_info,
              host.getContext().getString(R.string.sandbox_permission_description) +
                  '\n' +
                  host.getContext().getString(
                      R.string.sandbox_permission_description1)));
      if (listener != null) {
        items.add(new ActionItem(host, ((TitleProvider) listener).title,
            new ActionClickListener((TitleProvider) listener, 7)));
      }
    }

    String headerTitle;
    // The header title is the document's display name, or the root title at root level, or empty
    // when neither exists.
    if (host.getDocument() == null) {
      RootInfo root = host.getRoot();
      headerTitle = root != null ? root.title : "";
    } else {
      headerTitle = host.getDocument().displayName;
    }
    headerItem =
        new MessageItem(host, MessageItem.HEADER, R.drawable.ic_doc_folder, headerTitle);

    // The host is notified before the RecyclerView is updated.
    host.onContentChanged();

    if (refreshAll) {
      notifyDataSetChanged();
    } else {
      DiffUtil.calculateDiff(new CursorDiffCallback(
          /* old */ oldCursor, /* new */cursor,
          /* old */ oldItems, /* new */items, hasHeader)).dispatchUpdatesTo(
          new AdapterListUpdateCallback(this));
    }
  }

  @Override
  public final int getItemCount() {
    // For example, compact mode with 5 rows and one error item gives 1 + 5 + 1 = 7.
    return count + (hasHeader ? 1 : 0) + items.size();
  }

  @Override
  public final long getItemId(int position) {
    // Ids equal positions, so an id does not follow an item that moves.
    return position;
  }

  @Override
  public final int getItemViewType(int position) {
    if (position == 0 && hasHeader) {
      return headerItem.viewType;
    } else if (position - headerOffset < count) {
      ViewOptions settings = host.getViewSettings();
      if (host.isSearching()) {
        return 1;
      } else if (settings.viewMode != 1) {
        return 1;
      } else {
        return 2;
      }
    } else {
      // The extra item index is position - headerOffset - count.
      return items.get(position - headerOffset - count).viewType;
    }
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ItemHolder holder1 = (ItemHolder) holder;
    if (position == 0 && hasHeader) {
      // The header is bound from headerItem and marked disabled.
      holder1.bindHeader(headerItem.iconRes, headerItem.text);
      holder1.itemView.setEnabled(false);
    } else {
      if (position - headerOffset < count) {
        holder1.bindCursor(getCursorAt(position), position);
      } else {
        final ListItem item = items.get(position - headerOffset - count);
        item.bind(holder1);
      }
    }
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
    ItemHolder holder;
    switch (type) {
      // List layout
      case 1:
        holder = new DocumentHolder(/* context */host.getContext(),
            /* parent */parent,
            /* options */options, /* host */host);
        break;

      // Grid layout
      case 2:
        holder = new GridDocumentHolder(/* context */host.getContext(),
            /* parent */parent,
            /* options */options, /* host */host);
        break;

      case MessageItem.HEADER:
        holder = new MessageHolder(host.getContext(), parent);
        break;

      case MessageItem.INFO:
        // Info messages may wrap to any number of lines, while error messages keep the layout's
        // limit.
        holder = new MessageHolder(host, host.getContext(), parent);
        TextView title = holder.itemView.findViewById(android.R.id.title);
        if (title != null) title.setMaxLines(Integer.MAX_VALUE);
        break;

      case MessageItem.ERROR:
        holder = new MessageHolder(host, host.getContext(), parent);
        break;

      case LoadingItem.TYPE:
        holder = new LoadingHolder(host, host.getContext(), parent);
        break;

      // Action footer
      case Integer.MAX_VALUE - 4:
        // Type Integer.MAX_VALUE - 4 builds an action footer with no divider.
        holder = new ActionFooterHolder(host.getContext(), parent);
        holder.showDivider = false;
        break;

      default:
        // Any type not listed here throws IllegalArgumentException.
        throw new IllegalArgumentException(StringJoin.concat("非法Type：", type));
    }
    return holder;
  }

}
