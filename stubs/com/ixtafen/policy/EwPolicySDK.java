// Stand-in for the maker's policy SDK (not to be had): present so that AdSdkFlags.hasPolicySdk finds the class.
package com.ixtafen.policy;

public final class EwPolicySDK {
    private EwPolicySDK() {
    }
}
