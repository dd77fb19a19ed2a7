/*
 * Robolectric tests for ImageLoader, run against StubServer through the JVM http proxy so that the
 * app's own URLs reach files under stubs/data. Each test calls load, which clears the shared
 * results list, starts a load, waits until the listener adds either a Bitmap or the string error,
 * and returns that first entry. The tests cover the disk cache file and the view update, a repeat
 * load after the server has stopped, a 404 that leaves no cache file, and a slow response for a
 * view that has meanwhile been given another URL.
 */
package com.valnero.sexvideo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.goldclick.core.listener.ImageLoadListener;
import com.sun.net.httpserver.HttpServer;
import com.valnero.sexvideo.App;
import com.valnero.sexvideo.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private StubServer stub;
    /**
     * Both callbacks append here, so each finished load adds exactly one entry, in completion
     * order.
     */
    private final List<Object> results = new ArrayList<>();
    private final ImageLoadListener listener = new ImageLoadListener() {
        @Override
        public void loadSuccess(String url, ImageView imageView, Bitmap bitmap) {
            results.add(bitmap);
        }

        @Override
        public void loadErr() {
            results.add("error");
        }
    };

    @Before
    public void startStub() throws Exception {
        // Each test gets a new server on a port chosen at bind time, and the proxy properties are
        // pointed at it again.
        stub = new StubServer();
        stub.proxyHttp();
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    private Object load(String url, ImageView view) throws Exception {
        results.clear();
        ImageLoader.getInstance().loadImage(url, view, listener);
        // Only the first entry is returned, so any later callback from another pending load stays
        // in the list unread.
        Waits.until(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void downloadsIntoTheDiskCacheAndShowsTheImage() throws Exception {
        String url = "http://content.example/cover1.png?disk";
        ImageView view = new ImageView(App.instance);
        Bitmap bitmap = (Bitmap) load(url, view);
        // The stub serves stubs/data/cover1.png, which the test expects to decode 64 pixels wide.
        assertEquals(64, bitmap.getWidth());
        assertTrue(new File(CommonUtils.getImageCachePath(url)).isFile());
        assertNotNull(view.getDrawable());
    }

    @Test
    public void aLoadedImageIsServedFromTheCachesWithoutTheServer() throws Exception {
        String url = "http://content.example/cover2.png?cached";
        Bitmap first = (Bitmap) load(url, null);
        // With the server stopped, a network fetch cannot succeed, so the second result has to
        // come from a cache.
        stub.stop();
        assertEquals(first, load(url, null));
    }

    @Test
    public void missingImageCallsLoadErrAndCachesNothing() throws Exception {
        String url = "http://content.example/missing.png";
        // The stub answers 404 because the file is absent from stubs/data.
        assertEquals("error", load(url, null));
        assertFalse(new File(CommonUtils.getImageCachePath(url)).exists());
    }

    @Test
    public void aSlowChunkedImageLoadsButLeavesAViewReusedForAnotherUrl() throws Exception {
        // The handler waits on this latch, so the first response stays pending until the second
        // load has finished.
        CountDownLatch release = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // A length of 0 makes HttpServer send a chunked body, so the loader cannot learn the
            // size in advance.
            exchange.sendResponseHeaders(200, 0); // no Content-Length
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(Files.readAllBytes(Paths.get("stubs", "data", "cover1.png")));
            }
        });
        server.start();
        ImageView view = new ImageView(App.instance);
        // This call does not go through load, so the test does not wait on it; its result arrives
        // later as entry 1.
        ImageLoader.getInstance().loadImage("http://127.0.0.1:" + server.getAddress().getPort() + "/a.png", view, listener);
        // The same view now receives a second URL, served by the stub, while the first request is
        // still held.
        Bitmap second = (Bitmap) load("http://content.example/cover2.png?reused", view);
        release.countDown();
        // The list ends with the second load's bitmap first and the delayed bitmap second.
        Waits.until(() -> results.size() == 2);
        server.stop(0);
        assertTrue(results.get(1) instanceof Bitmap);
        // The view still shows the second bitmap, so the late result for the first URL did not
        // overwrite a view that is now bound to another URL.
        assertEquals(second, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }
}
