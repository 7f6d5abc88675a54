/*
 * Collects one tracked event's parameters through a builder. Its put overloads store strings,
 * booleans and doubles and return the builder, so calls chain.
 */
package tracking;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of one tracked event.
 */
public class EventParams {

    public static class Builder {
        /**
         * A repeated key keeps only its last value.
         */
        public final Map<String, Object> params = new HashMap<>();

        public Builder put(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Builder put(String key, boolean value) {
            params.put(key, value);
            return this;
        }

        public Builder put(String key, double value) {
            params.put(key, value);
            return this;
        }
    }
}
