package com.valnero.sexvideo.http;

/**
 * Request body encoder interface
 *
 */
public interface RequestEncoder {
	/**
	 * Encode request body
	 */
	byte[] encode(byte[] rawData);
}
