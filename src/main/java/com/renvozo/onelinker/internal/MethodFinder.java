package com.renvozo.onelinker.internal;

import com.renvozo.library.appcia.crash.XCrashCallback;

import java.lang.reflect.Method;
import java.util.Arrays;

public final class MethodFinder {
    /**
     * Walks from cls up through its superclasses and returns the first declared method with this
     * exact name and these parameter types, made accessible. Interfaces are not searched.
     */
    public static Method findMethod(Class<?> cls, String str, Class<?>... clsArr) throws NoSuchMethodException {
        Class<?> startClass = cls;
        while (cls != null) {
            try {
                Method declaredMethod = cls.getDeclaredMethod(str, clsArr);
                if (!declaredMethod.isAccessible()) {
                    declaredMethod.setAccessible(true);
                }
                return declaredMethod;
            } catch (NoSuchMethodException e) {
                cls = cls.getSuperclass();
            }
        }
        // Uses startClass because cls is null once the loop ends.
        throw new NoSuchMethodException(XCrashCallback.appendStrings("Method ", str, " with parameters ").append(Arrays.asList(clsArr)).append(" not found in ").append(startClass).toString());
    }
}
