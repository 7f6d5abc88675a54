/*
 * Supplies no config JSON, so every check keeps the interface's permissive defaults.
 */
package com.ixtafen.lib.ad.controller;

import androidx.annotation.Nullable;

public class AdControllerEmpty implements IAdController {

    @Override
    public @Nullable String onGetConfigJson() {
        return null;
    }
}
