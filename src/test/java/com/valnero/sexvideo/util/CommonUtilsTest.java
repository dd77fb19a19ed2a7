/*
 * Robolectric tests of the shared helpers in CommonUtils, DbHelper, FileUtils and StreamUtils.
 * They cover hashes and generated ids, the stored device id, manifest and phone information, the
 * launcher shortcut, component disabling, file and stream copies, url parameters, base64 and
 * downloads through the stub server. They also pin down which pairs of helpers must agree, such as
 * the two md5 and the two device-id implementations.
 */
package com.valnero.sexvideo.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.valnero.sexvideo.App;
import com.valnero.sexvideo.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
    @Test
    public void deviceIdsAndHashes() {
        // The standard MD5 value for "abc"; DbHelper's copy must give the same hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CommonUtils.md5("abc"));
        assertEquals(CommonUtils.md5("abc"), DbHelper.md5("abc"));
        assertTrue(CommonUtils.generateUniqueId().matches("[0-9a-f]{32}"));
        assertNotEquals(CommonUtils.generateUniqueId(), DbHelper.generateUniqueId());
        // The first call creates the id file, and from then on both helpers must return the same
        // value.
        String imei = CommonUtils.getDeviceImei();
        assertTrue(imei.matches("[0-9a-f]{32}"));
        assertEquals(imei, DbHelper.getDeviceImei());
        assertEquals(imei, CommonUtils.getDeviceImei());
    }

    @Test
    public void appAndPhoneInfo() {
        // The version code and the APP_ID meta-data come from the manifest; an absent key falls
        // back to the given default.
        assertEquals(1, CommonUtils.getAppVersionCode());
        assertEquals("sexvideo", CommonUtils.getMetaDataString(App.instance, "APP_ID", null));
        assertEquals("none", CommonUtils.getMetaDataString(App.instance, "OTHER", "none"));
        // android_id is written through Settings so getAndroidId has a value to read; a null
        // context gives null rather than an exception.
        Settings.System.putString(App.instance.getContentResolver(), "android_id", "aid");
        assertEquals("aid", CommonUtils.getAndroidId(App.instance));
        assertNull(CommonUtils.getAndroidId(null));
        shadowOf((TelephonyManager) App.instance.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001");
        assertEquals("460001", CommonUtils.getSubscriberId(App.instance));
        // on the main thread, and without Google Play services, there is no advertising id
        assertNull(AdvertisingIdClient.getAdvertisingId(App.instance));
    }

    @Test
    public void shortcutOpensTheAppAndAComponentCanBeDisabled() {
        // The shortcut is sent as a broadcast whose extra intent must resolve to MainActivity.
        CommonUtils.createShortcut(App.instance, "Sex Video");
        Intent broadcast = shadowOf(App.instance).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", broadcast.getAction());
        Intent shortcut = broadcast.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(MainActivity.class.getName(),
                App.instance.getPackageManager().resolveActivity(shortcut, 0).activityInfo.name);
        // Built but not started, since disabling needs only its component name.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        CommonUtils.disableComponent(activity);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                activity.getPackageManager().getComponentEnabledSetting(activity.getComponentName()));
    }

    @Test
    public void filesStreamsAndParams() throws Exception {
        File file = new File(App.instance.getCacheDir(), "text");
        FileUtils.writeText(file, "first");
        // The second write replaces the content instead of appending to it.
        FileUtils.writeText(file, "second");
        assertEquals("second", FileUtils.readText(file));
        // A directory, and a path under a regular file, both read as null instead of throwing.
        assertNull(FileUtils.readText(App.instance.getCacheDir()));
        assertNull(FileUtils.readText(new File(file, "missing")));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // copy returns the number of bytes copied, here 5 for "bytes".
        assertEquals(5, StreamUtils.copy(new ByteArrayInputStream("bytes".getBytes()), out));
        assertEquals("bytes", out.toString());

        JSONObject params = new JSONObject().put("q", "a b&c").put("empty", "");
        // Traced: the empty value is left out, the space becomes + and & becomes %26, and the pair
        // is joined to the existing query with &.
        assertEquals("http://x/?r=1&q=a+b%26c", CommonUtils.appendParams("http://x/?r=1", params));
        assertEquals("hello", CommonUtils.decodeBase64("aGVsbG8=".getBytes()));
    }

    @Test
    public void downloadKeepsOnlyAWholeFile() throws Exception {
        StubServer stub = new StubServer();
        stub.proxyHttp();
        try {
            File image = new File(App.instance.getCacheDir(), "dir/cover.png");
            // The file's directory does not exist yet, so download must create it.
            FileUtils.download(image, "http://content.example/cover1.png");
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/cover1.png")), Files.readAllBytes(image.toPath()));
            FileUtils.download(image, "http://content.example/missing.png");
            // A failed download leaves no file behind, not even the copy saved before.
            assertFalse(image.exists());
        } finally {
            stub.stop();
        }
    }
}
