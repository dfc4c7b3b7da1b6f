/*
 * Small text utilities. Several of them join strings or extend builders. copyText puts a
 * TextView's text on the clipboard and shows a toast. addDetailRow builds a row with a bold title
 * over a value: a click opens an explanatory dialog, and a long press goes through copyText. Each
 * builder helper returns the builder it was given or started, so calls can be chained.
 */
package android.support.v4.media;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.zenvevan.file.manager.R;

/**
 * The app's text helpers that the shrinker placed under this library package: string joining,
 * the app-info detail rows, and copying a shown value.
 */
public final class TextHelper {

    /** Joins three parts. */
    public static String concat(Object first, Object second, Object third) {
        // String.valueOf on first makes the whole expression a string concatenation even when
        // first is null, e.g. (null, 1, "x") gives "null1x".
        return String.valueOf(first) + second + third;
    }

    /** Starts a builder with five parts, for callers that append more. */
    public static StringBuilder builder(Object a, Object b, Object c, Object d, Object e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }

    /** Appends four parts to the builder. */
    public static StringBuilder append(StringBuilder builder, Object a, Object b, Object c, Object d) {
        return builder.append(a).append(b).append(c).append(d);
    }

    /** Appends a string resource and a separator to the builder. */
    public static StringBuilder appendText(Context context, int textId, StringBuilder builder, String separator) {
        return builder.append(context.getString(textId)).append(separator);
    }

    /** Copies the text a view shows and says so. */
    public static void copyText(TextView view, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService may return null; then nothing is copied and no toast appears.
        if (clipboard != null) {
            // The clip gets no label, only the shown text as plain text.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, view.getText()));
            Toast.makeText(context, R.string.copyed_to_clipboard, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds a detail row (title over value) to the container; a click explains the row, a long
     * press copies the value.
     */
    public static void addDetailRow(LayoutInflater inflater, ViewGroup container, int titleId, String value, int descriptionId) {
        Context context = inflater.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        // 8 dp in pixels; the sides get twice that, e.g. 16 px top and bottom and 32 px at the
        // sides at density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        row.setPadding(padding * 2, padding, padding * 2, padding);
        TextView title = new TextView(context);
        title.setText(titleId);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        TextView text = new TextView(context);
        text.setText(value);
        row.addView(title);
        row.addView(text);
        // The dialog title repeats the row title with the value after a colon, e.g. "Size: 12 MB";
        // OK only dismisses.
        row.setOnClickListener(v -> new AlertDialog.Builder(context)
                .setTitle(context.getString(titleId) + ": " + value)
                .setMessage(descriptionId)
                .setPositiveButton(android.R.string.ok, null)
                .show());
        row.setOnLongClickListener(v -> {
            copyText(text, context);
            // Returning true consumes the long press, so it does not also fire the click listener.
            return true;
        });
        container.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
