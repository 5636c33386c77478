package com.ll.melbelix.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Finds and calls methods by name, including non-public ones declared in a superclass.
 */
public class ReflectUtils {

    private ReflectUtils() {
    }

    /**
     * Looks up the method on the object's class and then on its superclasses, and makes it
     * accessible.
     */
    public static Method findDeclaredMethod(Object target, String name, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Method method = cls.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignore) {
            }
        }
        throw new NoSuchMethodException(name);
    }

    public static Object invokeMethod(Object target, String name, Class<?>[] parameterTypes, Object[] args)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        return findDeclaredMethod(target, name, parameterTypes).invoke(target, args);
    }
}
