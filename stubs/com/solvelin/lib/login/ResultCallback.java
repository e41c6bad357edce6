// Stand-in for the maker's sign-in library, written for this project from its callers.
package com.solvelin.lib.login;

/** Answers of an AlertDialogFragment; tag is the one given to newInstance. */
public interface ResultCallback {

	void onDialogOption(String tag, int which, String value);

	void onDialogInput(String tag, String text);

	void onDialogPositive(String tag);

	void onDialogNegative(String tag);

	void onDialogDismissed(String tag);
}
