/*
 * Stand-in for the app's gallery servers, for tests and the start command; written for this
 * project from the app's requests and parsers.
 */
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.GalleryServer.Req;
import standin.server.Store.Coll;
import standin.server.Store.User;
import standin.server.Store.Wallpaper;

/** Collections: public lists, my list, create, edit, delete, add and remove items. */
final class CollectionRoutes {

	static void register(GalleryServer s) {
		final Store st = s.store;
		s.on("/collection/", r -> publicList(st, r));
		s.on("/user/get_collection", r -> mine(st, r));
		s.on("/collection/create", r -> create(st, r));
		s.on("/collection/edit", r -> edit(st, r));
		s.on("/collection/delete", r -> delete(st, r));
		s.on("/collection/add_item", r -> addItem(st, r));
		s.on("/collection/remove_item", r -> removeItems(st, r));
	}

	/**
	 * /collection/?user_id&page&Rootcatid&exclude_cat_ids: user_id 1 = the editor's, -1 = everyone else's,
	 * any other id = that user's; newest first, 50 a page.
	 */
	static Object publicList(Store st, Req r) {
		String uid = r.s("user_id"), root = r.s("Rootcatid");
		List<Coll> list = new ArrayList<Coll>();
		for (Coll c : st.colls.values()) {
			boolean who = uid.equals("-1") ? !c.userId.equals("1") : uid.isEmpty() || c.userId.equals(uid);
			boolean ex = false;
			for (String id : r.s("exclude_cat_ids").split(",")) ex |= id.trim().equals(c.rootId);
			if (who && !ex && (root.isEmpty() || root.equals("0") || root.equals("null") || root.equals(c.rootId))) list.add(0, c);
		}
		return json(st, Store.page(list, r.i("page", 1)));
	}

	/** /user/get_collection?page: the session user's collections, newest first; {"result_code":"-1"} without a session. */
	static Object mine(Store st, Req r) {
		if (r.userId == null) return ItemRoutes.code(-1);
		List<Coll> list = new ArrayList<Coll>();
		for (Coll c : st.colls.values()) if (c.userId.equals(r.userId)) list.add(0, c);
		return json(st, Store.page(list, r.i("page", 1)));
	}

	static List<Object> json(Store st, List<Coll> list) {
		List<Object> out = new ArrayList<Object>();
		for (Coll c : list) {
			User u = st.user(c.userId);
			String cover = cover(st, c);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", c.id);
			m.put("user_id", c.userId);
			m.put("username", u == null ? "" : u.name);
			m.put("title", c.title);
			m.put("published_at", Store.fmt(c.time));
			m.put("thumb_version", String.valueOf(c.thumbVersion));
			m.put("item_count", String.valueOf(live(st, c).size()));
			m.put("root_cat_id", c.rootId);
			m.put("cover_name", cover.isEmpty() ? "" : cover + "_" + c.thumbVersion + ".jpg");
			m.put("thumb_name", cover.isEmpty() ? "" : cover + "_" + c.thumbVersion + ".jpg");
			out.add(m);
		}
		return out;
	}

	static List<Wallpaper> live(Store st, Coll c) {
		List<Wallpaper> l = new ArrayList<Wallpaper>();
		for (String id : c.items) if (st.item(id) != null) l.add(st.item(id));
		return l;
	}

	/** The cover item id: the chosen one while it is still in the collection, else the newest item, else "". */
	static String cover(Store st, Coll c) {
		if (c.items.contains(c.coverId) && st.item(c.coverId) != null) return c.coverId;
		List<Wallpaper> l = live(st, c);
		return l.isEmpty() ? "" : l.get(l.size() - 1).id;
	}

	/** The session user's collection, or null. */
	private static Coll own(Store st, Req r) {
		Coll c = st.colls.get(r.s("collection_id"));
		return c != null && r.userId != null && r.userId.equals(c.userId) ? c : null;
	}

	/** POST title, item_id: "-1" without a session, "0" bad title/item, "2" title exists, else the new id. */
	static Object create(Store st, Req r) {
		if (r.userId == null) return ItemRoutes.code(-1);
		String title = r.s("title").trim();
		Wallpaper w = st.item(r.s("item_id"));
		if (title.isEmpty() || w == null) return ItemRoutes.code(0);
		for (Coll c : st.colls.values()) if (c.userId.equals(r.userId) && c.title.equalsIgnoreCase(title)) return ItemRoutes.code(2);
		Coll c = new Coll();
		c.id = st.nextId();
		c.userId = r.userId;
		c.title = title;
		c.rootId = st.root(w.catId);
		c.time = System.currentTimeMillis();
		c.items.add(w.id);
		st.colls.put(c.id, c);
		return ItemRoutes.code(c.id);
	}

	/** POST collection_id and title (rename) or thumb_item_ids (cover): "1", "4" duplicate title, "-1" not owner, "0". */
	static Object edit(Store st, Req r) {
		Coll c = own(st, r);
		if (c == null) return ItemRoutes.code(-1);
		if (r.p.containsKey("title")) {
			String title = r.s("title").trim();
			if (title.isEmpty()) return ItemRoutes.code(0);
			for (Coll o : st.colls.values()) {
				if (o != c && o.userId.equals(c.userId) && o.title.equalsIgnoreCase(title)) return ItemRoutes.code(4);
			}
			c.title = title;
		}
		if (r.p.containsKey("thumb_item_ids")) {
			String id = r.s("thumb_item_ids").split(",")[0].trim();
			if (!c.items.contains(id)) return ItemRoutes.code(0);
			c.coverId = id;
			c.thumbVersion++;
		}
		return ItemRoutes.code(1);
	}

	/** POST collection_id: "1" deleted, "-1" not the owner's. */
	static Object delete(Store st, Req r) {
		Coll c = own(st, r);
		if (c == null) return ItemRoutes.code(-1);
		st.colls.remove(c.id);
		return ItemRoutes.code(1);
	}

	/** POST collection_id, item_id: "1" added (or already in), "-1" not the owner's, "0" unknown item. */
	static Object addItem(Store st, Req r) {
		Coll c = own(st, r);
		if (c == null) return ItemRoutes.code(-1);
		if (st.item(r.s("item_id")) == null) return ItemRoutes.code(0);
		if (!c.items.contains(r.s("item_id"))) c.items.add(r.s("item_id"));
		return ItemRoutes.code(1);
	}

	/** POST collection_id, item_id=a,b,c: 1 when any was removed, 0 otherwise. */
	static Object removeItems(Store st, Req r) {
		Coll c = own(st, r);
		int n = 0;
		if (c != null) {
			for (String id : r.s("item_id").split(",")) if (c.items.remove(id.trim())) n++;
		}
		return ItemRoutes.code(n > 0 ? 1 : 0);
	}
}
