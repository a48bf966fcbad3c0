/*
 * Shows a PopView loaded with a fixed image URL as the whole screen; closing the pop-up finishes
 * the activity, and clicking it shows a toast.
 */
package com.torvenix.bonuswall.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.torvenix.bonuswall.view.PopView;

public class PopViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The view is built with the application context rather than with this activity.
		PopView view = new PopView(getApplicationContext());
		view.setUrl("http://ww2.sinaimg.cn/bmiddle/4165f919jw1ehsc3zk74wj20e6093dh0.jpg");
		view.setOnPopViewListener(new PopView.OnPopViewListener() {

			@Override
			public void onCloseListener() {
				finish();

			}

			@Override
			public void onClickedListener() {
				Toast.makeText(getApplicationContext(), "逗你玩！",
						2000).show();
			}
		});
		setContentView(view);

	}
}
