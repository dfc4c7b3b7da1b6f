/*
 * Base for rows that are not documents: a fixed view type plus icon and text, bound as disabled
 * header-style rows.
 */
package documents.list;

public abstract class ListItem {

  public final int viewType;

  public int iconRes;
  public String text;

  public ListItem(int type) {
    viewType = type;
  }

  public void bind(ItemHolder holder) {
    holder.bindHeader(iconRes, text);
    holder.itemView.setEnabled(false);
  }


}
