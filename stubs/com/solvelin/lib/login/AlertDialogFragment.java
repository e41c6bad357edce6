// Stand-in for the maker's sign-in library's dialog, written for this project from its callers.
package com.solvelin.lib.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.widget.EditText;

/**
 * One dialog for several uses: a wait message, a list, a text input or a message with buttons.
 * Answers go to the listener set with setListener, else to the host activity if it is a
 * ResultCallback.
 */
public class AlertDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

	private ResultCallback listener;
	private EditText input;

	private static AlertDialogFragment create(String tag, String title, String message, boolean cancelable) {
		AlertDialogFragment f = new AlertDialogFragment();
		Bundle args = new Bundle();
		args.putString("tag", tag);
		args.putString("title", title);
		args.putString("message", message);
		f.setArguments(args);
		f.setCancelable(cancelable);
		return f;
	}

	/** Wait dialog with a spinner. */
	public static AlertDialogFragment newInstance(String tag, String message, boolean cancelable) {
		return create(tag, null, message, cancelable);
	}

	/** List; a tap gives onDialogOption(tag, index, item). */
	public static AlertDialogFragment newInstance(String tag, String title, String[] items, boolean cancelable) {
		AlertDialogFragment f = create(tag, title, null, cancelable);
		f.getArguments().putStringArray("items", items);
		return f;
	}

	/** Text input; OK gives onDialogInput(tag, text) when text has at least minLength characters. */
	public static AlertDialogFragment newInstance(String tag, String title, String hint, String text,
			boolean cancelable, int inputType, int maxLength, int minLength) {
		AlertDialogFragment f = create(tag, title, text, cancelable);
		Bundle args = f.getArguments();
		args.putString("hint", hint);
		args.putInt("input_type", inputType);
		args.putInt("max_length", maxLength);
		args.putInt("min_length", minLength);
		return f;
	}

	/** Message with OK (and Cancel when buttons > 1). */
	public static AlertDialogFragment newInstance(String tag, int buttons, String title, String message,
			boolean cancelable) {
		return newInstance(tag, buttons, title, message, 0, cancelable);
	}

	/** Message with buttons labelled by the string array buttonLabels (positive, negative). */
	public static AlertDialogFragment newInstance(String tag, int buttons, String title, String message,
			int buttonLabels, boolean cancelable) {
		AlertDialogFragment f = create(tag, title, message, cancelable);
		f.getArguments().putInt("buttons", buttons);
		f.getArguments().putInt("button_labels", buttonLabels);
		return f;
	}

	public void setListener(ResultCallback listener) {
		this.listener = listener;
	}

	private ResultCallback callback() {
		if (listener == null && getActivity() instanceof ResultCallback) {
			return (ResultCallback) getActivity();
		}
		return listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		String message = args.getString("message");
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(args.getString("title"));
		if (args.containsKey("items")) {
			builder.setItems(args.getStringArray("items"), this);
		} else if (args.containsKey("hint")) {
			input = new EditText(getActivity());
			input.setHint(args.getString("hint"));
			input.setInputType(args.getInt("input_type"));
			input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(args.getInt("max_length")) });
			if (savedInstanceState == null) {
				input.setText(message);
			}
			builder.setView(input).setPositiveButton(android.R.string.ok, this)
					.setNegativeButton(android.R.string.cancel, this);
		} else if (args.containsKey("buttons")) {
			String[] labels = args.getInt("button_labels") != 0
					? getResources().getStringArray(args.getInt("button_labels"))
					: new String[] { getString(android.R.string.ok), getString(android.R.string.cancel) };
			builder.setMessage(message).setPositiveButton(labels[0], this);
			if (args.getInt("buttons") > 1) {
				builder.setNegativeButton(labels[1], this);
			}
		} else {
			ProgressDialog progress = new ProgressDialog(getActivity());
			progress.setIndeterminate(true);
			progress.setMessage(message);
			return progress;
		}
		return builder.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ResultCallback cb = callback();
		String tag = getArguments().getString("tag");
		if (cb == null) {
			return;
		}
		if (which == DialogInterface.BUTTON_NEGATIVE) {
			cb.onDialogNegative(tag);
		} else if (which != DialogInterface.BUTTON_POSITIVE) {
			cb.onDialogOption(tag, which, getArguments().getStringArray("items")[which]);
		} else if (input == null) {
			cb.onDialogPositive(tag);
		} else if (input.getText().length() >= getArguments().getInt("min_length")) {
			cb.onDialogInput(tag, input.getText().toString());
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		ResultCallback cb = callback();
		if (cb != null) {
			cb.onDialogDismissed(getArguments().getString("tag"));
		}
	}
}
