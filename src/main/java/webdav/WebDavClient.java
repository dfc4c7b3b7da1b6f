package webdav;

import com.thegrizzlylabs.sardineandroid.model.Allprop;
import com.thegrizzlylabs.sardineandroid.model.Propfind;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import lj.c_2;
import lj.d_2;

import mm.q_2;
import mm.t_2;
import mm.v_2;
import mm.x_2;
import mm.y_2;
import mm.z_2;

import qm.e_2;

import kotlin.jvm.internal.Intrinsics;

public final class WebDavClient {

  public v_2 client;

  public WebDavClient() {
    v_2.a_2 builder = new v_2.a_2();
    TimeUnit timeUnit = TimeUnit.SECONDS;
    Intrinsics.checkNotNullParameter(timeUnit, "unit");
    builder.z = nm.b_2.b(timeUnit);
    builder.y = nm.b_2.b(timeUnit);
    builder.x = nm.b_2.b(timeUnit);
    this.client = new v_2(builder);
  }

  public final <T> T execute(x_2 request, c_2<T> responseHandler)
      throws IOException {
    return responseHandler.a(new e_2(client, request, false).f());
  }

  /**
   * Sends a PROPFIND with an allprop body. A negative depth becomes "infinity", otherwise the
   * number itself is sent, for example 1 becomes "1".
   */
  public final List listResources(int depth, String database) throws IOException {
    Propfind propfind = new Propfind();
    propfind.setAllprop(new com.thegrizzlylabs.sardineandroid.model.Allprop());
    Pattern mediaTypePattern = t_2.d;
    t_2 mediaType = t_2.a_2.b("text/xml");
    String[] s = mj.c_2.a;
    StringWriter sw = new StringWriter();
    try {
      mj.c_2.a().write(propfind, sw);
    } catch (Exception e) {
      // Serialization failures are rethrown unchecked, keeping the original exception as the
      // cause.
      throw new RuntimeException(e.getMessage(), e);
    }

    String content = sw.toString();
    Intrinsics.checkNotNullParameter(content, "content");

    y_2 requestBody = z_2.a_2.a(content, mediaType);

    x_2.a_2 builder = new x_2.a_2();
    builder.g(database);
    builder.d("Depth", depth < 0
        ? "infinity"
        : Integer.toString(depth));
    builder.e("PROPFIND", requestBody);
    x_2 request = builder.b();
    List list = execute(request, new lj.b_2());
    return list;
  }

  public final void putResource(String url, z_2 requestBody)
      throws IOException {
    q_2 options = new q_2.a_2().c();

    x_2.a_2 builder = new x_2.a_2();
    builder.g(url);
    builder.e("PUT", requestBody);
    builder.c = options.c();
    x_2 request = builder.b();
    d_2.b(new e_2(client, request, false).f());
  }

}
