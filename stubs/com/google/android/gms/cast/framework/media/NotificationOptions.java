package com.google.android.gms.cast.framework.media;

import java.util.List;

/**
 * Stand-in for Google Play services Cast (play-services-cast-framework): the media notification's
 * actions and target activity.
 */
public final class NotificationOptions {
    public final List<String> actions;
    public final int[] compactActions;
    public final String targetActivityClassName;

    private NotificationOptions(Builder builder) {
        actions = builder.actions;
        compactActions = builder.compactActions;
        targetActivityClassName = builder.targetActivityClassName;
    }

    /** Builds the options. */
    public static final class Builder {
        private List<String> actions;
        private int[] compactActions;
        private String targetActivityClassName;

        public Builder setActions(List<String> actions, int[] compactActions) {
            // There are no checks here; the real builder rejects a null list, more than five
            // actions, or compact indexes that number more than three or fall out of range.
            this.actions = actions;
            this.compactActions = compactActions;
            return this;
        }

        public Builder setTargetActivityClassName(String className) {
            targetActivityClassName = className;
            return this;
        }

        public NotificationOptions build() {
            return new NotificationOptions(this);
        }
    }
}
