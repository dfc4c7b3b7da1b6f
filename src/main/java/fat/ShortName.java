/*
 * Keeps a short name's base and extension apart and rejoins them for display.
 */
package fat;

/** A FAT 8.3 short file name: base name and extension. */
public final class ShortName {
    private final String name;
    private final String extension;

    public ShortName(String name, String extension) {
        this.name = name;
        this.extension = extension;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // The dot appears only when an extension exists, so a name without one prints bare.
        return extension.isEmpty() ? name : name + "." + extension;
    }
}
