/*
 * Holds a list row's root, title, subtitle, detail and icon views and fills them from an ItemData.
 * bind hides the whole row when there is no item, and hides the subtitle line when its text is
 * empty.
 */
package app.ui.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvevan.file.manager.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import model.ItemData;

public final class ItemHolder {
    public View rootView;
    public View titleView;
    public TextView subtitleView;
    public TextView detailView;
    public View iconView;


    /**
     * Looks up the four child views by ID under the given row view.
     */
    public ItemHolder(View itemView) {
        this.rootView = itemView;
        this.titleView = (TextView) itemView.findViewById(R.id.text);
        this.subtitleView = (TextView) itemView.findViewById(com.zenvevan.file.manager.R.id.text_small);
        this.detailView = (TextView) itemView.findViewById(com.zenvevan.file.manager.R.id.right_text);
        this.iconView = (ImageView) itemView.findViewById(R.id.icon);
    }


    /**
     * Stores an input form's scroll view, two edit texts and two input layouts in the same five
     * fields, so here the field names don't describe the views they hold.
     */
    public ItemHolder(ScrollView scrollView, TextInputEditText firstInput, TextInputEditText secondInput, TextInputLayout firstLayout, TextInputLayout secondLayout) {
        this.titleView = scrollView;
        this.subtitleView = firstInput;
        this.detailView = secondInput;
        this.iconView = firstLayout;
        this.rootView = secondLayout;
    }


    public final void bind(ItemData item) {
        if (item == null) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
            ((ImageView)iconView).setImageDrawable(item.icon);
            ((TextView)titleView).setText(item.title);
            detailView.setText(item.detail);
            // TextUtils.isEmpty treats null and an empty string alike, so both hide the subtitle.
            // The early return skips setText, so a reused row keeps its old subtitle text while
            // hidden.
            if (TextUtils.isEmpty(item.subtitle)) {
                subtitleView.setVisibility(View.GONE);
                return;
            }
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(item.subtitle);
        }
    }
}
