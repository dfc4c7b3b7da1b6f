/*
 * Receives the browser sign-in result as the intent's data URL. When that URL matches the redirect
 * of the file system registered as "Dropbox", it extracts the authorization code and starts an
 * AuthCodeTask on a background thread. A missing URL, a URL that does not match, or a result
 * without a code closes the screen, and the last case also shows a failure toast.
 */
package com.zenvevan.file.manager.cloud;

import android.os.Bundle;
import android.widget.Toast;

import app.base.BaseActivity;

import cloud.valvovik.cache.CloudFileSystem;
import cloud.valvovik.cache.CloudFileSystems;

import com.zenvevan.file.manager.R;

import concurrent.ThreadHelper;

import jobs.AuthCodeTask;

import stats.AdStatistics;

import java.util.Map;

public final class CloudFsSignInResultActivity extends BaseActivity {
    /** Request code of the browser sign-in; the result reaches the app through the deep link. */
    public static final int defaultCode = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getDataString();
        if (url == null) {
            finish();
            return;
        }
        // The layout is set only once a URL is present.
        setContentView(R.layout.activity_signin_result);

        // 处理授权结果
        CloudFileSystem dropbox = CloudFileSystems.getFileSystem("Dropbox");
        if (dropbox.isValidPath(url)) {
            Map<String,String> parameters = AdStatistics.parseQueryParams(url);
            // An error parameter overrides any code, so ?error=x&code=y gives null.
            String code = !parameters.containsKey("error") ? parameters.get("code") : null;
            if (code == null) {
                finish();
                Toast.makeText(this, R.string.failed, Toast.LENGTH_SHORT).show();
            } else {
                ThreadHelper.execute(new AuthCodeTask(dropbox, code, this, 4));
            }

        } else {
            finish();
        }

    }
}
