package com.solvelin.wpcasa.comment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.solvelin.wpcasa.exception.UploadException;

import java.io.IOException;

/**
 * Handles the upload dialog: 0 takes a photo into a new file (request 5), 1 picks one from the
 * gallery (request 6). Both results come back to CommentActivity.onActivityResult.
 */
class UploadOptionListener implements DialogInterface.OnClickListener {
	final CommentActivity activity;

	UploadOptionListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			try {
				CommentActivity.photoFile = activity.createImageFile();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(CommentActivity.photoFile));
				activity.startActivityForResult(intent, 5);
			} catch (IOException e) {
				new UploadException("error creating photo file", e, activity.appSettings);
			}
		} else if (which == 1) {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			activity.startActivityForResult(intent, 6);
		}
	}
}
