package store;

import java.util.ArrayList;
import java.util.List;

/**
 * Config keys with their latest values, in the order they were first put. Readers copy entries
 * while holding the store's lock.
 */
public class ConfigStore {
    public final List<ConfigItem> entries = new ArrayList<>();

    public synchronized void put(String key, String value) {
        for (ConfigItem item : entries) {
            if (item.key.equals(key)) {
                item.value = value;
                return;
            }
        }
        entries.add(new ConfigItem(key, value));
    }

    public static class ConfigItem {
        public final String key;
        public String value;

        public ConfigItem(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
