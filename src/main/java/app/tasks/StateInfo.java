package app.tasks;

/** A state that an event source reports to its listeners. */
public class StateInfo {
}
