package com.valnero.sexvideo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.goldclick.core.listener.ImageLoadListener;
import com.valnero.sexvideo.App;
import com.valnero.sexvideo.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private StubServer stub;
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
        Waits.until(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void downloadsIntoTheDiskCacheAndShowsTheImage() throws Exception {
        String url = "http://content.example/cover1.png?disk";
        ImageView view = new ImageView(App.instance);
        Bitmap bitmap = (Bitmap) load(url, view);
        assertEquals(64, bitmap.getWidth());
        assertTrue(new File(CommonUtils.getImageCachePath(url)).isFile());
        assertNotNull(view.getDrawable());
    }

    @Test
    public void aLoadedImageIsServedFromTheCachesWithoutTheServer() throws Exception {
        String url = "http://content.example/cover2.png?cached";
        Bitmap first = (Bitmap) load(url, null);
        stub.stop();
        assertEquals(first, load(url, null));
    }

    @Test
    public void missingImageCallsLoadErrAndCachesNothing() throws Exception {
        String url = "http://content.example/missing.png";
        assertEquals("error", load(url, null));
        assertFalse(new File(CommonUtils.getImageCachePath(url)).exists());
    }
}
