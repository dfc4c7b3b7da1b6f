package app.scheduler;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import billing.EmptyAcknowledgeListener;
import actionmode.ModeController;
import adcallback.AdCallback;
import admob.FullScreenCallback;
import adcore.InterstitialAd;
import adcore.InterstitialEvents;
import app.analyze.AnalyzeItem;
import app.analyze.AnalyzeState;
import app.tasks.EventDetails;
import billing.BillingManager;
import callbacks.CallbackRunnable;
import stats.AdStatistics;

import com.android.billingclient.api.Purchase;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.ui.LineColorPicker;
import com.zenvevan.file.manager.ui.MaterialColorPreference;
import com.zenvevan.file.manager.ui.ToolbarActionModeContainer;

import eventstore.EventStore;

import java.util.ArrayList;
import java.util.List;

import com.google.android.exoplayer2.util.ListenerSet;
import ad.applovin.AppLovinAdProvider;
import playback.PlaybackListener;
import iap.ListConsumer;
import purchases.PurchaseItem;
import runnables.PairRunnable;
import sync.SyncGuard;
import transport.TransportTask;
import format.FileSizeFormatter;

/**
 * CallbackDispatcher implements several callback interfaces; each instance is made for one of them.
 * The mode field picks the listener call made in {@link #invoke(Object)}.
 */
