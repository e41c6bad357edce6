package com.solvelin.wpcasa.api.data.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of an item action: a JSON object (text before the first '{' dropped) whose
 * "result_code" is "1" on success. Without a readable answer the code stays null.
 */
public class ActionResponse {

	private String resultCode;

	public void parse(String body) {
		if (body == null || body.indexOf('{') < 0) {
			return;
		}
		try {
			resultCode = new JSONObject(body.substring(body.indexOf('{'))).getString("result_code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getResultCode() {
		return resultCode;
	}
}
