package com.applovin.mediation.nativeAds;

/** Stand-in for AppLovin MAX's native view binder: the layout and the ids of its parts. */
public final class MaxNativeAdViewBinder {
    public final int layoutId;
    public final int titleId;
    public final int bodyId;
    public final int callToActionId;

    MaxNativeAdViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        titleId = builder.titleId;
        bodyId = builder.bodyId;
        callToActionId = builder.callToActionId;
    }

    /** Collects the layout and the part ids. */
    public static final class Builder {
        final int layoutId;
        int titleId, bodyId, callToActionId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder setTitleTextViewId(int id) { titleId = id; return this; }
        public Builder setBodyTextViewId(int id) { bodyId = id; return this; }
        public Builder setIconImageViewId(int id) { return this; }
        public Builder setAdvertiserTextViewId(int id) { return this; }
        public Builder setCallToActionButtonId(int id) { callToActionId = id; return this; }
        public Builder setMediaContentViewGroupId(int id) { return this; }
        public Builder setOptionsContentViewGroupId(int id) { return this; }

        public MaxNativeAdViewBinder build() {
            return new MaxNativeAdViewBinder(this);
        }
    }
}
