// Stand-in for the Baidu ad SDK's banner (an ad service, not rebuilt here): a plain placeholder.
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context) {
		super(context);
		setText("Banner ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.rgb(255, 200, 0));
		setMinHeight(100);
	}
}
