/*
 * Drives ImageCache through displayImage against images from TestStorage.serve() or a local
 * HttpServer, then inspects its memory cache, its disk cache and the ImageCache log tag to see
 * where each bitmap came from. Each test waits on the view's drawable, because the default picture
 * goes to the background and the drawable stays null until a load succeeds. The disk test uses
 * DiskLruCache directly to check its size limit and least-recently-used order.
 */
package com.torvenix.core.imagecache.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.torvenix.TestStorage;
import com.torvenix.core.utils.AssetsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

	/**
	 * The cache is one per process, and Robolectric drops the main looper's messages between
	 * tests: a load left in flight by another test would keep it waiting for ever.
	 */
	@Before
	public void newCache() throws Exception {
		// The static field is reached by reflection. Passing null as the target object to set()
		// works only because the field is static.
		Field instance = ImageCache.class.getDeclaredField("mImageCache");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/**
	 * This polls through TestStorage.waitFor until the view has any drawable. That is enough
	 * because the default picture is set as the background, as the last display test asserts.
	 */
	private static void waitForImage(final ImageView view) throws Exception {
		TestStorage.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.getDrawable() != null;
			}
		});
	}

	@Test
	public void imageLoadsFromNetworkThenFromDiskAndDropsStaleResults() throws Exception {
		// %2F is the URL encoding of '/', so the folder path travels inside one path segment after
		// /bonuswall/.
		final String icons = TestStorage.serve() + "/bonuswall/BonusWall%2Fapps%2Ficon%2F";
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final ImageCache cache = ImageCache.getInstance(activity);

		ImageView view = new ImageView(activity);
		cache.displayImage(activity, view, icons + "app1.png", AssetsUtils.DEFAULT_ICON);
		// This is checked before any wait, so the default background must be set during
		// displayImage itself.
		assertNotNull(view.getBackground());
		waitForImage(view);
		// Memory entries are keyed by the full URL when no size is given.
		Bitmap app1 = cache.mMemoryCache.get(icons + "app1.png");
		assertNotNull(app1);
		assertNotNull(cache.mDiskCache.get(icons + "app1.png"));

		// Only the memory cache is emptied, so the next display has to find app1 on the disk. The
		// test expects an ImageCache log entry by then.
		cache.mMemoryCache.evictAll();
		ImageView again = new ImageView(activity);
		cache.displayImage(activity, again, icons + "app1.png", AssetsUtils.DEFAULT_ICON);
		waitForImage(again);
		assertFalse(ShadowLog.getLogsForTag("ImageCache").isEmpty());

		final ImageView rebound = new ImageView(activity);
		cache.displayImage(activity, rebound, icons + "app2.png", AssetsUtils.DEFAULT_ICON);
		cache.displayImage(activity, rebound, icons + "app1.png", AssetsUtils.DEFAULT_ICON);
		// The drawable is read without waiting, so app1 must already be back in memory from the
		// reload above. A null drawable here would throw on the cast.
		Bitmap shown = ((BitmapDrawable) rebound.getDrawable()).getBitmap();
		TestStorage.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return cache.mMemoryCache.get(icons + "app2.png") != null;
			}
		});
		// app2 finished loading after the view was rebound to app1, so its late result must not
		// replace the bitmap the view now shows.
		assertSame(shown, ((BitmapDrawable) rebound.getDrawable()).getBitmap());
	}

	@Test
	public void thumbnailsAreCachedOnDiskUnderTheirOwnSize() throws Exception {
		String icon = TestStorage.serve() + "/bonuswall/BonusWall%2Fapps%2Ficon%2Fapp1.png";
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageCache cache = ImageCache.getInstance(activity);
		ImageView full = new ImageView(activity);
		cache.displayImage(activity, full, icon, AssetsUtils.DEFAULT_ICON);
		waitForImage(full);

		cache.mMemoryCache.evictAll();
		ImageView thumbnail = new ImageView(activity);
		cache.displayImage(activity, thumbnail, icon, AssetsUtils.DEFAULT_ICON, 20, 20);
		waitForImage(thumbnail);
		// String concatenation runs left to right, so the key is the URL followed by "2020". Its
		// bitmap must be 20 pixels wide.
		assertEquals(20, cache.mMemoryCache.get(icon + 20 + 20).getWidth());
		// No ImageCache log is expected yet, even though the full-size image is on disk, because
		// the thumbnail is stored under its own entry.
		assertTrue(ShadowLog.getLogsForTag("ImageCache").isEmpty());

		cache.mMemoryCache.evictAll();
		ImageView again = new ImageView(activity);
		cache.displayImage(activity, again, icon, AssetsUtils.DEFAULT_ICON, 20, 20);
		waitForImage(again);
		assertFalse(ShadowLog.getLogsForTag("ImageCache").isEmpty());
	}

	@Test
	public void aStoppedOrFailedLoadIsRetriedWhenTheViewIsBoundAgain() throws Exception {
		String icons = TestStorage.serve() + "/bonuswall/BonusWall%2Fapps%2Ficon%2F";
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageCache cache = ImageCache.getInstance(activity);
		ImageView loading = new ImageView(activity);
		ImageView dropped = new ImageView(activity);
		cache.displayImage(activity, loading, icons + "app1.png", AssetsUtils.DEFAULT_ICON);
		cache.displayImage(activity, dropped, icons + "app2.png", AssetsUtils.DEFAULT_ICON);
		// The test then waits only on the first view and binds the second again. It passes whether
		// or not stop() dropped the app2 load; what it needs is that the rebind starts a load that
		// finishes.
		cache.stop();
		waitForImage(loading);
		cache.displayImage(activity, dropped, icons + "app2.png", AssetsUtils.DEFAULT_ICON);
		waitForImage(dropped);

		final byte[] image = Files.readAllBytes(new File("stubs/storage/bonuswall/BonusWall/apps/icon/app1.png").toPath());
		final AtomicBoolean up = new AtomicBoolean();
		// Port 0 lets the system pick a free loopback port, which is read back when the URL is
		// built.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// While up is false, the exchange is closed without a status line or body, so the
				// request fails.
				if (up.get()) {
					exchange.sendResponseHeaders(200, image.length);
					exchange.getResponseBody().write(image);
				}
				exchange.close();
			}
		});
		server.start();
		String later = "http://127.0.0.1:" + server.getAddress().getPort() + "/later.png";
		final ImageView failed = new ImageView(activity);
		cache.displayImage(activity, failed, later, AssetsUtils.DEFAULT_ICON);
		// The test takes a cleared view tag as the sign that the failed load has ended.
		TestStorage.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return failed.getTag() == null;
			}
		});
		assertNull(failed.getDrawable());
		// The same URL now succeeds, so the second display must fetch it again rather than
		// remember the failure.
		up.set(true);
		cache.displayImage(activity, failed, later, AssetsUtils.DEFAULT_ICON);
		waitForImage(failed);
		server.stop(0);
	}

	@Test
	public void defaultPictureShowsWhenTheImageCannotLoad() throws Exception {
		// The socket is bound and then closed, which leaves a port with nothing listening, so the
		// connection is refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		String missing = "http://127.0.0.1:" + closed.getLocalPort() + "/missing.png";
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView view = new ImageView(activity);
		ImageCache.getInstance(activity).displayImage(activity, view, missing, AssetsUtils.DEFAULT_SHOW, 50, 50);
		// There is a fixed pause for the background attempt, then idle() runs whatever it posted
		// to the main looper.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(view.getDrawable());
		// With the load failed, the default picture stays as a real bitmap in the background and
		// no drawable is set.
		assertTrue(view.getBackground() instanceof BitmapDrawable);
		assertNotNull(((BitmapDrawable) view.getBackground()).getBitmap());
	}

	@Test
	public void diskCacheDropsTheLeastRecentlyUsedPastItsLimit() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		File dir = Files.createTempDirectory("disk").toFile();
		// The limit is two and a half PNG encodings of the 40x40 bitmap. For example, a 100-byte
		// encoding gives 250 bytes, so two entries fit and a third goes past the limit.
		DiskLruCache disk = DiskLruCache.openCache(activity, dir, png.size() * 5 / 2);
		disk.put("a", bitmap);
		disk.put("b", bitmap);
		// Reading a makes it the most recently used, so b becomes the entry dropped when c
		// arrives.
		assertNotNull(disk.get("a"));
		disk.put("c", bitmap);
		assertNotNull(disk.get("a"));
		assertNull(disk.get("b"));
		assertNotNull(disk.get("c"));
		// Two files means one per remaining entry, with b's file removed from the folder.
		assertEquals(2, dir.list().length);
	}
}
