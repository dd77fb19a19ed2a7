/*
 * Runs one HTTP request on a pool thread and posts the outcome to a ResponseHandler. run
 * normalises the timeout and method. execute then turns the body into bytes, optionally encodes
 * them, and sends the request without following redirects. It reads a 200 body (gunzipped if
 * needed, then decoded) or substitutes error text, and posts what 0 or -1. Finally run removes the
 * task's entry from RequestManager.
 */
package com.valnero.sexvideo.http;

import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.valnero.sexvideo.util.StreamUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

final class HttpTask extends Thread {
	String url;// url
	Object body;// request body
	ResponseHandler handler;// responses handler
	int requestCode;// inner request code
	Map<String, Object> params;// custom params
	String method;// request method(GET|POST...)
	private int timeout;// timeout
	/**
	 * The key under which RequestManager stored this task's Future; it is built from the
	 * listener's class name, the url, the tag and the request code.
	 */
	private String cacheKey;// key for managing http requests
	private ArrayMap<String, Object> requestHeaders;//custom request headers
	private ResponseDecoder decoder;// response decoder
	private RequestEncoder encoder;// request encoder

	HttpTask(String url, Object body, ResponseHandler handler,
			int requestCode, Map<String, Object> params, String method,
			int timeout, String key, ArrayMap<String, Object> headers,
			RequestEncoder encoder, ResponseDecoder decoder) {
		this.timeout = timeout;
		this.url = url;
		this.body = body;
		this.method = method;
		this.handler = handler;
		this.requestCode = requestCode;
		this.params = params;
		this.cacheKey = key;
		this.requestHeaders = headers;
		this.decoder = decoder;
		this.encoder = encoder;
	}

