/*
 * Builds one shared OkHttp client whose interceptor can reroute calls for the listed cloud hosts
 * to another server named by a system property. Every other request is left untouched. Both public
 * fields point at the same client, so whichever name a caller uses, the connection pool and
 * dispatcher are shared.
 */
package http;

import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The one OkHttp client the cloud drives share (connection pool and dispatcher included).
 */
public final class HttpClientHolder {
    /**
     * System property naming host:port of a stand-in for the cloud services (the replacement server
     * in stubs/cloudreplacement). Unset, requests go where the drives send them.
     */
    public static final String REPLACEMENT_PROPERTY = "cloud.replacement";
    /** The hosts that the cloud drives call; only these are sent to the replacement. */
    public static final List<String> CLOUD_HOSTS = Arrays.asList("graph.microsoft.com", "login.microsoftonline.com",
            "api.dropboxapi.com", "content.dropboxapi.com", "api.dropbox.com", "pan.baidu.com", "d.pcs.baidu.com",
            "openapi.baidu.com");

    public static final OkHttpClient DEFAULT_CLIENT = new OkHttpClient.Builder().addInterceptor(chain -> {
        // Read on every request, so the setting can be given or changed while the app runs.
        String replacement = System.getProperty(REPLACEMENT_PROPERTY);
        Request request = chain.request();
        // Host matching is exact, so any host not spelled exactly as in CLOUD_HOSTS passes through
        // unchanged.
        if (replacement == null || replacement.isEmpty() || !CLOUD_HOSTS.contains(request.url().host())) {
            return chain.proceed(request);
        }
        // The path and query stay; the original host goes along so one server can tell the services apart.
        HttpUrl target = HttpUrl.get("http://" + replacement);
        HttpUrl url = request.url().newBuilder().scheme("http").host(target.host()).port(target.port()).build();
        return chain.proceed(request.newBuilder().url(url).header("X-Original-Host", request.url().host()).build());
    }).build();
    /** The same client as DEFAULT_CLIENT; some callers read it under this name. */
    public static final OkHttpClient client = DEFAULT_CLIENT;

    /**
     * Private constructor: the class is never instantiated and only its static fields are used.
     */
    private HttpClientHolder() {
    }
}
