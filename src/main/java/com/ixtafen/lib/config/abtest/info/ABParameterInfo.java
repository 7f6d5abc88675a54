package com.ixtafen.lib.config.abtest.info;

/**
 * One parameter of an A/B test group, as the console edits it.
 */
public class ABParameterInfo {
    public final String key;
    public final String value;

    public ABParameterInfo(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
