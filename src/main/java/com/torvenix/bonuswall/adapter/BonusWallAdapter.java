/*
 * Binds a list of ContentEntity rows to BonusWallItem views for a ListView and reuses recycled
 * rows. Each bind fills the title and content text. It asks the shared ImageCache for the icon at
 * the project's icon path plus the entity's icon name. It also attaches a download-button listener
 * that joins the project's app path with the entity's app name and passes the result to
 * DownloadUtils.download.
 */
package com.torvenix.bonuswall.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.torvenix.bonuswall.interfaces.OnDownloadButtonClickedImpl;
import com.torvenix.bonuswall.view.items.BonusWallItem;
import com.torvenix.commen.entity.ContentEntity;
import com.torvenix.config.parser.ConfigParser;
import com.torvenix.core.imagecache.utils.ImageCache;
import com.torvenix.core.utils.AssetsUtils;
import com.torvenix.core.utils.DownloadUtils;

import java.util.ArrayList;

public class BonusWallAdapter extends BaseAdapter {
	/**
	 * Passed as the context to the image cache and to DownloadUtils.download.
	 */
	Activity mContext;
	ArrayList<ContentEntity> list;
	ConfigParser.Project project;
	private ImageCache imageCache;
	
	public ArrayList<ContentEntity> getList() {
		return list;
	}

	public void setList(ArrayList<ContentEntity> list) {
		this.list = list;
	}

	public BonusWallAdapter(Activity context,ArrayList<ContentEntity> list) {
		mContext = context;
		this.list = list;
		project = new ConfigParser.Project(mContext);
		// 获取 ImageCache 对象
		imageCache = ImageCache.getInstance(mContext);
	}

	@Override
	public int getCount() {
		// The list must be non-null, because getCount, getItem and getView all index into it
		// directly.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id does not follow an entity if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The cast holds because this adapter only returns BonusWallItem rows, so any recycled
		// convertView it receives is one.
		BonusWallItem view = (BonusWallItem) convertView;
		if (view == null) {
			view = new BonusWallItem(mContext);
			view.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
		}
		view.setTitle(list.get(position).getTitle());
		view.setContent(list.get(position).getContent());
		
		// For example, icon path "P/" and icon "a.png" request "P/a.png"; AssetsUtils.DEFAULT_ICON
		// is passed as the fallback image.
		imageCache.displayImage(mContext, view.getIconView(), project.getIconPath() + list.get(position).getIcon(),AssetsUtils.DEFAULT_ICON);
		
		// The listener is replaced on every bind, so a recycled row's button uses the position it
		// now shows, not the one it was created for.
		view.setOnDownloadButtonClicked(new OnDownloadButtonClickedImpl() {
			
			@Override
			public void onDownloadButtonClickedListener() {
				DownloadUtils.download(mContext, project.getAppPath()+list.get(position).getApp());
			}
		});
		
		return view;
	}

}
