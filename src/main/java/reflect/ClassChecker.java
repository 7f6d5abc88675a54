package reflect;

import androidx.annotation.Nullable;

public final class ClassChecker {

    private ClassChecker() {
    }

    /**
     * The class of that name, or null when it is not in the app.
     */
    @Nullable
    public static Class<?> findClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
