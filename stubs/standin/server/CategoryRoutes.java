/*
 * Stand-in for the app's gallery servers, for tests and the start command; written for this
 * project from the app's requests and parsers.
 */
package standin.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import standin.server.GalleryServer.Req;
import standin.server.Store.Category;
import standin.server.Store.Wallpaper;

/** Category lists: children (/cat/?id=), by date, by colour and search keywords. */
final class CategoryRoutes {

	static void register(GalleryServer s) {
		final Store st = s.store;
		s.on("/cat/", r -> children(st, r.s("id")));
		s.on("/cat/date", r -> dates(st, r));
		s.on("/cat/color", r -> colors());
		s.on("/cat/search", r -> keywords(st, r));
	}

	/** Children of a category ("0" = the root categories); a leaf gives []. */
	static Object children(Store st, String id) {
		List<Category> list = id.isEmpty() || id.equals("0") ? st.roots
				: st.cats.containsKey(id) ? st.cats.get(id).children : Collections.<Category>emptyList();
		List<Object> out = new ArrayList<Object>();
		for (Category c : list) out.add(category(st, c));
		return out;
	}

	/** subcats: "" for a leaf, else the children as an inline array; item_count counts items in the subtree. */
	static Map<String, Object> category(Store st, Category c) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("ID", c.id);
		m.put("title", c.name);
		m.put("title2", "");
		m.put("item_count", String.valueOf(st.live(c.id, "").size()));
		List<Object> subs = new ArrayList<Object>();
		StringBuilder names = new StringBuilder();
		for (Category k : c.children) {
			subs.add(category(st, k));
			names.append(names.length() > 0 ? ", " : "").append(k.name);
		}
		m.put("subcats", subs.isEmpty() ? "" : subs);
		m.put("subcat_titles", names.toString());
		m.put("thumb1_url", Store.IMG + "/uploads/categories/thumbs/" + c.id + ".jpg");
		return m;
	}

	/** /cat/date?cat_id: one row per day with items, newest first; ID and title are yyyyMMdd. */
	static Object dates(Store st, Req r) {
		TreeMap<String, List<Wallpaper>> days = new TreeMap<String, List<Wallpaper>>(Collections.<String>reverseOrder());
		for (Wallpaper w : st.live(r.s("cat_id"), "")) {
			List<Wallpaper> l = days.get(Store.day(w.time));
			if (l == null) days.put(Store.day(w.time), l = new ArrayList<Wallpaper>());
			l.add(w);
		}
		List<Object> out = new ArrayList<Object>();
		for (Map.Entry<String, List<Wallpaper>> e : days.entrySet()) {
			Collections.sort(e.getValue(), GridRoutes.order(st, "recent"));
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("ID", e.getKey());
			m.put("title", e.getKey());
			m.put("item_count", String.valueOf(e.getValue().size()));
			m.put("thumb1_url", GridRoutes.item(st, e.getValue().get(0)).get("thumb_url"));
			out.add(m);
			if (out.size() == 100) break;
		}
		return out;
	}

	static Object colors() {
		List<Object> out = new ArrayList<Object>();
		for (int i = 0; i < Store.PALETTE.length; i++) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("ID", String.valueOf(i + 1));
			m.put("title", Store.PALETTE[i][1]);
			out.add(m);
		}
		return out;
	}

	/**
	 * /cat/search?cat_id&start_date=yyyyMMdd&last_days=N: keywords of the items added and the searches made
	 * in the N days up to start_date, most frequent first.
	 */
	static Object keywords(Store st, Req r) {
		long end;
		try {
			end = new SimpleDateFormat("yyyyMMdd").parse(r.s("start_date")).getTime() + Store.DAY;
		} catch (ParseException e) {
			end = System.currentTimeMillis();
		}
		long start = end - Math.max(1, r.i("last_days", 7)) * Store.DAY;
		final Map<String, Integer> count = new HashMap<String, Integer>();
		for (Wallpaper w : st.live(r.s("cat_id"), "")) {
			if (w.time >= start && w.time < end) {
				for (String k : w.keywords.split(" ")) count.put(k, count.containsKey(k) ? count.get(k) + 1 : 1);
			}
		}
		for (Object[] q : st.searches) {
			long t = (Long) q[0];
			String k = (String) q[1];
			if (t >= start && t < end) count.put(k, count.containsKey(k) ? count.get(k) + 1 : 1);
		}
		List<String> keys = new ArrayList<String>(count.keySet());
		Collections.sort(keys, (a, b) -> !count.get(a).equals(count.get(b)) ? count.get(b) - count.get(a) : a.compareTo(b));
		List<Object> out = new ArrayList<Object>();
		for (String k : keys.subList(0, Math.min(40, keys.size()))) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("ID", k);
			m.put("title", k);
			out.add(m);
		}
		return out;
	}
}
