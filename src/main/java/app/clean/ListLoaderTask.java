/*
 * Drives the clean screen in two modes. Mode 0 scans every cache source on its own thread and
 * waits for all of them. It turns the collected entries into checkable child rows grouped under
 * header rows in the fragment's selectedItems, holds for a minimum display time, then passes the
 * shared result state to the main thread. Any other mode slides the ad container, finish animation
 * and cleaned text upward.
 */
package app.clean;

import android.content.res.Resources;

import app.cache.CacheSource;
import app.clean.result.ResultItem;
import app.tasks3.SwitchRunnable;
import cloud.weldelia.CloudScanTask;
import concurrent.ThreadHelper;
import app.cache.entry.ApkCacheEntry;
import app.cache.entry.CacheEntryBase;
import display.ScreenUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public final class ListLoaderTask implements Runnable {
    public final int mode;
    public final CleanFragment t;

    public ListLoaderTask(CleanFragment t, int mode) {
        this.mode = mode;
        this.t = t;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                CleanFragment fragment = t;
                final long s = System.currentTimeMillis();
                // One count per source, so await returns once the latch has been counted down that
                // many times. With no sources the count is zero and await returns at once.
                final CountDownLatch c = new CountDownLatch(fragment.scanCallbacks.size());
                final ArrayList<CacheEntryBase> tmp = new ArrayList<>();

                // Shared by all scan tasks and handed to the main-thread step at the end, while
                // the entries themselves are gathered into tmp.
                final kotlin.jvm.internal.Ref.LongRef state = new kotlin.jvm.internal.Ref.LongRef();
                for (CacheSource source : fragment.scanCallbacks) {
                    new Thread(new CloudScanTask(source, fragment, c, state, tmp, 1)).start();
                }
                try {
                    c.await();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ArrayList<ResultItem.ChildItem> itemsTmp = new ArrayList<>(hk.e_2.B0(tmp));
                for (CacheEntryBase item : tmp) {
                    final ResultItem.ChildItem item2 = new ResultItem.ChildItem(item);
                    if (item instanceof ApkCacheEntry) {
                        ApkCacheEntry apk = (ApkCacheEntry) item;
                        boolean bl;
                        // An APK is pre-checked when its version code is negative or an installed
                        // version code is at least as high. For example, versionCode 5 with
                        // installed 5 is checked, while installed 4 or -1 is not.
                        if (apk.versionCode < 0 || (apk.installedVersionCode >= 0 && apk.installedVersionCode >= apk.versionCode)) {
                            bl = true;
                        } else {
                            bl = false;
                        }

                        item2.checked = bl;
                    }
                    // Protected entries are always left unchecked, overriding the APK rule above.
                    if (item.isProtected()) {
                        item2.checked = false;
                    }
                    itemsTmp.add(item2);
                }

                // Groups rows by key; LinkedHashMap keeps the groups in the order their first row
                // appeared.
                LinkedHashMap map = new LinkedHashMap();
                for (Object item : itemsTmp) {
                    Serializable key = ((ResultItem.ChildItem) item).key();
                    Object obj = map.get(key);
                    if (obj == null) {
                        obj = new ArrayList();
                        map.put(key, obj);
                    }
                    ((List) obj).add(item);
                }

                for (Map.Entry o : (Set<Map.Entry>) map.entrySet()) {
                    ResultItem.GroupItem header = new ResultItem.GroupItem((List) ((Map.Entry) o).getValue());
                    fragment.selectedItems.add(header);
                    // Children are listed right after their header only when the group starts
                    // expanded.
                    if (header.expanded) {
                        fragment.selectedItems.addAll(header.children);
                    }
                }

                // Keep the scanning animation on screen for a minimum time.
                try {
                    // The wait is a fixed sleep, not a top-up. A scan of 1500 ms ends near 3500
                    // ms, one of 3000 ms near 3900 ms, and one of 4000 ms or more adds nothing.
                    if (System.currentTimeMillis() - s < 2000L) {
                        Thread.sleep(2000L);
                    } else if (System.currentTimeMillis() - s < 4000L) {
                        Thread.sleep(900L);
                    }
                } catch (InterruptedException e) {
                    throw sneakyThrow(e);
                }

                // Nothing is posted if the fragment became unavailable during the scan or the
                // wait.
                if (fragment.isUnavailable()) {
                    return;
                }
                ThreadHelper.runOnMain(new SwitchRunnable(17, fragment, state));
                return;
            }
            default: {
                CleanFragment fragment = t;
                if (fragment.isUnavailable()) {
                    return;
                }
                int adHeight = fragment.adContainer.getMeasuredHeight();
                final Resources r = fragment.getResources();
                adHeight = adHeight + ScreenUtils.dpToPx(60.0F, r);
                fragment.adContainer.animate().translationY((float) (-adHeight)).setDuration(380).start();
                adHeight = fragment.finishAnimation.getTop() / 2;
                // Moving up by half the top plus half the height puts the view's center at half
                // its original top. For example, top 800 and height 200 give -500, moving the
                // center from 900 to 400.
                final float anim_move_baseline = -(float) (adHeight + fragment.finishAnimation.getHeight() / 2);
                fragment.finishAnimation.animate().translationY(anim_move_baseline).setDuration(380).start();
                // The cleaned text moves by the same offset but keeps the default duration.
                fragment.cleanedText.animate().translationY(anim_move_baseline).start();
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
