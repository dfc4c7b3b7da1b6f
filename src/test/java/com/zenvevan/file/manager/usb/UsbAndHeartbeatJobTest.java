/*
 * Covers two start-up paths. The attach helper starts UsbMonitorActivity with the system's USB
 * attach action and returns the intent it forwards to the main screen. The USB test delivers that
 * intent twice to an already open DocumentsActivity through newIntent: first with no USB volume,
 * where the screen stays on its single home tab, then with a removable volume registered, where
 * the volume's file appears. The heartbeat test checks that the unique work named alive is
 * enqueued after agreement, then runs AliveWorker directly to see its event and its started
 * service.
 */
package com.zenvevan.file.manager.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenvevan.file.manager.AppStart;
import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.alive.AliveWorker;
import com.zenvevan.file.manager.alive.CoreService;

import com.zenvevan.file.manager.TestStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStorageManager;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.analytics.AnalyticsHeartbeat;
import app.prefs.Prefs;

/**
 * USB attach forwarding and the keep-alive heartbeat: a device attached while the app is
 * open is handed on to the main screen, which opens its volume; consent schedules the keep-alive
 * work, whose run logs the "alive" event and starts the core service.
 */
@RunWith(RobolectricTestRunner.class)
public class UsbAndHeartbeatJobTest {
    @After
    public void forget() {
        TestStorage.reset();
    }

    /** A USB attach event as the host delivers it; returns what the monitor forwards. */
    private static Intent attach() {
        // The monitor is started with its class set explicitly, as the host would do. It must
        // finish at once and leave only a forward behind.
        Activity monitor = AppStart.start(new Intent("android.hardware.usb.action.USB_DEVICE_ATTACHED")
                .setClassName(FileApp.instance, UsbMonitorActivity.class.getName()));
        assertTrue(monitor.isFinishing());
        // peek does not remove the intent from the shadow's list of started activities.
        Intent forwarded = Shadows.shadowOf(monitor).peekNextStartedActivity();
        assertEquals(DocumentsActivity.ACTION_USB_ATTACHED, forwarded.getAction());
        assertEquals(DocumentsActivity.class.getName(), forwarded.getComponent().getClassName());
        return forwarded;
    }

    @Test
    public void usbAttachOpensTheMainScreen() throws Exception {
        Prefs.putBoolean("agree_privacy_policy", true);
        FileApp.instance.initAfterPrivacyAgreed();
        ActivityController<DocumentsActivity> open = Robolectric.buildActivity(DocumentsActivity.class).setup();
        DocumentsActivity main = open.get();
        // One second of looper time lets the opening work settle before the first forward.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The main screen is singleTop: the forward reaches the open screen. No USB volume: it stays home.
        open.newIntent(attach());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Still one tab and page 0: with no removable volume, the forward leaves the screen where
        // it was.
        assertEquals(1, main.tabManager.tabs.size());
        assertEquals(0, main.binding.viewPager.getCurrentItem());

        // A removable USB volume holding a file is attached while the app is open.
        File usb = new File(Environment.getExternalStorageDirectory().getParentFile(), "usbdisk");
        usb.mkdirs();
        new File(usb, "stick.txt").createNewFile();
        ShadowStorageManager storage = Shadows.shadowOf(FileApp.instance.getSystemService(StorageManager.class));
        // A primary emulated volume and a removable, mounted volume at the usb folder are
        // registered with the storage shadow before the second forward.
        storage.addStorageVolume(new StorageVolumeBuilder("primary", Environment.getExternalStorageDirectory(), "Internal",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
        storage.addStorageVolume(new StorageVolumeBuilder("usb", usb, "USB", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                .setIsRemovable(true).build());
        open.newIntent(attach());
        // The forward opens the USB volume.
        for (int i = 0; i < 50 && !AppStart.texts(main).contains("stick.txt"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(AppStart.texts(main).contains("stick.txt"));
        // The screen keeps running: the forward is handled in place rather than finishing it.
        assertFalse(main.isFinishing());
    }

    @Test
    public void consentSchedulesTheHeartbeat() throws Exception {
        Prefs.putBoolean("agree_privacy_policy", true);
        FileApp.instance.initAfterPrivacyAgreed();
        // get blocks on WorkManager's future; the first entry for the unique name alive must be
        // ENQUEUED.
        List<WorkInfo> work = WorkManager.getInstance(FileApp.instance).getWorkInfosForUniqueWork("alive").get();
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());

        // lastAliveTime is a shared static. It is zeroed so the run starts from no earlier alive
        // time.
        AnalyticsHeartbeat.lastAliveTime = 0;
        // Parameters are built by hand: a random id, no input, no tags, run attempt 0, and the
        // direct executor Runnable::run. doWork is then called directly on the test thread.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        assertEquals(ListenableWorker.Result.success(), new AliveWorker(FileApp.instance, parameters).doWork());
        // The analytics instance keeps logged event names in order. The last one must be alive,
        // and the next started service must be CoreService.
        List<String> events = FirebaseAnalytics.getInstance(FileApp.instance).events;
        assertEquals("alive", events.get(events.size() - 1));
        assertEquals(CoreService.class.getName(), Shadows.shadowOf(FileApp.instance).getNextStartedService().getComponent().getClassName());
    }
}
