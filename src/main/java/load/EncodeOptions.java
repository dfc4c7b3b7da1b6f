package load;

/** Options of one image load or encode, by name. */
public final class EncodeOptions {
}
