package load;

/** The key of an entry of the image file cache. */
public interface CacheKey {
}
