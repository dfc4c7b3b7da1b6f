/*
 * Static helpers for the browser screens: pinning a home-screen shortcut to a URL, deriving a host
 * name and a timestamped file name from a URL, hiding the keyboard, sharing text, and building the
 * save-as and restart dialogs. The save-as dialog prefills a name from buildFileName and an
 * extension from the URL's guessed file name, then hands the OK click to
 * DownloadOrRenameClickListener, which enqueues the download. Both dialogs go through
 * tintDialogIcon once shown, which colors the icon with the theme's error color and pins the
 * window to the bottom.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ShortcutHelper;

import app.dialogs.CancelClickListener;
import app.dialogs.ConfirmClickListener;
import app.dialogs.MultiActionClickListener;

import browser.FaviconDatabase;

import builders.DialogBuilder;

import com.velvonor.browser.activity.BrowserActivity;
import com.zenvevan.file.manager.R;

import browser.BrowserConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public final class BrowserUtils {

    /**
     * Before Android O the shortcut is requested through the launcher install broadcast; from O on
     * it goes through ShortcutManager, and only when pinning is supported. Every failure,
     * including any exception, only prints failed_to_add, so the caller gets no result.
     */
    public static void createShortcut(BrowserActivity activity, String title, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Intent shortcut = new Intent();
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(activity.getApplicationContext(), R.drawable.libbrs_browser_icon_tab));
                shortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                activity.sendBroadcast(shortcut);
            } else {
                ShortcutManager shortcutManager = activity.getSystemService(ShortcutManager.class);
                if (ShortcutHelper.canPinShortcuts(shortcutManager)) {
                    // The URL doubles as the shortcut id, so pinning the same URL again reuses
                    // that id.
                    ShortcutInfo info = (new ShortcutInfo.Builder(activity, url))
                            .setShortLabel(title)
                            .setLongLabel(title)
                            .setIcon(Icon.createWithResource(activity, R.drawable.libbrs_browser_icon_tab))
                            .setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                            .build();
                    shortcutManager.requestPinShortcut(info, null);
                } else {
                    System.out.println("failed_to_add");
                }
            }
        } catch (Exception e) {
            System.out.println("failed_to_add");
        }
    }

    public static String getHostName(String url) {
        if (url == null) return "";
        try {
            String host = Uri.parse(url).getHost();
            Objects.requireNonNull(host);
            return host.replace("www.", "").trim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Joins the host, with dots turned into underscores, and the current local time in
     * yyyy-MM-dd_HH-mm-ss form; for host example.com the result starts with example_com_. If
     * FaviconDatabase.hostOf returns null, only the timestamp is used.
     */
    public static String buildFileName(String url) {
        String timestamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault()).format(new Date());
        String host = FaviconDatabase.hostOf(url);
        if (host == null) return timestamp.trim();
        return host.replace(".", "_").trim() + "_" + timestamp.trim();
    }

    public static void hideKeyboard(Context context, EditText editor) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editor.getWindowToken(), 0);
    }

    public static void showSaveAsDialog(final AlertDialog menuDialog, final BrowserActivity activity, final String url) {
        // Nothing is shown for a null or empty URL.
        if (TextUtils.isEmpty(url)) return;

        String lowercaseUrl = url.toLowerCase();
        // Only URLs starting with http, ignoring case, go on; the https test is already covered by
        // the http prefix, so ftp or data URLs return here.
        if (!lowercaseUrl.startsWith("http") && !lowercaseUrl.startsWith("https")) return;

        try {
            DialogBuilder builder = new DialogBuilder(activity);
            View view = View.inflate(activity, R.layout.libbrs_dialog_edit_extension, null);
            EditText nameField = view.findViewById(R.id.dialog_edit_1);
            EditText extensionField = view.findViewById(R.id.dialog_edit_2);
            final String filename = URLUtil.guessFileName(url, null, null);

            nameField.setText(buildFileName(url));
            // The extension keeps its dot, for example .pdf from report.pdf; it fills the field
            // only when eight characters or shorter, otherwise the user types one.
            String extension = filename.substring(filename.lastIndexOf("."));
            if (extension.length() <= 8) extensionField.setText(extension);

            builder.setView(view);
            builder.setTitleRes(R.string.libbrs_menu_save_as);
            builder.setIcon(R.drawable.libbrs_icon_alert);
            builder.setMessage(url);
            // OK enqueues the download under the entered name; Cancel is handled by
            // MultiActionClickListener together with the menu dialog.
            builder.setPositiveButton(android.R.string.ok, new DownloadOrRenameClickListener(nameField, extensionField, activity, url, menuDialog));
            builder.setNegativeButton(android.R.string.cancel, new MultiActionClickListener(extensionField, activity, menuDialog, 1));

            final AlertDialog dialog = builder.create();
            dialog.show();
            // Tinting runs after show so the dialog's icon view and window exist.
            tintDialogIcon(activity, dialog);
        } catch (Exception e) {
            // Any exception while building or showing the dialog is printed and no dialog appears.
            e.printStackTrace();
        }
    }

    /**
     * Colors the dialog icon with the theme's colorError and moves the window to the bottom of the
     * screen; a missing icon view is skipped, but a dialog without a window throws.
     */
    public static void tintDialogIcon(Context context, AlertDialog dialog) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(com.zenvevan.file.manager.R.attr.colorError, typedValue, true);
        int color = typedValue.data;
        ImageView iconView = dialog.findViewById(android.R.id.icon);
        if (iconView != null) iconView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        Window window = dialog.getWindow();
        Objects.requireNonNull(window);
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * Sends title as the subject and url as the body through a share chooser.
     */
    public static void shareText(BrowserActivity activity, String title, String url) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        shareIntent.putExtra(Intent.EXTRA_TEXT, url);
        activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.libbrs_menu_share_link)));
    }

    /**
     * Both preference flags are written before the dialog appears, so they are set whether or not
     * the user confirms; OK goes to ConfirmClickListener with action 1 and Cancel to
     * CancelClickListener with 3.
     */
    public static void showRestartDialog(Activity activity) {
        BrowserConfig prefs = BrowserConfig.getInstance();
        prefs.prefs.edit().putBoolean("restart_changed", false).apply();
        prefs.prefs.edit().putBoolean("restore_on_restart", true).apply();
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setTitleRes(R.string.libbrs_menu_restart);
        builder.setIcon(R.drawable.libbrs_icon_alert);
        builder.setMessageRes(R.string.libbrs_toast_restart);
        builder.setPositiveButton(android.R.string.ok, new ConfirmClickListener(activity, 1));
        builder.setNegativeButton(android.R.string.cancel, new CancelClickListener(3));
        AlertDialog dialog = builder.showDialog();
        tintDialogIcon(activity, dialog);
    }
}
