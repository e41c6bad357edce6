/*
 * Stand-in for the app's gallery servers, for tests and the start command; written for this
 * project from the app's requests and parsers.
 */
package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.GalleryServer.Req;
import standin.server.Store.Bookmark;
import standin.server.Store.Comment;
import standin.server.Store.Crop;
import standin.server.Store.User;
import standin.server.Store.Wallpaper;

/**
 * Community feeds (uploads, crops, users' bookmarks, latest comments, items needing a crop), the
 * session user's comments and uploads, and profiles. Feeds take page, Rootcatid, exclude_cat_ids and
 * an optional user_id; entries are the item JSON plus ID, user_id, username, user_avatar, comment,
 * source_device and date_added (the time of the upload, crop, bookmark or comment).
 */
final class CommunityRoutes {

	static void register(GalleryServer s) {
		final Store st = s.store;
		s.on("/community/get_item", r -> uploads(st, r, r.s("user_id")));
		s.on("/user/get_item", r -> r.userId == null ? new ArrayList<Object>() : uploads(st, r, r.userId));
		s.on("/community/get_crop", r -> crops(st, r));
		s.on("/community/get_bookmark", r -> bookmarks(st, r));
		s.on("/community/get_comment", r -> comments(st, r, r.s("user_id")));
		s.on("/user/get_comment", r -> r.userId == null ? new ArrayList<Object>() : comments(st, r, r.userId));
		s.on("/community/get_needcrop", r -> needCrop(st, r));
		s.on("/user/profile", r -> profile(st, r.s("user_id").isEmpty() ? r.userId : r.s("user_id")));
	}

	/** Adds user_id, username and user_avatar ("0"/"" for an anonymous user). */
	static Map<String, Object> user(Store st, String userId, Map<String, Object> m) {
		User u = st.user(userId);
		m.put("user_id", u == null ? "0" : u.id);
		m.put("username", u == null ? "" : u.name);
		m.put("user_avatar", Store.IMG + "/avatars/" + (u == null ? "0" : u.id) + ".jpg");
		return m;
	}

	private static boolean keep(Store st, Req r, Wallpaper w, String userId, String actor) {
		return w != null && st.under(w.catId, r.s("Rootcatid")) && !st.excluded(w, r.s("exclude_cat_ids"))
				&& (userId == null || userId.isEmpty() || userId.equals(actor));
	}

	private static Map<String, Object> entry(Store st, Wallpaper w, String id, String userId, String text, long time) {
		Map<String, Object> m = GridRoutes.item(st, w);
		m.put("ID", id);
		m.put("comment", text);
		m.put("source_device", "Android");
		m.put("date_added", Store.fmt(time));
		return user(st, userId, m);
	}

	static Object uploads(Store st, Req r, String userId) {
		List<Wallpaper> list = new ArrayList<Wallpaper>();
		for (Wallpaper w : st.items.values()) {
			if (w.uploaderId != null && keep(st, r, st.item(w.id), userId, w.uploaderId)) list.add(w);
		}
		Collections.sort(list, GridRoutes.order(st, "recent"));
		List<Object> out = new ArrayList<Object>();
		for (Wallpaper w : Store.page(list, r.i("page", 1))) out.add(entry(st, w, w.id, w.uploaderId, w.description, w.time));
		return out;
	}

	/** Crops, newest first; their image URLs are under IMG/crops/{cropId}/ in the target size. */
	static Object crops(Store st, Req r) {
		List<Object> out = new ArrayList<Object>();
		List<Crop> list = new ArrayList<Crop>();
		for (Crop c : st.crops) if (keep(st, r, st.item(c.itemId), r.s("user_id"), c.userId)) list.add(c);
		for (Crop c : Store.page(list, r.i("page", 1))) {
			Map<String, Object> m = entry(st, st.item(c.itemId), c.id, c.userId, c.tw + " x " + c.th, c.time);
			String path = Store.IMG + "/crops/" + c.id + "/";
			m.put("entry_path", path);
			m.put("entry_width", c.tw);
			m.put("entry_height", c.th);
			m.put("entry_big_thumbs", "");
			m.put("original_url", path + "original.jpg");
			m.put("big_thumb_1_url", path + "big_thumb_1.jpg");
			for (int n = 2; n <= 4; n++) m.put("big_thumb_" + n + "_url", "");
			m.put("thumb_url", path + "thumb_mobi_3.jpg");
			m.put("image_url", path + "big_thumb_1.jpg");
			out.add(m);
		}
		return out;
	}

