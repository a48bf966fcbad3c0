/*
 * Starts MainActivity under Robolectric and checks its coin orders, share panel, sign-in results,
 * session reports and ads. It reads their effects from ShadowLog tags (Unity, Purchase,
 * InterstitialAd, UMSsoHandler, MobclickAgent), the latest dialogs and the intents the activity
 * started. idle() runs the work posted to the main looper between steps. Whether ads are open is
 * chosen by what TestStorage.serve() provides before the activity starts, or before the call under
 * test.
 */
package com.torvenix.hardestgame3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.torvenix.TestStorage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mm.purchasesdk.Purchase;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Shared content that has a target URL gets it appended after a space. The QQ share below is
	 * expected to end with this one.
	 */
	private static final String TARGET = "http://zhushou.360.cn/detail/index/soft_id/2279341?recrefer=SE_D";

	@After
	public void unpaid() {
		// The paid flag is set through Purchase.getInstance(), so it is cleared after every test
		// to keep it out of the next.
		Purchase.getInstance().setPaidForTest(false);
	}

	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The coins that UnitySendMessage was asked to grant, in order. */
	private static List<String> coinsSent() {
		List<String> coins = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			if (item.msg.startsWith("UnitySendMessage ScriptPoint.GetMoney(")) {
				// Only the text inside the parentheses is kept. For example, "UnitySendMessage
				// ScriptPoint.GetMoney(40)" becomes "40".
				coins.add(item.msg.replaceAll(".*\\((.*)\\)", "$1"));
			}
		}
		return coins;
	}

	private static List<String> adEvents() {
		List<String> events = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterstitialAd")) {
			events.add(item.msg);
		}
		return events;
	}

	private static int bannersOn(MainActivity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		int banners = 0;
		for (int i = 0; i < content.getChildCount(); i++) {
			// Only direct children of the content view are counted.
			if (content.getChildAt(i) instanceof com.baidu.mobads.AdView) {
				banners++;
			}
		}
		return banners;
	}

	@Test
	public void launcherStartsTheGameWithSixButtonsOverThePlayer() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.torvenix.hardestgame3");
		// The manifest's launch intent for the package must resolve to MainActivity.
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		assertTrue(activity.getApplication() instanceof TApplication);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The Unity player is the first child of the content view, with the buttons added after
		// it.
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		for (int id : new int[] { R.id.firstBuy, R.id.newHand, R.id.button3, R.id.button5,
				R.id.button10, R.id.button1 }) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
	}

	@Test
	public void paidOrdersFromTheGameGrantTheirCoins() {
		MainActivity activity = start();
		Purchase.getInstance().setPaidForTest(true);
		activity.onFirstBuy();
		activity.onNewHand();
		idle();
		activity.onBuyCoin(3);
		activity.onBuyCoin(5);
		activity.onBuyCoin(10);
		idle();
		// The calls map in order to 40, 5, 15, 30 and 70 coins: first buy gives 40, new hand gives
		// 5, then 3, 5 and 10 give 15, 30 and 70.
		assertEquals(Arrays.asList("40", "5", "15", "30", "70"), coinsSent());
	}

	@Test
	public void paidOrdersFromTheButtonsGrantTheirCoins() {
		MainActivity activity = start();
		Purchase.getInstance().setPaidForTest(true);
		for (int id : new int[] { R.id.firstBuy, R.id.newHand, R.id.button3, R.id.button5,
				R.id.button10 }) {
			activity.findViewById(id).performClick();
			idle();
		}
		// The five buttons must give the same coins in the same order as the direct calls above.
		assertEquals(Arrays.asList("40", "5", "15", "30", "70"), coinsSent());
	}

	@Test
	public void unpaidOrderShowsTheReasonAndGrantsNothing() {
		MainActivity activity = start();
		activity.findViewById(R.id.button3).performClick();
		// A progress dialog shows while the order runs. idle() then hides it and shows the result
		// alert.
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		idle();
		assertFalse(wait.isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("订购结果", shadowOf(dialog).getTitle());
		assertNotNull(shadowOf(dialog).getMessage());
		assertTrue(coinsSent().isEmpty());
	}

	@Test
	public void onlyThreeFiveAndTenPlaceAnOrder() {
		MainActivity activity = start();
		// Four is not one of 3, 5 or 10, so neither a dialog nor a Purchase log starting with
		// "order" may appear.
		activity.onBuyCoin(4);
		idle();
		assertNull(ShadowDialog.getLatestDialog());
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Purchase")) {
			assertFalse(item.msg.startsWith("order"));
		}
	}

	@Test
	public void logoShareOffersTheFivePlatformsAndSendsTheChosenContent() {
		MainActivity activity = start();
		activity.LogoShare();
		idle();
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.asList("WEIXIN", "WEIXIN_CIRCLE", "QQ", "QZONE", "SINA"),
				Arrays.asList(shadowOf(panel).getItems()));
		// Item 2 of that list is QQ.
		shadowOf(panel).clickOnItem(2);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertNotNull(activity.ShareContext);
		assertEquals(activity.ShareContext + " " + TARGET, send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("极难游戏3", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void imageShareSendsTheSinaText() {
		MainActivity activity = start();
		activity.ImageShare();
		idle();
		// Item 4 is SINA. Its text is expected to equal ShareContext alone, which the share code
		// produces when that content has no target URL.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(activity.ShareContext, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void signInResultReachesOnlyTheHandlerOfItsRequestCode() {
		MainActivity activity = start();
		activity.onActivityResult(1, 0, null);
		assertTrue(ShadowLog.getLogsForTag("UMSsoHandler").isEmpty());
		// The Sina request code is 5600 plus SINA's ordinal 4, which is 5604. The handler logs
		// only while the Umeng log switch is on, so one entry also needs that switch set.
		activity.onActivityResult(new SinaSsoHandler().getRequestCode(), 0, null);
		assertEquals(1, ShadowLog.getLogsForTag("UMSsoHandler").size());
	}

	@Test
	public void sessionIsReportedOnResumeAndPause() {
		// setup() runs through onResume, and pause() adds the session end, giving exactly two
		// entries in that order.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.pause();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MobclickAgent");
		assertEquals(2, logs.size());
		assertTrue(logs.get(0).msg.startsWith("session start"));
		assertTrue(logs.get(1).msg.startsWith("session end"));
	}

	@Test
	public void interstitialLoadsThenShowsAndReloadsWhileAdsAreOpen() throws Exception {
		TestStorage.serve();
		MainActivity activity = start();
		View button = activity.findViewById(R.id.button1);
		button.performClick();
		idle();
		// The first click only loads the ad. The second click shows it.
		assertTrue(activity.interAd.isAdReady());
		button.performClick();
		idle();
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		ad.dismiss();
		idle();
		assertEquals(Arrays.asList("onAdReady", "onAdPresent", "onAdDismissed", "onAdReady"), adEvents());
		// Dismissing clears the ad's ready flag, so ready here, with a second onAdReady, means a
		// new load followed the dismissal.
		assertTrue(activity.interAd.isAdReady());
	}

	@Test
	public void noInterstitialWhileAdsAreClosed() throws Exception {
		// This serves a switch file that the test expects to keep ads closed.
		TestStorage.serve("projects/com.torvenix.hardestgame3300/switch.properties", "channelSwitch=baidu\n");
		MainActivity activity = start();
		activity.findViewById(R.id.button1).performClick();
		idle();
		activity.ShowCP();
		idle();
		assertTrue(adEvents().isEmpty());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void bannerShowsOnlyWhileAdsAreOpen() throws Exception {
		TestStorage.serve("projects/com.torvenix.hardestgame3300/switch.properties", "channelSwitch=baidu\n");
		MainActivity activity = start();
		activity.ShowBanner();
		assertEquals(0, bannersOn(activity));
		// The same activity must now add one banner, so the switch is read again at this call
		// rather than kept from the first.
		TestStorage.serve();
		activity.ShowBanner();
		assertEquals(1, bannersOn(activity));
	}
}
