/*
 * Keeps favourite ContentVO items in memory, keyed by rowId, and stores them as one JSON string in
 * private shared preferences. getInstance creates the single shared instance once and fills it
 * from storage. addFavorite and removeFavorite change only the map and post FAVORITES_CHANGED
 * through ObservingService; nothing is written back until save is called.
 */
package com.zennovik.common.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zennovik.common.helper.ObservingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentDAO {

	public static final String FAVORITES_CHANGED = "FAVORITES_CHANGED";
	private static ContentDAO instance;
	Context context;

	private Map<String, ContentVO> favorites;

	public List<ContentVO> getFavorites() {
		// Returns a new list, so changing it leaves the map untouched; the order follows the
		// HashMap, not the order items were added.
		return new ArrayList<ContentVO>(favorites.values());
	}

	public static synchronized ContentDAO getInstance(Context context) {
		if (instance == null) {
			instance = new ContentDAO(context);
			// load runs only on first creation, so later calls never reread storage.
			instance.load();
		}

		return instance;
	}

	public ContentDAO(Context context) {
		this.context = context;
		this.favorites = new HashMap<String, ContentVO>();
	}

	public boolean isFavorite(ContentVO vo) {
		// Matches by rowId alone, so a different object with the same rowId counts as a favourite.
		return favorites.containsKey(vo.rowId);
	}

	public void addFavorite(ContentVO content) {
		favorites.put(content.rowId, content);
		ObservingService.getInstance().postNotification(FAVORITES_CHANGED, null);
	}

	public void removeFavorite(ContentVO content) {
		favorites.remove(content.rowId);
		ObservingService.getInstance().postNotification(FAVORITES_CHANGED, null);
	}

	public void save() {
		SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Gson writes the map as a JSON object keyed by rowId, the shape load reads back.
		editor.putString("FAVORITES_KEY", new Gson().toJson(favorites));
		editor.commit();
	}

	public void load() {
		SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		JsonParser jsonParser = new JsonParser();
		String json = settings.getString("FAVORITES_KEY", null);
		if(json != null) {
			// The stored keys are ignored; each value's own rowId becomes the key again,
			// overwriting any entry already in the map with that rowId.
			for(Map.Entry<String, JsonElement> entry : jsonParser.parse(json).getAsJsonObject().entrySet()) {
				ContentVO content = ContentVO.newFromJson(entry.getValue());
				Log.i(getClass().toString(), "vo- " + content.category + " value- " + content.content);
				favorites.put(content.rowId, content);
			}
		}
	}

}
