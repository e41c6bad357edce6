package com.solvelin.wpcasa.bookmark;

/**
 * Host of a TaskFragment: receives the result of the task run under taskTag (for
 * "download_original" the path of the downloaded file, null when it failed).
 */
public interface ActivityListener {
	void onTaskResult(String taskTag, String result);
}
