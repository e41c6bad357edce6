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
import java.util.Random;
import java.util.TimeZone;

/** The server's in-memory data: a seed made at start, then whatever the app sends. */
public class Store {
	public static final String IMG = "http://cdn.images.example";
	public static final int PAGE = 50;
	static final long HOUR = 3600000L, DAY = 24 * HOUR;
	/** Colour id = index + 1; title = hex without '#'. */
	static final String[][] PALETTE = {{"red", "d32f2f"}, {"orange", "f57c00"}, {"yellow", "fbc02d"},
			{"green", "388e3c"}, {"teal", "00897b"}, {"blue", "1976d2"}, {"purple", "7b1fa2"}, {"pink", "e91e63"},
			{"brown", "6d4c41"}, {"grey", "757575"}, {"black", "212121"}, {"white", "eeeeee"}};
	/** Root categories (id, name, keywords) and their children "id:name"; ids match the app's ic_cat_* drawables. */
	static final String[][] CATS = {
			{"1", "Nature", "mountain snow lake sunset beach sea forest tree river sky", "7:Mountains", "22:Beaches", "75:Forests"},
			{"4", "Animals", "cat kitten dog puppy bird eagle parrot cute", "107:Cats", "125:Dogs", "138:Birds"},
			{"352", "Anime", "anime manga hero school fantasy"},
			{"2914", "Cars", "car race speed classic vintage road", "146:Sports Cars", "209:Classic Cars"},
			{"382", "Women", "portrait fashion model smile"},
			{"272", "Planes", "plane jet airport sky flight"}};
	static final int[][] SIZES = {{1920, 1200}, {2560, 1600}, {1920, 1080}, {3840, 2160}, {1600, 1200}, {1280, 1024}, {2880, 1800}};

	public static class Category {
		public final String id, name, parentId, keywords;
		public final List<Category> children = new ArrayList<Category>();

		Category(String id, String name, String parentId, String keywords) {
			this.id = id;
			this.name = name;
			this.parentId = parentId;
			this.keywords = keywords;
		}
	}

	public static class Wallpaper {
		public String id, catId, title, hash, keywords, uploaderId, description = "";
		public long time;
		public int width, height, colorId, downloads, sets;
		/** Crop target {width, height} when the item is in the crop-contribution list. */
		public int[] cropTarget;
		/** Bytes of an uploaded picture; null for generated ones. */
		public byte[] upload;
		public boolean deleted;
	}

	public static class User {
		public final String id, name, gender, country;
		public final long joined;

		User(String id, String name, String gender, String country, long joined) {
			this.id = id;
			this.name = name;
			this.gender = gender;
			this.country = country;
			this.joined = joined;
		}
	}

	public static class Coll {
		public String id, userId, title, rootId, coverId = "";
		public long time;
		public int thumbVersion = 1;
		public final List<String> items = new ArrayList<String>();
	}

	public static class Comment {
		public String id, itemId, userId, text, device = "Android";
		public long time;
	}

	public static class Bookmark {
		public String userId, itemId, rootId;
		public long modified;
		public boolean deleted;
	}

	public static class Crop {
		public String id, itemId, userId;
		public int tw, th, x, y, w, h;
		public long time;
	}

	public final Map<String, Category> cats = new LinkedHashMap<String, Category>();
	public final List<Category> roots = new ArrayList<Category>();
	public final Map<String, Wallpaper> items = new LinkedHashMap<String, Wallpaper>();
	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final Map<String, Coll> colls = new LinkedHashMap<String, Coll>();
	public final List<Comment> comments = new ArrayList<Comment>();
	public final List<Bookmark> bookmarks = new ArrayList<Bookmark>();
	public final List<Crop> crops = new ArrayList<Crop>();
	public final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
	public final List<Map<String, String>> purchases = new ArrayList<Map<String, String>>();
	/** Search queries as {time, query}, for the by-search keyword lists. */
	public final List<Object[]> searches = new ArrayList<Object[]>();
	/** session token -> user id. */
	public final Map<String, String> sessions = new HashMap<String, String>();
	private int seq = 2001;

