package com.ixtafen.lib.console.info;

/**
 * A tool in the console's plugin grid: a click opens activityClass.
 */
public class PluginInfo {
    public final String name;
    public final int iconId;
    public final Class<?> activityClass;

    public PluginInfo(String name, int iconId, Class<?> activityClass) {
        this.name = name;
        this.iconId = iconId;
        this.activityClass = activityClass;
    }
}
