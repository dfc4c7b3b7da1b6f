package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.StandInPlayStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Pro subscription: the billing stand-in answers unpaid, so nobody is Pro; only an owned
 * subscription reported by the store makes the user Pro, and the screens following the status hear it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProManagerTest {
    private final ProManager pro = ProManager.instance;

    private void refresh() throws InterruptedException {
        // A one-element array lets the lambda set the flag.
        boolean[] done = {false};
        pro.refresh(null, () -> done[0] = true);
        // Up to 300 rounds of idling plus a 10 ms sleep, about 3 s, for the store callback to
        // arrive.
        for (int i = 0; i < 300 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done[0]);
    }

    @After
    public void clearStore() throws InterruptedException {
        StandInPlayStore.clear();
        refresh();
    }

    @Test
    public void unpaidUntilTheStoreReportsASubscription() throws Exception {
        List<Boolean> heard = new ArrayList<>();
        ProManager.ProStatusListener listener = heard::add;
        pro.listeners.add(listener);
        try {
            refresh();
            assertFalse(pro.isPro());

            StandInPlayStore.setPurchase("pro_yearly");
            refresh();
            assertTrue(pro.isPro());
            // Exactly one notice across both refreshes reached the listener.
            assertEquals(1, heard.size());
        } finally {
            // Removed in finally so the singleton does not keep this listener for later tests.
            pro.listeners.remove(listener);
        }
    }
}
