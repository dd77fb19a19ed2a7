/*
 * Only onAdLoaded and onAdOpened exist here; the SDK's AdListener also has onAdClosed,
 * onAdFailedToLoad and others.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (not on Maven Central): the banner events AdView reports.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
