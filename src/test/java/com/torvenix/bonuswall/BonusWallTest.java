/*
 * Drives the bonus wall screens against the file-backed storage server: the app list, the detail
 * screen, the pop-up and the banner view. Tests call TestStorage.serve first, so ConfigParser
 * points at a fresh copy of the stub files. They then build activities with Robolectric and find
 * views by position in the content frame, so they depend on the exact child order each screen lays
 * out.
 */
package com.torvenix.bonuswall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torvenix.TestStorage;
import com.torvenix.bonuswall.ui.BonusWallActivity;
import com.torvenix.bonuswall.ui.DetailActivity;
import com.torvenix.bonuswall.ui.PopViewActivity;
import com.torvenix.bonuswall.utils.JokeView;
import com.torvenix.bonuswall.view.AdView;
import com.torvenix.bonuswall.view.items.BonusWallItem;
import com.torvenix.commen.dao.EntityDao;
import com.torvenix.commen.entity.ContentEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BonusWallTest {

	/**
	 * The ten keys an app list line carries, in the order of ContentEntity's fields.
	 */
	private static final String[] KEYS = { "version", "banner", "icon", "title", "show", "content",
			"app", "openScreen", "popScreen", "closeScreen" };

	private static ViewGroup content(Activity activity) {
		return (ViewGroup) activity.findViewById(android.R.id.content);
	}

	/**
	 * The wall adds its layout only after loading ends, so a child in the content frame marks that
	 * point. The list is the layout's second child, after the bar that holds the back control.
	 */
	private static ListView listOn(final Activity activity) throws Exception {
		TestStorage.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return content(activity).getChildCount() > 0;
			}
		});
		return (ListView) ((ViewGroup) content(activity).getChildAt(0)).getChildAt(1);
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/**
	 * Reads the served app list through EntityDao with a throwaway activity and returns the first
	 * entry; an empty list throws.
	 */
	private static ContentEntity firstApp() throws Throwable {
		return EntityDao.getContent(Robolectric.buildActivity(Activity.class).setup().get()).get(0);
	}

	/** A URL-encoded app list line with every key but the one left out. */
	private static String appLine(String title, String leftOut) throws Exception {
		JSONObject app = new JSONObject();
		for (String key : KEYS) {
			if (!key.equals(leftOut)) {
				// Title gets the given text and every other key a placeholder such as "icon.png",
				// so only the title differs between lines.
				app.put(key, key.equals("title") ? title : key + ".png");
			}
		}
		// Each line is the JSON object URL-encoded and ended by a newline.
		return URLEncoder.encode(app.toString(), "UTF-8") + "\n";
	}

	@Test
	public void wallListsTheAppsAndOpensTheirDetail() throws Exception {
		TestStorage.serve();
		BonusWallActivity activity = Robolectric.buildActivity(BonusWallActivity.class).setup().get();
		ListView list = listOn(activity);
		assertEquals(2, list.getAdapter().getCount());
		// getView with a null convertView builds a fresh row. Its first child holds the cells,
		// with the title third and the description fourth.
		BonusWallItem row = (BonusWallItem) list.getAdapter().getView(1, null, list);
		ViewGroup cells = (ViewGroup) row.getChildAt(0);
		assertEquals("迷宫小球", text(cells.getChildAt(2)));
		assertEquals("倾斜手机，带小球走出迷宫，关卡越来越难。", text(cells.getChildAt(3)));

		// Clicking position 1 must start DetailActivity with that same app as the "item" extra,
		// which ties the row index to the list entry.
		list.performItemClick(row, 1, 1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("迷宫小球", ((ContentEntity) detail.getSerializableExtra("item")).getTitle());

		((ViewGroup) ((ViewGroup) list.getParent()).getChildAt(0)).getChildAt(0).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wallListsNothingOffline() throws Exception {
		TestStorage.serve();
		Context app = RuntimeEnvironment.getApplication();
		// With no active network the wall never adds its layout, so after half a second and a
		// drained looper the content frame is still empty.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		BonusWallActivity activity = Robolectric.buildActivity(BonusWallActivity.class).setup().get();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, content(activity).getChildCount());
	}

	@Test
	public void appListStopsAtTheFirstLineMissingAKey() throws Throwable {
		// The second of three lines lacks closeScreen. Only "one" survives, so parsing stops at
		// the first incomplete line rather than skipping it, and "three" is lost too.
		TestStorage.serve("apps/appList.txt",
				appLine("one", null) + appLine("two", "closeScreen") + appLine("three", null));
		ArrayList<ContentEntity> apps = EntityDao
				.getContent(Robolectric.buildActivity(Activity.class).setup().get());
		assertEquals(1, apps.size());
		assertEquals("one", apps.get(0).getTitle());
	}

	@Test
	public void detailShowsTheAppAndDownloadsItsApk() throws Throwable {
		String server = TestStorage.serve();
		ContentEntity app = firstApp();
		Intent intent = new Intent().putExtra("item", app);
		DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		// The detail layout is the second child of the screen's root. Its second child scrolls,
		// and inside that the header row holds the title second, while the fourth child holds the
		// description.
		ViewGroup detail = (ViewGroup) ((ViewGroup) content(activity).getChildAt(0)).getChildAt(1);
		ViewGroup scrolled = (ViewGroup) ((ViewGroup) detail.getChildAt(1)).getChildAt(0);
		assertEquals("方块跳跃", text(((ViewGroup) scrolled.getChildAt(0)).getChildAt(1)));
		assertEquals(app.getContent(), text(scrolled.getChildAt(3)));

		// The download button is the first child of the detail layout's first child. Clicking it
		// must start DownloadService2 with the APK URL under "download".
		Button download = (Button) ((ViewGroup) detail.getChildAt(0)).getChildAt(0);
		download.performClick();
		Intent service = shadowOf(activity).getNextStartedService();
		// The expected URL keeps the object name's slashes encoded as %2F after the bucket path.
		assertEquals(server + "/bonuswall/BonusWall%2Fapps%2Fapp%2Fapp1.apk",
				service.getStringExtra("download"));
	}

	@Test
	public void popUpClosesAndToastsOnATap() {
		// Needs no server: the pop-up's first child answers a tap with a toast, and the second
		// closes the screen.
		PopViewActivity activity = Robolectric.buildActivity(PopViewActivity.class).setup().get();
		ViewGroup pop = (ViewGroup) content(activity).getChildAt(0);
		pop.getChildAt(0).performClick();
		assertEquals("逗你玩！", ShadowToast.getTextOfLatestToast());
		pop.getChildAt(1).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bannerViewIsHalfTheWindowWideAndDownloadsOnATap() throws Exception {
		// Banner and APK URLs inside the project's banner folder of the served stub storage.
		String folder = TestStorage.serve()
				+ "/bonuswall/BonusWall%2Fprojects%2Fcom.torvenix.hardestgame3300%2Fbanner%2F";
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View banner = JokeView.createAdView(activity, folder + "banner.png", folder + "bonus.apk");
		// Measuring with unspecified specs (0) lets the view report its own size: half the window
		// width, and AdView.mHeight tall.
		banner.measure(0, 0);
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 2,
				banner.getMeasuredWidth());
		assertEquals(AdView.mHeight, banner.getMeasuredHeight());
		((ViewGroup) banner).getChildAt(0).performClick();
		// Tapping the image child starts the download service with the APK URL that was passed in.
		assertEquals(folder + "bonus.apk",
				shadowOf(activity).getNextStartedService().getStringExtra("download"));
	}
}
