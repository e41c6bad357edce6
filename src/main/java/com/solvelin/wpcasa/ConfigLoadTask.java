package com.solvelin.wpcasa;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

import org.json.JSONObject;

import com.solvelin.wpcasa.lib.FileSizeUtils;

class ConfigLoadTask extends AsyncTask<Void, Void, Void> {
    final WpcasaActivity activity;
    ProgressDialog progressDialog = null;
    AlertDialog alertDialog = null;
    String message = "";
    /**
     * When true, onPreExecute shows a progress dialog and onPostExecute dismisses it; the
     * constructor leaves it false.
     */
    boolean showProgress = false;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes the background writes
     * visible on the UI thread.
     */
    boolean appDisabled = false;
    String disableMessage = "";
    String disableLink = "";

    public ConfigLoadTask(WpcasaActivity a, String message) {
        this.activity = a;
        this.message = message;
    }

    @Override
    protected Void doInBackground(Void... params) {
        SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        Editor edit = appPreferences.edit();
        // default values
        String imgHost = "";
        boolean allow_download_original = true;
        boolean allow_download_1920_1200 = true;
        boolean allow_download_1600_1200 = true;
        float show_interstitial_ad_percentage_download = 50.f;
        int show_interstitial_download_count = 6;
        float show_interstitial_ad_percentage_setting = 50.f;
        float show_interstitial_ad_percentage_exit = 0.f;
        boolean enable_crop = activity.appConfig.enableCropDefault;
        int request_review_download_count = 10;
        int show_ad_percentage_download_btn = 100;
        boolean hide_catlist = true;
        boolean hide_rootcat_options = true;
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(activity.getPackageName(), 0);
            Locale locale = activity.getResources().getConfiguration().locale;
            // open a URL connection to the server, and get the data
            // back
            URL u = new URL(activity.appConfig.configUrl + "&version=" + pinfo.versionCode + "&locale=" + locale);

            InputStream inStream = u.openConnection().getInputStream();
            String jsonStr = FileSizeUtils.streamToString(inStream);
            // A null or empty body skips parsing, so every setting keeps its default and
            // appDisabled stays false.
            if (jsonStr != null && !jsonStr.equals("")) {
                JSONObject jo = new JSONObject(jsonStr);
                appDisabled = jo.optBoolean("disable_app", false);
                if (appDisabled) {
                    disableMessage = jo.optString("disable_app_msg", "Sorry, this app has been disabled.");
                    disableLink = jo.optString("disable_app_link", "");
                }
                // From here each key is required: getBoolean, getDouble, getInt and getString
                // throw JSONException when a key is missing or has the wrong type. Settings parsed
                // before the failing key keep the server value and the rest keep defaults. For
                // example, a missing enable_crop keeps the three download flags and the four
                // interstitial values from the server, while crop, review count, button
                // percentage, both hide flags and img_host stay at their defaults.
                allow_download_original = jo.getBoolean("allow_download_original");
                allow_download_1920_1200 = jo.getBoolean("allow_download_1920_1200");
                allow_download_1600_1200 = jo.getBoolean("allow_download_1600_1200");
                show_interstitial_ad_percentage_download = (float) jo.getDouble("show_interstitial_ad_percentage_download");
                show_interstitial_ad_percentage_setting = (float) jo.getDouble("show_interstitial_ad_percentage_setting");
                show_interstitial_ad_percentage_exit = (float) jo.getDouble("show_interstitial_ad_percentage_exit");
                show_interstitial_download_count = jo.getInt("show_interstitial_download_count");
                enable_crop = jo.getBoolean("enable_crop");
                request_review_download_count = jo.getInt("request_review_download_count");
                show_ad_percentage_download_btn = jo.getInt("show_ad_percentage_download_btn");
                hide_catlist = jo.getBoolean("hide_catlist");
                hide_rootcat_options = jo.getBoolean("hide_rootcat_options");
                imgHost = jo.getString("img_host");
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.appConfig.sendEvent("InitError", "init", e.getMessage(), 1L);
        } finally {
            edit.putBoolean("allow_download_original", allow_download_original);
            edit.putBoolean("allow_download_1920_1200", allow_download_1920_1200);
            edit.putBoolean("allow_download_1600_1200", allow_download_1600_1200);
            edit.putFloat("show_interstitial_ad_percentage_download", show_interstitial_ad_percentage_download);
            edit.putFloat("show_interstitial_ad_percentage_setting", show_interstitial_ad_percentage_setting);
            edit.putInt("show_interstitial_download_count", show_interstitial_download_count);
            edit.putBoolean("enable_crop", enable_crop);
            edit.putInt("request_review_download_count", request_review_download_count);
            edit.putFloat("show_interstitial_ad_percentage_exit", show_interstitial_ad_percentage_exit);
            edit.putInt("show_ad_percentage_download_btn", show_ad_percentage_download_btn);
            edit.putBoolean("hide_catlist", hide_catlist);
            edit.putBoolean("hide_rootcat_options", hide_rootcat_options);
            edit.putString("img_host", imgHost);
        }
        // commit writes synchronously on the background thread, so the values are stored before
        // onPostExecute runs.
        edit.commit();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (showProgress && progressDialog != null)
            progressDialog.dismiss();
        // check whether app has been disabled
        if (appDisabled) {
            activity.disableAppMessage = disableMessage;
            activity.disableAppUrl = disableLink;

            String packageName = "";
            try {
                packageName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).packageName;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
            // show dialog and stop loading resources
            Fragment frag = activity.getSupportFragmentManager().findFragmentByTag("disable_app");
            if (frag == null) {
                activity.showNamedDialog("disable_app");
            }

            activity.appConfig.sendEvent("ui_action", "disable_app_show", packageName, 0L);
        } else {
            // onConfigLoaded runs only on the enabled path; a disabled app never reaches it.
            activity.onConfigLoaded();
        }

    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }
    }
};
