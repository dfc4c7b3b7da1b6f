package app.clean;

/**
 * A settings screen that asks before it applies a change: the OK button of its question dialog
 * calls confirm.
 */
public abstract class SettingsFragmentHolder {
    /** The screen's mode when it is opened without one. */
    public static final int DEFAULT_MODE = 0;

    /** Applies the change the user agreed to. */
    public abstract void confirm();
}
