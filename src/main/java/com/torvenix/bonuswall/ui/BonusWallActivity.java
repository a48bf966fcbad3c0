/*
 * Lists the content entities. onCreate starts DataLoadTask, which loads the list from EntityDao
 * off the main thread; its onPostExecute sends message 1001 so that mHandler builds the layout.
 * createView assembles a white page with a black title bar, holding a back arrow and a centered
 * title, and a ListView below it backed by BonusWallAdapter. Tapping a row opens DetailActivity
 * with that row's entity serialized under the key "item".
 */
package com.torvenix.bonuswall.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvenix.BaseApplication;
import com.torvenix.bonuswall.adapter.BonusWallAdapter;
import com.torvenix.commen.dao.EntityDao;
import com.torvenix.commen.entity.ContentEntity;
import com.torvenix.core.exception.OfflineException;
import com.torvenix.core.utils.AssetsUtils;

import java.util.ArrayList;

public class BonusWallActivity extends Activity {

	BonusWallAdapter adapter;

	/**
	 * Runs on the main thread, so createView can touch views here; only code 1001, with an
	 * ArrayList of ContentEntity in obj, is handled.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1001:
				ArrayList<ContentEntity> list = (ArrayList<ContentEntity>) msg.obj;
				createView(list);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The content view is set only after loading succeeds, so the screen is blank until then.
		new DataLoadTask().execute("");
	}

	private void createView(final ArrayList<ContentEntity> list) {

		RelativeLayout rl = new RelativeLayout(getApplicationContext());
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rl.setLayoutParams(rlParams);
		rl.setBackgroundColor(Color.WHITE);

		RelativeLayout rlTitle = new RelativeLayout(getApplicationContext());
		RelativeLayout.LayoutParams rlParams2 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rlParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlTitle.setLayoutParams(rlParams2);
		rlTitle.setBackgroundColor(Color.BLACK);
		// The ListView is placed with RelativeLayout.BELOW 1, so this id and that rule must stay
		// equal.
		rlTitle.setId(1);

		ImageView leftArrow = new ImageView(getApplicationContext());
		RelativeLayout.LayoutParams leftArrowParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftArrowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftArrowParams.setMargins(BaseApplication.DP10,
				BaseApplication.DP10, BaseApplication.DP10,
				BaseApplication.DP10);
		leftArrow.setLayoutParams(leftArrowParams);
		
		leftArrow.setImageBitmap(AssetsUtils.getBitmap(this, AssetsUtils.ARROW_LEFT));
		leftArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		TextView title = new TextView(getApplicationContext());
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		title.setLayoutParams(titleParams);
		title.setText("应用列表");
		title.setTextSize(24.0f);
		title.setTextColor(Color.WHITE);

		rlTitle.addView(leftArrow);
		rlTitle.addView(title);

		ListView view = new ListView(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, 1);
		view.setLayoutParams(params);

		// The adapter and the click listener share the same list instance, so a position maps to
		// the same entity in both.
		adapter = new BonusWallAdapter(this, list);
		view.setAdapter(adapter);
		view.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(BonusWallActivity.this, DetailActivity.class);
				Bundle bundle = new Bundle();
				// DetailActivity reads this extra by the key "item"; putSerializable requires
				// ContentEntity to be Serializable.
				bundle.putSerializable("item", list.get(position));
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});

		rl.addView(rlTitle);
		rl.addView(view);

		setContentView(rl);
	}

	class DataLoadTask extends AsyncTask<String, String, Object> {

		@Override
		protected Object doInBackground(String... params) {
			ArrayList<ContentEntity> list = null;
			try {
				// Any exception, including OfflineException, is printed and leaves the list null.
				list = EntityDao.getContent(BonusWallActivity.this);
			} catch (OfflineException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(Object result) {
			// A null result sends nothing, so no view is ever created.
			if (result != null) {
				Message msg = mHandler.obtainMessage();
				msg.what = 1001;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
			super.onPostExecute(result);
		}

	}
}
