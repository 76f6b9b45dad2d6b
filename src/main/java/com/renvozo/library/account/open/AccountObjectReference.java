package com.renvozo.library.account.open;

import java.lang.ref.WeakReference;

/**
 * Holds one value, strongly or weakly, chosen once by the factory method used.
 */
public class AccountObjectReference<T> {

    /**
     * 强引用的值
     */
    private T strongRef;

    /**
     * 弱引用的值
     */
    private WeakReference<T> mWeakReference;

    /**
     * 构造方法
     *
     * @param t        值
     * @param useWeak  是否用弱引用来持有值
     */
    private AccountObjectReference(T t, boolean useWeak) {
        if (useWeak) {
            this.mWeakReference = new WeakReference<>(t);
        } else {
            this.strongRef = t;
        }
    }

    /**
     * 构造一个强引用的方法
     *
     * @param t        值
     * @param <T>      值的类型
     * @return  生成一个AccountObjectReference
     */
    public static <T> AccountObjectReference<T> makeStrongRef(T t) {
        return new AccountObjectReference<>(t, false);
    }

    /**
     * 构造一个弱引用的方法
     *
     * @param t        值
     * @param <T>      值的类型
     * @return  生成一个AccountObjectReference
     */
    public static <T> AccountObjectReference<T> makeWeakRef(T t) {
        return new AccountObjectReference<>(t, true);
    }

    /**
     * 是否是强引用
     *
     * @return  true 是强引用
     */
    public boolean isRefStrong() {
        // False for every weak holder, and also for a strong holder created with null.
        return strongRef != null;
    }

    /**
     * 获取包含的值
     *
     * @return  包含的值
     */
    public T get() {
        if (strongRef != null) {
            return strongRef;
        }

        if (mWeakReference != null) {
            // Becomes null once the referent has been collected, so callers must check the result.
            return mWeakReference.get();
        }

        return null;
    }
}
