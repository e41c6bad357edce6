package com.solvelin.wpcasa.exception;

import com.solvelin.wpcasa.WpcasaApplication;

/**
 * A wallpaper download failed. Creating one reports it through the application's analytics.
 */
public class DownloadException extends Exception {

	public DownloadException(String message, WpcasaApplication app) {
		this(message, null, app);
	}

	public DownloadException(String message, Throwable cause, WpcasaApplication app) {
		super(message, cause);
		app.sendException("DownloadException, " + message + (cause != null ? ", " + cause : ""));
	}
}
