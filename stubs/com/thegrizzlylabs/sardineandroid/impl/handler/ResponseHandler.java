package com.thegrizzlylabs.sardineandroid.impl.handler;

import java.io.IOException;

import okhttp3.Response;

/**
 * Stand-in for sardine-android's ResponseHandler (JitPack only): turns an HTTP response into a
 * result.
 */
public interface ResponseHandler<T> {

    T handleResponse(Response response) throws IOException;
}
