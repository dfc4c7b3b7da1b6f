package app.icon;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.io.File;

import documents.list.TransitionOptions;

import s3.l_2;

import z3.k_2;

/**
 * Request builder whose overrides only cast results back to AppRequestBuilder, so callers keep
 * this type through a chain. Each cast assumes the superclass returns this builder or one of the
 * same runtime type; otherwise it throws ClassCastException.
 */
public final class AppRequestBuilder<TranscodeType> extends RequestBuilder {
    public AppRequestBuilder(Glide glide, RequestManager requestManager,
                             Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public RequestBuilder A_2() {
        return (AppRequestBuilder) super.A_2();
    }

    @Override
    public RequestBuilder D(TransitionOptions transitionOptions) {
        return (AppRequestBuilder) super.D(transitionOptions);
    }

    @Override
    public RequestBuilder load(Uri uri) {
        return (AppRequestBuilder) I(uri);
    }

    @Override
    public RequestBuilder load(File file) {
        return (AppRequestBuilder) I(file);
    }

    @Override
    public RequestBuilder load(Object model) {
        return (AppRequestBuilder) I(model);
    }

    @Override
    public RequestBuilder load(String string) {
        return (AppRequestBuilder) I(string);
    }

    @Override
    public i4.a_2 a(i4.a_2 options) {
        // Options are applied through y_4, the same path the y_4 override below uses.
        return (AppRequestBuilder) super.y_4(options);
    }

    @Override
    public i4.a_2 c_5() {
        // The copy method and clone both go through A_2, so they produce the same kind of copy.
        return (AppRequestBuilder) super.A_2();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return (AppRequestBuilder) super.A_2();
    }

    @Override
    public i4.a_2 d(Class resourceClass) {
        return (AppRequestBuilder) super.d(resourceClass);
    }

    @Override
    public i4.a_2 e(l_2 strategy) {
        return (AppRequestBuilder) super.e(strategy);
    }

    @Override
    public i4.a_2 f(k_2 strategy) {
        return (AppRequestBuilder) super.f(strategy);
    }

    @Override
    public i4.a_2 g() {
        return (AppRequestBuilder) super.g();
    }

    /**
     * Sets the flag directly rather than calling the superclass, so it returns this builder and
     * not a copy.
     */
    @Override
    public i4.a_2 i() {
        // Marks this builder as locked and returns the same instance
        t = true;
        return this;
    }

    @Override
    public i4.a_2 j() {
        return (AppRequestBuilder) super.j();
    }

    @Override
    public i4.a_2 k() {
        return (AppRequestBuilder) super.k();
    }

    @Override
    public i4.a_2 l() {
        return (AppRequestBuilder) super.l();
    }

    @Override
    public i4.a_2 n(int width, int height) {
        return (AppRequestBuilder) super.n(width, height);
    }

    @Override
    public i4.a_2 o() {
        return (AppRequestBuilder) super.o();
    }

    @Override
    public i4.a_2 p() {
        return (AppRequestBuilder) super.p();
    }

    @Override
    public i4.a_2 r(q3.f option, Object value) {
        return (AppRequestBuilder) super.r(option, value);
    }

    @Override
    public i4.a_2 s(l4.b_2 signature) {
        return (AppRequestBuilder) super.s(signature);
    }

    @Override
    public i4.a_2 t() {
        return (AppRequestBuilder) super.t();
    }

    @Override
    public i4.a_2 w() {
        return (AppRequestBuilder) super.w();
    }

    @Override
    public RequestBuilder x(i4.g_2 listener) {
        return (AppRequestBuilder) super.x(listener);
    }

    @Override
    public RequestBuilder y_4(i4.a_2 options) {
        return (AppRequestBuilder) super.y_4(options);
    }

}
