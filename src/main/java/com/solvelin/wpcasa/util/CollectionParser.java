package com.solvelin.wpcasa.util;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionParser {

    /**
     * Parses the JSON data about collections - from the list collections command.  
     * @param jsonResponse The JSON string to parse.
     * @return a list of details of the collections - or null if the response is empty or can't be parsed
     */
    public static ArrayList<Collection> parseCollections(String jsonResponse) {
        
    	// Empty input and parse errors give null, but an empty array gives an empty list. Callers
    	// must tell null from empty.
    	ArrayList<Collection> collections = new ArrayList<Collection>();
        String result =  jsonResponse;

        if (TextUtils.isEmpty(result)) {
        	return null;
        }

        // The response may have other text around the JSON array, so extract the array.
        result = AppUtils.extractJsonArray(result);

        // Never null here, since extractJsonArray returns null only for empty input.
        if (result != null) {

            try {
                JSONArray array = new JSONArray(result);
                Collection collection;

                final int len = array.length();
                for (int i = 0 ; i < len ; i++) {
                    // A non-object element throws, and the whole list is discarded, not just that
                    // item.
                    JSONObject obj = array.getJSONObject(i);

                    collection = new Collection();
                    // Missing fields become "". item_count stays a string.
                    collection.setId(AppUtils.getStringOrEmpty(obj, "id"));
                    collection.setUserId(AppUtils.getStringOrEmpty(obj, "user_id"));
                    
                    collection.setAuthorName(AppUtils.getStringOrEmpty(obj, "username"));
                    collection.setTitle(AppUtils.getStringOrEmpty(obj, "title"));
                    collection.setPubTime(AppUtils.getStringOrEmpty(obj, "published_at"));
                    collection.setThumbVersion(AppUtils.getStringOrEmpty(obj, "thumb_version"));
                    collection.setCoverName(AppUtils.getStringOrEmpty(obj, "cover_name"));
                    collection.setThumbName(AppUtils.getStringOrEmpty(obj, "thumb_name"));
                    collection.setItemCount(AppUtils.getStringOrEmpty(obj, "item_count"));
                    
                    collections.add(collection);
                    
                }

            } catch (JSONException e) {
                e.printStackTrace();
                collections = null;
            }
            
        }

        return collections;
    }

}
