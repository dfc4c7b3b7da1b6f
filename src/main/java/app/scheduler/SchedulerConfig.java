/*
 * Abstract scheduler settings: a clock plus per-priority backoff settings, each with an initial
 * delay, a maximum delay and a set of flags. nextDelay turns these into a wait.
 */
package app.scheduler;

import com.google.auto.value.AutoValue;

import time.Clock;

import transport.Priority;

import java.util.Map;
import java.util.Set;

@AutoValue
public abstract class SchedulerConfig {

    @AutoValue
    public static abstract class BackoffConfig {

        @AutoValue.Builder
        public static abstract class Builder {
        }

        public abstract long initialDelay();

        public abstract Set<Flag> flags();

        public abstract long maxDelay();
    }

    public enum Flag {
        NETWORK_UNMETERED,
        DEVICE_IDLE,
        DEVICE_CHARGING;

        private Flag() {
        }
    }

    public abstract Clock clock();

    public final long nextDelay(Priority priority, long timestamp, int attempt) {
        long remaining = timestamp - clock().getTime();
        // The priority needs an entry, or backoffConfig is null and initialDelay() throws
        // NullPointerException.
        BackoffConfig backoffConfig = (BackoffConfig) values().get(priority);
        long initialDelay = backoffConfig.initialDelay();
        // Damping factor, never below 1: initialDelay 1000 on attempt 2 gives log(10000)/log(1000)
        // ≈ 1.33, so the delay is 3 × 1000 × 1.33 = 4000. On attempt 1, log of zero makes the
        // factor 1.
        double max = Math.max(1.0d, Math.log(10000.0d) / Math.log((double) ((initialDelay > 1 ? initialDelay : 2) * (attempt - 1))));
        double initial = (double) initialDelay;
        double pow = Math.pow(3.0d, (double) (attempt - 1));
        // Raised to the time left until timestamp, then capped at maxDelay.
        return Math.min(Math.max((long) (pow * initial * max), remaining), backoffConfig.maxDelay());
    }

    public abstract Map<Priority, BackoffConfig> values();
}
