/*
 * Declares an empty final class with no fields or methods.
 */
package androidx.compose.foundation.layout;

public final class x2 {
}
