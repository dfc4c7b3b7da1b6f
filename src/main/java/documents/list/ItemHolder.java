/*
 * Base holder for document list rows, with no-op bind hooks for headers, cursor rows and actions
 * that subclasses override. showDivider is true by default and lets DividerDecoration leave a row
 * without a divider.
 */
package documents.list;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ItemHolder extends BaseViewHolder {

    public boolean showDivider = true;

    public ItemHolder(Context context, ViewGroup parent, int layoutId) {
        this(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public ItemHolder(View itemView) {
        super(itemView);
    }

    public void bindHeader(int title, String Mime) {
        // Override this method.
    }


    public void bindCursor(Cursor cursor, int position) {
        // Override this method.
    }


    public void bindAction(String label, View.OnClickListener listener) {
        // Override this method.
    }

}
