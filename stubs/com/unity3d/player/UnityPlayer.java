// Stand-in for the Unity engine's player (an engine, not rebuilt here): a plain view where the
// game would draw, and the message channel to the game's scripts, which only logs.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class UnityPlayer extends View {

	public static Activity currentActivity;

	public UnityPlayer(Activity activity) {
		super(activity);
		setBackgroundColor(Color.rgb(32, 48, 64));
	}

	public static void UnitySendMessage(String object, String method, String value) {
		Log.i("Unity", "UnitySendMessage " + object + "." + method + "(" + value + ")");
	}
}
