package state;

import android.app.Application;
import android.content.Context;

/**
 * What the ad side needs to know about the SDK's state: the application context.
 */
public class SdkStateHolder {
    public static Context context;

    public static void init(Application application) {
        context = application;
    }
}
