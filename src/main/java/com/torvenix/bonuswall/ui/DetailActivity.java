/*
 * Detail screen for one ContentEntity, passed in the "item" extra by BonusWallActivity. It
 * rebuilds the same black title bar with a back arrow as the list screen. Below it, a DetailView
 * shows the entity's text, plus an icon and a preview built from the project's icon and show paths
 * and the entity's names. Its download button passes the project's app path plus the entity's app
 * name to DownloadUtils.download.
 */
package com.torvenix.bonuswall.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvenix.BaseApplication;
import com.torvenix.bonuswall.interfaces.OnDownloadButtonClickedImpl;
import com.torvenix.bonuswall.view.DetailView;
import com.torvenix.commen.entity.ContentEntity;
import com.torvenix.config.parser.ConfigParser;
import com.torvenix.core.utils.AssetsUtils;
import com.torvenix.core.utils.DownloadUtils;

public class DetailActivity extends Activity {

	/**
	 * Supplies the path prefixes that are joined to the entity's relative names.
	 */
	ConfigParser.Project project;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		project = new ConfigParser.Project(this);

		Intent intent = getIntent();
		// Expects the extras and the "item" entry to be present; starting this screen without them
		// fails here.
		final ContentEntity entity = (ContentEntity) intent.getExtras().get(
				"item");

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
		// Id 1 is what RelativeLayout.BELOW refers to in detailParams, so the two must change
		// together.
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
		title.setText("应用详情");
		title.setTextSize(24.0f);
		title.setTextColor(Color.WHITE);

		rlTitle.addView(leftArrow);
		rlTitle.addView(title);

		DetailView detailView = new DetailView(this);
		detailView.setTitle(entity.getTitle());
		detailView.setContent(entity.getContent());
		// For example, icon path "P/" and icon "a.png" give "P/a.png"; the show image is built the
		// same way from the show path.
		detailView.setIcon(project.getIconPath() + entity.getIcon());
		detailView.setDetailView(project.getShowPath() + entity.getShow());
		detailView.setOnDownloadClicked(new OnDownloadButtonClickedImpl() {
			@Override
			public void onDownloadButtonClickedListener() {
				// Uses the same URL form as the list rows' download button, so both start the same
				// download for an entity.
				DownloadUtils.download(DetailActivity.this, project.getAppPath()
						+ entity.getApp());

			}
		});

		RelativeLayout.LayoutParams detailParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		detailParams.addRule(RelativeLayout.BELOW, 1);
		detailView.setLayoutParams(detailParams);

		rl.addView(rlTitle);
		rl.addView(detailView);

		setContentView(rl);
	}
}
