/*
 * These tests start the launcher activity against the test server that AppTestBase sets up, and
 * check what that server's config makes home show. The second test changes the shared config, so
 * it restores it in a finally block.
 */
package com.solvelin.wpcasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.solvelin.wpcasa.util.Category;

/** The launcher loads the remote config, then home shows the option rows and the server's root categories. */
public class StartTest extends AppTestBase {
	@Test
	public void homeShowsOptionRowsThenServerRootCategories() throws Exception {
		WpcasaActivity activity = startHome();
		ListView list = (ListView) activity.findViewById(ViewIds.CatListView);
		// Option rows come before the server categories, so row 0 is the editor collection row.
		assertEquals(activity.getString(StringResources.cat_editor_collection), ((Category) list.getAdapter().getItem(0)).getName());
		int last = list.getAdapter().getCount() - 1;
		assertEquals("Planes", ((Category) list.getAdapter().getItem(last)).getName());
		// The server's root categories end the list in server order, so Nature sits five rows
		// above the last row, Planes.
		assertEquals("Nature", ((Category) list.getAdapter().getItem(last - 5)).getName());
	}

	@Test
	public void disabledAppShowsTheDialogInsteadOfHome() throws Exception {
		server.config.put("disable_app", true);
		server.config.put("disable_app_msg", "Closed for repairs");
		try {
			// The activity is built directly instead of through startHome, because home is not
			// expected to appear.
			final WpcasaActivity activity = Robolectric.buildActivity(WpcasaActivity.class).setup().visible().get();
			// The dialog only appears after the remote config loads, so the test polls for its
			// fragment.
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return activity.getSupportFragmentManager().findFragmentByTag("disable_app") != null;
				}
			});
			DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("disable_app");
			assertNotNull(dialog.getDialog());
			assertEquals("Closed for repairs", activity.disableAppMessage);
			// An empty content frame shows that home was never added.
			assertNull(activity.getSupportFragmentManager().findFragmentById(ViewIds.ContentFrameLayout));
		} finally {
			server.config.put("disable_app", false);
		}
	}
}
