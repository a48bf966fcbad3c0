/*
 * Boots the app under Robolectric the way the launcher would and prints the resulting view tree.
 * It starts the file-backed storage server and rewrites ConfigParser's storage address to point at
 * it. It then resolves the manifest's launch intent to an Activity class, drives that activity
 * through setup, and walks its decor view recursively.
 */
package com.torvenix.hardestgame3;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvenix.config.parser.ConfigParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import storage.StorageServer;

/**
 * Starts the app as Android would, from the manifest's launcher intent, with the config storage
 * replacement on loopback, and prints what the screen holds. Run it with
 * mvn -q test -Dtest=Start (see README.md); it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// Routes Log output to the console, so the app's logging appears beside the printed tree.
		ShadowLog.stream = System.out;
		String server = StorageServer.start(new File("stubs/storage"));
		// This is done before the activity is built, so requests built from this address during
		// startup reach the local server.
		ConfigParser.CONFIG_PROPERTIES = ConfigParser.CONFIG_PROPERTIES.replace(
				"https://storage.example", server);
		String name = RuntimeEnvironment.getApplication().getPackageName();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(name);
		System.out.println("launching " + launcher);
		// setup runs create, start, post-create, resume and visible, so the printed views are
		// those of a fully shown screen.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class),
				launcher).setup().get();
		System.out.println("application " + activity.getApplication().getClass().getName());
		System.out.println("screen of " + activity.getClass().getName() + ":");
		print(activity.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		String id = "";
		// Views without an id print none. An id with no resource entry name falls back to its
		// number.
		if (view.getId() != View.NO_ID) {
			try {
				id = " #" + view.getResources().getResourceEntryName(view.getId());
			} catch (Resources.NotFoundException e) {
				id = " #" + view.getId();
			}
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getName() + id + text);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
