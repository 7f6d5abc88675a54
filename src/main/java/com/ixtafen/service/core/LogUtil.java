/*
 * Static wrapper that forwards a tag and message to the library's info logger.
 */
package com.ixtafen.service.core;

import com.ixtafen.lib.log.IxtafenLog;

public class LogUtil {

    public static void log(String tag, String msg) {
        IxtafenLog.logLibInfo(tag, msg);
    }

}
