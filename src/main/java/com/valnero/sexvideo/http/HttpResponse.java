/*
 * Carries one request's outcome from the HttpTask worker thread to the ResponseHandler. The url,
 * request code and caller params are fixed at construction. The status code, the cookie map from
 * parseCookies and the body are filled in afterwards; on failure the body holds fixed error text
 * instead.
 */
package com.valnero.sexvideo.http;

import android.support.v4.util.ArrayMap;

import java.io.Serializable;
import java.util.Map;

public final class HttpResponse implements Serializable {
	private String url;// url
	private ArrayMap<String, String> responseHeaders;// response headers
	private byte[] data;// response content
	private int requestCode;// request code
	private int responseCode;// response code
	private Map<String, Object> params;// custom params

	public HttpResponse(String requestUrl, byte[] data, int requestCode,
			Map<String, Object> params) {
		this.url = requestUrl;
		this.data = data;
		this.requestCode = requestCode;
		this.params = params;
	}

	public String getUrl() {
		return url;
	}

	void setResponseCode(int code) {
		this.responseCode = code;
	}

	void setResponseHeaders(ArrayMap<String, String> headers) {
		this.responseHeaders = headers;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}
}
