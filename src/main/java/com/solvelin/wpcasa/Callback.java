package com.solvelin.wpcasa;

/**
 * Implemented by the host to hear item selection and share requests.
 */
public interface Callback {
	void onSelect(String id);
	void onShare(String providId, String providName, String imageTitle, String via);
}
