package com.solvelin.wpcasa.api.data.response;

import com.solvelin.wpcasa.api.data.model.CropItem;
import com.solvelin.wpcasa.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A page of items to crop: a JSON array (text before the first '[' dropped) of objects with
 * ItemID, title, thumb_url, image_url, thumbWidth, thumbHeight, width, height (of image_url),
 * originalWidth, targetWidth and targetHeight. The items stay null when there is no array.
 */
public class ItemListResponse {

	private ArrayList<CropItem> items;

	public void parse(String body) {
		if (body == null || body.indexOf('[') < 0) {
			return;
		}
		try {
			JSONArray array = new JSONArray(body.substring(body.indexOf('[')));
			items = new ArrayList<CropItem>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject j = array.getJSONObject(i);
				items.add(new CropItem(AppUtils.getStringOrEmpty(j, "ItemID"),
						AppUtils.getStringOrEmpty(j, "title"),
						AppUtils.getStringOrEmpty(j, "thumb_url"),
						AppUtils.getStringOrEmpty(j, "image_url"),
						j.optInt("thumbWidth"), j.optInt("thumbHeight"),
						j.optInt("width"), j.optInt("height"),
						j.optInt("originalWidth"), j.optInt("targetWidth"), j.optInt("targetHeight")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			items = null;
		}
	}

	public ArrayList<CropItem> getItems() {
		return items;
	}
}
