/*
 * Loads the list of content entries shown by the app. getContent checks connectivity and builds
 * the app-list URL from the projects configuration through ConfigParser.Project. It downloads that
 * list line by line with HttpService.requestBatch on the calling thread. Each line is URL-decoded
 * and parsed as a JSON object into a ContentEntity.
 */
package com.torvenix.commen.dao;

import android.app.Activity;
import android.text.TextUtils;

import com.torvenix.commen.entity.ContentEntity;
import com.torvenix.config.parser.ConfigParser;
import com.torvenix.core.exception.OfflineException;
import com.torvenix.core.https.HttpService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityDao {
	public static ArrayList<ContentEntity> getContent(Activity context) throws OfflineException {
		ArrayList<ContentEntity> mList = new ArrayList<ContentEntity>();
		// Being offline is reported by exception rather than by a null result, so callers must
		// catch OfflineException.
		if (!HttpService.internet(context)) {
			throw new OfflineException();
		}
		ConfigParser.Project project = new ConfigParser.Project(context);
		String appList = project.getAppList();
		// getAppList returns an empty string when the projects config could not be resolved or
		// lacks baseUrl or appList, and null is then returned instead of an empty list.
		if (TextUtils.isEmpty(appList)) {
			mList = null;
			return null;
		} else {
			List<String> lines = HttpService.requestBatch(appList);
			
			// getString throws JSONException when a key is absent, and that ends the whole loop.
			// Entries parsed before the bad line are kept, so a failure on the third line returns
			// only the first two.
			try {
				for (String string : lines) {
					String decode = URLDecoder.decode(string, "UTF-8");
					
					JSONObject jObj = new JSONObject(decode);
					ContentEntity contentEntity = new ContentEntity();
					contentEntity.setVersion(jObj.getString("version"));
					contentEntity.setBanner(jObj.getString("banner"));
					contentEntity.setIcon(jObj.getString("icon"));
					contentEntity.setTitle(jObj.getString("title"));
					contentEntity.setShow(jObj.getString("show"));
					contentEntity.setContent(jObj.getString("content"));
					contentEntity.setApp(jObj.getString("app"));
					contentEntity.setOpenScreen(jObj.getString("openScreen"));
					contentEntity.setPopScreen(jObj.getString("popScreen"));
					contentEntity.setCloseScreen(jObj.getString("closeScreen"));
					
					mList.add(contentEntity);						
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return mList;
		}
	}
}
