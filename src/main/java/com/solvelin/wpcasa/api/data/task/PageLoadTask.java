package com.solvelin.wpcasa.api.data.task;

import android.content.Context;
import android.os.AsyncTask;

import com.solvelin.lib.net.HttpRequester;
import com.solvelin.wpcasa.api.data.model.CropItem;
import com.solvelin.wpcasa.api.data.response.ItemListResponse;
import com.solvelin.wpcasa.data.RequestListener;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * GETs a page: params[0] is a format whose arguments are the rest, params[1] being the page.
 * The body is read into the response class and its items (null when nothing could be read) go to
 * the listener as onRequestResult(page, gridCategory, items).
 */
public class PageLoadTask<T extends ItemListResponse> extends AsyncTask<Object, Void, ArrayList<CropItem>> {

	private final Class<T> responseClass;
	private final int gridCategory;
	private RequestListener listener;
	private int page;

	public PageLoadTask(Class<T> responseClass, Context context, String rootCatId, int gridCategory) {
		this.responseClass = responseClass;
		this.gridCategory = gridCategory;
	}

	public void setPageListener(RequestListener listener) {
		this.listener = listener;
	}

	@Override
	protected ArrayList<CropItem> doInBackground(Object... params) {
		// Object, not String: CropGridActivity runs the task as a raw type, whose varargs array is
		// an Object[].
		page = Integer.parseInt(params[1].toString());
		String url = String.format(params[0].toString(), Arrays.copyOfRange(params, 1, params.length));
		try {
			T response = responseClass.newInstance();
			response.parse(HttpRequester.requestString(url));
			return response.getItems();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(ArrayList<CropItem> items) {
		listener.onRequestResult(page, gridCategory, items);
	}
}