	static Object bookmarks(Store st, Req r) {
		List<Bookmark> list = new ArrayList<Bookmark>();
		for (Bookmark b : st.bookmarks) if (!b.deleted && keep(st, r, st.item(b.itemId), r.s("user_id"), b.userId)) list.add(b);
		Collections.sort(list, (a, b) -> Long.compare(b.modified, a.modified));
		List<Object> out = new ArrayList<Object>();
		for (Bookmark b : Store.page(list, r.i("page", 1))) out.add(entry(st, st.item(b.itemId), b.itemId, b.userId, "", b.modified));
		return out;
	}

	static Object comments(Store st, Req r, String userId) {
		List<Comment> list = new ArrayList<Comment>();
		for (Comment c : st.comments) if (keep(st, r, st.item(c.itemId), userId, c.userId)) list.add(c);
		List<Object> out = new ArrayList<Object>();
		for (Comment c : Store.page(list, r.i("page", 1))) {
			out.add(ItemRoutes.comment(st, c, GridRoutes.item(st, st.item(c.itemId))));
		}
		return out;
	}

	/**
	 * Items with a crop target and no crop yet. width/height are the image_url (preview) size, thumbWidth/
	 * thumbHeight the thumb_url size, originalWidth/Height the original, targetWidth/Height the crop target.
	 */
	static Object needCrop(Store st, Req r) {
		List<Wallpaper> list = new ArrayList<Wallpaper>();
		for (Wallpaper w : st.live(r.s("Rootcatid"), r.s("exclude_cat_ids"))) {
			boolean done = false;
			for (Crop c : st.crops) done |= c.itemId.equals(w.id);
			if (w.cropTarget != null && !done) list.add(w);
		}
		Collections.sort(list, GridRoutes.order(st, "recent"));
		List<Object> out = new ArrayList<Object>();
		for (Wallpaper w : Store.page(list, r.i("page", 1))) {
			Map<String, Object> m = GridRoutes.item(st, w);
			int pw = Math.min(GridRoutes.BIG_WIDTHS[0], w.width);
			m.put("thumbWidth", Images.THUMB);
			m.put("thumbHeight", Images.THUMB * w.height / w.width);
			m.put("width", pw);
			m.put("height", pw * w.height / w.width);
			m.put("originalWidth", w.width);
			m.put("originalHeight", w.height);
			m.put("targetWidth", w.cropTarget[0]);
			m.put("targetHeight", w.cropTarget[1]);
			out.add(m);
		}
		return out;
	}

	/** /user/profile?user_id (default: the session user): name, avatar, country, join date and counts. */
	static Object profile(Store st, String userId) {
		User u = st.user(userId);
		if (u == null) return ItemRoutes.code(0);
		int uploads = 0, likes = 0, comments = 0, crops = 0;
		for (Wallpaper w : st.items.values()) if (!w.deleted && u.id.equals(w.uploaderId)) uploads++;
		for (Bookmark b : st.bookmarks) if (!b.deleted && b.userId.equals(u.id)) likes++;
		for (Comment c : st.comments) if (c.userId.equals(u.id)) comments++;
		for (Crop c : st.crops) if (c.userId.equals(u.id)) crops++;
		Map<String, Object> m = user(st, u.id, new LinkedHashMap<String, Object>());
		m.put("gender", u.gender);
		m.put("country", u.country);
		m.put("joined", Store.fmt(u.joined));
		m.put("uploads", uploads);
		m.put("likes", likes);
		m.put("comments", comments);
		m.put("crops", crops);
		return m;
	}
}
