package shared.util.text.helper.builders;

import java.util.HashMap;

/**
 * Small builders for text and key-value data.
 */
public class TextBuilders {

    /**
     * A new map holding the one given pair; more can be put into it.
     */
    public static HashMap<String, Object> mapOf(String key, Object value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
