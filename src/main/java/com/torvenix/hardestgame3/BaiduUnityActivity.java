package com.torvenix.hardestgame3;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.baidu.mobads.AdView;
import com.unity3d.player.UnityPlayer;

/**
 * Lays a Baidu banner over the game's screen.
 */
public class BaiduUnityActivity {

	/**
	 * "top" puts the banner at the top of the screen, anything else at the bottom.
	 */
	public static void setupAds(final String position) {
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int gravity = "top".equals(position) ? Gravity.TOP : Gravity.BOTTOM;
				activity.addContentView(new AdView(activity), new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
			}
		});
	}
}
