/*
 * A frame layout that builds a smart-banner ad on demand and shows it only after it loads. loadAd
 * checks a system config flag and picks a random unit id from AppExecutors.adUnitIds. A shared
 * listener reports loads and opens through CommonUtils.uploadAdInfo. Detaching destroys the ad and
 * resets state, so a later loadAd starts fresh.
 */
package com.valnero.sexvideo.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.valnero.sexvideo.AppExecutors;
import com.valnero.sexvideo.util.CommonUtils;
import com.valnero.sexvideo.util.DbHelper;

public class SmartAdView extends FrameLayout {

	Context context;
	LayoutInflater inflater;

	public SmartAdView(Context context) {
		super(context);
		init();
	}

	public SmartAdView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public SmartAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private AdView adView;
	AdRequest adRequest = new AdRequest.Builder().build();

	/**
	 * Set on the first successful load so a repeated onAdLoaded does not add the view again;
	 * cleared on detach.
	 */
	boolean adAttached;

	AdListener adListener = new AdListener() {

		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			CommonUtils.uploadAdInfo(context, 1, 2, null);
			try {
				if (adAttached)
					return;
				adAttached = true;
				removeAllViews();
				addView(adView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onAdOpened() {
			super.onAdOpened();
			CommonUtils.uploadAdInfo(context, 2, 2, null);
		}

	};

	public static final String getRandomAdUnitId() {
		if (AppExecutors.adUnitIds.length == 0) {
			return null;
		}
		// Scales a value in [0,1) to 0..999, then wraps it into range; with three ids, 0.4567
		// gives 456 % 3 = 0.
		int index = (int) (Math.random() * 1000) % AppExecutors.adUnitIds.length;
		return AppExecutors.adUnitIds[index];
	}

	private final void init() {
		context = getContext();
		inflater = LayoutInflater.from(context);
	}

	public final void loadAd() {
		// a config flag of 1 turns banner ads off
		if (DbHelper.getSystemConfig().getAdFlag() == 1) {
			return;
		}
		String adUnitId = getRandomAdUnitId();
		if (TextUtils.isEmpty(adUnitId)) {
			return;
		}
		adView = new AdView(context);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(adUnitId);
		adView.setAdListener(adListener);
		adView.loadAd(adRequest);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (adView != null) {
			adView.destroy();
		}
		adView = null;
		// Clearing the flag lets the next loaded ad be attached.
		adAttached = false;
		removeAllViews();
	}

}
