/*
 * Serves several unrelated callback roles from one class: each method reads the shared untyped
 * target and extra fields by casting them to what that role expects, so a handler must be built
 * with objects that match the interface it is later called through, or the cast throws
 * ClassCastException. The roles are recording sent events inside the sync guard, notifying
 * playback listeners, forwarding ad revenue, and answering the edit and delete items of a
 * connection's popup menu.
 */
package app.scheduler;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import adcallback.AdCallback;
import app.base.AlertDialogBuilder;
import app.base.DialogBuilder;
import net.zalneren.NetworkConnection;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.zenvevan.file.manager.R;

import java.util.Objects;

import com.google.android.exoplayer2.util.FlagSet;
import com.google.android.exoplayer2.util.ListenerSet;
import ad.applovin.AppLovinAdProvider;
import playback.PlaybackEventCollector;
import playback.PlaybackListener;
import remote.ConnectionClickListener;
import app.clean.ConnectionsFragment;
import app.clean.ConnectionDialog;
import sync.SyncGuard;

/**
 * ConnectionMenuHandler implements several callbacks: recording sent events, notifying
 * playback listeners, ad revenue and the edit/delete menu of a connection. The mode picks
 * the listener call made in {@link #invoke(Object)}.
 */
public final class ConnectionMenuHandler implements SyncGuard.Work, ListenerSet.Event, ListenerSet.IterationFinishedEvent,
        MaxAdRevenueListener, PopupMenu.OnMenuItemClickListener {

    // Define different modes to represent the different operations for this class
    public final int mode;
    /**
     * Cast per role: UploadScheduler in execute, PlaybackEventCollector in the two-argument
     * invoke, AdCallback for revenue and ConnectionsFragment for menu clicks.
     */
    public final Object target;
    /**
     * Holds the Iterable of events for execute and the NetworkConnection for menu clicks; the
     * other methods ignore it.
     */
    public final Object extra;

    // Constructor to initialize the class with a mode and the objects for operations
    public ConnectionMenuHandler(int modeId, Object target, Object extra) {

        mode = modeId;
        this.target = target;
        this.extra = extra;
    }

    /**
     * Records the given events as sent.
     */
    @Override
    public final Object execute() {
        UploadScheduler scheduler = (UploadScheduler) target;
        Iterable items = (Iterable) extra;


            scheduler.eventStore.recordSuccess(items);

        // The work yields no value, so running it through the guard gives null.
        return null;
    }

    /**
     * Calls the listener method picked by the mode.
     */
    @Override
    public final void invoke(Object obj) {

        // Modes 1, 2 and 4 map to onReleased, onBuffering and onReady; any other value, such as 0
        // or 3, falls through to onEnded.
        switch (mode) {
            case 1:
                PlaybackListener manager = (PlaybackListener) obj;
                manager.onReleased();

                break;
            case 2:
                PlaybackListener fragment = (PlaybackListener) obj;
                fragment.onBuffering();

                break;
            case 4:
                PlaybackListener fragment2 = (PlaybackListener) obj;
                fragment2.onReady();
                break;
            default:
                PlaybackListener manager2 = (PlaybackListener) obj;
                manager2.onEnded();

                break;
        }
    }

    /**
     * Collects the event infos for the given flags, then notifies the listener.
     */
    @Override
    public final void invoke(Object next, FlagSet titles) {
        PlaybackEventCollector collector = (PlaybackEventCollector) target;
        PlaybackListener fragment = (PlaybackListener) next;


            SparseArray<PlaybackListener.EventInfo> tabs = collector.eventInfos;
            // Sized to the flag count so one entry per flag fits without growing.
            SparseArray<PlaybackListener.EventInfo> tmp = new SparseArray<>(titles.size());

            // For flags {2, 5}, tmp ends up with keys 2 and 5 holding the collector's event infos
            // for those ids.
            for (int i = 0; i < titles.size(); i++) {
                int tabId = titles.get(i);
                PlaybackListener.EventInfo tab = tabs.get(tabId);
                // A flag with no event info in the collector throws NullPointerException here,
                // before the listener is told the events are finished.
                Objects.requireNonNull(tab);
                tmp.append(tabId, tab);
            }

            fragment.onEventsFinished();

    }


    @Override
    public final void onAdRevenuePaid(MaxAd ad) {
        AdCallback listener = (AdCallback) target;

        // Read the ad's network and revenue
        ad.getNetworkName();
        ad.getRevenue();
        // Only strictly positive revenue reaches the listener; zero or negative amounts are
        // dropped.
        if (ad.getRevenue() > 0.0) {
            listener.onRevenue(AppLovinAdProvider.toRevenueInfo(ad));
        }
    }


    /**
     * Handles the edit and delete items of a connection's menu.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        ConnectionsFragment manager = (ConnectionsFragment) target;
        NetworkConnection connection = (NetworkConnection) extra;

        int itemId = menuItem.getItemId();
        // Edit opens a ConnectionDialog whose arguments carry the connection id under
        // "connection_id"; it is shown with the tag "create_connection".
        if (itemId == R.id.menu_edit) {
            FragmentActivity fragmentActivity = manager.activity;
            int id = connection.id;
            FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
            ConnectionDialog fragment = new ConnectionDialog();
            Bundle arguments = new Bundle();
            String idKey = "connection_id";
            arguments.putInt(idKey, id);
            fragment.setArguments(arguments);
            fragment.show(supportFragmentManager, "create_connection");
        } else if (itemId == R.id.menu_delete) {
            // Delete asks for confirmation first, using the fragment's activity as the dialog's
            // context.
            DialogBuilder builder = new AlertDialogBuilder(manager.getActivity());
            int title = R.string.delete_connection_msg;
            builder.setMessage(title);
            // Not cancelable, so the user must press OK or Cancel to leave the dialog.
            builder.cancelable = false;
            int okText = android.R.string.ok;
            // OK hands the fragment and the connection to a ConnectionClickListener; Cancel is
            // given no listener.
            ConnectionClickListener clickListener = new ConnectionClickListener(0, manager, connection);
            builder.setPositiveButton(okText, clickListener);
            int cancelText = android.R.string.cancel;
            builder.setNegativeButton(cancelText, null);
            builder.show();
        } else {
            // Returning false tells PopupMenu the item was not handled, while edit and delete
            // reach the true below.
            return false;
        }
        return true;
    }








}
