/*
 * Shows a single clickable text action as a list row. The constructor inflates
 * R.layout.item_action_footer and finds its action view, and bindAction puts the label and the
 * click listener on that one view.
 */
package documents.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvevan.file.manager.R;

public final class ActionFooterHolder extends ItemHolder {

    public final TextView actionView;

    public ActionFooterHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_action_footer);
        actionView = itemView.findViewById(R.id.action);
    }

    @Override
    public void bindAction(String label, View.OnClickListener listener) {
        actionView.setText(label);
        actionView.setOnClickListener(listener);
    }
}
