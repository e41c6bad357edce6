/*
 * Headless, retained fragment that starts a background task chosen by its tag and keeps it running
 * across activity recreation. The caller builds it with newInstance, whose bundle supplies the tag
 * and the "string_array" arguments. setArguments copies these into fields, and onCreate then
 * starts the matching task. Listeners come from the setters or, failing that, from the hosting
 * activity on attach, and they are cleared on detach.
 */
package com.solvelin.wpcasa.bookmark;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class TaskFragment extends Fragment {

	private int[] intArgs;
	private String[] stringArgs;
	TaskListener taskListener;
	ActivityListener activityListener;
	private DownloadTask task;
	
	String tag;
	
	public static TaskFragment newInstance (String tag, Bundle args) {
		// The tag is written into the caller's own bundle, which must be non-null.
		args.putString("tag", tag);
		TaskFragment taskFragment = new TaskFragment();
		taskFragment.setArguments(args);
		return taskFragment;
	}
	
	void removeFragment (FragmentManager fragmentManager, String fragmentTag) {
		if (fragmentManager!=null&&fragmentManager.findFragmentByTag(fragmentTag)!=null) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.remove(fragmentManager.findFragmentByTag(fragmentTag));
			// Allows the removal to commit even after the activity has saved its state.
			ft.commitAllowingStateLoss();
		}
	}
	
	public void setActivityListener (ActivityListener activityListener) {
		this.activityListener = activityListener;
	}
	
	public void setTaskListener(TaskListener taskListener) {
		this.taskListener = taskListener;
	}
	
	public void cancelTask (String tag) {
		if (tag.equals("download_original")) {
			// Only the download task is kept in a field, so it is the only task that can be
			// cancelled here.
			if (task!=null) {
				if (task.getStatus() == AsyncTask.Status.RUNNING) {
					task.cancel(true);
				}
			}
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if ((activity instanceof ActivityListener)&&(activityListener==null)) {
			activityListener = (ActivityListener) activity;
		}
		if ((activity instanceof TaskListener)&&(taskListener==null)) {
			taskListener = (TaskListener) activity;
		}
	}
	
	/**
	 * Check the tag and register the task and execute it correspondingly. 
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Because the instance is retained, onCreate is not run again on rotation, so the task is
		// not restarted.
		setRetainInstance(true);
		if (tag != null) {
			if (tag.equals("download_original")) {
				if (stringArgs != null) {
					// Execute the task
					task = new DownloadTask(this);
					task.execute(stringArgs);
				}
			} else if (tag.equals("send_purchase_data")) {
				if (stringArgs != null) {
					new SendPurchaseTask(this).execute(stringArgs);
				}
			} else if (tag.equals("check_purchase")) {
				if (stringArgs != null) {
					new CheckPurchaseTask(this).execute(stringArgs);
				}
			} else if (tag.equals("load_nextpage")) {
				if (stringArgs != null) {
					// The first string must be a decimal page number such as "3"; anything else
					// throws NumberFormatException.
					int pageNum = Integer.parseInt(stringArgs[0]);
					new LoadNextPageTask(this, pageNum).execute(stringArgs);
				}
			}
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		if (activityListener!=null) {
			// Dropping these references stops the retained fragment from holding on to a destroyed
			// activity.
			activityListener = null;
		}
		if (taskListener!=null) {
			taskListener = null;
		}
	}
	
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		tag = args.getString("tag");
		intArgs = args.getIntArray("int_array");
		stringArgs = args.getStringArray("string_array");
	}
	
}
