/*
 * Runs a ClassValue lookup for one class and discards the value.
 */
package androidx.compose.foundation.text.input.internal;

public final class ClassValueApi34 {
    public static void b(ClassValue<?> cache, Class<?> clazz) {
        cache.get(clazz);
    }
}
