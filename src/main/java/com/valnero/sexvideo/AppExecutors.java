/*
 * Process-wide statics: one cached thread pool for background work such as App's advertising-id
 * lookup, and the list of banner ad unit ids.
 */
package com.valnero.sexvideo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppExecutors {
    public static final ExecutorService cachedExecutor = Executors.newCachedThreadPool();

    /**
     * Banner ad units; SmartAdView picks one at random.
     */
    public static final String[] adUnitIds = {"ca-app-pub-3940256099942544/6300978111"};
}
