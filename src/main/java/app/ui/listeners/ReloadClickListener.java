/*
 * On click, updates domain stores for one value, then reloads the page and closes the dialog. If
 * the first store matches the key, the value is removed from it. Otherwise it is added there and
 * removed from the two other stores.
 */
package app.ui.listeners;

import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import app.dialogs.CookieDomainStore;
import app.dialogs.DomainStore;
import app.dialogs.JavaScriptDomainStore;
import app.dialogs.RemoteDomainStore;
import pages.Reloadable;

public final class ReloadClickListener implements View.OnClickListener {
    public final DomainStore store;
    public final String key;
    public final String value;
    public final DomainStore backupStore;
    public final DomainStore cacheStore;
    public final Reloadable reloader;
    public final AlertDialog dialog;

    public ReloadClickListener(RemoteDomainStore store, String key, String value, JavaScriptDomainStore backupStore, CookieDomainStore cacheStore, Reloadable reloadable, AlertDialog dialog) {
        this.store = store;
        this.key = key;
        this.value = value;
        this.backupStore = backupStore;
        this.cacheStore = cacheStore;
        this.reloader = reloadable;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        DomainStore domainStore = this.store;
        String str = this.key;
        String str2 = this.value;
        DomainStore domainStore2 = this.backupStore;
        DomainStore domainStore3 = this.cacheStore;
        Reloadable reloadable = this.reloader;
        Dialog dialog = this.dialog;
        // Membership is tested with key, but every add and remove uses value.
        if (domainStore.matches(str)) {
            domainStore.remove(str2);
        } else {
            domainStore.add(str2);
            domainStore2.remove(str2);
            domainStore3.remove(str2);
        }
        // The reload happens only after the stores have changed, and the dialog is cancelled last.
        reloadable.reload();
        dialog.cancel();
    }
}
