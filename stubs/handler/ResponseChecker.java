package handler;

import dav.WebDavException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for sardine-android's response check (JitPack only): a reply outside 2xx becomes a
 * WebDavException carrying its status code.
 */
public final class ResponseChecker {

    private ResponseChecker() {
    }

    public static void checkResponse(Response response) throws WebDavException {
        if (response.isSuccessful()) return;
        ResponseBody body = response.body();
        if (body != null) body.close();
        throw new WebDavException("Error contacting " + response.request().url() + " (" + response.code() + ")", response.code());
    }
}
