/*
 * Fans calls out to a set of observers through a single proxy object. Callers register observers,
 * then invoke methods on the proxy from getObserverDelegate, and each call is replayed on a
 * snapshot of the registered observers. The list is guarded by the instance monitor, and the proxy
 * is built lazily once and then reused. The observer interface comes from the constructor argument
 * or, failing that, from the type argument of a subclass.
 */
package com.renvozo.library.analytics.base.observer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SubjectDelegate<Observer> implements ObserverSubject<Observer> {
    protected final List<Observer> observers = new ArrayList<>();
    private final Class<Observer> observerClass;
    private volatile Observer delegate;

    /**
     * Use {@link #SubjectDelegate(Class)} to initialize instance more efficiently.
     * This constructor will try to get Observer type from generic signature, so a later {@link #getObserverDelegate()} is slow.
     */
    public SubjectDelegate() {
        this(null);
    }

    public SubjectDelegate(Class<Observer> observerClass) {
        this.observerClass = observerClass;
    }

    @Override
    public void addObserver(Observer observer) {
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }
        synchronized (this) {
            // Duplicates, judged by equals, are ignored, so an observer added twice still receives
            // each call once.
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    @Override
    public void removeObserver(Observer observer) {
        synchronized (this) {
            observers.remove(observer);
        }
    }

    @Override
    public int getObserverCount() {
        synchronized (this) {
            return observers.size();
        }
    }

    @Override
    public Observer getObserverDelegate() {
        // Double-checked locking; delegate is volatile, so a thread that sees it non-null also
        // sees the fully built proxy.
        if (delegate == null) {
            synchronized (this) {
                if (delegate == null) {
                    Class<?> objectType = observerClass;

                    if (objectType == null) {
                        try {
                            // Only a subclass that fixes the type argument, e.g. new
                            // SubjectDelegate<Foo>() {}, yields a ParameterizedType holding Foo; a
                            // plain new SubjectDelegate<Foo>() has Object as its superclass and
                            // reaches the exception below.
                            Type superType = getClass().getGenericSuperclass();

                            if (superType instanceof ParameterizedType) {
                                Type targetType = ((ParameterizedType) superType).getActualTypeArguments()[0];

                                if (targetType instanceof Class<?>) {
                                    objectType = (Class<?>) targetType;
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    if (objectType == null) {
                        throw new IllegalStateException("SubjectDelegate must be initialized with a class or as an anonymous inner class with generics.");
                    }

                    ObserverHandler invocationHandler = new ObserverHandler();

                    ClassLoader targetLoader = objectType.getClassLoader();

                    // Bootstrap-loaded interfaces report a null loader, hence the fallbacks to
                    // this class's loader and then the thread context loader.
                    if (targetLoader == null) {
                        targetLoader = SubjectDelegate.class.getClassLoader();
                    }

                    if (targetLoader == null) {
                        targetLoader = Thread.currentThread().getContextClassLoader();
                    }

                    delegate = (Observer) Proxy.newProxyInstance(targetLoader, new Class[]{objectType},
                            invocationHandler);
                }
            }
        }

        return delegate;
    }

    public class ObserverHandler implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
            // equals and hashCode use proxy identity; other Object methods, toString included, are
            // dispatched to the observers like any other call.
            if (method.getDeclaringClass() == Object.class) {
                if ("equals".equals(method.getName())) {
                    return proxy == args[0];
                }
                if ("hashCode".equals(method.getName())) {
                    return System.identityHashCode(proxy);
                }
            }

            Iterable<Observer> iterable;

            synchronized (SubjectDelegate.this) {
                // Copying under the lock lets observers be added or removed during dispatch, even
                // from inside a callback, and keeps the lock released while observer code runs.
                iterable = new LinkedList<>(observers);
            }

            for (Object obs : iterable) {
                // Observers run in registration order; an exception from one arrives wrapped in
                // InvocationTargetException and stops delivery to the rest, and return values are
                // dropped.
                method.invoke(obs, args);
            }

            return null;
        }
    }
}
