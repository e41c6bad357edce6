/*
 * Turns the parameter map into a URL-encoded form body, sends it to urls[0] off the UI thread,
 * parses the reply with a new instance of the chosen ActionResponse subclass and passes its result
 * code to the callback on the UI thread. Both setters have to run before execute, because
 * doInBackground reads the result class and onPostExecute calls the callback.
 */
package com.solvelin.wpcasa.api.data.task;

import android.content.Context;
import android.os.AsyncTask;

import com.solvelin.lib.net.HttpRequester;
import com.solvelin.wpcasa.api.ResultCallback;
import com.solvelin.wpcasa.api.data.response.ActionResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * POSTs the parameters as a form to the url given to execute, reads the answer into the result
 * class and hands its result code to the callback (null when the request failed).
 */
public class ItemActionTask<T extends ActionResponse> extends AsyncTask<String, Void, String> {

	private final Map<String, String> params;
	private Class<T> resultClass;
	private ResultCallback<String> callback;

	public ItemActionTask(Context context, String rootCatId, Map<String, String> params) {
		this.params = params;
	}

	public void setResultClass(Class<T> resultClass) {
		this.resultClass = resultClass;
	}

	public void setCallback(ResultCallback<String> callback) {
		this.callback = callback;
	}

	@Override
	protected String doInBackground(String... urls) {
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				// Only values are encoded, as UTF-8; keys go in unchanged, in the map's iteration
				// order, so {id=7, q=a b} gives id=7&q=a+b.
				body.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			// The result class needs a no-argument constructor; otherwise a catch below ends the
			// task with a null result.
			T response = resultClass.newInstance();
			response.parse(HttpRequester.request(urls[0], body.toString()));
			return response.getResultCode();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		callback.onResult(result);
	}
}