	/**
	 * parse cookies
	 */
	private final ArrayMap<String, String> parseCookies(URLConnection urlConn) {
		if (urlConn == null) {
			return null;
		}
		try {
			final List<String> cookieStrings = urlConn.getHeaderFields().get(
					"Set-Cookie");
			if (cookieStrings == null) {
				return null;
			}
			if (cookieStrings.isEmpty()) {
				return null;
			}
			final ArrayMap<String, String> results = new ArrayMap<String, String>();
			for (String c : cookieStrings) {
				// Only the name=value pair before the first ';' is kept, so attributes are
				// dropped: "id=7; Path=/" gives id -> 7.
				if (c.contains(";")) {
					c = c.substring(0, c.indexOf(";"));
				}
				final String[] nv = c.split("=", 2);
				// Cookies without a value, such as "flag", are skipped; "a=b=c" gives a -> b=c.
				if (nv == null || nv.length <= 1) {
					continue;
				}
				results.put(nv[0], nv[1]);
			}
			// No Set-Cookie header gives null, while headers that all lack a value give an empty
			// map.
			return results;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * http request
	 */
	private final void execute() {
		final Message message = Message.obtain();
		final HttpResponse httpResponse = new HttpResponse(url, null,
				requestCode, params);
		message.obj = httpResponse;
		HttpURLConnection httpConn = null;
		try {
			byte[] requestBytes = toBytes(body);
			// encode request body
			if (requestBytes != null && encoder != null) {
				requestBytes = encoder.encode(requestBytes);
			}
			httpConn = (HttpURLConnection) new java.net.URL(url).openConnection();
			httpConn.setRequestMethod(method);// http method
			httpConn.setConnectTimeout(timeout);
			httpConn.setReadTimeout(timeout);
			httpConn.setDoInput(true);
			// Output is enabled only when there is a body; a null body or a toBytes failure sends
			// the request with none.
			httpConn.setDoOutput(requestBytes != null);
			// Redirects are not followed, so a 3xx status falls into the non-200 branch and is
			// reported as an error.
			httpConn.setInstanceFollowRedirects(false);// disable redirect
			// add custom headers
			if (requestHeaders != null) {
				final int size = requestHeaders.size();
				for (int index = 0; index < size; index++) {
					httpConn.addRequestProperty(requestHeaders.keyAt(index),
							String.valueOf(requestHeaders.valueAt(index)));
				}
			}
			// send request
			httpConn.connect();
			// write data to post stream
			if (requestBytes != null) {
				OutputStream out = httpConn.getOutputStream();
				out.write(requestBytes);
				out.flush();
				out.close();
			}
			// get response code
			final int responseCode = httpConn.getResponseCode();
			httpResponse.setResponseHeaders(parseCookies(httpConn));// set
																	// cookies
			httpResponse.setResponseCode(responseCode);// set response code
			// http 200
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream response;
				// get Content-Encoding type
				String encoding = httpConn.getContentEncoding();
				// Any Content-Encoding containing "gzip" is unwrapped before reading, so the
				// decoder runs on the uncompressed bytes.
				if (!TextUtils.isEmpty(encoding)
						&& encoding.contains("gzip")) {
					// read ungzipped data
					response = new GZIPInputStream(httpConn.getInputStream());
				} else {
					// read normal data
					response = httpConn.getInputStream();
				}
				// get result
				byte[] responseBody = StreamUtils.readBytes(response);
				// decode response body
				if (decoder != null) {
					responseBody = decoder.decode(responseBody);
				}
				if (handler != null) {
					message.what = 0;
					httpResponse.setData(responseBody);// set data
					handler.sendMessage(message);
				}
			} else {
				// http error,inner service error.
				if (handler != null) {
					message.what = -1;
					// Every non-200 status, including other 2xx codes, is reported with what -1
					// and this fixed text as the body.
					httpResponse.setData("Service Inner Err".getBytes());// fake
																			// data.
					handler.sendMessage(message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// add fake data.
			if (handler != null) {
				// Connection, encoding and decoding failures all end here with what -1 and fixed
				// text, so the callback can only tell them apart from status errors by that text.
				message.what = -1;
				httpResponse.setData("Net Err".getBytes());
				handler.sendMessage(message);
			}
		} finally {
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}
	}

	/**
	 * serialize request body to bytes
	 */
	private final byte[] toBytes(Object requestObj) {
		if (requestObj == null) {
			return null;
		}
		try {
			if (requestObj instanceof JSONObject) {
				return requestObj.toString().getBytes();
			}
			if (requestObj instanceof JSONArray) {
				return requestObj.toString().getBytes();
			}
			if (requestObj instanceof String) {
				return requestObj.toString().getBytes();
			}
			// Example: {"a": 1, "b": null, null: 2} becomes {"a":1,"b":""}; null keys are dropped
			// and null values become empty strings.
			if (requestObj instanceof Map<?, ?>) {
				// pack map into json
				JSONObject params = new JSONObject();
				for (Entry<?, ?> entry : ((Map<?, ?>) requestObj).entrySet()) {
					Object key = entry.getKey();
					Object value = entry.getValue();
					if (key == null) {
						continue;
					}
					if (value == null) {
						params.put(key.toString(), "");
						continue;
					}
					params.put(key.toString(), value);
				}
				return params.toString().getBytes();
			}
			if (requestObj instanceof byte[]) {
				return (byte[]) requestObj;
			}
			// Any other object is sent as its toString bytes in the platform default charset, like
			// the JSON and String cases above.
			return requestObj.toString().getBytes();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void run() {
		super.run();
		// Timeouts below one second, including 0 or negative values, are raised to 1000 ms for
		// both connect and read.
		if (this.timeout < 1000) {
			this.timeout = 1000;
		}
		// An empty or null method means POST; other methods are upper-cased, so "get" becomes
		// "GET".
		this.method = TextUtils.isEmpty(method) ? "POST" : method
				.toUpperCase();
		try {
			this.execute();// go requesting
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Drops this task's entry from the pending map, so a later request with the same key is no
		// longer treated as a duplicate.
		RequestManager.getInstance().cancel(cacheKey);
	}
}