public final class CallbackDispatcher implements SyncGuard.Work, ListenerSet.Event, InterstitialAd, MaxAdRevenueListener,
        LineColorPicker.OnColorChangedListener, Toolbar.OnMenuItemClickListener, AnalyzeItem.SizeProvider {

    // Mode to determine which logic branch to execute
    public final int mode;
    /**
     * payload and callback hold different objects depending on which interface method is used;
     * each method casts them to its own types.
     */
    public final Object payload;
    public final Object callback;

    // Constructor to initialize with mode, target, and optional payload
    public CallbackDispatcher(int modeOrCode, Object payload, Object callback) {
        mode = modeOrCode;
        this.payload = payload;
        this.callback = callback;
    }
    @Override
    public final Object execute() {
        // Load the events stored for the task
        UploadScheduler scheduler = (UploadScheduler) payload;
        TransportTask task = (TransportTask) callback;
        EventStore repository = scheduler.eventStore;
        // Unlike the other work in this package, which returns null, this returns the events
        // loaded for the task.
        return repository.loadEvents(task);
    }
    @Override
    public final void show(Activity activity, InterstitialEvents listener) {
        com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd = (com.google.android.gms.ads.interstitial.InterstitialAd) callback;

        // The content callback is set before show, so the listener receives the events of this
        // showing.
        interstitialAd.setFullScreenContentCallback(new FullScreenCallback(listener));
        interstitialAd.show(activity);
    }
    /*
     * Invokes the listener call picked by the mode.
     */
    @Override
    public final void invoke(Object view) {

        // Modes 1 to 5 pick a listener call; any other value, 0 included, calls onReset.
        switch (mode) {
            case 1:
                ((PlaybackListener) view).onStarted();
                break;

            case 2:
                ((PlaybackListener) view).onStopped();
                break;

            case 3:
                PlaybackListener.EventInfo listener = (PlaybackListener.EventInfo) payload;
                EventDetails delegate = (EventDetails) callback;
                ((PlaybackListener) view).onEvent(listener, delegate);
                break;
            case 4:
                ((PlaybackListener) view).onPaused();
                break;
            case 5:
                ((PlaybackListener) view).onResumed();
                break;

            default:
                ((PlaybackListener) view).onReset();
        }
    }


    // Callback method for handling Google Play In-App purchases
    public final void handlePurchases(k3.f billingResult, List list) {
        // Get the BillingManager and the listener for the results
        BillingManager billingManager = (BillingManager) payload;
        // Purchases are only read when billingResult.a is 0; any other value posts a
        // CallbackRunnable with 5 and nothing else. An empty list posts a different runnable.
        ListConsumer listener = (ListConsumer) callback;
        // Validate the response code for the in-app purchases
        if ((billingResult.a != 0) ? false : true) {
            // Check if the list of purchases is empty
            if ((list.isEmpty() ? false : true)) {
                // Collect the products of the purchased items
                List<PurchaseItem> list2 = new ArrayList<>();

                // Iterate through each item in the purchase list
                for (Object obj : (list)) {
                    Purchase purchase = (Purchase) obj;

                    // Skip pending purchases
                    int purchaseState = purchase.c.optInt("purchaseState", 1);
                    // A purchase state of 4 is skipped; a missing state reads as 1 and is kept. If
                    // every purchase is skipped, an empty list is still posted below.
                    if (!(purchaseState != 4)) {
                        continue;
                    }

                    // Acknowledge the purchase if it's not already acknowledged
                    if (!purchase.c.optBoolean("acknowledged", true)) {
                        // A missing "acknowledged" value reads as true, so only purchases marked
                        // false are acknowledged. A null token throws here, which ends the method
                        // before anything is posted.
                        new k3.a_2.a_3();
                        String purchaseToken = purchase.getPurchaseToken();
                        if (purchaseToken == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                        k3.a_2 params = new k3.a_2();
                        params.a = purchaseToken;
                        billingManager.billingClient.n(params, new EmptyAcknowledgeListener());
                    }

                    // Loop through the products of the purchase to add them to the object list
                    for (String str : purchase.b()) {
                        // Each product of a purchase becomes its own item, all sharing the
                        // purchase token; a missing "autoRenewing" reads as false.
                        PurchaseItem predicate =
                                new PurchaseItem(str, purchase.getPurchaseToken(), purchase.c.optBoolean("autoRenewing"));
                        list2.add(predicate);
                    }
                }

                // Post the successful purchases list to the callback
                billingManager.mainHandler.post(new PairRunnable(10, listener, list2));
            } else {
                // No purchases found
                billingManager.mainHandler.post(new androidx.activity.b_2(listener, 10));
            }
        } else {
            // The response code is not OK
            Handler handler = billingManager.mainHandler;
            handler.post(new CallbackRunnable(listener, 5));
        }
    }













    @Override
    public final String getSize() {
        // Result bearing size and item count
        AnalyzeState result = (AnalyzeState) payload;

        // Bind file size to a readable string format. Append item count to descriptor
        String format = FileSizeFormatter.formatSize(result.fileGroups.totalSize);
        // The result is the formatted size, then " / ", then the count template filled with
        // result.fileGroups.count().
        String file_folder_count_template = ((Context) callback).getString(R.string.fa_file_folder_count_template, Integer.valueOf(result.fileGroups.count()));
        return format+" / "+file_folder_count_template;
    }






    @Override
    public final void onColorChanged(int i) {

        // Cast target to ViewHolder. Retrieve current context
        MaterialColorPreference.ColorDialogFragment holder =  (MaterialColorPreference.ColorDialogFragment) payload;
        Context context = (Context) callback;

        // Update title view with new color. Check if color mode is Shades
        holder.titleView.setBackgroundColor(i);



        // The title always takes the picked color. The shade row is only rebuilt and reselected
        // when colorMode is 0, and then from the picked color.
        if (holder.colorMode == 0) {
            // Show the shades of the picked color and select it
            holder.shadePicker.setColors(AdStatistics.getShades(i, context));
            holder.shadePicker.setSelectedColor(i);
        }
    }






    @Override
    public final void onAdRevenuePaid(MaxAd ad) {
        AdCallback listener = (AdCallback) payload;

        // Read the ad's network and revenue
        ad.getNetworkName();
        ad.getRevenue();









        // Only positive revenue reaches the listener; zero or negative reports are dropped.
        if (ad.getRevenue() > 0.0) {
            listener.onRevenue(AppLovinAdProvider.toRevenueInfo(ad));
        }
    }



    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        ToolbarActionModeContainer toolbarActionModeContainer = (ToolbarActionModeContainer) payload;
        ModeController.Callback callback = (ModeController.Callback) this.callback;

        ModeController actionMode = toolbarActionModeContainer.actionMode;
        // The callback's return value is passed straight back, so the click counts as handled only
        // if the callback says so.
        return callback.onItemClicked(actionMode, item);
    }
}
