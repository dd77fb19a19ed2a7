/*
 * Deduplicates and dispatches HTTP requests. Each request gets a string key built from its
 * listener's class name, url, optional tag and request code, and an identical request is ignored
 * while a Future is stored under that key. Tasks run on RequestConfig.executor and remove their
 * own entry when done. cancelFor cancels every request whose key starts with a listener's class
 * name, and get, post and postTagged fill in defaults such as a 30 second timeout.
 */
package com.valnero.sexvideo.http;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

public final class RequestManager {
	private static class SingletonHolder {
		static RequestManager instance = new RequestManager();
	}

	/**
	 * Static and concurrent, because HttpTask threads remove entries while request adds them under
	 * lock.
	 */
	private static Map<String, Future> pendingRequests = new ConcurrentHashMap<String, Future>();//manage requests
	Object lock = new Object();

	private RequestManager() {
	}

	public static RequestManager getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * remove finished or cancelled requests
	 */
	private final void removeDoneRequests() {
		try {
			Future future;
			for (Entry<String, Future> e : pendingRequests.entrySet()) {
				future = e.getValue();
				// Sweeps out entries whose task has already finished, before the size limit is
				// checked.
				if (future != null && (future.isDone() || future.isCancelled())) {
					pendingRequests.remove(e.getKey());
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * cancel requests called by some listener
	 * 
	 * @param handler
	 *            handler whose listener started the requests
	 */
	public final void cancelFor(ResponseHandler handler) {
		if (handler == null || handler.getListener() == null) {
			return;
		}
		try {
			String key = handler.getListener().getClass().getSimpleName();
			Iterator<Entry<String, Future>> iter = pendingRequests.entrySet()
					.iterator();// get every request
			Entry<String, Future> e;
			while (iter.hasNext()) {
				e = iter.next();
				// Matching is by prefix, since the key begins with the listener's simple class
				// name as built in request.
				if (!e.getKey().startsWith(key)) {
					continue;
				}
				pendingRequests.remove(e.getKey()).cancel(true);
			}
			// Once the listener is cleared, ResponseHandler drops any responses that still arrive.
			handler.setListener(null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * cancel http request
	 */
	public void cancel(String key) {
		if (key == null) {
			return;
		}
		try {
			if (pendingRequests.containsKey(key)) {
				pendingRequests.remove(key).cancel(true);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * http get request
	 */
	public synchronized void get(String url, ResponseHandler handler) {
		request(url, null, handler, -1, null, null,
				30000, "GET", null, null, null);
	}

	/**
	 * http post
	 */
	public synchronized void post(String url, Object body,
			ResponseHandler handler) {
		request(url, body, handler, -1, null, null, 30000,
				"POST", null, null, null);
	}

	/**
	 * http post
	 */
	public synchronized void postTagged(String url, Object body,
			ResponseHandler handler, String tag) {
		request(url, body, handler, -1, null, tag, 30000,
				"POST", null, null, null);
	}

	/**
	 * http request
	 */
	public synchronized void request(final String url, final Object body,
			final ResponseHandler handler, final int requestCode,
			final Map<String, Object> params, final String cacheKey,
			final int timeout, final String method,
			final ArrayMap<String, Object> requestHeaders,
			final RequestEncoder encoder, final ResponseDecoder decoder) {
		synchronized (lock) {
			removeDoneRequests();
			// With maxPending at 500, a new request is dropped without notice only when 501 or
			// more unfinished entries remain.
			if (pendingRequests.size() > RequestConfig.maxPending) {
				return;
			}
			StringBuilder sb = new StringBuilder();
			if (handler != null && handler.getListener() != null) {
				sb.append(handler.getListener().getClass().getSimpleName());
			}
			// Example: listener MenusAdapter, url U, tag "p2" and code -1 give "MenusAdapter" + U
			// + "p2"; a code of -1 and an empty tag add nothing.
			sb.append(url);
			if (!TextUtils.isEmpty(cacheKey)) {
				sb.append(cacheKey);
			}
			if (requestCode != -1) {
				sb.append(requestCode);
			}
			//task already exists
			if (pendingRequests.containsKey(sb.toString())) {
				return;
			}
			// create new task
			final HttpTask task = new HttpTask(url, body, handler, requestCode,
					params, method, timeout, sb.toString(), requestHeaders,
					encoder, decoder);
			// run task
			final Future f = RequestConfig.executor.submit(task);
			pendingRequests.put(sb.toString(), f);// save it
		}
	}
}
