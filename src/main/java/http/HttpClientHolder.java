package http;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client the cloud drives share (connection pool and dispatcher included).
 */
public final class HttpClientHolder {
    public static final OkHttpClient DEFAULT_CLIENT = new OkHttpClient();
    /** The same client as DEFAULT_CLIENT; some callers read it under this name. */
    public static final OkHttpClient client = DEFAULT_CLIENT;

    private HttpClientHolder() {
    }
}
