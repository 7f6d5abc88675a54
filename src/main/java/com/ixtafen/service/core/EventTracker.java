/*
 * Sends analytics events through a lazily created YFDataAgent when that class is present at
 * runtime, and otherwise only logs an error. Presence is checked once, when this class is
 * initialized.
 */
package com.ixtafen.service.core;

import com.ixtafen.lib.log.IxtafenLog;
import com.fineboost.sdk.dataacqu.YFDataAgent;

import java.util.Map;

import v1.ClassChecker;

public class EventTracker {

    private static final boolean hasSdk = ClassChecker.isClassPresent("com.fineboost.sdk.dataacqu.YFDataAgent");

    public static void logEvent(String eventName, Map<String, Object> params) {
        if (hasSdk) {
            AgentHolder.logEvent(eventName, params);
        } else {
            IxtafenLog.e("未接入EASPro，无法进行埋点");
        }
    }

    /**
     * Nested so that YFDataAgent is loaded only after the presence check has passed. The agent is
     * created on the first event and reused after that.
     */
    private static class AgentHolder {

        private static YFDataAgent agent;

        public static void logEvent(String eventName, Map<String, Object> params) {
            initAgent();
            if (agent != null) {
                agent.event(eventName, params);
                IxtafenLog.logEvent("EasPro-多实例", eventName, params);
            }
        }

        private static void initAgent() {
            if (agent == null) {
                agent = YFDataAgent.sharedInstance("YOUR_APP_ID");
            }
        }
    }

}
