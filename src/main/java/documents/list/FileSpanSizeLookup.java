/*
 * Tells a GridLayoutManager how many columns each adapter position spans. View types 2147483643,
 * 2147483645 and 2147483646 take the whole span count, and every other type takes one cell.
 */
package documents.list;

import androidx.recyclerview.widget.GridLayoutManager;

public final class FileSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final DocumentsAdapter adapter;
    public final GridLayoutManager layoutManager;

    public FileSpanSizeLookup(DocumentsAdapter adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        // The span count is read on each call, so a changed column count applies at the next
        // layout.
        final int type = adapter.getItemViewType(position);
        switch (type) {
            // These item types fill the whole row.
            case 2147483645:
            case 2147483646:
            case 2147483643:
                return layoutManager.getSpanCount();
            default:
                return 1;
        }
    }
}
