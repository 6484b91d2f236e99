/*
 * Stand-in for the ad banner and offer-wall points service (an outside ad service that is not
 * rebuilt here). It answers as an unpaid user always would: no banner is shown, the point total
 * is 0, the offer wall opens nothing, and disabling ads or unlocking retracts is refused.
 */
package com.quadalio.chessroad.layout;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * 广告和积分服务（替身：未付费）
 */
public class AdManager {
	private static AdManager instance;

	public static void build(Context context) {
		instance = new AdManager();
	}

	public static AdManager get() {
		return instance;
	}

	/** 不显示广告条 */
	public void setupBanner(ViewGroup container, Activity activity) {
	}

	public void queryPoints(Context context) {
	}

	public int getPointTotal() {
		return 0;
	}

	/** 没有积分墙可打开 */
	public void showOffers() {
	}

	public boolean disableAd() {
		return false;
	}

	public boolean isRetractUnlocked() {
		return false;
	}

	public boolean retractUnlock() {
		return false;
	}

	public void destroy() {
	}
}
