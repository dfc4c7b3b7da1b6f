package decoder;

/** Counters of a media decoder (frames decoded, dropped, skipped). */
public final class DecodeStats {
}
