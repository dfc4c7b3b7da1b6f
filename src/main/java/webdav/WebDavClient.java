/*
 * Wraps one OkHttp client, with 30-second connect, read and write timeouts, to send WebDAV
 * requests: listResources sends a PROPFIND with an allprop body and parses the reply with the
 * library's resources handler, while putResource uploads a body and passes the response to
 * ResponseChecker.
 */
package webdav;

import com.thegrizzlylabs.sardineandroid.model.Allprop;
import com.thegrizzlylabs.sardineandroid.model.Propfind;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.thegrizzlylabs.sardineandroid.impl.handler.ResourcesResponseHandler;
import com.thegrizzlylabs.sardineandroid.impl.handler.ResponseHandler;
import com.thegrizzlylabs.sardineandroid.util.SardineUtil;

import handler.ResponseChecker;

import model.DavResource;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.connection.RealCall;

import kotlin.jvm.internal.Intrinsics;

public final class WebDavClient {

  public OkHttpClient client;

  public WebDavClient() {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    TimeUnit timeUnit = TimeUnit.SECONDS;
    Intrinsics.checkNotNullParameter(timeUnit, "unit");
    builder.writeTimeout(30, timeUnit);
    builder.readTimeout(30, timeUnit);
    builder.connectTimeout(30, timeUnit);
    this.client = builder.build();
  }

  public final <T> T execute(Request request, ResponseHandler<T> responseHandler)
      throws IOException {
    // Runs the call synchronously on the calling thread, so it can't run on the Android main
    // thread; the handler receives the raw response and produces the result.
    return responseHandler.handleResponse(new RealCall(client, request, false).execute());
  }

  public final List<DavResource> listResources(int depth, String database) throws IOException {
    Propfind propfind = new Propfind();
    propfind.setAllprop(new com.thegrizzlylabs.sardineandroid.model.Allprop());
    MediaType mediaType = MediaType.parse("text/xml");
    StringWriter sw = new StringWriter();
    try {
      SardineUtil.getSerializer().write(propfind, sw);
    } catch (Exception e) {
      // A serialization failure is rethrown unchecked, so it reaches the caller outside the
      // declared IOException.
      throw new RuntimeException(e.getMessage(), e);
    }

    String content = sw.toString();
    Intrinsics.checkNotNullParameter(content, "content");

    RequestBody requestBody = RequestBody.create(content, mediaType);

    Request.Builder builder = new Request.Builder();
    builder.url(database);
    // Any negative depth means the whole tree: -1 sends infinity, while 0 or 1 is sent as that
    // number.
    builder.header("Depth", depth < 0
        ? "infinity"
        : Integer.toString(depth));
    builder.method("PROPFIND", requestBody);
    Request request = builder.build();
    List<DavResource> list = execute(request, new ResourcesResponseHandler());
    return list;
  }

  public final void putResource(String url, RequestBody requestBody)
      throws IOException {
    Headers options = new Headers.Builder().build();

    Request.Builder builder = new Request.Builder();
    builder.url(url);
    builder.method("PUT", requestBody);
    // headers() replaces every header on the builder; this set is empty, so the request carries no
    // custom headers.
    builder.headers(options);
    Request request = builder.build();
    ResponseChecker.checkResponse(new RealCall(client, request, false).execute());
  }

}
