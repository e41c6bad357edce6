/*
 * Stand-in for the app's gallery servers, for tests and the start command; written for this
 * project from the app's requests and parsers.
 */
package standin.server;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import standin.server.GalleryServer.Req;
import standin.server.Store.Category;
import standin.server.Store.Coll;
import standin.server.Store.Crop;
import standin.server.Store.User;
import standin.server.Store.Wallpaper;

/**
 * Real JPEGs made on request: a wallpaper is its colour with its id and title drawn on it (or the uploaded
 * picture), in the size its file name says: thumb* = 360 wide, thumb_big* / big_thumb_N = 1024/1280/1920/2560
 * wide, the item's own hash or original* = full size, WxH before the hash = that size, anything else = full size.
 */
final class Images {
	static final int THUMB = 360;
	private static final Pattern BIG = Pattern.compile("big_thumb_(\\d)"), WXH = Pattern.compile("(\\d{2,5})x(\\d{2,5})");
	private static final Map<String, byte[]> CACHE = new LinkedHashMap<String, byte[]>(64, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, byte[]> e) {
			return size() > 300;
		}
	};

	static {
		System.setProperty("java.awt.headless", "true");
	}

	/** /wallpapers/{id}/.., /crops/{cropId}/.., /uploads/categories/thumbs/{catId|by_search/slug}, /thumb/collection/{id}/{type}/{itemId}_{v}, /avatars/{userId}. */
	static byte[] serve(Store st, Req r) throws IOException {
		synchronized (CACHE) {
			if (CACHE.containsKey(r.path)) return CACHE.get(r.path);
		}
		String[] seg = r.path.substring(1).split("/");
		String file = seg[seg.length - 1].replaceAll("(?i)\\.(jpe?g|png)$", "");
		Wallpaper src = null;
		int[] crop = null, size = size(file, 320, 240);
		int color = 0x757575;
		String label = file;
		synchronized (st) {
			if (seg[0].equals("wallpapers") && seg.length > 2 && st.items.containsKey(seg[1])) {
				src = st.items.get(seg[1]);
				size = size(file.equals(src.hash) ? "original" : file.replace(src.hash, ""), src.width, src.height);
			} else if (seg[0].equals("crops") && seg.length > 2) {
				for (Crop c : st.crops) {
					if (c.id.equals(seg[1])) {
						src = st.items.get(c.itemId);
						crop = new int[] {c.x, c.y, c.w, c.h};
						size = size(file, c.tw, c.th);
					}
				}
			} else if (r.path.startsWith("/uploads/categories/thumbs/")) {
				Category c = st.cats.get(file);
				size = new int[] {300, 300};
				label = c != null ? c.name : file.replace('_', ' ');
				color = rgb(1 + Math.abs((c != null ? c.id : file).hashCode()) % Store.PALETTE.length);
			} else if (seg[0].equals("thumb") && seg.length > 3 && seg[1].equals("collection")) {
				Coll c = st.colls.get(seg[2]);
				src = st.items.get(file.split("_")[0]);
				if (src == null && c != null) src = st.items.get(CollectionRoutes.cover(st, c));
				size = new int[] {400, 300};
				label = c != null ? c.title : file;
				if (src != null) {
					int cw = Math.min(src.width, src.height * 4 / 3), ch = cw * 3 / 4;
					crop = new int[] {(src.width - cw) / 2, (src.height - ch) / 2, cw, ch};
				}
			} else if (seg[0].equals("avatars")) {
				User u = st.user(file);
				size = new int[] {96, 96};
				label = u == null ? "?" : u.name.substring(0, 1).toUpperCase();
				color = rgb(1 + Math.abs(file.hashCode()) % Store.PALETTE.length);
			}
		}
		byte[] b = render(size[0], size[1], src, crop, color, label);
		if (b.length < 512 * 1024) {
			synchronized (CACHE) {
				CACHE.put(r.path, b);
			}
		}
		return b;
	}

	/** The output size a file name asks for, from an original of W x H (at most 4096 a side). */
	static int[] size(String f, int W, int H) {
		int w = W, h = H;
		Matcher m;
		if (f.startsWith("thumb_big")) {
			w = GridRoutes.BIG_WIDTHS[0];
		} else if (f.startsWith("thumb")) {
			w = THUMB;
		} else if ((m = BIG.matcher(f)).find()) {
			w = GridRoutes.BIG_WIDTHS[Math.max(1, Math.min(4, Integer.parseInt(m.group(1)))) - 1];
		} else if (f.startsWith("original")) {
			w = W;
		} else if ((m = WXH.matcher(f)).find()) {
			return cap(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
		}
		w = Math.min(w, W);
		h = Math.max(1, (int) Math.round(w * (double) H / W));
		return cap(w, h);
	}

	private static int[] cap(int w, int h) {
		double k = Math.min(1, 4096.0 / Math.max(w, h));
		return new int[] {Math.max(1, (int) (w * k)), Math.max(1, (int) (h * k))};
	}

	static int rgb(int colorId) {
		return Integer.parseInt(Store.PALETTE[Math.max(1, Math.min(Store.PALETTE.length, colorId)) - 1][1], 16);
	}

	/** Draws src (the crop rectangle of it, or all of it) or a labelled tile into a w x h JPEG. */
	static byte[] render(int w, int h, Wallpaper src, int[] crop, int color, String label) throws IOException {
		BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		if (src == null) {
			paint(g, w, h, color, label);
		} else {
			int[] c = crop != null ? crop : new int[] {0, 0, src.width, src.height};
			g.scale(w / (double) c[2], h / (double) c[3]);
			g.translate(-c[0], -c[1]);
			BufferedImage up = src.upload == null ? null : ImageIO.read(new ByteArrayInputStream(src.upload));
			if (up != null) g.drawImage(up, 0, 0, src.width, src.height, null);
			else paint(g, src.width, src.height, rgb(src.colorId), "#" + src.id + " " + src.title);
		}
		g.dispose();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(out, "jpg", b);
		return b.toByteArray();
	}

	private static void paint(Graphics2D g, int w, int h, int rgb, String label) {
		Color c = new Color(rgb);
		g.setPaint(new GradientPaint(0, 0, c.brighter(), w, h, c.darker()));
		g.fillRect(0, 0, w, h);
		g.setPaint(new Color(255, 255, 255, 60));
		int d = Math.min(w, h) * 2 / 3;
		g.fillOval((w - d) / 2, (h - d) / 2, d, d);
		try {
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(6, Math.min(w, h) / 6)));
			FontMetrics fm = g.getFontMetrics();
			if (fm.stringWidth(label) > w * 0.9) {
				g.setFont(g.getFont().deriveFont((float) (g.getFont().getSize() * w * 0.9 / fm.stringWidth(label))));
				fm = g.getFontMetrics();
			}
			g.setColor(c.getRed() * 3 + c.getGreen() * 6 + c.getBlue() > 1500 ? Color.BLACK : Color.WHITE);
			g.drawString(label, (w - fm.stringWidth(label)) / 2, (h + fm.getAscent() - fm.getDescent()) / 2);
		} catch (Throwable e) {
			// without fonts the picture keeps its colour and has no text
		}
	}
}
