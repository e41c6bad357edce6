package com.solvelin.wpcasa.exception;

/**
 * A preview image could not be downloaded.
 */
public class PreviewDownloadException extends PreviewException {

	public PreviewDownloadException(String message) {
		super(message);
	}
}
