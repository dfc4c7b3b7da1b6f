/*
 * Plain data for one analysis item: a name, path, integer type, and a provider that returns the
 * size text when asked for it.
 */
package app.analyze;

public final class AnalyzeItem {
  public SizeProvider sizeProvider;
  public String name;
  public String path;
  public int type;

  public AnalyzeItem(int type) {
    this.type = type;
  }

  public AnalyzeItem(String name, SizeProvider sizeProvider, String path, int type) {
    this.name = name;
    this.sizeProvider = sizeProvider;
    this.path = path;
    this.type = type;
  }

  public interface SizeProvider {
    String getSize();
  }
}
