/*
 * Looks up sun.misc.Unsafe by reflection on every call and asks it for a bare instance; every
 * reflective failure propagates as a checked Exception.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Makes an instance without running any constructor, through the JVM's Unsafe. */
public final class InstanceAllocator {
    public static final InstanceAllocator instance = new InstanceAllocator();

    public Object allocate(Class<?> cls) throws Exception {
        Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
        Field field = unsafeClass.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        Method allocateInstance = unsafeClass.getMethod("allocateInstance", Class.class);
        // Fields keep their defaults, 0, false or null, since no constructor or initializer runs;
        // an abstract class or interface makes invoke throw InvocationTargetException.
        return allocateInstance.invoke(field.get(null), cls);
    }
}
