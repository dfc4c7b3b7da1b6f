/*
 * Drives the app's activities under Robolectric the way a host would. launch() asks the package
 * manager for the launcher activity, and start() builds any activity an intent names through its
 * lifecycle. next() takes the intent an activity last started and opens that screen, so a test can
 * follow the app from screen to screen. texts() and screenshot() then read what a started activity
 * shows, by walking its decor view tree or drawing it into a bitmap. Every start ends by idling
 * the main looper, so work posted during startup has run before the caller looks at the screen.
 */
package com.zenvevan.file.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app the way its host does: resolves the manifest's launcher intent, starts that
 * activity, and follows the activities it starts. Used by the start test and by the README's start
 * command, which prints the screen reached.
 */
public final class AppStart {
    private AppStart() {
    }

    /** Starts the launcher activity and returns it, resumed and visible. */
    public static Activity launch() {
        // setPackage limits the query to this app's own activities, so launcher entries of other
        // installed packages are never matched.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The resolve flags are 0, so the query keeps no extra filtering beyond the intent's
        // action, category and package.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("the manifest declares no launcher activity");
        }
        // When the manifest declares several launcher activities, the first one the package
        // manager returns is used. The explicit class name is what start() reads through
        // getComponent().
        launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        return start(launcher);
    }

    /** Starts the activity that an intent names, through the host, and idles the main looper. */
    public static Activity start(Intent intent) {
        try {
            // The intent must carry a component; launch() sets one and next() only passes intents
            // that have one. asSubclass fails with ClassCastException when the named class is not
            // an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs create, start, post-create, resume and makes the activity visible, in
            // that order, so its window is attached before texts() or screenshot() read it.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Runs the tasks the lifecycle callbacks posted, such as an activity started from
            // onCreate, so next() can see them.
            ShadowLooper.idleMainLooper();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the activity that the given one started last, if any. */
    public static Activity next(Activity activity) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call
        // returns the start after it, or null.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        // An implicit intent, such as a browser link, has no component, so it yields null instead
        // of being started.
        return started == null || started.getComponent() == null ? null : start(started);
    }

    /** The texts of the visible text views, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped with its whole subtree, so texts inside a hidden
        // group are never collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out. The walk is depth-first with the parent before its children,
        // which gives layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A window that has not been laid out has zero size, and createBitmap rejects a zero width
        // or height, so it becomes a 1×1 image instead.
        int width = Math.max(root.getWidth(), 1), height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target folders such as target/screens/ on the first screenshot; this does
        // nothing when they already exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
