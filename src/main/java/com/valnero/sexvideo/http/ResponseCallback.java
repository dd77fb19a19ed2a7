package com.valnero.sexvideo.http;

/**
 * Called on the ResponseHandler's thread; onComplete follows each onSuccess or onError.
 */
public interface ResponseCallback {
	/**
	 * http success
	 */
	void onSuccess(HttpResponse response);

	/**
	 * http failed
	 */
	void onError(HttpResponse errResponse);

	/**
	 * http completed
	 */
	void onComplete(HttpResponse response);
}
