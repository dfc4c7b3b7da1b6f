package ca;

/** Stand-in for Firebase's analytics connector handle under its shrunk name: a registered listener. */
public interface b_2 {
}
