/*
 * A loading row with view type Integer.MAX_VALUE, no icon and empty text.
 */
package documents.list;

public final class LoadingItem extends ListItem {

  static final int TYPE = Integer.MAX_VALUE;

  public LoadingItem(DocumentsAdapter.AdapterHost host) {
    super(TYPE);
    super.iconRes = 0;
    super.text = "";
  }
}
