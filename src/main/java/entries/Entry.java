package entries;

/** An item that an event source reports to its listeners. */
public interface Entry {
}
