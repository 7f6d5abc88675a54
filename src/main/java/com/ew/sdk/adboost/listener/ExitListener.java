package com.ew.sdk.adboost.listener;

/**
 * Told when a splash ad shown on exit has closed.
 */
public interface ExitListener {
    void onExit();
}
