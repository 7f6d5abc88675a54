package com.ixtafen.lib.console.imp;

import androidx.annotation.NonNull;

import com.ixtafen.lib.console.info.CheckStatus;

import java.util.List;

/**
 * A provider of entries for the console's check list.
 */
public interface CheckImp {
    @NonNull
    List<CheckStatus> onGetStatus();
}
