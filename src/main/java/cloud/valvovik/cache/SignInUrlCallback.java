/*
 * WebView callback that ignores the Boolean it receives and loads the provider's authorization
 * page into the sign-in activity's web view.
 */
package cloud.valvovik.cache;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.zenvevan.file.manager.cloud.CloudFsSignInActivity;

public final class SignInUrlCallback implements ValueCallback<Boolean> {
    public final CloudFsSignInActivity activity;

    public SignInUrlCallback(CloudFsSignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveValue(Boolean aBoolean) {
        ((WebView) activity.binding.webView).loadUrl(activity.cloudProvider.getAuthUrl());
    }
}
