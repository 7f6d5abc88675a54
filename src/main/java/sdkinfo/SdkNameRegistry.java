package sdkinfo;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import storage.CacheStore;

/**
 * The SDK names the console knows with their versions: those stored in the SDK's CacheStore and
 * those registered in this run, plus a way to read a version string from another library.
 */
public class SdkNameRegistry {
    public static final CacheStore store = CacheStore.INSTANCE;
    public static final Map<String, String> versions = new ConcurrentHashMap<>();

    /**
     * The value of a static String field, or "" when the class or field is missing.
     */
    public static String getStaticString(String className, String fieldName) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            Object value = field.get(null);
            return value instanceof String ? (String) value : "";
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "";
        }
    }
}
