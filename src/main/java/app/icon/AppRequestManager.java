package app.icon;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import f4.h_2;
import f4.m_2;

import java.io.File;

public final class AppRequestManager extends RequestManager {

    public AppRequestManager(
            Glide glide,
            h_2 lifecycle,
            m_2 treeNode,
            Context context) {
            super(glide, lifecycle, treeNode, context);
    }

    @Override
    public RequestBuilder as(Class resourceClass) {
        // Every builder this manager creates is an AppRequestBuilder. The casts in the overrides
        // below depend on the superclass methods returning such builders.
        return new AppRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public RequestBuilder c() {
        return (AppRequestBuilder) super.c();
    }

    @Override
    public RequestBuilder k() {
        return (AppRequestBuilder) super.k();
    }

    @Override
    public RequestBuilder m() {
        return (AppRequestBuilder) super.m();
    }

    @Override
    public RequestBuilder load(Uri uri) {
        return (AppRequestBuilder) super.load(uri);
    }

    @Override
    public RequestBuilder load(File file) {
        return (AppRequestBuilder) super.load(file);
    }

    @Override
    public RequestBuilder p(AppIndicatorModel model) {
        return (AppRequestBuilder) super.p(model);
    }

    @Override
    public void s(i4.h_2 requestOptions) {
        // Options stored here are always of type AppRequestOptions, so later copies cast to that
        // type succeed.
        if (requestOptions instanceof AppRequestOptions) {
            super.s(requestOptions);
        } else {
            // Copy options of another type into this app's options type
            super.s(new AppRequestOptions().a(requestOptions));
        }
    }

}
