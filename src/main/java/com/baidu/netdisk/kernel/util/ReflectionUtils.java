package com.baidu.netdisk.kernel.util;

/**
 * Reflection helpers.
 */
public final class ReflectionUtils {

    private ReflectionUtils() {
    }

    /**
     * Whether the current call runs inside {@code methodName} of {@code clazz} or of a subclass of
     * it: some frame on the current thread's stack is that method of such a class.
     */
    public static boolean isCalledFrom(Class<?> clazz, String methodName) {
        if (clazz == null || methodName == null) {
            return false;
        }
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        ClassLoader loader = clazz.getClassLoader();
        for (StackTraceElement element : stack) {
            if (!methodName.equals(element.getMethodName())) {
                continue;
            }
            String className = element.getClassName();
            if (clazz.getName().equals(className)) {
                return true;
            }
            try {
                Class<?> frameClass = Class.forName(className, false, loader);
                if (clazz.isAssignableFrom(frameClass)) {
                    return true;
                }
            } catch (ClassNotFoundException | LinkageError e) {
                // a frame of a class this loader cannot see is no subclass of clazz
            }
        }
        return false;
    }
}
