/*
 * Holds twelve setting values that a SettingsSnapshot copies.
 */
package settings;

/** Twelve setting values that a {@link SettingsSnapshot} copies. */
public final class Settings {
    public Object first, second, third, fourth, fifth, sixth, seventh, eighth, ninth, tenth, eleventh, twelfth;
}
