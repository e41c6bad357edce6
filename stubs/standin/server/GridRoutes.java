/*
 * Stand-in for the app's gallery servers, for tests and the start command; written for this
 * project from the app's requests and parsers.
 */
package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.server.GalleryServer.Req;
import standin.server.Store.Wallpaper;

/** Thumbnail grids (/grid, /search/items) and the item JSON every list shares. */
final class GridRoutes {
	static final int[] BIG_WIDTHS = {1024, 1280, 1920, 2560};

	static void register(GalleryServer s) {
		final Store st = s.store;
		s.on("/grid", r -> grid(st, r));
		s.on("/search/items", r -> search(st, r));
	}

	/** /grid?page&cat&order_by&color&add_date&exclude_cat_ids[&collection_id]: 50 items a page. */
	static Object grid(Store st, Req r) {
		List<Wallpaper> list = new ArrayList<Wallpaper>();
		if (!r.s("collection_id").isEmpty()) {
			Store.Coll c = st.colls.get(r.s("collection_id"));
			if (c != null) {
				for (int i = c.items.size() - 1; i >= 0; i--) {
					Wallpaper w = st.item(c.items.get(i));
					if (w != null) list.add(w);
				}
			}
			return items(st, Store.page(list, r.i("page", 1)));
		}
		String color = r.s("color"), date = r.s("add_date");
		for (Wallpaper w : st.live(r.s("cat"), r.s("exclude_cat_ids"))) {
			if (!color.isEmpty() && !color.equals(String.valueOf(w.colorId))) continue;
			if (!date.isEmpty() && !date.equals(Store.day(w.time))) continue;
			list.add(w);
		}
		Collections.sort(list, order(st, r.s("order_by")));
		return items(st, Store.page(list, r.i("page", 1)));
	}

	/** /search/items?page&search_string&Rootcatid&exclude_cat_ids: every word must occur in title, keywords or category names. */
	static Object search(Store st, Req r) {
		String q = r.s("search_string").trim().toLowerCase(Locale.US);
		List<Wallpaper> list = new ArrayList<Wallpaper>();
		if (!q.isEmpty()) {
			if (r.i("page", 1) == 1) st.searches.add(new Object[] {System.currentTimeMillis(), q});
			for (Wallpaper w : st.live(r.s("Rootcatid"), r.s("exclude_cat_ids"))) {
				String text = (w.title + " " + w.keywords + " " + w.description + " " + st.cats.get(w.catId).name + " "
						+ st.cats.get(st.root(w.catId)).name).toLowerCase(Locale.US);
				boolean all = true;
				for (String word : q.split("\\s+")) all &= text.contains(word);
				if (all) list.add(w);
			}
		}
		Collections.sort(list, order(st, r.s("sorder_by").isEmpty() ? r.s("order_by") : r.s("sorder_by")));
		return items(st, Store.page(list, r.i("page", 1)));
	}

	/** set = popular (likes, sets, downloads), download, color (by colour, then newest), else recent. */
	static Comparator<Wallpaper> order(final Store st, String by) {
		final Comparator<Wallpaper> recent = (a, b) -> Long.compare(b.time, a.time);
		if (by.equals("set")) {
			return (a, b) -> Integer.compare(st.likes(b.id) * 20 + b.sets * 3 + b.downloads, st.likes(a.id) * 20 + a.sets * 3 + a.downloads);
		} else if (by.equals("download")) {
			return (a, b) -> Integer.compare(b.downloads + b.sets, a.downloads + a.sets);
		} else if (by.equals("color")) {
			return (a, b) -> a.colorId != b.colorId ? Integer.compare(a.colorId, b.colorId) : recent.compare(a, b);
		}
		return recent;
	}

	static List<Object> items(Store st, List<Wallpaper> list) {
		List<Object> out = new ArrayList<Object>();
		for (Wallpaper w : list) out.add(item(st, w));
		return out;
	}

	/**
	 * One wallpaper with the keys WpcasaDataManager.parseMessage reads (ItemID, entry_*, child_*, original_url,
	 * big_thumb_N_url), plus id/thumb_url/image_url/param for the grid parsers. Image URLs are under
	 * IMG/wallpapers/{id}/ and Images makes them in the size their file name says.
	 */
	static Map<String, Object> item(Store st, Wallpaper w) {
		String path = Store.IMG + "/wallpapers/" + w.id + "/";
		String type = w.width * 10 == w.height * 16 ? "wide" : w.width * 9 == w.height * 16 ? "hd" : "normal";
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("ItemID", w.id);
		m.put("id", w.id);
		m.put("title", w.title);
		m.put("date_added", Store.fmt(w.time));
		m.put("entry_hash", w.hash);
		m.put("entry_type", type);
		m.put("entry_width", w.width);
		m.put("entry_height", w.height);
		m.put("entry_filesize", (int) ((long) w.width * w.height * 3 / 10 / 1024));
		m.put("entry_path", path);
		StringBuilder big = new StringBuilder();
		for (int n = 2; n <= 4; n++) {
			if (w.width >= BIG_WIDTHS[n - 1]) big.append(big.length() > 0 ? "," : "").append(n);
		}
		m.put("entry_big_thumbs", big.toString());
		int mw = Math.min(1280, w.width);
		child(m, 1, w.id + "1", "medium", "m" + w.hash, mw, mw * w.height / w.width, path);
		child(m, 2, w.id + "2", "large", "l" + w.hash, w.width, w.height, path);
		m.put("original_url", path + "original_" + w.hash + ".jpg");
		for (int n = 1; n <= 4; n++) {
			m.put("big_thumb_" + n + "_url", n == 1 || big.indexOf("" + n) >= 0 ? path + "big_thumb_" + n + "_" + w.hash + ".jpg" : "");
		}
		m.put("thumb_url", path + "thumb_mobi_3_" + w.hash + ".jpg");
		m.put("image_url", path + "big_thumb_1_" + w.hash + ".jpg");
		m.put("param", type + "_" + w.hash);
		m.put("cat_id", w.catId);
		m.put("root_cat_id", st.root(w.catId));
		m.put("color_id", w.colorId);
		m.put("keywords", w.keywords);
		m.put("downloads", w.downloads);
		m.put("likes", st.likes(w.id));
		return m;
	}

	private static void child(Map<String, Object> m, int n, String id, String type, String hash, int w, int h, String path) {
		m.put("child_" + n + "_id", id);
		m.put("child_" + n + "_type", type);
		m.put("child_" + n + "_hash", hash);
		m.put("child_" + n + "_width", w);
		m.put("child_" + n + "_height", h);
		m.put("child_" + n + "_path", path);
	}
}
