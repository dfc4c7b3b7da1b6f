/*
 * Extraction callback that reports the current entry's bytes and the whole archive's bytes
 * together, each alongside the entry counts.
 */
package archive;

/**
 * Receives extraction progress; -1 marks a value the extractor does not know. requestPassword
 * blocks until the user answers and returns "" when the prompt is cancelled.
 */
public interface UncompressProgressListener {
    void onProgress(String name, int currentCount, int totalCount, long currentProgress,
                    long currentLength, long totalProgress, long totalLength);

    String requestPassword();
}
