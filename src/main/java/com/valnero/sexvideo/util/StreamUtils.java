package com.valnero.sexvideo.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utilities for {@link java.io.InputStream} and {@link java.io.OutputStream}
 * manipulation
 */
public final class StreamUtils {

	/**
	 * Copy all bytes from input to output.
	 * 
	 * @return total count of bytes written to output, or -1 if it exceeds
	 *         the int range
	 */
	public static int copy(InputStream input, OutputStream output)
			throws IOException {
		// The bytes are copied in full even when this returns -1, for example for a 3 GB stream.
		long count = copyLong(input, output);
		if (count > Integer.MAX_VALUE) {
			return -1;
		}
		return (int) count;
	}

	/**
	 * Copy all bytes from input to output using the provided buffer.
	 * 
	 * @return total count of bytes written to output
	 */
	public static long copyWithBuffer(InputStream input, OutputStream output,
			byte[] buffer) throws IOException {
		// Neither stream is closed here; the buffer length sets the size of each read.
		int read = 0;
		long total = 0;
		while (true) {
			read = input.read(buffer);
			if (-1 == read) {
				break;
			}
			output.write(buffer, 0, read);
			total += read;
		}
		return total;
	}

	/**
	 * Read all bytes from input
	 * 
	 * @return byte array of all bytes from input
	 */
	public static byte[] readBytes(final InputStream input) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// The whole stream is held in memory.
		copy(input, output);
		return output.toByteArray();
	}

	/**
	 * Copy all bytes from input to output using a 4 kB buffer.
	 * 
	 * @return the number of bytes written
	 */
	public static long copyLong(InputStream input, OutputStream output)
			throws IOException {
		byte[] buf = new byte[4 * 1024];
		return copyWithBuffer(input, output, buf);
	}
}
