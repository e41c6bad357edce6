package com.solvelin.wpcasa;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start: launches the launcher activity against the stand-in server, prints the home rows, writes a screenshot. */
public class StartExample extends AppTestBase {
	@Test
	public void start() throws Exception {
		final WpcasaActivity activity = Robolectric.buildActivity(WpcasaActivity.class).setup().visible().get();
		final ListView list = (ListView) activity.findViewById(ViewIds.CatListView);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 11;
			}
		});
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			System.out.println("home row " + i + ": " + ((com.solvelin.wpcasa.util.Category) list.getAdapter().getItem(i)).getName());
		}
		File png = new File("target/start.png");
		screenshot(activity, png);
		System.out.println("screenshot: " + png.getAbsolutePath());
		assertTrue(png.length() > 0);
	}
}
