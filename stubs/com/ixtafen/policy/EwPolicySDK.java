// Stand-in for the maker's policy SDK (not to be had): its instance, which IxtafenAd reads before the network-error dialog.
package com.ixtafen.policy;

public final class EwPolicySDK {
    public static final EwPolicySDK INSTANCE = new EwPolicySDK();

    private EwPolicySDK() {
    }
}
