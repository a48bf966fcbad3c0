/*
 * Exercises the APK download path end to end. DownloadUtils.download starts DownloadService2,
 * which fetches the file over HTTP into external storage, shows progress in a notification and
 * asks the package installer to open the result. A local HTTP server can hold back the second half
 * of a body until the rest latch is released. That lets tests watch the service mid-download and
 * set the cancel flag at a known point.
 */
package com.torvenix.bonuswall.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.torvenix.TestStorage;
import com.torvenix.core.imagecache.utils.MD5;
import com.torvenix.core.utils.DownloadUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	/**
	 * The stub APK, used both as the served body and as the expected bytes on disk.
	 */
	private static final File APK = new File("stubs/storage/bonuswall/BonusWall/apps/app/app1.apk");

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * One count releases every held-back response. Each test gets its own latch, because JUnit
	 * creates a new instance per test.
	 */
	private final CountDownLatch rest = new CountDownLatch(1);

	@Before
	public void mountCard() {
		// Downloads need mounted storage, so every test starts mounted. noCardNoDownload overrides
		// this.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void release() {
		// Counting down after each test frees a server thread still waiting, instead of letting it
		// wait out its ten-second timeout.
		rest.countDown();
	}

	/** Serves body, sending its second half only once rest is counted down. */
	private String halfThenRest(final byte[] body) throws IOException {
		// Port 0 lets the system pick a free loopback port, and backlog 0 asks for the default.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// Declaring the full length lets the client compute percentages against the whole
				// body while only half of it has arrived.
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body, 0, body.length / 2);
				out.flush();
				try {
					// The timeout caps the wait at ten seconds. An interrupt is ignored, so the
					// rest of the body is still sent.
					rest.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				// For an odd length the second half takes the extra byte; for example, 7 bytes are
				// split as 3 then 4.
				out.write(body, body.length / 2, body.length - body.length / 2);
				exchange.close();
			}
		});
		server.start();
		// The saved file's name comes from the MD5 of the whole URL (see apkFor), so the path only
		// needs to be unique on this server.
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/app1.apk";
	}

	/** Starts the download as the bonus wall does and runs the service Android would start. */
	private DownloadService2 download(String url) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DownloadUtils.download(activity, url);
		// Robolectric only records startService, so the recorded intent is replayed into a service
		// built and driven through create and startCommand, as Android would do it.
		Intent intent = shadowOf(activity).getNextStartedService();
		ServiceController<DownloadService2> service = Robolectric.buildService(DownloadService2.class, intent);
		return service.create().startCommand(0, 1).get();
	}

	/**
	 * Polls until a notification exists under NOTIFICATION_ID and returns it.
	 */
	private Notification progress() throws Exception {
		final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		TestStorage.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(manager).getNotification(DownloadService2.NOTIFICATION_ID) != null;
			}
		});
		return shadowOf(manager).getNotification(DownloadService2.NOTIFICATION_ID);
	}

	/** Waits for the request to install an APK and returns the file it names. */
	private File installed() throws Exception {
		TestStorage.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// peek leaves the intent queued so the check can repeat. Once an ACTION_VIEW
				// appears, getNextStartedActivity below takes it off.
				Intent install = shadowOf(app).peekNextStartedActivity();
				return install != null && Intent.ACTION_VIEW.equals(install.getAction());
			}
		});
		Intent install = shadowOf(app).getNextStartedActivity();
		// The install request must carry the APK MIME type; the path of its file URI is the saved
		// file.
		assertEquals("application/vnd.android.package-archive", install.getType());
		return new File(install.getData().getPath());
	}

	private static File apkFor(String url) {
		// Where the service is expected to save a download: Apks/ on external storage, named by
		// the MD5 of the URL, so different URLs get different files.
		return new File(Environment.getExternalStorageDirectory(), "Apks/" + MD5.Md5(url) + ".apk");
	}

	private static void waitForToast(final String text) throws Exception {
		TestStorage.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void downloadShowsProgressWritesTheApkAndAsksToInstallIt() throws Exception {
		String url = halfThenRest(Files.readAllBytes(APK.toPath()));
		download(url);
		// With half the body held back, progress must read 50, which works out only against the
		// declared length; for example, 4000 of 8000 bytes gives 50.
		assertEquals(50, progress().extras.getInt(Notification.EXTRA_PROGRESS));
		// Releasing the latch lets the server finish, after which the service must ask to install.
		rest.countDown();
		File apk = installed();
		// The file must match both the expected path and the served bytes, so nothing was lost
		// across the pause between halves.
		assertEquals(apkFor(url), apk);
		assertArrayEquals(Files.readAllBytes(APK.toPath()), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void eachAppKeepsItsOwnFile() throws Exception {
		// Two URLs in one folder must land in two MD5-named files, so the second download leaves
		// the first intact.
		String apps = TestStorage.serve() + "/bonuswall/BonusWall%2Fapps%2Fapp%2F";
		download(apps + "app1.apk");
		File first = installed();
		download(apps + "app2.apk");
		File second = installed();
		assertArrayEquals(Files.readAllBytes(APK.toPath()), Files.readAllBytes(first.toPath()));
		assertArrayEquals(Files.readAllBytes(new File(APK.getParentFile(), "app2.apk").toPath()),
				Files.readAllBytes(second.toPath()));
		assertEquals(apkFor(apps + "app2.apk"), second);
	}

	@Test
	public void cancelFlagStopsTheDownload() throws Exception {
		DownloadService2 service = download(halfThenRest(Files.readAllBytes(APK.toPath())));
		progress();
		// The flag is set while the client is blocked on the held half. Once the rest arrives, the
		// read loop sees the flag and calls onDownloadCancel rather than onDownloaded. So the
		// service toasts, stops itself and never asks to install.
		DownloadUtils.blflag = true;
		rest.countDown();
		waitForToast("取消下载。");
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void failedDownloadToastsAndStops() throws Exception {
		// A file the stub storage lacks must make the service toast the failure and stop itself.
		DownloadService2 service = download(TestStorage.serve() + "/bonuswall/missing.apk");
		waitForToast("下载失败！");
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void noCardNoDownload() throws Exception {
		// Overrides mountCard's mounted state, so the service must toast at once and never create
		// the APK file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		String url = TestStorage.serve() + "/bonuswall/BonusWall%2Fapps%2Fapp%2Fapp1.apk";
		download(url);
		assertEquals("请先加载SD卡！", ShadowToast.getTextOfLatestToast());
		// The sleep and looper drain give any stray background work time to write, before the test
		// checks that the file is absent.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(apkFor(url).exists());
	}

	@Test
	public void onlyAnApkPassesTheCheck() {
		// The check relies on the package manager parsing the archive, so a PNG from the same stub
		// storage fails it.
		assertTrue(DownloadUtils.checkApkFile(app, APK.getPath()));
		assertFalse(DownloadUtils.checkApkFile(app, "stubs/storage/bonuswall/BonusWall/apps/icon/app1.png"));
	}
}
