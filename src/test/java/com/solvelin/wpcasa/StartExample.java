package com.solvelin.wpcasa;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.io.File;

import org.junit.Test;

import com.solvelin.wpcasa.util.Category;

/** The start: launches the launcher activity against the stand-in server, prints the home rows, writes a screenshot. */
public class StartExample extends AppTestBase {
	@Test
	public void start() throws Exception {
		WpcasaActivity activity = startHome();
		ListView list = (ListView) activity.findViewById(ViewIds.CatListView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			System.out.println("home row " + i + ": " + ((Category) list.getAdapter().getItem(i)).getName());
		}
		File png = new File("target/start.png");
		screenshot(activity, png);
		System.out.println("screenshot: " + png.getAbsolutePath());
		assertTrue(png.length() > 0);
	}
}
