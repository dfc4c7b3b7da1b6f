/*
 * Installs a fake package in Robolectric's package manager, with a red icon, an APK file and a
 * running process. It then opens DocumentsActivity's process root and user-apps root. The test
 * stops the process through a row popup and its confirmation dialog, checks a pixel of the row's
 * icon, and backs up the APK, comparing its bytes and the MIME type the storage provider reports
 * for the copy. StoppingActivityManager is installed class-wide through @Config, so the app's kill
 * call really removes the process. NATIVE graphics mode lets the icon's bitmap pixels be read.
 */
package app.clean;

import static app.clean.HomeFragmentTest.findText;
import static app.clean.HomeFragmentTest.idle;
import static app.clean.HomeFragmentTest.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.filemanager.util.StoragePaths;

import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.TestStorage;
import com.zenvevan.file.manager.provider.AppsProvider;
import com.zenvevan.file.manager.provider.ExternalStorageProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.DocumentInfo;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * The apps root: a running process's "Stop" ends it and it leaves the list; each app row
 * shows its own icon; "Back up APK" saves the app's APK as "<label>.apk".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppsRootTest.StoppingActivityManager.class)
public class AppsRootTest {
    /**
     * The same package name is used for the package info, its icon and the running process.
     */
    private static final String PACKAGE = "org.example.calc";
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** The device's activity manager: a stopped background process is no longer running. */
    @Implements(ActivityManager.class)
    public static class StoppingActivityManager extends ShadowActivityManager {
        /**
         * Keeps only processes whose package list lacks the name; the single process listing
         * PACKAGE is dropped, leaving an empty list.
         */
        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            List<ActivityManager.RunningAppProcessInfo> left = new ArrayList<>();
            for (ActivityManager.RunningAppProcessInfo process : getRunningAppProcesses()) {
                if (!Arrays.asList(process.pkgList).contains(packageName)) left.add(process);
            }
            setProcesses(left);
        }
    }

    @After
    public void forget() {
        // Undoes the storage set up by TestStorage.mount for the next test.
        TestStorage.reset();
    }

    @Test
    public void stopEndsTheProcessRowsShowIconsAndBackupIsAnApk() throws Exception {
        // Storage is mounted before the main screen starts.
        TestStorage.mount(true);
        Context app = RuntimeEnvironment.getApplication();
        byte[] apk = "an installable package".getBytes();
        File source = temp.newFile("base.apk");
        Files.write(source.toPath(), apk);
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        // sourceDir points at the temp file, so the backup must copy exactly these bytes.
        info.applicationInfo.sourceDir = source.getPath();
        info.applicationInfo.nonLocalizedLabel = "Tiny Calc";
        shadowOf(app.getPackageManager()).installPackage(info);
        // A solid red icon means any pixel of the thumbnail can be checked.
        shadowOf(app.getPackageManager()).setApplicationIcon(PACKAGE, new ColorDrawable(Color.RED));
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo(PACKAGE, 42, new String[] {PACKAGE})));
        DocumentsActivity main = HomeFragmentTest.mainScreen();

        main.openRoot(main.roots.processRoot);
        idleUntil(() -> findText(main.binding.viewPager, "Tiny Calc") != null);
        // Picks "Stop" from the row's popup; the next line confirms the dialog that follows.
        ItemActionsTest.popup(main, "Tiny Calc", "Stop");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> findText(main.binding.viewPager, "Tiny Calc") == null);
        // After the stop, the activity manager reports null for running processes and the row is
        // gone.
        assertNull(((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses());
        assertNull(findText(main.binding.viewPager, "Tiny Calc"));

        main.openRoot(main.roots.getRoot(AppsProvider.ROOT_USER_APPS, AppsProvider.AUTHORITY));
        idleUntil(() -> findText(main.binding.viewPager, "Tiny Calc") != null);
        ImageView thumb = row(main, "Tiny Calc").findViewById(R.id.icon_thumb);
        idleUntil(() -> ((BitmapDrawable) thumb.getDrawable()).getBitmap() != null);
        // Pixel (1, 1) must be red, which shows the row draws this app's own icon.
        assertEquals(Color.RED, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(1, 1));

        ItemActionsTest.popup(main, "Tiny Calc", "Back up APK");
        // The backup is named after the app's label plus ".apk", inside appBackupDir.
        File backup = new File(StoragePaths.appBackupDir, "Tiny Calc.apk");
        idleUntil(backup::isFile);
        assertArrayEquals(apk, Files.readAllBytes(backup.toPath()));
        // Known as a package by its name, so opening it offers the installer.
        assertEquals(AppsProvider.APK_MIME, DocumentInfo.fromUri(app.getContentResolver(),
                ExternalStorageProvider.buildDocumentUri(backup.getPath())).mimeType);
    }

    /**
     * Walks up from the matching text view to the direct child of the RecyclerView, i.e. the whole
     * row. The text must sit inside a RecyclerView.
     */
    private static View row(DocumentsActivity main, String name) {
        View row = findText(main.binding.viewPager, name);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }
}
