/*
 * Toggles a domain in a JavaScript domain store when the confirm button is clicked, then reloads
 * the page and cancels the dialog. If the store matches the id, the domain is removed; otherwise
 * it is added and also removed from the cookie and remote-log stores. The reload always runs
 * before the dialog is cancelled.
 */
package app.ui.listeners;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.dialogs.CookieDomainStore;
import app.dialogs.DomainStore;
import app.dialogs.JavaScriptDomainStore;
import app.dialogs.RemoteDomainStore;
import pages.Reloadable;

public final class DialogConfirmClickListener implements View.OnClickListener {
    public final DomainStore store;
    public final String id;
    public final String domain;
    public final DomainStore cookieStore;
    public final DomainStore remoteLogStore;
    public final Reloadable page;
    public final AlertDialog alert;

    public DialogConfirmClickListener(JavaScriptDomainStore _store, String _id, String _domain, CookieDomainStore _cookieStore, RemoteDomainStore _remoteLogStore, Reloadable _page, AlertDialog _alert) {
        store = _store;
        id = _id;
        domain = _domain;
        cookieStore = _cookieStore;
        remoteLogStore = _remoteLogStore;
        page = _page;
        alert = _alert;
    }

    @Override
    public final void onClick(View view) {
        DomainStore store = this.store;
        String id = this.id;
        String domain = this.domain;
        DomainStore cookieStore = this.cookieStore;
        DomainStore remoteLogStore = this.remoteLogStore;
        Reloadable page = this.page;
        Dialog alert = this.alert;
        // Whether to add or remove is decided by the id, not by the domain, so the id has to
        // reflect the domain's current state.
        if (store.matches(id)) {
            store.remove(domain);
        } else {
            store.add(domain);
            cookieStore.remove(domain);
            remoteLogStore.remove(domain);
        }
        page.reload();
        alert.cancel();
    }
}
