/*
 * Builds an AdView for an activity and sets the width and height that all AdView instances share.
 * It also exposes Gravity constants under local names.
 */
package com.torvenix.bonuswall.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.torvenix.bonuswall.view.AdView;

public class JokeView {
    /**
     * 在顶部
     */
    public static final int TOP = Gravity.TOP;
    /**
     * 在底部
     */
    public static final int BOTTOM = Gravity.BOTTOM;
    /**
     * 居中
     */
    public static final int CENTER = Gravity.CENTER;
    /**
     * 左边
     */
    public static final int LEFT = Gravity.LEFT;
    /**
     * 右边
     */
    public static final int RIGHT = Gravity.RIGHT;

    public static View createAdView(Activity activity, String icon, String url) {
        return new AdView(activity, icon, url);
    }

    /**
     * Writes the static width that every AdView reads. The AdView constructor resets it to half
     * the screen width, so a value set here lasts only if this is called after createAdView.
     */
    public static void setWidth(int w) {
        AdView.mWidth = w;
    }

    public static void setHeight(int h) {
        AdView.mHeight = h;
    }

}
