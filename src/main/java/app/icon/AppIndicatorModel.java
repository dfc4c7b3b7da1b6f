/*
 * Carries one string that identifies an app for icon loading. Equality and hash both depend only
 * on that string, which lets the model act as a Glide cache key.
 */
package app.icon;

import java.util.Objects;

public final class AppIndicatorModel {
    public final String displayName;
    public AppIndicatorModel(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof AppIndicatorModel)) {
            return false;
        } else {
            AppIndicatorModel that = (AppIndicatorModel)other;
            return Objects.equals(displayName, that.displayName);
        }
    }

    @Override
    public int hashCode() {
        return displayName.hashCode();
    }

    @Override
    public String toString() {
        // For a name of notes.app, the result is AppIndicatorModel(displayName=notes.app).
        StringBuilder builder = new StringBuilder();
        builder.append("AppIndicatorModel(displayName=");
        builder.append(displayName);
        builder.append(')');
        return builder.toString();
    }

}
