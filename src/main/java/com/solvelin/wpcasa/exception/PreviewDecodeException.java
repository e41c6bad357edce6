package com.solvelin.wpcasa.exception;

/**
 * A downloaded preview image could not be decoded.
 */
public class PreviewDecodeException extends PreviewException {

	public PreviewDecodeException(String message) {
		super(message);
	}
}
