/*
 * Formats a constructor as its declaring class's binary name followed by the simple names of its
 * parameter types.
 */
package unnamed;

import java.lang.reflect.Constructor;

public final class ReflectionUtil {
    /** For example "java.util.ArrayList(int)". */
    public static String describe(Constructor<?> constructor) {
        StringBuilder out = new StringBuilder(constructor.getDeclaringClass().getName()).append('(');
        Class<?>[] types = constructor.getParameterTypes();
        for (int i = 0; i < types.length; i++) {
            if (i > 0) out.append(", ");
            // getSimpleName drops packages, giving String rather than java.lang.String, and writes
            // arrays as int[].
            out.append(types[i].getSimpleName());
        }
        return out.append(')').toString();
    }
}
