// Stand-in for AppLovin MAX's ad format (not served by any registry): its display name.
package com.applovin.mediation;

public class MaxAdFormat {
    private final String displayName;

    public MaxAdFormat(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
