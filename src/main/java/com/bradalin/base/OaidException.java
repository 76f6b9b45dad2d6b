package com.bradalin.base;

/**
 * Unchecked failure to read an OAID from a vendor service.
 */
public final class OaidException extends RuntimeException {

	public OaidException(String message) {
		super(message);
	}
}
