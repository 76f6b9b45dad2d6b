/*
 * Unchecked exception that carries either a message or an underlying cause.
 */
package com.bradalin.base;

public final class TeemoException extends RuntimeException {

	public TeemoException(String message) {
		super(message);
	}

	public TeemoException(Throwable throwable) {
		super(throwable);
	}
}
