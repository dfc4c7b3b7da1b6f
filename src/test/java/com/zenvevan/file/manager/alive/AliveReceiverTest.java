/*
 * Sends the unlock broadcast to the app's own package and checks that a receiver answers by
 * starting CoreService. It then drives that service through its controller to check that it asks
 * to be restarted as sticky and starts itself again when destroyed.
 */
package com.zenvevan.file.manager.alive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Keep-alive: an unlock broadcast starts the sticky core service, which restarts itself when destroyed. */
@RunWith(RobolectricTestRunner.class)
public class AliveReceiverTest {
    @Test
    public void unlockStartsStickyServiceThatComesBack() {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage delivers the broadcast only to this app's receivers.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT).setPackage(app.getPackageName()));
        // Broadcasts are handled on the main looper, so it must run before the started services
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CoreService.class.getName(), started.getComponent().getClassName());

        ServiceController<CoreService> service = Robolectric.buildService(CoreService.class, started).create();
        // Flags 0 and start id 1 match a first start.
        assertEquals(Service.START_STICKY, service.get().onStartCommand(started, 0, 1));
        service.destroy();
        // The first started intent was already taken off the queue, so this one is the start
        // issued while the service was being destroyed.
        assertEquals(CoreService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
