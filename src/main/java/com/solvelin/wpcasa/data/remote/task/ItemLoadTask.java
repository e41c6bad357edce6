package com.solvelin.wpcasa.data.remote.task;

import android.content.Context;
import android.os.AsyncTask;

import com.solvelin.lib.net.HttpRequester;
import com.solvelin.wpcasa.data.PageDataCallback;
import com.solvelin.wpcasa.data.RequestListener;
import com.solvelin.wpcasa.data.remote.parser.ResponseParser;

import java.util.Arrays;

/**
 * Params: a URL pattern, then its arguments, the first of which is the page. GETs the URL, parses
 * the body with a new parserClass and gives (page, gridCategory, list or null) to the target and
 * the listener. A cancelled task gives nothing.
 */
public class ItemLoadTask<T extends ResponseParser> extends AsyncTask<Object, Void, Object> {
	private final Class<T> parserClass;
	private final int gridCategory;
	private int page;
	private RequestListener target;
	private PageDataCallback listener;

	public ItemLoadTask(Class<T> parserClass, Context appContext, String rootCategoryId, int gridCategory) {
		this.parserClass = parserClass;
		this.gridCategory = gridCategory;
	}

	public void setTarget(RequestListener target) {
		this.target = target;
	}

	public void setListener(PageDataCallback listener) {
		this.listener = listener;
	}

	@Override
	protected Object doInBackground(Object... params) {
		page = Integer.parseInt(params[1].toString());
		String url = String.format(params[0].toString(), Arrays.copyOfRange(params, 1, params.length));
		T parser;
		try {
			parser = parserClass.newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return parser.parse(HttpRequester.requestString(url));
	}

	@Override
	protected void onPostExecute(Object result) {
		if (target != null) {
			target.onRequestResult(page, gridCategory, result);
		}
		if (listener != null) {
			listener.onPageLoaded(page, gridCategory, result);
		}
	}
}
