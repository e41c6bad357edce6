package com.solvelin.wpcasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.TextView;

import com.solvelin.wpcasa.bookmark.BookmarkPreviewActivity;
import com.solvelin.wpcasa.bookmark.ImageViewPager;
import com.solvelin.wpcasa.bookmark.PreviewImageFragment;
import com.solvelin.wpcasa.cache.WallpaperItem;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;

/** Jobs 14-21: the preview screen and what hangs off it, entered from a grid's thumbnail. */
public class PreviewJobsTest extends AppTestBase {
	static String tappedId;

	/** Home row "All popular" -> grid -> tap the thumbnail at position -> the preview, its image shown. */
	static BookmarkPreviewActivity openPreview(int position) throws Exception {
		WpcasaActivity home = startHome();
		clickRow(home, home.getString(StringResources2.cat_all_popular));
		final NewThumbListActivity grid = followIntent(home);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				GridView g = (GridView) grid.findViewById(ViewIds.thumb_gridview);
				return g != null && g.getAdapter() != null && g.getAdapter().getCount() > 0;
			}
		});
		GridView g = (GridView) grid.findViewById(ViewIds.thumb_gridview);
		tappedId = ((WallpaperItem) g.getAdapter().getItem(position)).getId();
		g.performItemClick(g.getAdapter().getView(position, null, g), position, g.getAdapter().getItemId(position));
		final BookmarkPreviewActivity a = followIntent(grid);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ImageViewPager p = (ImageViewPager) a.findViewById(ViewIds.zoomimageViewPager);
				return p.getCurrentZoomImage() != null && p.getCurrentZoomImage().getDrawable() != null && !title(a).isEmpty();
			}
		});
		return a;
	}

	static String title(BookmarkPreviewActivity a) {
		return ((TextView) a.findViewById(ViewIds.savedpreview_titleView)).getText().toString();
	}

	/** The id of the wallpaper on the page the pager shows. */
	static String shownId(BookmarkPreviewActivity a) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof PreviewImageFragment && ((PreviewImageFragment) f).getImageView() == pager(a).getCurrentZoomImage()) {
				return ((PreviewImageFragment) f).getItemId();
			}
		}
		return null;
	}

	static ImageViewPager pager(BookmarkPreviewActivity a) {
		return (ImageViewPager) a.findViewById(ViewIds.zoomimageViewPager);
	}

	/** Job 14: opens at the tapped item; next/prev and swipe move; the placeholder past a page loads the next page. */
	@Test
	public void previewOpensAtTappedThumbnailMovesAndLoadsNextPage() throws Exception {
		final BookmarkPreviewActivity a = openPreview(46);
		final ImageViewPager p = pager(a);
		assertEquals(46, p.getCurrentItem());
		assertEquals(tappedId, shownId(a));
		assertEquals(server.store.items.get(tappedId).title, title(a));
		assertEquals(51, p.getAdapter().getCount());
		screenshot(a, new File("target/preview.png"));
		a.findViewById(ViewIds.savednextButton).performClick();
		a.findViewById(ViewIds.savednextButton).performClick();
		assertEquals(48, p.getCurrentItem());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return p.getAdapter().getCount() == 101;
			}
		});
		assertTrue(server.log.toString().contains("grid?page=2&cat=0&order_by=set"));
		p.setCurrentItem(50, true);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return title(a).equals(server.store.items.get(shownId(a)).title);
			}
		});
		a.findViewById(ViewIds.savedprevButton).performClick();
		assertEquals(49, p.getCurrentItem());
		for (String l : server.log) System.out.println("LOG " + l);
		System.out.println("title now " + title(a));
	}
}
