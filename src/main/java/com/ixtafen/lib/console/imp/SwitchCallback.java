package com.ixtafen.lib.console.imp;

/**
 * A switch of the console: onGet gives its current state, onChange receives the user's toggle.
 */
public interface SwitchCallback {
    boolean onGet();

    void onChange(boolean isOpen);
}
