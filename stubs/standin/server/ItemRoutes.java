/*
 * Stand-in for the app's gallery servers, for tests and the start command; written for this
 * project from the app's requests and parsers.
 */
package standin.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.server.GalleryServer.Req;
import standin.server.Store.Comment;
import standin.server.Store.Crop;
import standin.server.Store.User;
import standin.server.Store.Wallpaper;

/** Actions on one wallpaper: set stat, report, info page, crop, upload, delete, and its comments. */
final class ItemRoutes {

	static void register(GalleryServer s) {
		final Store st = s.store;
		s.on("/item/set", r -> set(st, r));
		s.on("/item/report", r -> report(st, r));
		s.on("/item/info", r -> info(st, r));
		s.on("/item/crop", r -> crop(st, r));
		s.on("/item/upload", r -> upload(st, r));
		s.on("/item/delete", r -> delete(st, r));
		s.on("/comment/item/", r -> comments(st, r.path.substring("/comment/item/".length())));
		s.on("/comment/add", r -> addComment(st, r));
	}

	static Map<String, Object> code(Object code) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("result_code", String.valueOf(code));
		return m;
	}

	/** POST Rootcatid, id, target_width, target_height, type, locale: counts a set-as-wallpaper. */
	static Object set(Store st, Req r) {
		Wallpaper w = st.item(r.s("id"));
		if (w == null) return code(0);
		w.sets++;
		return code(1);
	}

	/** POST id, type (1..9), message, ...: stored; types 5-8 need a text of 2 or more characters. */
	static Object report(Store st, Req r) {
		Map<String, Object> m;
		int type = r.i("type", 0);
		if (st.item(r.s("id")) == null) {
			m = code(0);
			m.put("result_msg", "Unknown wallpaper");
		} else if (type >= 5 && type <= 8 && r.s("message").trim().length() < 2) {
			m = code(0);
			m.put("result_msg", "Please describe the problem");
		} else {
			Map<String, String> rep = new HashMap<String, String>(r.p);
			rep.put("user_id", r.userId == null ? "0" : r.userId);
			st.reports.add(rep);
			m = code(1);
			m.put("result_msg", "Thank you for your report");
		}
		return m;
	}

	/** GET id, mode=web: an HTML page with the wallpaper's details. */
	static Object info(Store st, Req r) {
		Wallpaper w = st.item(r.s("id"));
		if (w == null) return "<html><body><p>Wallpaper not found.</p></body></html>";
		User up = st.user(w.uploaderId);
		return "<html><body><h3>" + html(w.title) + "</h3><table>"
				+ "<tr><td>Size</td><td>" + w.width + " x " + w.height + "</td></tr>"
				+ "<tr><td>Category</td><td>" + html(st.cats.get(w.catId).name) + "</td></tr>"
				+ "<tr><td>Added</td><td>" + Store.fmt(w.time) + "</td></tr>"
				+ "<tr><td>Downloads</td><td>" + w.downloads + "</td></tr>"
				+ "<tr><td>Likes</td><td>" + st.likes(w.id) + "</td></tr>"
				+ "<tr><td>Tags</td><td>" + html(w.keywords) + "</td></tr>"
				+ (up != null ? "<tr><td>Uploaded by</td><td>" + html(up.name) + "</td></tr>" : "")
				+ "</table></body></html>";
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** POST id, target_width, target_height, x1, y1, w, h (original-image pixels): stores the crop. */
	static Object crop(Store st, Req r) {
		Wallpaper w = st.item(r.s("id"));
		int x = r.i("x1", -1), y = r.i("y1", -1), cw = r.i("w", 0), ch = r.i("h", 0);
		if (w == null || x < 0 || y < 0 || cw <= 0 || ch <= 0 || r.i("target_width", 0) <= 0 || r.i("target_height", 0) <= 0) {
			return code(0);
		}
		Crop c = new Crop();
		c.id = st.nextId();
		c.itemId = w.id;
		c.userId = r.userId == null ? "0" : r.userId;
		c.tw = r.i("target_width", 0);
		c.th = r.i("target_height", 0);
		c.x = Math.min(x, w.width - 1);
		c.y = Math.min(y, w.height - 1);
		c.w = Math.min(cw, w.width - c.x);
		c.h = Math.min(ch, w.height - c.y);
		c.time = System.currentTimeMillis();
		st.crops.add(0, c);
		return code(1);
	}

	/**
	 * POST multipart/form-data with one image file part (any name) and optional title, description,
	 * cat_id or Rootcatid (form or query). Needs a session. Answers result_code 1 and item_id.
	 */
	static Object upload(Store st, Req r) throws Exception {
		if (r.userId == null) return code(-1);
		byte[] data = r.files.isEmpty() ? null : r.files.values().iterator().next();
		BufferedImage img = data == null ? null : ImageIO.read(new ByteArrayInputStream(data));
		if (img == null) return code(0);
		Wallpaper w = new Wallpaper();
		w.id = st.nextId();
		String cat = st.cats.containsKey(r.s("cat_id")) ? r.s("cat_id") : r.s("Rootcatid");
		w.catId = st.cats.containsKey(cat) ? cat : st.roots.get(0).id;
		w.title = r.s("title").trim().isEmpty() ? "Upload " + w.id : r.s("title").trim();
		w.description = r.s("description").trim().isEmpty() ? r.s("desc").trim() : r.s("description").trim();
		w.keywords = w.title.toLowerCase().replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
		w.hash = Long.toHexString(Long.parseLong(w.id) * 2654435761L & 0xffffffffL);
		w.width = img.getWidth();
		w.height = img.getHeight();
		w.colorId = 10;
		w.uploaderId = r.userId;
		w.upload = data;
		w.time = System.currentTimeMillis();
		st.items.put(w.id, w);
		Map<String, Object> m = code(1);
		m.put("item_id", w.id);
		return m;
	}

	/** POST ids=a,b,c: deletes the session user's own uploads; result_code 1 when any was deleted. */
	static Object delete(Store st, Req r) {
		int n = 0;
		for (String id : r.s("ids").split(",")) {
			Wallpaper w = st.item(id.trim());
			if (w != null && r.userId != null && r.userId.equals(w.uploaderId)) {
				w.deleted = true;
				n++;
			}
		}
		return code(n > 0 ? 1 : 0);
	}

	/** GET /comment/item/{itemId}: the item's comments, newest first, each with all eight keys. */
	static Object comments(Store st, String itemId) {
		List<Object> out = new ArrayList<Object>();
		for (Comment c : st.comments) if (c.itemId.equals(itemId)) out.add(comment(st, c, new LinkedHashMap<String, Object>()));
		return out;
	}

	static Map<String, Object> comment(Store st, Comment c, Map<String, Object> m) {
		m.put("ID", c.id);
		m.put("ItemID", c.itemId);
		m.put("comment", c.text);
		m.put("date_added", Store.fmt(c.time));
		m.put("source_device", c.device);
		return CommunityRoutes.user(st, c.userId, m);
	}

	/** POST data=[{"ItemID":..,"comment":..}] (URL-encoded JSON): needs a session; "0" on failure, else the count added. */
	static Object addComment(Store st, Req r) {
		if (r.userId == null) return "0";
		int n = 0;
		try {
			for (Object o : (List<?>) GalleryServer.parse(r.s("data"))) {
				Map<?, ?> m = (Map<?, ?>) o;
				String item = String.valueOf(m.get("ItemID")), text = m.get("comment") == null ? "" : m.get("comment").toString().trim();
				if (st.item(item) == null || text.isEmpty()) continue;
				Comment c = new Comment();
				c.id = st.nextId();
				c.itemId = item;
				c.userId = r.userId;
				c.text = text;
				c.time = System.currentTimeMillis();
				st.comments.add(0, c);
				n++;
			}
		} catch (RuntimeException e) {
			return "0";
		}
		return String.valueOf(n);
	}
}
