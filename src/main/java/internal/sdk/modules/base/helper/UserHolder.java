package internal.sdk.modules.base.helper;

import com.ixtafen.lib.sdk.info.UserInfo;

/**
 * This install's user, filled in by IxtafenSdk.init.
 */
public class UserHolder {
    public static final UserInfo userInfo = new UserInfo();
}
