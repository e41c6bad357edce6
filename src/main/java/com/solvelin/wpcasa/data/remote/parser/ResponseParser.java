package com.solvelin.wpcasa.data.remote.parser;

import com.solvelin.wpcasa.cache.WallpaperItem;
import com.solvelin.wpcasa.cache.WpcasaDataManager;
import com.solvelin.wpcasa.data.comment.model.ThumbCommentItem;
import com.solvelin.wpcasa.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Turns a community feed into ThumbCommentItems. The feed is a JSON array of items as
 * WpcasaDataManager.parseItems reads them (which also caches their details for the preview), each
 * with the poster's user_id, username, user_avatar, the comment and date_added. Null when there is
 * no array.
 */
public class ResponseParser {

	public ArrayList<? extends WallpaperItem> parse(String body) {
		ArrayList<WallpaperItem> base = WpcasaDataManager.getInstance().parseItems(body);
		if (base == null) {
			return null;
		}
		ArrayList<ThumbCommentItem> items = new ArrayList<ThumbCommentItem>();
		try {
			JSONArray array = new JSONArray(AppUtils.extractJsonArray(body));
			for (int i = 0; i < base.size(); i++) {
				WallpaperItem w = base.get(i);
				JSONObject j = array.getJSONObject(i);
				ThumbCommentItem item = new ThumbCommentItem(w.getId(), w.getThumbUrl(), w.getImageUrl(),
						AppUtils.getStringOrEmpty(j, "user_id"),
						AppUtils.getStringOrEmpty(j, "comment"),
						AppUtils.getStringOrEmpty(j, "username"),
						AppUtils.getStringOrEmpty(j, "date_added"),
						AppUtils.getStringOrEmpty(j, "user_avatar"));
				item.setParam(w.getParam());
				items.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return items;
	}
}
