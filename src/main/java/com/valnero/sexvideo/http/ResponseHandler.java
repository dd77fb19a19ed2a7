/*
 * Delivers HttpTask results to a ResponseCallback on the Looper of the thread that built the
 * handler. The callback is held through a soft reference, so messages are dropped once it is
 * reclaimed or cleared. Otherwise what 0 calls onSuccess and -1 calls onError, and onComplete
 * follows for every message that reaches a live listener.
 */
package com.valnero.sexvideo.http;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

public final class ResponseHandler extends Handler {
	SoftReference<ResponseCallback> listenerRef;// soft reference

	public ResponseHandler(ResponseCallback listener) {
		bindListener(listener);
	}

	private final void bindListener(ResponseCallback listener) {
		if (listenerRef != null) {
			// The replaced listener's reference is cleared so it gets no further results.
			listenerRef.clear();
		}
		listenerRef = new SoftReference<ResponseCallback>(listener);
	}

	public ResponseCallback getListener() {
		if (listenerRef == null) {
			return null;
		}
		return listenerRef.get();
	}

	public void setListener(ResponseCallback listener) {
		this.bindListener(listener);
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg == null) {
			return;
		}
		ResponseCallback listener = listenerRef.get();
		if (listener == null) {
			return;
		}
		switch (msg.what) {
		case 0:
			listener.onSuccess((HttpResponse) msg.obj);
			break;
		case -1:
			listener.onError((HttpResponse) msg.obj);
			break;
		default:
			break;
		}
		listener.onComplete((HttpResponse) msg.obj);
	}
}
