/*
 * Inflates the sign-in layout and looks up its two views once, when the binding is built.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zenvevan.file.manager.R;

/**
 * View binding of the cloud sign-in screen (layout activity_cloud_signin): the OAuth WebView and
 * the progress bar shown while the code is exchanged. Inflating fails when no WebView is installed.
 */
public final class SignInBinding {
    public final FrameLayout root;
    public final WebView webView;
    public final ProgressBar progressBar;

    private SignInBinding(FrameLayout root) {
        this.root = root;
        this.webView = root.findViewById(R.id.webview);
        this.progressBar = root.findViewById(R.id.progressBar);
    }

    public static SignInBinding inflate(LayoutInflater inflater) {
        // No parent is passed, so the root keeps no layout parameters from a container; the cast
        // fails unless the layout's root is a FrameLayout.
        return new SignInBinding((FrameLayout) inflater.inflate(R.layout.activity_cloud_signin, null, false));
    }

    public View getRoot() {
        return root;
    }
}
