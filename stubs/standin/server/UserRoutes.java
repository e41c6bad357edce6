/*
 * Stand-in for the app's gallery servers, for tests and the start command; written for this
 * project from the app's requests and parsers.
 */
package standin.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.GalleryServer.Req;
import standin.server.Store.Bookmark;
import standin.server.Store.User;
import standin.server.Store.Wallpaper;

/** Sign-in by session cookie, bookmark sync, and the purchase record. */
final class UserRoutes {
	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(GalleryServer s) {
		final Store st = s.store;
		s.on("/user/login", r -> login(st, r));
		s.on("/user/logout", r -> logout(st, r));
		s.on("/user/syn_bookmark_get", r -> syncGet(st, r));
		s.on("/user/syn_bookmark_commit", r -> syncCommit(st, r));
		s.on("/purchase/send", r -> purchase(st, r, true));
		s.on("/purchase/check", r -> purchase(st, r, false));
	}

	/** GET name: signs in (a new name makes a new user); sets the session cookie. */
	static Object login(Store st, Req r) {
		String name = r.s("name").trim();
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		if (name.isEmpty()) {
			m.put("status", "error");
			m.put("message", "name required");
			return m;
		}
		User u = null;
		for (User x : st.users.values()) if (x.name.equalsIgnoreCase(name)) u = x;
		if (u == null) {
			u = new User(st.nextId(), name, "0", "", System.currentTimeMillis());
			st.users.put(u.id, u);
		}
		String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
		st.sessions.put(token, u.id);
		r.cookie = "session=" + token + "; Path=/";
		m.put("status", "ok");
		m.put("user_id", u.id);
		m.put("name", u.name);
		m.put("servertime", Store.fmtGmt8(System.currentTimeMillis()));
		m.put("nasgn", u.gender);
		return m;
	}

	static Object logout(Store st, Req r) {
		if (r.session != null) st.sessions.remove(r.session);
		r.cookie = "session=; Path=/; Max-Age=0";
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", "ok");
		return m;
	}

	/**
	 * GET since (yyyy-MM-dd HH:mm:ss, GMT+8), Rootcatid: "-1" without a session, "0" when nothing changed after
	 * since, else a one-line array of item JSON plus LastModified, Deleted and RootCatId (no nested arrays).
	 */
	static Object syncGet(Store st, Req r) {
		if (r.userId == null) return "-1";
		long since = Store.parseGmt8(r.s("since"));
		List<Object> out = new ArrayList<Object>();
		for (Bookmark b : st.bookmarks) {
			Wallpaper w = st.items.get(b.itemId);
			if (!b.userId.equals(r.userId) || b.modified <= since || w == null || !st.under(w.catId, r.s("Rootcatid"))) continue;
			Map<String, Object> m = GridRoutes.item(st, w);
			m.put("LastModified", Store.fmtGmt8(b.modified));
			m.put("Deleted", b.deleted ? "1" : "0");
			m.put("RootCatId", b.rootId);
			out.add(m);
		}
		return out.isEmpty() ? "0" : out;
	}

	/** POST delta=[{UserID, ItemID, LastModified, Deleted, RootCatId}]: newer entries win; answers the count applied. */
	static Object syncCommit(Store st, Req r) {
		if (r.userId == null) return "-1";
		int n = 0;
		for (Object o : (List<?>) GalleryServer.parse(r.s("delta").isEmpty() ? "[]" : r.s("delta"))) {
			Map<?, ?> e = (Map<?, ?>) o;
			String itemId = String.valueOf(e.get("ItemID"));
			long time = Store.parseGmt8(String.valueOf(e.get("LastModified")));
			if (st.items.get(itemId) == null) continue;
			Bookmark b = null;
			for (Bookmark x : st.bookmarks) if (x.userId.equals(r.userId) && x.itemId.equals(itemId)) b = x;
			if (b == null) {
				b = new Bookmark();
				b.userId = r.userId;
				b.itemId = itemId;
				b.modified = -1;
				st.bookmarks.add(b);
			}
			if (time > b.modified) {
				b.modified = time;
				b.deleted = !"0".equals(String.valueOf(e.get("Deleted")));
				b.rootId = e.get("RootCatId") == null ? st.root(st.items.get(itemId).catId) : String.valueOf(e.get("RootCatId"));
				n++;
			}
		}
		return String.valueOf(n);
	}

	/** send: records the posted purchase (sku, package_name ...); check: result_code 1 only for a recorded order_id/token or sku of that package. */
	static Object purchase(Store st, Req r, boolean send) {
		if (send) {
			Map<String, String> p = new HashMap<String, String>(r.p);
			p.put("user_id", r.userId == null ? "0" : r.userId);
			st.purchases.add(p);
			return ItemRoutes.code(1);
		}
		for (Map<String, String> p : st.purchases) {
			if ((!r.s("order_id").isEmpty() && r.s("order_id").equals(p.get("order_id")))
					|| (!r.s("token").isEmpty() && r.s("token").equals(p.get("token")))
					|| (!r.s("sku").isEmpty() && r.s("sku").equals(p.get("sku")) && r.s("package_name").equals(p.get("package_name")))) {
				return ItemRoutes.code(1);
			}
		}
		return ItemRoutes.code(0);
	}
}
