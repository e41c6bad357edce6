package com.solvelin.wpcasa.exception;

/**
 * A category or grid thumbnail could not be downloaded.
 */
public class ThumbDownloadException extends PreviewException {

	public ThumbDownloadException(String message) {
		super(message);
	}
}
