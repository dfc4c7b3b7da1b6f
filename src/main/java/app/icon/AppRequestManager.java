/*
 * Request manager that hands out AppRequestBuilder instances and keeps its default options as
 * AppRequestOptions. Builders come from the overridden as method. The typed shortcuts such as
 * asBitmap and load only call the base version and cast, which relies on the base creating its
 * builder through as.
 */
package app.icon;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public final class AppRequestManager extends RequestManager {

    public AppRequestManager(
            Glide glide,
            Lifecycle lifecycle,
            RequestManagerTreeNode treeNode,
            Context context) {
            super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> RequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Each call makes a fresh builder tied to this manager, so requests built from it follow
        // this manager's lifecycle.
        return new AppRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public RequestBuilder asBitmap() {
        return (AppRequestBuilder) super.asBitmap();
    }

    @Override
    public RequestBuilder asDrawable() {
        return (AppRequestBuilder) super.asDrawable();
    }

    @Override
    public RequestBuilder asFile() {
        return (AppRequestBuilder) super.asFile();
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
    public RequestBuilder load(Object model) {
        return (AppRequestBuilder) super.load(model);
    }

    @Override
    protected void setRequestOptions(RequestOptions requestOptions) {
        if (requestOptions instanceof AppRequestOptions) {
            // On both branches the base receives an AppRequestOptions; in the else branch, apply
            // copies every setting of the given options onto a fresh instance.
            super.setRequestOptions(requestOptions);
        } else {
            // Copy options of another type into this app's options type
            super.setRequestOptions(new AppRequestOptions().apply(requestOptions));
        }
    }

}