	Store() {
		seed(System.currentTimeMillis());
	}

	String nextId() {
		return String.valueOf(seq++);
	}

	private void seed(long now) {
		Random r = new Random(7);
		List<Category> leaves = new ArrayList<Category>();
		for (String[] c : CATS) {
			Category root = new Category(c[0], c[1], null, c[2]);
			cats.put(root.id, root);
			roots.add(root);
			for (int i = 3; i < c.length; i++) {
				Category child = new Category(c[i].split(":")[0], c[i].split(":")[1], root.id, c[2]);
				cats.put(child.id, child);
				root.children.add(child);
				leaves.add(child);
			}
			if (root.children.isEmpty()) leaves.add(root);
		}
		users.put("1", new User("1", "editor", "0", "Portugal", now - 900 * DAY));
		users.put("2", new User("2", "alice", "2", "Canada", now - 400 * DAY));
		users.put("3", new User("3", "bob", "1", "New Zealand", now - 200 * DAY));
		for (int i = 0; i < 132; i++) {
			Category cat = leaves.get(i % leaves.size());
			String[] kw = cats.get(root(cat.id)).keywords.split(" ");
			int[] size = SIZES[r.nextInt(SIZES.length)];
			Wallpaper w = new Wallpaper();
			w.id = String.valueOf(1001 + i);
			w.catId = cat.id;
			w.title = cat.name + " " + (i / leaves.size() + 1);
			w.hash = Long.toHexString((1001L + i) * 2654435761L & 0xffffffffL);
			w.width = size[0];
			w.height = size[1];
			w.colorId = 1 + r.nextInt(PALETTE.length);
			w.keywords = kw[r.nextInt(kw.length)] + " " + kw[r.nextInt(kw.length)] + " " + PALETTE[w.colorId - 1][0];
			w.time = now - (i < 8 ? i * 6 * HOUR : (2 + r.nextInt(400)) * DAY) - r.nextInt(36000) * 1000L;
			w.downloads = r.nextInt(500);
			w.sets = r.nextInt(50);
			if (i % 5 == 0 && w.width > w.height) w.cropTarget = new int[] {1080, 1920};
			if (i % 13 == 3) {
				w.uploaderId = i % 2 == 0 ? "2" : "3";
				w.description = "Uploaded by " + users.get(w.uploaderId).name;
			}
			items.put(w.id, w);
		}
		String[][] collSeed = {{"1", "Best of Nature", "1"}, {"1", "Cute Animals", "4"}, {"1", "Fast Cars", "2914"},
				{"1", "Anime Picks", "352"}, {"2", "My Favourites", "1"}, {"2", "Skies", "272"}, {"3", "Wheels", "2914"},
				{"3", "Birds", "4"}};
		for (int k = 0; k < collSeed.length; k++) {
			Coll c = new Coll();
			c.id = nextId();
			c.userId = collSeed[k][0];
			c.title = collSeed[k][1];
			c.rootId = collSeed[k][2];
			c.time = now - (k * 9 + 1) * DAY - k * HOUR;
			for (Wallpaper w : items.values()) {
				if (root(w.catId).equals(c.rootId) && r.nextInt(3) > 0 && c.items.size() < 8 + k * 2) c.items.add(w.id);
			}
			colls.put(c.id, c);
		}
		String[] texts = {"Beautiful!", "Love the colours", "Great shot", "Using this as my wallpaper", "Wow",
				"Nice one, thanks", "So calm", "Amazing detail"};
		List<String> ids = new ArrayList<String>(items.keySet());
		for (int k = 0; k < 40; k++) {
			Comment c = new Comment();
			c.id = nextId();
			c.itemId = ids.get(r.nextInt(60));
			c.userId = String.valueOf(1 + r.nextInt(3));
			c.text = texts[r.nextInt(texts.length)];
			c.time = now - r.nextInt(30 * 24) * HOUR - r.nextInt(3600) * 1000L;
			comments.add(c);
		}
		for (int k = 0; k < 22; k++) {
			Bookmark b = new Bookmark();
			b.userId = k < 12 ? "2" : "3";
			b.itemId = ids.get((k * 7) % ids.size());
			b.rootId = root(items.get(b.itemId).catId);
			b.modified = now - (k + 1) * 5 * HOUR;
			bookmarks.add(b);
		}
		int made = 0;
		for (Wallpaper w : items.values()) {
			if (w.cropTarget != null && made < 4) {
				Crop c = new Crop();
				c.id = nextId();
				c.itemId = w.id;
				c.userId = made % 2 == 0 ? "2" : "3";
				c.tw = w.cropTarget[0];
				c.th = w.cropTarget[1];
				c.h = w.height;
				c.w = Math.min(w.width, w.height * c.tw / c.th);
				c.x = (w.width - c.w) / 2;
				c.time = now - (made + 1) * 20 * HOUR;
				crops.add(c);
				made++;
			}
		}
		Collections.sort(comments, (a, b) -> Long.compare(b.time, a.time));
	}

