/*
 * List item for a footer action: bind hands its label and listener to the holder's bindAction. It
 * passes 2147483643 to ListItem, a view type that FileSpanSizeLookup spans across the full row.
 */
package documents.list;

import android.view.View;

import player.controls.ActionClickListener;

public final class ActionItem extends ListItem {

    public final View.OnClickListener listener;

    public ActionItem(DocumentsAdapter.AdapterHost adapterHost, String label, ActionClickListener listener) {
        super(2147483643);
        this.text = label;
        this.listener = listener;
    }

    @Override
    public void bind(ItemHolder holder) {
        holder.bindAction(text, listener);
    }
}
