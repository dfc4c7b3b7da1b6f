/*
 * A message row whose type selects the header, info or error holder; the constants sit just below
 * Integer.MAX_VALUE, apart from document row types 1 and 2.
 */
package documents.list;

public final class MessageItem extends ListItem {

  static final int HEADER = Integer.MAX_VALUE - 3;
  static final int INFO = Integer.MAX_VALUE - 1;
  static final int ERROR = Integer.MAX_VALUE - 2;

  public MessageItem(DocumentsAdapter.AdapterHost host, int type, int icon, String text) {
    super(type);
    super.iconRes = icon;
    super.text = text;
  }
}
