package app.tasks3;

/** Fragment strict-mode settings: what to do when a fragment breaks a rule. */
public final class StrictModeConfig {
    /** One way of reporting a rule break. */
    public static final class PenaltyType {
    }
}
