package sdkcheck;

/**
 * Tells whether an optional SDK is part of the app, by looking for one of its classes.
 */
public class ClassAvailability {
    public static boolean exists(String className) {
        try {
            Class.forName(className, false, ClassAvailability.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
