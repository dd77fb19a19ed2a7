package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (not on Maven Central): a banner height in dp.
 */
public final class AdSize {
    /**
     * The height is fixed at 50 dp here, whereas the SDK's smart banner picks 32, 50 or 90 dp by
     * screen height.
     */
    public static final AdSize SMART_BANNER = new AdSize(50);

    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
