package com.solvelin.wpcasa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.solvelin.image.ImageCache;
import com.solvelin.lib.login.LoginActivity;
import com.solvelin.wpcasa.cache.WpcasaDataManager;

import com.solvelin.wpcasa.util.Category;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import standin.server.GalleryServer;

/** Starts the stand-in server as the JVM's http proxy and lets tests wait for the app's background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static GalleryServer server;

	@BeforeClass
	public static void startServer() {
		server = GalleryServer.start(0);
		server.useAsProxy();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Each test is a fresh process: the app's process-wide singletons start empty. */
	@Before
	public void freshProcess() throws Exception {
		Field manager = WpcasaDataManager.class.getDeclaredField("instance");
		manager.setAccessible(true);
		manager.set(null, null);
		Field caches = ImageCache.class.getDeclaredField("instances");
		caches.setAccessible(true);
		((Map<?, ?>) caches.get(null)).clear();
		online(true);
	}

	/** Cuts the app off from the server (its proxy then points at a closed port), or joins it again. */
	protected static void online(boolean on) {
		System.setProperty("http.proxyPort", on ? String.valueOf(server.port()) : "1");
	}

	/** Scrolls to position with the server out of reach; waits until the request holding request has failed, then joins again. */
	protected static void scrollOffline(AdapterView<?> list, int position, final String request) throws Exception {
		online(false);
		list.setSelection(position);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowLog.getLogsForTag("ApiLogger").toString().contains(request);
			}
		});
		online(true);
	}

	/** As on a rotation: the activity's state is saved and a new one starts from it. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T recreate(T a) {
		Bundle state = new Bundle();
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(a, state);
		return (T) Robolectric.buildActivity(a.getClass(), a.getIntent()).setup(state).visible().get();
	}

	/** Runs the main looper until the condition holds (background tasks post their results to it). */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			Thread.sleep(20);
		}
	}

	/** Launches the launcher activity and waits until the home list shows the server's root categories. */
	protected static WpcasaActivity startHome() throws Exception {
		final WpcasaActivity activity = Robolectric.buildActivity(WpcasaActivity.class).setup().visible().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) activity.findViewById(ViewIds.CatListView);
				return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 11;
			}
		});
		return activity;
	}

	/** Taps the row of the shown category list whose name is given, as a user does. */
	protected static void clickRow(Activity activity, String name) {
		ListView list = (ListView) activity.findViewById(ViewIds.CatListView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((Category) list.getAdapter().getItem(i)).getName())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Starts, as the system would, the activity that the given one started last. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T followIntent(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) throw new AssertionError("nothing was started");
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().visible().get();
	}

	/** Fills the sign-in stand-in's dialog the app showed last, confirms it and waits until the account is kept. */
	protected static void answerSignIn(final LoginActivity a, String name) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return a.isLoggedIn();
			}
		});
	}

	/** Waits until the view shows a picture fetched from url: a collection cover, which the stand-in makes 4:3. */
	protected static void waitCover(final ImageView v, final String url) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Bitmap b = v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
				return b != null && b.getWidth() * 3 == b.getHeight() * 4;
			}
		});
		assertTrue(url, server.log.contains("GET " + url.substring("http://".length())));
	}

	/** Draws the activity's window into a PNG file. */
	protected static void screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