	/** The root category id of a category id (itself for a root or an unknown id). */
	public String root(String catId) {
		Category c = cats.get(catId);
		while (c != null && c.parentId != null) c = cats.get(c.parentId);
		return c == null ? catId : c.id;
	}

	/** True when catId is ancestor or the category itself; "0" and "" match everything. */
	public boolean under(String catId, String ancestor) {
		if (ancestor == null || ancestor.isEmpty() || ancestor.equals("0") || ancestor.equals("null")) return true;
		for (Category c = cats.get(catId); c != null; c = c.parentId == null ? null : cats.get(c.parentId)) {
			if (c.id.equals(ancestor)) return true;
		}
		return ancestor.equals(catId);
	}

	/** True when the item's category or one of its ancestors is in the comma list. */
	public boolean excluded(Wallpaper w, String csv) {
		for (String id : csv.split(",")) {
			if (!id.trim().isEmpty() && !id.trim().equals("null") && !id.trim().equals("0") && under(w.catId, id.trim())) return true;
		}
		return false;
	}

	/** Items not deleted, under the category (root filter "0" = all) and not excluded. */
	public List<Wallpaper> live(String catId, String exclude) {
		List<Wallpaper> out = new ArrayList<Wallpaper>();
		for (Wallpaper w : items.values()) {
			if (!w.deleted && under(w.catId, catId) && !excluded(w, exclude)) out.add(w);
		}
		return out;
	}

	public Wallpaper item(String id) {
		Wallpaper w = items.get(id);
		return w == null || w.deleted ? null : w;
	}

	public int likes(String itemId) {
		int n = 0;
		for (Bookmark b : bookmarks) if (!b.deleted && b.itemId.equals(itemId)) n++;
		return n;
	}

	public User user(String id) {
		return id == null ? null : users.get(id);
	}

	public static <T> List<T> page(List<T> all, int page) {
		int from = (Math.max(page, 1) - 1) * PAGE;
		return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + PAGE)));
	}

	/** yyyy-MM-dd HH:mm:ss in the device's (this JVM's) zone, for shown dates. */
	public static String fmt(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(t);
	}

	/** yyyy-MM-dd HH:mm:ss in GMT+8, the zone the app's sync and login code use. */
	public static String fmtGmt8(long t) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return f.format(t);
	}

	public static long parseGmt8(String s) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		try {
			return f.parse(s.trim()).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** yyyyMMdd of a time (device zone). */
	public static String day(long t) {
		return new SimpleDateFormat("yyyyMMdd").format(t);
	}
}
