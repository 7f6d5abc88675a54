// Stand-in for the FineBoost core library (not served by any registry): its main-thread handler, the current activity, the user's age and the server time.
package com.fineboost.core.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.fineboost.utils.http.Callback;
import com.fineboost.utils.http.Response;

import java.nio.charset.StandardCharsets;

public class BaseAgent {
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static Activity currentActivity;

    public static void setAge(int age) {
        System.out.println("[fineboost] setAge " + age);
    }

    /** The stand-in's server is the device clock: it answers the time in seconds. */
    public static void getServerTime(Callback callback) {
        System.out.println("[fineboost] getServerTime");
        Response response = new Response();
        response.responseContent = String.valueOf(System.currentTimeMillis() / 1000).getBytes(StandardCharsets.UTF_8);
        HANDLER.post(() -> callback.onResponse(response));
    }
}
