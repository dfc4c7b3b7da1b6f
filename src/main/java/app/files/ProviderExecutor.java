/*
 * Hands out one single-thread executor per authority string, created on first use and kept in a
 * static map for the life of the process.
 */
package app.files;

import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One worker thread per document provider, so that file operations on a provider run one after
 * another while different providers don't wait on each other.
 */
public final class ProviderExecutor {
    private static final HashMap<String, ExecutorService> EXECUTORS = new HashMap<>();

    private ProviderExecutor() {
    }

    /**
     * Synchronized, so two first calls for the same authority can't each create an executor. A
     * null authority is a valid HashMap key and shares one executor.
     */
    public static synchronized Executor forAuthority(String authority) {
        ExecutorService executor = EXECUTORS.get(authority);
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
            EXECUTORS.put(authority, executor);
        }
        return executor;
    }
}
