package com.valnero.sexvideo.http;

/**
 * Response body decoder interface
 *
 */
public interface ResponseDecoder {
	/**
	 * Decode response body
	 */
	byte[] decode(byte[] rawData);
}
