// Stand-in for the maker's sign-in library, written for this project from its callers.
package com.solvelin.lib.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.solvelin.lib.net.HttpRequester;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base screen with a user-name sign-in against the stand-in server. The server's session cookie
 * travels through HttpRequester's cookie manager; the account is kept in getLoginPreferences()
 * under "account_id", "name" and "login_state".
 */
public class LoginActivity extends AppCompatActivity {

	static final String LOGIN_URL = "http://api.imagehub.example/user/login?name=";
	static final String LOGOUT_URL = "http://api.imagehub.example/user/logout";

	public SharedPreferences getLoginPreferences() {
		return getSharedPreferences("login", MODE_PRIVATE);
	}

	/** "" when logged out. */
	public String getAccountId() {
		return getLoginPreferences().getString("account_id", "");
	}

	public boolean isLoggedIn() {
		return !TextUtils.isEmpty(getAccountId());
	}

	/** 1 after a sign-in through this screen's dialog, else 0. */
	public int getLoginState() {
		return getLoginPreferences().getInt("login_state", 0);
	}

	public void showLoginDialog() {
		final EditText name = new EditText(this);
		name.setInputType(InputType.TYPE_CLASS_TEXT);
		name.setHint("User name");
		new AlertDialog.Builder(this).setTitle("Sign in").setView(name)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String user = name.getText().toString().trim();
						if (user.length() > 0) {
							login(user);
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	private void login(String user) {
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				try {
					return HttpRequester.requestString(LOGIN_URL + URLEncoder.encode(params[0], "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(String result) {
				onLoginResult(result);
			}
		}.execute(user);
	}

	/** Keeps the account and hands every field of the server's answer to onLoginSuccess. */
	private void onLoginResult(String result) {
		try {
			JSONObject json = new JSONObject(result != null ? result : "");
			if ("ok".equals(json.optString("status"))) {
				Bundle userData = new Bundle();
				Iterator<String> keys = json.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					userData.putString(key, json.getString(key));
				}
				getLoginPreferences().edit().putString("account_id", json.getString("user_id"))
						.putString("name", json.optString("name")).putInt("login_state", 1).commit();
				onLoginSuccess(userData);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Toast.makeText(this, "Sign-in failed", Toast.LENGTH_SHORT).show();
	}

	/** Called on the UI thread after a sign-in, with the server's answer as strings. */
	protected void onLoginSuccess(Bundle userData) {
	}

	/** The server refused a request for lack of a session: ask to sign in again. */
	public void onRequestDenied() {
		showLoginDialog();
	}

	/** Forgets the account and ends the server session. */
	public void logout() {
		getLoginPreferences().edit().clear().commit();
		new Thread() {
			@Override
			public void run() {
				HttpRequester.requestString(LOGOUT_URL);
			}
		}.start();
	}

	/** Shows the dialog onCreateNamedDialog builds for tag, under that fragment tag. */
	public void showNamedDialog(String tag) {
		DialogFragment dialog = onCreateNamedDialog(tag);
		if (dialog != null) {
			getSupportFragmentManager().beginTransaction().add(dialog, tag).commitAllowingStateLoss();
		}
	}

	protected DialogFragment onCreateNamedDialog(String tag) {
		return null;
	}
}
