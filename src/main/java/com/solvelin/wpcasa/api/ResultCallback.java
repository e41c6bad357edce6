package com.solvelin.wpcasa.api;

/**
 * Receives the outcome of an api task on the UI thread.
 */
public interface ResultCallback<T> {
	void onResult(T result);
}
