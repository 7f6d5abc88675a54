package com.ixtafen.lib.console.imp;

import androidx.annotation.NonNull;

import com.ixtafen.lib.console.info.ServiceStatus;

/**
 * A service row of the console: reports the service's current state each time it is asked.
 */
public interface ServiceImp {
    @NonNull
    ServiceStatus onGetStatus();
}
