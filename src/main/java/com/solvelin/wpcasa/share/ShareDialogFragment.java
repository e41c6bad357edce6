/*
 * Shows a preview of a local photo with title and description fields, and uploads the photo when
 * the positive button is pressed. onCreateDialog reads the arguments and builds the form, and
 * onStart takes over the positive button. onClick checks the title and starts UploadTask, which
 * calls onUploaded back on the UI thread. onUploaded either turns the button back on, or opens the
 * pending activity and closes the dialog.
 */
package com.solvelin.wpcasa.share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.solvelin.image.ImageLoader;
import com.solvelin.wpcasa.LayoutIds;
import com.solvelin.wpcasa.StringResources;
import com.solvelin.wpcasa.ViewIds;
import com.solvelin.wpcasa.WpcasaApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The upload form for the photo in "key_filepath": a preview, a required title and a description.
 * After a successful upload it opens "key_pending_activity" and, with "exit_parent_on_dismiss",
 * closes the activity that showed it.
 */
public class ShareDialogFragment extends DialogFragment implements View.OnClickListener {

	private String filePath;
	private String pendingActivity;
	private boolean exitParent;
	private EditText titleEdit;
	private EditText descEdit;

	public static ShareDialogFragment newInstance() {
		return new ShareDialogFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		// The arguments bundle is read without a null check, so it has to be set before the dialog
		// is created; the three keys are read only here.
		filePath = args.getString("key_filepath");
		pendingActivity = args.getString("key_pending_activity");
		exitParent = args.getBoolean("exit_parent_on_dismiss");

		View form = getActivity().getLayoutInflater().inflate(LayoutIds.upload_image_dialog_layout, null);
		titleEdit = (EditText) form.findViewById(ViewIds.upload_form_et_title);
		descEdit = (EditText) form.findViewById(ViewIds.upload_form_et_desc);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only pass, so the preview can be sampled down to about a third of the screen
		// width before its pixels are decoded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int size = getResources().getDisplayMetrics().widthPixels / 3;
		options.inSampleSize = ImageLoader.calculateInSampleSize(options, size, size);
		options.inJustDecodeBounds = false;
		((ImageView) form.findViewById(ViewIds.upload_form_imageview))
				.setImageBitmap(BitmapFactory.decodeFile(filePath, options));

		return new AlertDialog.Builder(getActivity())
				.setTitle(StringResources.dialog_upload_title)
				.setView(form)
				.setPositiveButton(StringResources.dialog_upload_submit_button_text, null)
				.setNegativeButton(StringResources.dialog_cancel, null)
				.create();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Rebound so that an empty title or an upload in progress keeps the form open.
		((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The title is trimmed, so one made only of spaces counts as empty and keeps the form
		// open.
		String title = titleEdit.getText().toString().trim();
		if (title.length() == 0) {
			Toast.makeText(getActivity(), StringResources.dialog_upload_submit_toast_req_title, Toast.LENGTH_SHORT).show();
			return;
		}
		// 1 camera, 0 gallery, as CommentActivity stored it.
		int source = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("photo_source", 0);
		String url;
		try {
			// Title and description are URL-encoded as UTF-8, so spaces or & in them cannot break
			// the query. The locale is added as its toString form, such as en_US.
			url = "http://api.photohub.example/item/upload?title=" + URLEncoder.encode(title, "UTF-8")
					+ "&description=" + URLEncoder.encode(descEdit.getText().toString().trim(), "UTF-8")
					+ "&Rootcatid=" + WpcasaApplication.getInstance(getActivity()).rootCategoryId
					+ "&source=" + source
					+ "&locale=" + getResources().getConfiguration().locale;
		} catch (UnsupportedEncodingException e) {
			// Every Java platform has to support UTF-8, so this branch cannot be reached with that
			// name.
			throw new RuntimeException(e);
		}
		// The button stays disabled until onUploaded, which enables it again only after a failure,
		// so one press sends one upload.
		v.setEnabled(false);
		Toast.makeText(getActivity(), StringResources.text_wait_upload, Toast.LENGTH_SHORT).show();
		new UploadTask(this).execute(url, filePath);
	}

	void onUploaded(boolean success) {
		Toast.makeText(getActivity(), success ? StringResources.notify_finished
				: StringResources.notify_finished_fail, Toast.LENGTH_LONG).show();
		// After a failure the form stays open with its text, so the user can submit again.
		if (!success) {
			((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
			return;
		}
		// The next screen starts before the dialog is dismissed; when asked, the parent activity
		// is finished last.
		if (pendingActivity != null) {
			Intent intent = new Intent();
			intent.setClassName(getActivity(), pendingActivity);
			startActivity(intent);
		}
		dismiss();
		if (exitParent) {
			getActivity().finish();
		}
	}
}
