package com.solvelin.wpcasa.exception;

import com.solvelin.wpcasa.WpcasaApplication;

/**
 * A step of the photo upload failed. Creating one reports it through the application's analytics.
 */
public class UploadException extends Exception {

	public UploadException(String message, Throwable cause, WpcasaApplication app) {
		super(message, cause);
		app.sendException("UploadException, " + message + ", " + cause);
	}
}
