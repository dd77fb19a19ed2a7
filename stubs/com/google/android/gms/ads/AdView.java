package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the Google Mobile Ads SDK (not on Maven Central): a plain banner that reports
 * onAdLoaded once loadAd is called and onAdOpened when it is clicked. It fetches no ad, so the
 * ad unit id is not used.
 */
public class AdView extends TextView {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.YELLOW);
        setTextColor(Color.BLACK);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdOpened();
                }
            }
        });
    }

    public void setAdSize(AdSize size) {
        setHeight((int) (size.heightDp * getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Here loadAd always posts onAdLoaded, while the SDK throws IllegalStateException when the ad
     * size or ad unit id was not set first.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
