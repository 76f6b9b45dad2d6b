package com.renvozo.onelinker.internal

import java.lang.reflect.Method

/**
 * The method name(parameterTypes) declared by T or a superclass of it, made accessible; R is the
 * type it returns.
 */
internal inline fun <reified T, R> findMethod(name: String, vararg parameterTypes: Class<*>): Method =
    MethodFinder.findMethod(T::class.java, name, *parameterTypes)
