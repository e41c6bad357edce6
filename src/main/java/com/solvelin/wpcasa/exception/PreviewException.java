package com.solvelin.wpcasa.exception;

/**
 * An image could not be shown. Subclasses name the step that failed.
 */
public class PreviewException extends Exception {

	public PreviewException(String message) {
		super(message);
	}

	public String getExceptionName() {
		return getClass().getSimpleName();
	}
}
