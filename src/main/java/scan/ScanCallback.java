package scan;

/** Told once the file store's worker has run every write queued before it. */
public interface ScanCallback {
    void onScanComplete();
}
