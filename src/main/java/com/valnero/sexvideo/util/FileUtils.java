/*
 * Small file helpers for whole-file work: writeText replaces a file's contents with a string,
 * readText returns a file's contents as a string, and download streams an HTTP response body into
 * a file. Each one catches and prints its own exceptions, so callers learn of failure only through
 * a null result or, for download, a missing file. Text is encoded and decoded with the platform
 * default charset.
 */
package com.valnero.sexvideo.util;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class FileUtils {

    /**
     * Opening the stream truncates an existing file or creates a new one, so the file ends up
     * holding exactly the bytes of text; a null file or text leaves the disk untouched.
     */
    public static final void writeText(File file, String text) {
        if (null == file || null == text) {
            return;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // getBytes uses the platform default charset, the same one readText decodes with.
            fos.write(text.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null for a null, missing, directory or unreadable file and for any read error; an
     * empty file gives an empty string.
     */
    public static final String readText(File file) {
        if (null == file) {
            return null;
        }
        if (!file.exists() || file.isDirectory()) {
            return null;
        }
        if (!file.canRead()) {
            return null;
        }
        FileInputStream fis = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            fis = new FileInputStream(file);
            byte[] buf = new byte[4096];
            int len;
            // Reads in 4 KB chunks until end of stream and gathers the whole file in memory before
            // decoding.
            while ((len = fis.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            return baos.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Removes any old copy first, so the file exists afterwards only if this download wrote it. No
     * file is created on a non-200 response, and the file is deleted after an exception or a short
     * body. Callers check file.exists() to learn the outcome.
     */
    public static final void download(File file, String uri) {
        if (null == file || TextUtils.isEmpty(uri)) {
            return;
        }
        if (file.exists()) {
            file.delete();
        }
        // FileOutputStream cannot create the file unless its parent directory exists.
        CommonUtils.ensureDirectory(file.getParentFile());
        HttpURLConnection connection = null;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        // Both counts stay 0 unless a 200 response arrives, so the final size check passes on
        // other responses, where no file was written.
        int total = 0;
        int loadLen = 0;
        try {
            connection = (HttpURLConnection) new URL(uri).openConnection();
            // Each connect or read may wait up to 60 seconds; a timeout throws, which deletes the
            // file.
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                // -1 when the server reports no length.
                total = connection.getContentLength();
                bis = new BufferedInputStream(connection.getInputStream());
                fos = new FileOutputStream(file);
                bos = new BufferedOutputStream(fos);
                byte[] buf = new byte[1024 * 15];
                int len;
                while ((len = bis.read(buf)) != -1) {
                    bos.write(buf, 0, len);
                    bos.flush();
                    // Counts the bytes actually received, for comparison with total once the
                    // streams are closed.
                    loadLen += len;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Removes the partial file when a connection, read or write error stops the copy.
            file.delete();
        } finally {
            try {
                // Closing the buffered stream first writes out any bytes still in its buffer
                // before the file stream closes.
                if (bos != null) {
                    bos.close();
                }
                if (fos != null) {
                    fos.close();
                }
                if (bis != null) {
                    bis.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Discard the file when the received size differs from the reported content length; an
        // unreported length (-1, as with chunked transfer) keeps it
        if (total >= 0 && total != loadLen) {
            file.delete();
        }
    }
}
