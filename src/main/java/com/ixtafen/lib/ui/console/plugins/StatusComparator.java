package com.ixtafen.lib.ui.console.plugins;

import com.ixtafen.lib.console.info.CheckStatus;

import java.util.Comparator;

// Orders failed states (2) first, then state 0 before state 1.
public final class StatusComparator implements Comparator {
    /**
     * Both arguments are cast, so an object that is not a CheckStatus throws ClassCastException.
     */
    @Override
    public final int compare(Object o1, Object o2) {
        CheckStatus status1 = (CheckStatus) o1;
        CheckStatus status2 = (CheckStatus) o2;
        // Traced: (2, 0) gives -1 and (0, 2) gives 1; (0, 1) gives -1 and (1, 0) gives 1; any
        // other pair, such as (4, 0) or (2, 2), gives 0.
        return (status1.getState() != 2 || status2.getState() == 2)
            ? (status2.getState() != 2 || status1.getState() == 2)
                ? (status2.getState() == 2 && status1.getState() == 2 ? 0 : status1.getState() == 0 && status2.getState() == 1 ? -1
                    : (status1.getState() == 0 && status2.getState() == 0 || status2.getState() != 0 || status1.getState() != 1 ? 0 : 1))
                : 1 : -1;
    }
}
