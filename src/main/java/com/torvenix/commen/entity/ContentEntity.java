/*
 * A serializable holder for one app's ten text values, filled through setters. BonusWallTest
 * passes it between screens as the "item" Intent extra.
 */
package com.torvenix.commen.entity;

import java.io.Serializable;

/**
 * One app of the bonus wall, as EntityDao reads it from the app list.
 */
public class ContentEntity implements Serializable {

	/**
	 * Pinned so serialized instances stay readable as long as later field changes stay compatible;
	 * without it the runtime would compute an id from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Each field matches one key of an app list line. appListStopsAtTheFirstLineMissingAKey shows
	 * that a line lacking any of the ten keys ends the list.
	 */
	private String version, banner, icon, title, show, content, app, openScreen, popScreen,
			closeScreen;

	public void setVersion(String version) {
		this.version = version;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShow() {
		return show;
	}

	public void setShow(String show) {
		this.show = show;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public void setOpenScreen(String openScreen) {
		this.openScreen = openScreen;
	}

	public void setPopScreen(String popScreen) {
		this.popScreen = popScreen;
	}

	public void setCloseScreen(String closeScreen) {
		this.closeScreen = closeScreen;
	}
}
