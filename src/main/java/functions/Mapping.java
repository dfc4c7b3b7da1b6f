package functions;

/** Maps a value of one type to a value of another. */
public interface Mapping<T, V> {
}
