/*
 * Defines a line of subclasses, Loaded extends Callback extends Ad extends AdView2, so the
 * overloaded onAdLoaded hooks of AdListenerBase can be overridden at any level. Each constructor
 * only passes the ViewDestroyer up.
 */
package ads;

import adcore.AdView2.ViewDestroyer;

/**
 * A loaded banner or native ad. The listener hooks name it by its nested types, each a narrower
 * view of the same ad; a delivered ad is always a {@link Loaded}.
 */
public class AdView2 extends AdView {

    public AdView2(ViewDestroyer loaded) {
        super(loaded);
    }

    public static class Ad extends AdView2 {
        public Ad(ViewDestroyer loaded) {
            super(loaded);
        }
    }

    public static class Callback extends Ad {
        public Callback(ViewDestroyer loaded) {
            super(loaded);
        }
    }

    public static final class Loaded extends Callback {
        public Loaded(ViewDestroyer loaded) {
            super(loaded);
        }
    }
}
