package com.ixtafen.lib.sdk.info;

/**
 * The user as the SDK stores it (JSON, preference "user_info").
 */
public class UserInfo {
    /**
     * Made once per install.
     */
    public String uuid;
}
