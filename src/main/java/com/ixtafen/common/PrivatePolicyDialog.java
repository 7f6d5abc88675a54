/*
 * Listener type whose agree, refuse and close callbacks all do nothing.
 */
package com.ixtafen.common;

public class PrivatePolicyDialog {

    public static class PolicyListener {
        public void onAgree() {
        }
        public void onRefuse() {
        }
        public void onClose() {
        }
    }
}
