// Stand-in for androidx.media2's UriMediaItem (not served by any registry): the URI of the item to play.
package androidx.media2.common;

import android.net.Uri;
import androidx.annotation.NonNull;

public class UriMediaItem {
    private final Uri uri;

    UriMediaItem(Uri uri) {
        this.uri = uri;
    }

    @NonNull
    public Uri getUri() {
        return uri;
    }

    public static final class Builder {
        private final Uri uri;

        public Builder(@NonNull Uri uri) {
            this.uri = uri;
        }

        @NonNull
        public UriMediaItem build() {
            return new UriMediaItem(uri);
        }
    }
}
