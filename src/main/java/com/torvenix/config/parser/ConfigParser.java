/*
 * Reads remote key=value property files that drive banners, ads, channel switches, project links
 * and sharing. Each nested class's constructor resolves its file URL through getConfigsUrl, which
 * first downloads a master properties file for a base URL and project list. The constructor then
 * loads its file into the static mMap that all these classes share. Getters other than Project's
 * read mMap through getValue, so they see whichever file was loaded last, while Project copies its
 * values into fields during construction. Every download runs on a new thread that the caller
 * joins, so construction blocks until the network answers.
 */
package com.torvenix.config.parser;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torvenix.core.https.HttpService;
import com.torvenix.core.utils.PackageManagerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ConfigParser {
	public static String CONFIG_PROPERTIES = "https://storage.example/bonuswall/BonusWall%2Fconfigs%2Fconfigs.properties";
	
	/**
	 * Shared by every nested class and overwritten by each constructor. It is null when the last
	 * file's URL was empty, or when its download was interrupted or returned no lines.
	 */
	public static Map<String,String> mMap = null;
	
	
	/**
	 * Returns "" when no map is loaded but null for a key the map lacks, and callers test both
	 * cases with TextUtils.isEmpty.
	 */
	private static String getValue(Context context,String key){
		if(mMap == null) return "";
		return mMap.get(key);
	}
	
	
	/**
	 * Each call downloads the master file again. The URL is built only when the version code is
	 * not -1, the projects list contains the fixed project name and baseUrl is non-empty. For
	 * example, baseUrl "B/" gives "B/" + that name + propertyName, and any other case returns "".
	 */
	private static String getConfigsUrl(Context context,String propertyName){
		String url = "";
		String projectName = "";
		
		Map<String, String> configs = getConfigs(CONFIG_PROPERTIES);
		if (configs == null) {
			url = "";
		}else {
			PackageManagerUtils.getPackageName(context);
			int versionCode = PackageManagerUtils.getVersionCode(context);
			if (versionCode != -1) {
					// only this fixed project name is looked up in the project list
					String subName = "com.torvenix.hardestgame3300";
					String base = configs.get(Config.baseUrl);
					// Entries are compared exactly, without trimming, so an entry with a leading
					// space does not match.
					String[] split = configs.get(Config.projects).split(",");
					for (int i = 0; i < split.length; i++) {
						if(split[i].equals(subName)){
							projectName = subName;
						}
					}
					if (!TextUtils.isEmpty(projectName)) {
						if (!TextUtils.isEmpty(base)) {
							url = base + projectName + propertyName;
						}
					}
			} else {
				url = "";
			}
			
		}
		return url;
	}
	
	/**
	 * Holds the keys of the master file and the file-name suffixes appended to the base URL plus
	 * project name. Each getter costs one master-file download.
	 */
	public static class Config{
		
		public final static String baseUrl = "baseUrl";
		public final static String projects = "projects";
		
		public final static String PROJECTS_PROPERTIES  = "%2Fprojects.properties";
		public final static String ADCONFIGS_PROPERTIES  = "%2FadConfigs.properties";
		public final static String SWITCH_PROPERTIES  = "%2Fswitch.properties";
		public final static String SHARE_PROPERTIES  = "%2FshareConfigs.properties";
		public final static String BANNER_PROPERTIES = "%2Fbanner.properties";

		public static String getProjectsPropertiesUrl(Context context) {
			return ConfigParser.getConfigsUrl(context, PROJECTS_PROPERTIES);
		}
		
		public static String getAdConfigsPropertiesUrl(Context context) {
			return ConfigParser.getConfigsUrl(context, ADCONFIGS_PROPERTIES);
		}
		
		public static String getSwitchPropertiesUrl(Context context) {
			return ConfigParser.getConfigsUrl(context, SWITCH_PROPERTIES);
		}
		
		public static String getSharePropertiesUrl(Context context) {
			return ConfigParser.getConfigsUrl(context, SHARE_PROPERTIES);
		}
		
		public static String getBannerPropertiesUrl(Context context) {
			return ConfigParser.getConfigsUrl(context, BANNER_PROPERTIES);
		}

	}
	

	public static class Banner{
		Context mContext;
		public Banner(Context context) {
			this.mContext = context;
			String propertiesUrl = Config.getBannerPropertiesUrl(context);
			if (TextUtils.isEmpty(propertiesUrl)) {
				// An empty URL clears the shared map, so every getter then falls back to its
				// default or to null.
				mMap = null;
			} else {
				mMap = getConfigs(propertiesUrl);
			}
		}

		public final static String IMG_URL = "%2Fbanner%2F";
		public final static String IMG_DOWNLOAD = "%2Fbanner%2F";
		public String getImgUrl(){
			String key = "imgUrl";
			String value = getValue(mContext, key);
			if(TextUtils.isEmpty(value)) return null;

			// The image path reuses getConfigsUrl with IMG_URL, so imgUrl "a.png" yields baseUrl +
			// project + IMG_URL + "a.png". A missing value returns null before any download.
			return getConfigsUrl(mContext, IMG_URL) + value;
		}
		public String getDownloadUrl(){
			String key = "downloadUrl";
			String value = getValue(mContext, key);
			if(TextUtils.isEmpty(value)) return null;

			return getConfigsUrl(mContext, IMG_DOWNLOAD) + value;
		}
		
		/**
		 * A missing or non-integer value keeps the default 480 and logs the parse error. getHeight
		 * and getGravity follow the same rule with defaults 80 and 49.
		 */
		public int getWidth(){
			String key = "width";
			int width = 480;
			String value = getValue(mContext, key);
			if(!TextUtils.isEmpty(value)) {
				try{
					width = Integer.parseInt(value.trim());
				}catch(Exception e){
					Log.e("Banner", "Parse Exception: " + e);
				}
			}
			return width;
		}
		public int getHeight(){
			String key = "height";
			int height = 80;
			String value = getValue(mContext, key);
			if(!TextUtils.isEmpty(value)) {
				try{
					height = Integer.parseInt(value.trim());
				}catch(Exception e){
					Log.e("Banner", "Parse Exception: " + e);
				}
			}
			return height;
		}
		
		public int getGravity(){
			String key = "gravity";
			int gravity = 49;
			String value = getValue(mContext, key);
			if(!TextUtils.isEmpty(value)) {
				try{
					gravity = Integer.parseInt(value.trim());
				}catch(Exception e){
					Log.e("Banner", "Parse Exception: " + e);
				}
			}
			return gravity;
		}
		
	}
	
	public static class AdUnity {
		
		Context mContext;
		public AdUnity(Context context) {
			mContext = context;
			String propertiesUrl = Config.getAdConfigsPropertiesUrl(context);
			if (TextUtils.isEmpty(propertiesUrl)) {
				mMap = null;
				return;
			}
			mMap = getConfigs(propertiesUrl);
		}
				
		public final static String channelKeys = "channelKeys";		
		public final static String adKeys = "adKeys";	
		
		/**
		 * Splits on commas without trimming, so the space in "a, b" stays in the second key.
		 * Returns null when the key is absent or no map is loaded.
		 */
		public String[] getChannelKeys(){
			String value = getValue(mContext, channelKeys);
			if(TextUtils.isEmpty(value)) return null;
			return value.split(",");
		}
		
		
		public String[] getAdKeys(){
			String value = getValue(mContext, adKeys);
			if(TextUtils.isEmpty(value)) return null;
			return value.split(",");
		}
		
	}
	
	public static class Switch {
		
		Context mContext;
		public Switch(Context context) {
			this.mContext = context;
			String propertiesUrl = ConfigParser.Config.getSwitchPropertiesUrl(context);
			if (TextUtils.isEmpty(propertiesUrl)) {
				mMap = null;
				return;
			}
			mMap = getConfigs(propertiesUrl);
		}
				
		public final static String channelSwitch = "channelSwitch";
		
		/**
		 * Uses the same comma split as AdUnity, and isAdOpen trims each entry itself.
		 */
		public String[] getChannels(){
			String value = getValue(mContext, channelSwitch);
			if(TextUtils.isEmpty(value)) return null;
			return value.split(",");
		}
	
		
	}
	
	public static class Project {
		Context mContext;
		public Project(Context context) {
			this.mContext = context;
			String propertiesUrl = ConfigParser.Config.getProjectsPropertiesUrl(context);
			if (TextUtils.isEmpty(propertiesUrl)) {
				mMap = null;
				return;
			}
			// Values are copied right after loading so the getters below still work after another
			// class replaces mMap. Missing keys leave fields null, and a failed download leaves
			// them empty.
			mMap = getConfigs(propertiesUrl);
			mBaseUrl = getValue(mContext, baseUrl);
			
			mAppList = getValue(mContext, appList);
			mIcon = getValue(mContext, icon);
			mShow = getValue(mContext, show);
			mApp = getValue(mContext, app);
			mBanner = getValue(mContext, banner);
			mOpenScreen = getValue(mContext, openScreen);
			mPopScreen = getValue(mContext, popScreen);
			mCloseScreen = getValue(mContext, closeScreen);
			
		}

		String mBaseUrl,mAppList,mIcon,mShow,mApp,mBanner,mOpenScreen,mPopScreen,mCloseScreen;
		
		
		// 常量
		public final static String appList = "appList";
		
		/**
		 * Returns the baseUrl value plus the appList value, or "" when either is empty. The other
		 * path getters follow the same rule.
		 */
		public String getAppList(){
			if(TextUtils.isEmpty(mBaseUrl)||TextUtils.isEmpty(mAppList)) return "";
			return mBaseUrl + mAppList;
		}
		
		public final static String icon = "icon";
		public String getIconPath(){
			if(TextUtils.isEmpty(mBaseUrl)||TextUtils.isEmpty(mIcon)) return "";
			return mBaseUrl+mIcon;
		}
		
		
		public final static String app = "app";
		public String getAppPath(){
			if(TextUtils.isEmpty(mBaseUrl)||TextUtils.isEmpty(mApp)) return "";
			return mBaseUrl+mApp;
		}

		
		public final static String show = "show";
		public String getShowPath(){
			if(TextUtils.isEmpty(mBaseUrl)||TextUtils.isEmpty(mShow)) return "";
			return mBaseUrl+mShow;
		}

		
		public final static String banner = "banner";
		public String getBannerPath(){
			if(TextUtils.isEmpty(mBaseUrl)||TextUtils.isEmpty(mBanner)) return "";
			return mBaseUrl+mBanner;
		}
		
		public final static String openScreen = "openScreen";
		public String getOpenScreenPath(){
			if(TextUtils.isEmpty(mBaseUrl)||TextUtils.isEmpty(mOpenScreen)) return "";
			return mBaseUrl+mOpenScreen;
		}

		public final static String baseUrl = "baseUrl";

		public final static String popScreen = "popScreen";
		public String getPopScreenPath(){
			if(TextUtils.isEmpty(mBaseUrl)||TextUtils.isEmpty(mPopScreen)) return "";
			return mBaseUrl+mPopScreen;
		}

		
		public final static String closeScreen = "closeScreen";
	}
	
	public static class Share{
		Context mContext;
		public Share(Context context) {
			this.mContext = context;
			String propertiesUrl = ConfigParser.Config.getSharePropertiesUrl(context);
			if (TextUtils.isEmpty(propertiesUrl)) {
				mMap = null;
				return;
			}
			mMap = getConfigs(propertiesUrl);
		}
		
		// 常量
		public final static String PIC_FILE = "%2Fpicture%2F";
		public final static String CONTENT_FILE = "%2Fshare%2F";
		public final static String sinaWeiboContent = "sinaWeiboContent";
		
		/**
		 * Reads the file name from the "content" key and prefixes it with the share directory URL.
		 * It then downloads the whole file as text with readString.
		 */
		public String getSinaWeiboContent(){
				String sinaWeiboContentFile = getValue(mContext, "content");
				Log.i("zx", sinaWeiboContentFile);
				String contentURL = getConfigsUrl(mContext, CONTENT_FILE);
				String url =  contentURL + sinaWeiboContentFile;
				
				return readString(url);
		}
		public final static String sinaWeiboPicture = "sinaWeiboPicture";
		/**
		 * Returns null when the key is absent, otherwise the picture directory URL plus the
		 * configured name.
		 */
		public String getSinaWeiboPicture(){
			String value = getValue(mContext, sinaWeiboPicture);
			if(TextUtils.isEmpty(value)) return null;
			return getConfigsUrl(mContext, PIC_FILE) + value;
		}
		
	}
	
	
	// 获取全部配置
	 private static Map<String, String> getConfigs(String propertiesUrl) {
		 // 获取服务器配置xx.propertis
		 return readFromServer(propertiesUrl);
	 }
	 
	// 从服务器读取文件
	 private static Map<String, String> readFromServer(final String url) {
		 // Filled by the worker thread, and join makes its contents visible here once the thread
		 // ends.
		 final ArrayList<String> result = new ArrayList<String>();

		try {
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					result.addAll(HttpService.requestBatch(url));
				}
			});
			thread.start();
			// join blocks the caller until requestBatch returns. An interrupt while waiting
			// returns null, the same result as an empty download.
			thread.join();
		} catch (InterruptedException e) {
			 Log.v("zx", "ConfigParser : " + e);
			return null;
		}
		 if(result == null || result.size() <= 0) return null;
		 Map<String,String> map = new HashMap<String, String>();
		 for (String str : result) {
			// Keys and values are trimmed. Text after a second "=" is dropped, so "a=b=c" maps "a"
			// to "b", and "a=" maps "a" to "". A repeated key keeps its last value. A line without
			// "=", such as a blank or comment line, is skipped.
			String[] split = str.split("=", -1);
			if (split.length < 2) continue;
			map.put(split[0].trim(), split[1].trim());
		}
		 return map;
	}
	 
	 
	 // 解析大字符串文件
	 private static String readString(final String url) {
		 // Holds the worker's single response. As in readFromServer, the caller waits on join and
		 // gets null if interrupted.
		 final StringBuffer result = new StringBuffer();
		 
		 try {
			 Thread thread = new Thread(new Runnable() {
				 
				 @Override
				 public void run() {
					 result.append(HttpService.request(url));
				 }
			 });
			 thread.start();
			 thread.join();
		 } catch (InterruptedException e) {
			 Log.v("zx", "ConfigParser : " + e);
			 return null;
		 }
		 return result.toString();
	 }
	 
}
