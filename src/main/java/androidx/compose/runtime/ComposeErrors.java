/*
 * Reports a message through ComposerKt.composeRuntimeError, then returns, rather than throws, a
 * KotlinNothingValueException for the caller to throw.
 */
package androidx.compose.runtime;

import kotlin.KotlinNothingValueException;

public final class ComposeErrors {
	public static KotlinNothingValueException runtimeError(String message) {
		ComposerKt.composeRuntimeError(message);
		return new KotlinNothingValueException();
	}
}
