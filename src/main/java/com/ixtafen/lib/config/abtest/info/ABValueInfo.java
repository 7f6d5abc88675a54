package com.ixtafen.lib.config.abtest.info;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's group in one A/B test and the parameters that group sets.
 */
public class ABValueInfo {
    public String name;
    public String group;
    public Map<String, String> parameterMap = new HashMap<>();

    public ABValueInfo(String name, String group) {
        this.name = name;
        this.group = group;
    }

    /**
     * Stored JSON may lack the name or the parameters.
     */
    public boolean isValid() {
        return name != null && !name.isEmpty() && parameterMap != null;
    }
}
