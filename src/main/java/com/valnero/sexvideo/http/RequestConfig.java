/*
 * Shared settings for RequestManager: the cap on unfinished requests and the cached thread pool
 * that tasks are submitted to.
 */
package com.valnero.sexvideo.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RequestConfig {
	public static boolean enabled = true;
	public static int maxPending = 500;// max pending requests
	public final static ExecutorService executor = Executors
			.newCachedThreadPool();
}
