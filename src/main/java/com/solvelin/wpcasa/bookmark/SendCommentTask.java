/*
 * Posts a comment on a background thread. Once the server replies, it either reports failure with
 * a toast or asks the owning CommentFragment to reload the comments. The arguments to execute are
 * the URL, the item ID and the comment text, in that order.
 */
package com.solvelin.wpcasa.bookmark;

import android.os.AsyncTask;
import android.widget.Toast;

import com.solvelin.lib.net.HttpRequester;
import com.solvelin.wpcasa.StringResources;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

	class SendCommentTask extends AsyncTask<String, Void, Object> {
		/**
		 * Post the comment content in the background.
		 */
		final CommentFragment owner;

		SendCommentTask (CommentFragment commentFragment) {
			owner = commentFragment;
		}
		protected String sendComment (String... params) {
			String url = params[0];
			// The JSON array
			JSONArray mainArray = new JSONArray();
			// The JSON object
			JSONObject jObject = new JSONObject();
			try {
				// The wallpaper ID and description content
				jObject.put("ItemID", params[1]);
				jObject.put("comment", params[2]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Push the object to the main array
			mainArray.put(jObject);

			// Assign the url-encoded request data to the postData
			String postData;
			try {
				// The body is "data=" plus the URL-encoded JSON array, such as
				// [{"ItemID":"7","comment":"hi there"}]. URLEncoder writes spaces as '+', so each
				// '+' is turned into %20.
				postData = "data=" + URLEncoder.encode(mainArray.toString(), "UTF-8").replace("+", "%20");
			} catch (UnsupportedEncodingException e) {
				postData = ("data=" + mainArray.toString()).replace(" ", "%20").replace("\"", "%22");
			}
			return HttpRequester.request(url, postData);
		}
		
		protected void onCommentSent (String result) {
			if (result != null) {
				// A reply of "0" means failure, any other reply reloads the list, and a null reply
				// does nothing.
				if (result.equals("0")) {
					Toast.makeText(owner.context, StringResources.toast_sendcommentfailed, Toast.LENGTH_SHORT).show();
				} else {
					owner.loadComments();
				}
			}
		}
		
		@Override
		protected Object doInBackground(String... args) {
			return sendComment(args);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			onCommentSent((String) result);
		}
	}
