// Stand-in for the FineBoost core library (not served by any registry): the application it works in.
package com.fineboost.core.plugin;

import android.app.Application;

public class AppStart {
    public static Application mApp;
}
