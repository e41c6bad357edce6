/*
 * Sends a delete request in the background and, when the response's result_code is 1, resets the
 * owning grid fragment so it reloads from page 1. Codes 0, 2 and 3 show a failure toast, and any
 * other code shows nothing. The fragment builds the URL and request body and passes them as the
 * two execute arguments.
 */
package com.solvelin.wpcasa.bookmark;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.solvelin.lib.net.HttpRequester;
import com.solvelin.wpcasa.StringResources;
import com.solvelin.wpcasa.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteItemsTask extends AsyncTask<String, Integer, String> {

    final ThumbGridFragment fragment;

    DeleteItemsTask(ThumbGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected String doInBackground(String... arg) {
        return sendRequest(arg);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }

    /**
     * arg[0] is the URL and arg[1] the request body, as built by the fragment's deleteSelected and
     * removeFromCollection.
     */
    protected String sendRequest(String... arg) {
        return HttpRequester.request(arg[0], arg[1]);
    }

    protected void handleResult(String result) {
        super.onPostExecute(result);
        int code = 0;
        try {
            // Drops any text before the first '{' so the JSON parser can read the rest; a parse
            // failure leaves code at 0, which counts as a failure.
            String json = result.replaceAll("[^\\{]*(.*)[^\\}]*", "$1");
            code = AppUtils.getIntOrZero(new JSONObject(json), "result_code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (code == 1) {
            Toast.makeText(fragment.getActivity(), StringResources.text_toast_del_success, Toast.LENGTH_SHORT).show();
            // reload empties items and page history; loadedPages and page are then reset so the
            // listener's request for page 1 starts a fresh paging run.
            fragment.reload();
            fragment.loadedPages.clear();
            fragment.page = 1;
            if (fragment.pageListener != null) {
                fragment.pageListener.onLoadPage(fragment.page);
            }
            fragment.gridView.setVisibility(View.INVISIBLE);
            fragment.progressBar.setVisibility(View.VISIBLE);
        } else if (code == 2 || code == 3 || code == 0) {
            Toast.makeText(fragment.getActivity(), StringResources.text_toast_del_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
