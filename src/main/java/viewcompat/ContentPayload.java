/*
 * Wraps ContentInfoCompat.Builder behind a small interface. CompatBuilder forwards each setter and
 * build straight to androidx, and the two public subclasses add nothing, so both API levels get
 * identical behaviour.
 */
package viewcompat;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.view.ContentInfoCompat;

/** Builds the content an input method hands a view, through androidx ContentInfoCompat. */
public final class ContentPayload {
    private ContentPayload() {
    }

    /** Collects the clip, its link and extras. */
    public interface Builder {
        void setLinkUri(Uri linkUri);

        void setExtras(Bundle extras);

        ContentInfoCompat build();
    }

    /** Hands each part on to the androidx builder, which picks the platform's form itself. */
    static class CompatBuilder implements Builder {
        /**
         * One androidx builder per instance; its clip and source are fixed when it is created,
         * since the interface has no setters for them.
         */
        private final ContentInfoCompat.Builder builder;

        CompatBuilder(ClipData clip, int source) {
            builder = new ContentInfoCompat.Builder(clip, source);
        }

        @Override
        public void setLinkUri(Uri linkUri) {
            builder.setLinkUri(linkUri);
        }

        @Override
        public void setExtras(Bundle extras) {
            builder.setExtras(extras);
        }

        @Override
        public ContentInfoCompat build() {
            return builder.build();
        }
    }

    /** The builder on API 31 and up. */
    public static final class Api31Builder extends CompatBuilder {
        /**
         * Identical to LegacyBuilder; picking one by API level changes nothing here.
         */
        public Api31Builder(ClipData clip, int source) {
            super(clip, source);
        }
    }

    /** The builder below API 31. */
    public static final class LegacyBuilder extends CompatBuilder {
        public LegacyBuilder(ClipData clip, int source) {
            super(clip, source);
        }
    }
}
