/*
 * Immutable SchedulerConfig that pairs a clock with a per-priority map of backoff settings. Both
 * values are required at construction, and equality, hashing and the text form all use only these
 * two fields.
 */
package app.scheduler;

import strings.StringUtils;

import time.Clock;

import transport.Priority;

import java.util.Map;

public final class AutoValueSchedulerConfig extends SchedulerConfig {
    public final Clock clock;
    public final Map<Priority, BackoffConfig> values;

    /**
     * Throws NullPointerException naming the field if clock or values is null; clock is checked
     * first.
     */
    public AutoValueSchedulerConfig(Clock clock, Map<Priority, BackoffConfig> values) {
        if (clock != null) {
            this.clock = clock;
            if (values != null) {
                this.values = values;
                return;
            }
            throw new NullPointerException("Null values");
        }
        throw new NullPointerException("Null clock");
    }

    @Override
    public final Clock clock() {
        return this.clock;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Accepts any SchedulerConfig and compares through its accessors rather than its fields.
        if (other instanceof SchedulerConfig) {
            SchedulerConfig schedulerConf = (SchedulerConfig) other;
            return this.clock.equals(schedulerConf.clock()) && this.values.equals(schedulerConf.values());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Combines the same two fields that equals compares, so equal configs get equal hashes.
        return ((this.clock.hashCode() ^ 1000003) * 1000003) ^ this.values.hashCode();
    }

    @Override
    public final Map<Priority, BackoffConfig> values() {
        return this.values;
    }

    @Override
    public final String toString() {
        // Clock and values are appended after the starting text, each with its label.
        StringBuilder builder = StringUtils.newBuilder("SchedulerConfig{clock=");
        builder.append(this.clock);
        builder.append(", values=");
        builder.append(this.values);
        builder.append("}");
        return builder.toString();
    }
}
