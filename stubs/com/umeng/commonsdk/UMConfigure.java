// Stand-in for the Umeng common SDK (not served by any registry): prints each call.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {

    private UMConfigure() {
    }

    public static void preInit(Context context, String appKey, String channel) {
        System.out.println("[umeng] preInit " + appKey + " " + channel);
    }
}
