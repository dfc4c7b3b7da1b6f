/*
 * Puts the content URI, description and link URI that an input method commits behind one
 * interface, so callers read them the same way on any API level. On API 25 and later the values
 * live in a platform InputContentInfo, which unwrap exposes and which handles permission requests.
 * Below that, a plain holder keeps the three values, unwrap gives null and requesting permission
 * does nothing. The three-value constructor picks the implementation by SDK version, while the
 * other takes an existing API 25 wrapper.
 */
package app.inputcontent;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

public final class InputContentCompat {
    public final InputContentInfoImpl impl;

    public static final class Api25Impl implements InputContentInfoImpl {
        public final InputContentInfo info;

        /**
         * Accepts Object so callers need not name the platform type; any other runtime type fails
         * the cast.
         */
        public Api25Impl(Object inputContentInfo) {
            info = (InputContentInfo) inputContentInfo;
        }

        public Api25Impl(Uri contentUri, ClipDescription description, Uri linkUri) {
            info = new InputContentInfo(contentUri, description, linkUri);
        }

        @Override
        public final Uri getContentUri() {
            return info.getContentUri();
        }

        @Override
        public final Uri getLinkUri() {
            return info.getLinkUri();
        }

        @Override
        public final Object unwrap() {
            return info;
        }

        @Override
        public final ClipDescription getDescription() {
            return info.getDescription();
        }

        @Override
        public final void requestPermission() {
            info.requestPermission();
        }
    }

    public static final class LegacyImpl implements InputContentInfoImpl {
        public final Uri contentUri;
        public final ClipDescription description;
        public final Uri linkUri;

        public LegacyImpl(Uri contentUri, ClipDescription description, Uri linkUri) {
            this.contentUri = contentUri;
            this.description = description;
            this.linkUri = linkUri;
        }

        @Override
        public final Uri getContentUri() {
            return contentUri;
        }

        @Override
        public final Uri getLinkUri() {
            return linkUri;
        }

        @Override
        public final Object unwrap() {
            return null;
        }

        @Override
        public final ClipDescription getDescription() {
            return description;
        }

        @Override
        public final void requestPermission() {
        }
    }

    public interface InputContentInfoImpl {
        Uri getContentUri();

        Uri getLinkUri();

        Object unwrap();

        ClipDescription getDescription();

        void requestPermission();
    }

    /**
     * Always uses the API 25 form, so callers must check the SDK level first, as
     * ContentCommitConnection does.
     */
    public InputContentCompat(Api25Impl impl) {
        this.impl = impl;
    }

    public InputContentCompat(Uri contentUri, ClipDescription description, Uri linkUri) {
        if (Build.VERSION.SDK_INT >= 25) {
            impl = new Api25Impl(contentUri, description, linkUri);
        } else {
            impl = new LegacyImpl(contentUri, description, linkUri);
        }
    }
}
