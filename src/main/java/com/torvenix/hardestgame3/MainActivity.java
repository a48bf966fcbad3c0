/*
 * Hosts the Unity player and lays a native layout of purchase and ad buttons over it, bridging
 * calls from both the buttons and Unity into in-app purchase, interstitial ads and social sharing.
 * onCreate wires buttons, share handlers, the ad SDK and the interstitial, then sets up purchasing
 * last. Every purchase path sets the shared mPaycode field and then calls order, which shows a
 * progress dialog and hands that code to the static purchase object with the listener built in
 * InitIAP. BuySuccess maps a paid code to a coin amount sent to Unity. Share requests post to the
 * main thread, fill reusable content objects with a random text and open the share panel.
 */
package com.torvenix.hardestgame3;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.mobads.BaiduManager;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.torvenix.config.AdConfigUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Random;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class MainActivity extends UnityPlayerActivity implements View.OnClickListener{
	/**
	 * Buttons from the overlaid layout; InitButton binds all six to this activity, so every tap
	 * lands in onClick.
	 */
	private Button firstButton, newHandButton, Button3, Button5, Button10,adButton;
	/**
	 * Created while the activity is constructed on the main thread, so Runnables posted here run
	 * on the UI thread; this is how Unity-invoked methods reach UI work.
	 */
	private Handler mHandler = new Handler();
	// 项目的路径
	@SuppressLint("SdCardPath")
	private String path = "/data/data/com.torvenix.hardestgame3/cache";

	private static final String APPKEY = "YOUR_MM_APP_KEY";
	private static final String APPID = "YOUR_MM_APP_ID";

	/**
	 * Read by order at call time, so each buy path must assign it immediately before calling
	 * order.
	 */
	private String mPaycode;

	public static final String LEASE_PAYCODE3 = "30000846424203";
	public static final String LEASE_PAYCODE4 = "30000846424204";
	public static final String LEASE_PAYCODE5 = "30000846424205";
	public static final String LEASE_PAYCODE6 = "30000846424206";
	public static final String LEASE_PAYCODE7 = "30000846424207";

	private ProgressDialog mProgressDialog;
	private MMListener mListener;

	/**
	 * Static and assigned in InitIAP; order uses it, so no order can succeed before onCreate has
	 * run.
	 */
	public static Purchase purchase;

	private Context context;

	public static final int ITEM0 = 1;
	public static final int ITEM1 = 2;
	/**
	 * Built in onCreate; onClick checks isAdReady on it to choose between showing and loading.
	 */
	InterstitialAd interAd;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// addContentView stacks the native layout above the Unity view rather than replacing it.
		addContentView(View.inflate(this, R.layout.activity_main, null), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		InitButton();
		InitShare();
		// The ad SDK is initialised before the InterstitialAd is constructed on the next line.
		BaiduManager.init(MainActivity.this);
		interAd = new InterstitialAd(this);
		interAd.setListener(new InterstitialAdListener() {
			@Override
			public void onAdClick(InterstitialAd ad) {
				Log.i("InterstitialAd", "onAdClick");
			}

			@Override
			public void onAdDismissed() {
				Log.i("InterstitialAd", "onAdDismissed");
				// Reloading after each dismissal means the next tap on button1 finds an ad ready
				// and shows it.
				interAd.loadAd();
			}

			@Override
			public void onAdFailed(String reason) {
				Log.i("InterstitialAd", "onAdFailed");
			}

			@Override
			public void onAdPresent() {
				Log.i("InterstitialAd", "onAdPresent");
			}

			@Override
			public void onAdReady() {
				Log.i("InterstitialAd", "onAdReady");
			}
		});
		// Runs last; the progress dialog, context and listener it sets are what order and
		// showDialog depend on.
		InitIAP();
	}

	@SuppressLint("NewApi")
	private void InitButton(){
		firstButton = findViewById(R.id.firstBuy);
		newHandButton = findViewById(R.id.newHand);
		Button3 = findViewById(R.id.button3);
		Button5 = findViewById(R.id.button5);
		Button10 = findViewById(R.id.button10);

		firstButton.setOnClickListener(this);
		newHandButton.setOnClickListener(this);
		Button3.setOnClickListener(this);
		Button5.setOnClickListener(this);
		Button10.setOnClickListener(this);
		
		adButton = findViewById(R.id.button1);
		adButton.setOnClickListener(this);
	}

	/**
	 * Builds the wait dialog, stores the context, creates the purchase listener around an
	 * IAPHandler, then registers app info and initialises the purchase singleton. Each step has
	 * its own try, so a failed setAppInfo still lets init be attempted; exceptions are only
	 * printed.
	 */
	private void InitIAP() {
		mProgressDialog = new ProgressDialog(MainActivity.this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("请稍候...");
		context = MainActivity.this;
		IAPHandler iapHandler = new IAPHandler(this);
		mListener = new MMListener(this, iapHandler);
		purchase = Purchase.getInstance();
		try {
			purchase.setAppInfo(APPID, APPKEY);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			purchase.init(context, mListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Single share service shared by every share method; as a field initializer it exists before
	 * onCreate runs.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	// 微信
	private WeiXinShareContent weixinContent;
	// 朋友圈
	private CircleShareContent circleMedia;
	// QQ空间
	private QZoneShareContent qzoneShareContent;
	// QQ好友
	private QQShareContent qqShareContent;
	// sina
	private SinaShareContent sinaShareContent;

	/**
	 * Null until setShareContext first runs; each share call picks a new text.
	 */
	public String ShareContext = null;
	private final String shareContext1 = "想用自己的大脑去挑战这款游戏吗？那就赶快加入吧！";
	private final String shareContext2 = "你想证明自己是一个眼疾手快高智商的人吗？那就试试极难游戏3吧！";
	private final String shareContext3 = "从一开始，这就是一个很难的游戏。但很难和极难是有区别的！";
	private final String shareContext4 = "极难游戏3，挑战你的极限，有种就来。";

	/**
	 * Registers the platform handlers and creates the five content objects that are reused for
	 * every share. It must run before InitLogoShareContent or InitImageShareContent, which
	 * dereference those fields.
	 */
	private void InitShare() {
		mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
		com.umeng.socialize.utils.Log.LOG = true;
		// 微信
		UMWXHandler wxHandler = new UMWXHandler(MainActivity.this,
				"YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
		wxHandler.addToSocialSDK();
		// 朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(MainActivity.this,
				"YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		// QQ 好友
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(MainActivity.this,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
		// QQ空间
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(
				MainActivity.this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();

		// onActivityResult later looks handlers up by request code to finish authorisation.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());

		qzoneShareContent = new QZoneShareContent();
		qqShareContent = new QQShareContent();
		weixinContent = new WeiXinShareContent();
		circleMedia = new CircleShareContent();
		sinaShareContent = new SinaShareContent();
	}

	/**
	 * Picks a random text, then fills all five content objects and registers each with the
	 * service. Only the QZone content gets an image, the HGLogoPicture file; the others carry
	 * text, title and link.
	 */
	private void InitLogoShareContent() {
		// qq 空间
		setShareContext();
		qzoneShareContent.setShareContent(ShareContext);
		qzoneShareContent
				.setTargetUrl("http://zhushou.360.cn/detail/index/soft_id/2279341?recrefer=SE_D");
		qzoneShareContent.setShareImage(new UMImage(MainActivity.this,
				BitmapFactory.decodeFile(path + "/" + "HGLogoPicture" + ".png")));
		mController.setShareMedia(qzoneShareContent);
		// qq好友
		qqShareContent.setShareContent(ShareContext);
		qqShareContent.setTitle("极难游戏3");
		qqShareContent
				.setTargetUrl("http://zhushou.360.cn/detail/index/soft_id/2279341?recrefer=SE_D");
		mController.setShareMedia(qqShareContent);
		// 微信
		weixinContent.setShareContent(ShareContext);
		weixinContent.setTitle("极难游戏3");
		weixinContent
				.setTargetUrl("http://zhushou.360.cn/detail/index/soft_id/2279341?recrefer=SE_D");
		mController.setShareMedia(weixinContent);
		// 朋友圈
		circleMedia.setShareContent(ShareContext);
		circleMedia.setTitle("极难游戏3");
		circleMedia
				.setTargetUrl("http://zhushou.360.cn/detail/index/soft_id/2279341?recrefer=SE_D");
		mController.setShareMedia(circleMedia);
		// 新浪
		sinaShareContent.setShareContent(ShareContext);
		mController.setShareMedia(sinaShareContent);
	}

	/**
	 * Same flow as InitLogoShareContent, but attaches the HGPicture file to all five targets, and
	 * the circle title is the share text itself rather than the fixed game title.
	 */
	private void InitImageShareContent() {
		// qq 空间
		setShareContext();
		qzoneShareContent.setShareContent(ShareContext);
		qzoneShareContent
				.setTargetUrl("http://zhushou.360.cn/detail/index/soft_id/2279341?recrefer=SE_D");
		qzoneShareContent.setShareImage(new UMImage(MainActivity.this,
				BitmapFactory.decodeFile(path + "/" + "HGPicture" + ".png")));
		mController.setShareMedia(qzoneShareContent);
		// qq好友
		qqShareContent.setShareContent(ShareContext);
		qqShareContent.setTitle("极难游戏3");
		qqShareContent.setShareImage(new UMImage(MainActivity.this,
				BitmapFactory.decodeFile(path + "/" + "HGPicture" + ".png")));
		qqShareContent
				.setTargetUrl("http://zhushou.360.cn/detail/index/soft_id/2279341?recrefer=SE_D");
		mController.setShareMedia(qqShareContent);
		// 微信
		weixinContent.setShareContent(ShareContext);
		weixinContent.setTitle("极难游戏3");
		weixinContent.setShareImage(new UMImage(MainActivity.this,
				BitmapFactory.decodeFile(path + "/" + "HGPicture" + ".png")));
		weixinContent
				.setTargetUrl("http://zhushou.360.cn/detail/index/soft_id/2279341?recrefer=SE_D");
		mController.setShareMedia(weixinContent);
		// 朋友圈
		circleMedia.setShareContent(ShareContext);
		circleMedia.setTitle(ShareContext);
		circleMedia.setShareImage(new UMImage(MainActivity.this,
				BitmapFactory.decodeFile(path + "/" + "HGPicture" + ".png")));
		circleMedia
				.setTargetUrl("http://zhushou.360.cn/detail/index/soft_id/2279341?recrefer=SE_D");
		mController.setShareMedia(circleMedia);
		// 新浪 (sina微博没有标题)
		sinaShareContent.setShareContent(ShareContext);
		sinaShareContent.setShareImage(new UMImage(MainActivity.this,
				BitmapFactory.decodeFile(path + "/" + "HGPicture" + ".png")));

		mController.setShareMedia(sinaShareContent);
	}

	private void setShareContext() {
		// nextInt(4) yields 0 to 3, so one of the four cases always matches; for example 2 selects
		// shareContext3.
		switch (new Random().nextInt(4)) {
		case 0:
			ShareContext = shareContext1;
			break;
		case 1:
			ShareContext = shareContext2;
			break;
		case 2:
			ShareContext = shareContext3;
			break;
		case 3:
			ShareContext = shareContext4;
			break;
		}
	}

	/**
	 * Called from Unity off the UI thread, so the content setup and the share panel are posted to
	 * mHandler.
	 */
	public void LogoShare() {
		mHandler.post(new Runnable() {
			public void run() {
				InitLogoShareContent();
				mController.openShare(MainActivity.this, false);
			}
		});
	}

	public void ImageShare() {
		mHandler.post(new Runnable() {
			public void run() {
				InitImageShareContent();
				mController.openShare(MainActivity.this, false);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null handler means the result did not come from a registered share authorisation, so
		// nothing more is done.
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Dispatches through Unity's current activity so FirstBuy, and its progress dialog, run on the
	 * UI thread.
	 */
	public void onFirstBuy() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				FirstBuy();
			}

		});
	}

	public void onNewHand() {
		mHandler.post(new Runnable() {
			public void run() {
				NewHand();
			}
		});
	}

	// Orders the coin pack matching the given price
	public void onBuyCoin(float money) {
		// Only 3, 5 and 10 are handled; any other amount does nothing. Example: 5 runs Button5,
		// which orders code ending 204, and BuySuccess then sends "30".
		if (money == 3) {
			Log.i("Unity", "money1:" + money);
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

				public void run() {
					Button3();
				}

			});
		} else if (money == 5) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

				public void run() {
					Button5();
				}

			});
		} else if (money == 10) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

				public void run() {
					Button10();
				}

			});
		}
	}

	/**
	 * Runs on the caller's thread, so Unity callers reach it through onBuyCoin's runOnUiThread.
	 */
	public void Button3() {
		mPaycode = "30000846424203";
		order(MainActivity.this, mListener);
	}

	public void Button5() {
		mPaycode = "30000846424204";
		order(MainActivity.this, mListener);
	}

	public void Button10() {
		mPaycode = "30000846424205";
		order(MainActivity.this, mListener);
	}

	public void FirstBuy() {
		mPaycode = "30000846424207";
		order(MainActivity.this, mListener);
	}

	public void NewHand() {
		mPaycode = "30000846424206";
		order(MainActivity.this, mListener);
	}

	/**
	 * Taps already arrive on the UI thread, so most cases set the code and order directly; newHand
	 * goes through onNewHand's post instead.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.firstBuy:
			mPaycode = "30000846424207";
			order(MainActivity.this, mListener);
			break;
		case R.id.newHand:
			onNewHand();
			break;
		case R.id.button3:
			mPaycode = "30000846424203";
			order(MainActivity.this, mListener);
			break;
		case R.id.button5:
			mPaycode = "30000846424204";
			order(MainActivity.this, mListener);
			break;
		case R.id.button10:
			mPaycode = "30000846424205";
			order(MainActivity.this, mListener);
			break;
		case R.id.button1:
			// The first tap loads the ad when none is ready; a tap after onAdReady shows it.
			if (interAd.isAdReady()) {
				ShowCP();
			}else{
				LoadCP();
			}
			break;
		}
	}

	public void order(Context context, OnPurchaseListener listener) {
		// Shown before the order; dismissProgressDialog is public so it can be closed once the
		// purchase reports back.
		showProgressDialog();
		try {
			// Uses the mPaycode field, not a parameter, with a quantity of one.
			purchase.order(context, mPaycode, 1, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showProgressDialog() {
		// The dialog is rebuilt here if it is null, so this works even before InitIAP has run.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(MainActivity.this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("请稍候.....");
		}
		// The isShowing check keeps repeated orders from calling show again on a dialog that is
		// already up.
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		// Does nothing when the dialog was never built or is already hidden, so it can be called
		// after any outcome.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	// Grants the coins of the purchased item to the Unity side
	public static void BuySuccess(String paycode) {
		// Each check is independent and each known code matches one; an unknown code sends
		// nothing. Example: "30000846424203" sends "15" to GetMoney on ScriptPoint. A null paycode
		// throws from equals.
		if (paycode.equals("30000846424207")) {
			UnityPlayer.UnitySendMessage("ScriptPoint", "GetMoney", "40");
		}
		if (paycode.equals("30000846424206")) {
			UnityPlayer.UnitySendMessage("ScriptPoint", "GetMoney", "5");
		}
		if (paycode.equals("30000846424203")) {
			UnityPlayer.UnitySendMessage("ScriptPoint", "GetMoney", "15");
		}
		if (paycode.equals("30000846424204")) {
			UnityPlayer.UnitySendMessage("ScriptPoint", "GetMoney", "30");
		}
		if (paycode.equals("30000846424205")) {
			UnityPlayer.UnitySendMessage("ScriptPoint", "GetMoney", "70");
		}
	}

	public void ShowBanner() {
		// The banner is requested only when AdConfigUtils reports ads open for this context, with
		// position "top".
		if (AdConfigUtils.isAdOpen(MainActivity.this)){
			BaiduUnityActivity.setupAds("top");
		}	
	}

	/**
	 * Posted to the UI thread and gated on the same ad switch as ShowBanner.
	 */
	public void LoadCP() {
		mHandler.post(new Runnable() {
			public void run() {
				if (AdConfigUtils.isAdOpen(MainActivity.this)) {
					interAd.loadAd();
				}
			}
		});
	}

	public void ShowCP() {
		mHandler.post(new Runnable() {
			public void run() {
				if (AdConfigUtils.isAdOpen(MainActivity.this)) {
					// Shown on Unity's current activity, which is the one in the foreground.
					interAd.showAd(UnityPlayer.currentActivity);
				}
			}
		});
	}

	protected void onResume() {
		super.onResume();
		System.out.println("jnyx resume");
		// Paired with onPause so the analytics agent can measure each visible session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("jnyx onRestart");

	}

	// 当用户离开时需要的
	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("jnyx onPause");
		MobclickAgent.onPause(this);
	}

	// 当其他activity遮盖时需要的
	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("jnyx onStop");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("jnyx onDestroy");

	}

	public void showDialog(String title, String msg) {
		// This uses the context field, which InitIAP sets, so it needs onCreate to have run first.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setIcon(context.getResources()
				.getDrawable(R.drawable.app_icon));
		// A null message is replaced with "Undefined error" before display.
		if (msg == null) {
			msg = "Undefined error";
		}
		builder.setMessage(msg);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

}
