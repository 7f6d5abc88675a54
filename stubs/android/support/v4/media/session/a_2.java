// Stand-in for a synthetic helper the shrinker placed in the support library's package: a Bundle holding one string.
package android.support.v4.media.session;

import android.os.Bundle;

public class a_2 {
    public static Bundle d(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
