/*
 * Checks the remote config readers against the stub storage server: the ad switch, the kill
 * switch, banner size fallbacks, the raw HTTP request helper and the share text. Each
 * TestStorage.serve call starts a new server and repoints ConfigParser, so a test can change a
 * file between assertions.
 */
package com.torvenix.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.torvenix.TestStorage;
import com.torvenix.config.parser.ConfigParser;
import com.torvenix.core.https.HttpService;
import com.torvenix.hardestgame3.SwitchLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

	/**
	 * Object name of the switch file under BonusWall/, replaced through serve for each case.
	 */
	private static final String SWITCH = "projects/com.torvenix.hardestgame3300/switch.properties";

	private static Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void adsAreOpenOnlyForAListedChannelWhileOnline() throws Exception {
		Activity activity = activity();
		TestStorage.serve();
		assertTrue(AdConfigUtils.isAdOpen(activity));
		// The stub storage alone opens ads. Ads are closed by a switch whose channel list doesn't
		// match, by a file without channelSwitch, and by having no network.
		TestStorage.serve(SWITCH, "channelSwitch=baidu, wandoujia\n");
		assertFalse(AdConfigUtils.isAdOpen(activity));
		TestStorage.serve(SWITCH, "other=360\n");
		assertFalse(AdConfigUtils.isAdOpen(activity));
		TestStorage.serve();
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertFalse(AdConfigUtils.isAdOpen(activity));
	}

	@Test
	public void killSwitchClosesOnceTheFirstLineIsClose() throws Exception {
		String server = TestStorage.serve("open.txt", "open\nclose\n", "kill.txt", "close\n");
		String folder = server + "/bonuswall/BonusWall%2F";
		// A first line of "open" yields true and "close" yields false. After the kill file, even
		// the open file reads false, so the closed state holds for later calls.
		assertTrue(SwitchLoader.switchState(folder + "open.txt"));
		assertFalse(SwitchLoader.switchState(folder + "kill.txt"));
		assertFalse(SwitchLoader.switchState(folder + "open.txt"));
	}

	@Test
	public void bannerSizeFallsBackWhenMissingEmptyOrNotANumber() throws Exception {
		// The file mixes a comment, a blank line, a valid width, a non-numeric height and an empty
		// gravity. Only the width is taken; height falls back to 80 and gravity to 49.
		TestStorage.serve("projects/com.torvenix.hardestgame3300/banner.properties",
				"# banner size\n\nwidth=320\nheight=tall\ngravity=\n");
		ConfigParser.Banner banner = new ConfigParser.Banner(activity());
		assertEquals(320, banner.getWidth());
		assertEquals(80, banner.getHeight());
		assertEquals(49, banner.getGravity());
	}

	@Test
	public void requestReadsTheFirstLineAndClosesItsConnection() throws Exception {
		// A hand-written HTTP peer on a loopback socket, so the test can see whether the client
		// closes its side after reading one line.
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		final AtomicBoolean closed = new AtomicBoolean();
		Thread peer = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Socket socket = server.accept();
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
					// Skips the request up to the blank line that ends its headers.
					while (!in.readLine().isEmpty()) {
					}
					// Content-Length 13 covers both "first\n" and "second\n", so the declared body
					// gives the client no reason to close early.
					socket.getOutputStream().write(
							"HTTP/1.1 200 OK\r\nContent-Length: 13\r\n\r\nfirst\nsecond\n".getBytes("UTF-8"));
					socket.setSoTimeout(2000);
					// read returns -1 only once the client has closed. If the client keeps the
					// socket open, the two-second timeout throws instead and closed stays false.
					closed.set(in.read() == -1);
					socket.close();
				} catch (IOException e) {
				}
			}
		});
		peer.start();
		// request must return only the first line, without its newline, and close the connection,
		// which the peer records.
		assertEquals("first", HttpService.request("http://127.0.0.1:" + server.getLocalPort() + "/"));
		peer.join();
		server.close();
		assertTrue(closed.get());
	}

	@Test
	public void shareReadsTheSinaWeiboTextFile() throws Exception {
		// Reads the share text held in the default stub storage.
		TestStorage.serve();
		assertEquals("极难游戏3，挑战你的极限，有种就来。",
				new ConfigParser.Share(activity()).getSinaWeiboContent());
	}
}
