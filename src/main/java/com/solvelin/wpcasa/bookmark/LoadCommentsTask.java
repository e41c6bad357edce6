/*
 * Fetches a wallpaper's comments over HTTP on a background thread and parses them into Comment
 * objects. Back on the UI thread, it hands them to the owning CommentFragment and updates its
 * progress bar, info text and list. The first argument passed to execute must be the request URL.
 * A null result stands for either a failed request or malformed JSON, and both end in the same "no
 * comments" display as an empty list.
 */
package com.solvelin.wpcasa.bookmark;

import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvelin.lib.net.HttpRequester;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

	class LoadCommentsTask extends AsyncTask<String, Void, Object> {
		/**
		 * Load the comments data in the background, this support for loading 
		 * the comments corresponding this wallpaper.
		 */
		final CommentFragment owner;

		LoadCommentsTask (CommentFragment commentFragment) {
			owner = commentFragment;
		}
		protected ArrayList<Comment> parseComments(String... args) {
			ArrayList<Comment> commentList = new ArrayList<Comment>();
			String url = args[0];
			String responseText = HttpRequester.requestString(url);
			try {
				if (responseText != null) {
					// Drops any text before the first '[' so that only the JSON array is parsed;
					// for example "abc[{...}]" becomes "[{...}]". If there is no '[', the text is
					// left unchanged.
					responseText = responseText.replaceAll("^.*?\\[", "[");
					JSONArray jsonArray = new JSONArray(responseText);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObj = (JSONObject) jsonArray.get(i);

						// Every field is read with getString, so a missing key throws
						// JSONException and discards the whole list, not just this entry.
						Comment cmt = new Comment(owner, 
								jObj.getString("ID"), 
								jObj.getString("ItemID"), 
								jObj.getString("comment"), 
								owner.formatTime(jObj.getString("date_added")), 
								jObj.getString("source_device"), 
								jObj.getString("user_id"), 
								jObj.getString("username"), 
								jObj.getString("user_avatar"));

						commentList.add(cmt);
					}
				} else {
					commentList = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				commentList = null;
			}
			return commentList;
		}
		
		protected void showComments(ArrayList<Comment> commentList) {
			owner.progressBar.setVisibility(ProgressBar.INVISIBLE);
			if (commentList != null) {
				if (commentList.size() > 0) {
					// Hide the no comment bar info
					owner.infoTextView.setVisibility(TextView.INVISIBLE);
					// Assign the created comments list to local variable
					owner.comments = commentList;
					// Pull the changes from the data to the list
					owner.adapter.notifyDataSetInvalidated();
					owner.listView.setVisibility(ListView.VISIBLE);
					owner.listView.invalidate();
				} else {
					owner.infoTextView.setVisibility(TextView.VISIBLE);
				}
			} else {
				owner.infoTextView.setVisibility(TextView.VISIBLE);
			}
		}
		
		@Override
		protected Object doInBackground(String... args) {
			return parseComments(args);
		}
		
		@Override 
		protected void onPostExecute(Object result) {
			showComments((ArrayList<Comment>) result);
		}
	}
