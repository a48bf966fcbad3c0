package com.torvenix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torvenix.config.parser.ConfigParser;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.concurrent.Callable;

import storage.StorageServer;

/**
 * Serves a copy of the config storage replacement on loopback and points ConfigParser at it.
 */
public class TestStorage {

	private static final String CONFIG_PROPERTIES = ConfigParser.CONFIG_PROPERTIES;

	/**
	 * Each pair (object name under BonusWall/, text) replaces or adds a file. Returns the
	 * server's address.
	 */
	public static String serve(String... files) throws IOException {
		final Path from = Paths.get("stubs/storage");
		Path root = Files.createTempDirectory("storage");
		for (Iterator<Path> it = Files.walk(from.resolve("bonuswall")).iterator(); it.hasNext();) {
			Path path = it.next();
			Path to = root.resolve(from.relativize(path).toString());
			if (Files.isDirectory(path)) {
				Files.createDirectories(to);
			} else {
				Files.copy(path, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		for (int i = 0; i < files.length; i += 2) {
			Path file = root.resolve("bonuswall/BonusWall/" + files[i]);
			Files.createDirectories(file.getParent());
			Files.write(file, files[i + 1].getBytes(Charset.forName("UTF-8")));
		}
		String server = StorageServer.start(root.toFile());
		ConfigParser.CONFIG_PROPERTIES = CONFIG_PROPERTIES.replace("https://storage.example", server);
		return server;
	}

	/**
	 * Runs the main looper until the condition holds; fails after ten seconds.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

}
