/*
 * Converts download states between their stored int, their switch index and their name, all based
 * on the order of NAMES.
 */
package app.status;

/**
 * Download and transfer states kept as plain ints: state n is the n-th entry of {@link #NAMES}
 * (counted from 1), and the database stores that same int. The mapping here turns a state into
 * the switch index its screens use.
 */
public final class DownloadStatusMapper {
    /** The download states in order; a state's int is its place here plus one. */
    public static final String[] NAMES = {"PENDING", "RUNNING", "PAUSED", "COMPLETED", "FILE_NOT_EXIST", "ERROR", "UNKNOWN"};

    /** The switch index of a state: 0 for the first one. */
    public static int map(int status) {
        // For example, state 1 (PENDING) gives 0 and state 7 (UNKNOWN) gives 6.
        return status - 1;
    }

    /** The position of a library state (such as OkDownload's status) in its own list. */
    public static int ordinal(Enum<?> status) {
        return status.ordinal();
    }

    public static int hashCodeOf(int status) {
        // Integer.hashCode returns the int itself, so a state hashes to its own value.
        return Integer.hashCode(status);
    }

    /** All states from 1 to count. */
    public static int[] values(int count) {
        // values(3) gives {1, 2, 3}. A count of 0 gives an empty array, and a negative count
        // throws.
        int[] states = new int[count];
        for (int i = 0; i < count; i++) {
            states[i] = i + 1;
        }
        return states;
    }

    public static String name(int status) {
        // name(3) is "PAUSED"; a state outside 1 to 7 throws ArrayIndexOutOfBoundsException.
        return NAMES[status - 1];
    }

    /** The state of a name written by {@link #name}. */
    public static int valueOf(String name) {
        // valueOf("PAUSED") returns 3. The match is exact and case-sensitive, and a null name also
        // ends in the exception below.
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return i + 1;
            }
        }
        throw new IllegalArgumentException("No download state " + name);
    }
}
