/*
 * Holds one process-wide Config in a static field, bundling an Android Context with a pluggable
 * Actions implementation, a Presenter and a label; getConfig returns it, or throws
 * IllegalStateException while the field is still null.
 */
package app;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import preview.Presenter;

/**
 * Process-wide configuration holder; {@link #config} has to be set before {@link #getConfig()} is used.
 */
public final class Environment2 {

    /**
     * Config keeps a Context, so keeping it in a static field triggers Android lint's
     * static-field-leak warning, which this annotation silences.
     */
    @SuppressLint("StaticFieldLeak")
    public static Config config;

    public static Config getConfig() {
        if (config == null) {
            throw new IllegalStateException("call init first");
        }
        return config;
    }

    public interface Actions {

        void attach(AppCompatActivity infoProvider);

        boolean isAvailable();

        int applyState(boolean current);

        void release();
    }

    public static final class Config {

        public final Context context;

        public Actions actions;

        public Presenter presenter;

        public String label;

        public Config(Context context) {
            this.context = context;
        }
    }
}
