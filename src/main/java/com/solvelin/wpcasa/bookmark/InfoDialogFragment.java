/*
 * Shows an OK dialog whose content is a web view loading the info page for one image id. The id
 * arrives through newInstance and setArguments, and is saved and restored so a recreated dialog
 * loads the same page.
 */
package com.solvelin.wpcasa.bookmark;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;

import com.solvelin.wpcasa.StringResources;

public class InfoDialogFragment extends DialogFragment {

	private WebView webView;
	private String imageId;
	
	public static InfoDialogFragment newInstance(String imageId) {
		InfoDialogFragment fragment = new InfoDialogFragment();
		
		Bundle args = new Bundle();		
		args.putString("image_id", imageId);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedState) {
		
		// After recreation the saved id replaces the one read from the arguments.
		if (savedState != null) {
			this.imageId = savedState.getString("image_id");
		}				
		
		// The view is reused while this fragment instance lives and is not recreated for each
		// dialog.
		if (webView == null) {
			webView = new WebView(getActivity());
		}
		
		// The id goes into the query as is; a null id becomes the text "null".
		String requestUrl = String.format("http://cdn.photoapp.example/item/info?id=%s&mode=web", imageId);
		
		webView.loadUrl(requestUrl);		
		
		AlertDialog.Builder infoDialogBuilder = new AlertDialog.Builder(getActivity());
		infoDialogBuilder.setTitle(StringResources.text_action_info);
		infoDialogBuilder.setView(webView);
		infoDialogBuilder.setPositiveButton(android.R.string.ok, new InfoDialogOkListener(this));
		
		return infoDialogBuilder.create();
	}
	
	@Override
	public void onSaveInstanceState(Bundle out) {
		super.onSaveInstanceState(out);
		out.putString("image_id", this.imageId);
	}
	
	@Override
	public void setArguments(Bundle bundle) {
		super.setArguments(bundle);
		// The bundle must be non-null, because it is read right away.
		this.imageId = bundle.getString("image_id");
	}
 
}
