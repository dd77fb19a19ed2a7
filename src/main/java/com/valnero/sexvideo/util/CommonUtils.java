/*
 * Collects small app helpers: reading the version code, manifest meta-data and device identifiers,
 * MD5 hashing, and building query strings. buildDeviceParams adds device fields and passes them
 * through signParams, which adds a timestamp and an MD5 signature; buildDeviceParams then flattens
 * the result into a string. uploadAdInfo fills these params from the DbHelper config and posts
 * them. getImageCachePath and getDeviceImei both work under the dot-named ".sexv" folder on
 * external storage, and getDeviceImei serializes callers so that they all read or create one
 * stored id.
 */
package com.valnero.sexvideo.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.valnero.sexvideo.App;
import com.valnero.sexvideo.R;
import com.valnero.sexvideo.http.RequestManager;
import com.valnero.sexvideo.http.ResponseHandler;
import com.valnero.sexvideo.model.SystemConfig;

import java.io.File;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

/**
 * @ClassName CommonUtils
 * @Description 通过携带参数，解密Base64等常用操作
 */
public class CommonUtils {
    /**
     * Guards the read-then-write of the stored id file in getDeviceImei.
     */
    private static final Object sLock = new Object();

    /**
     * Returns -1 when the package info cannot be read.
     */
    public static final int getAppVersionCode() {
        try {
            return App.instance.getPackageManager()
                    .getPackageInfo(App.instance.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns the manifest meta-data Bundle, or null when the lookup fails; the failure is ignored
     * silently.
     */
    public static final Bundle getAppMetaData(PackageManager pm, String pkgName) {
        try {
            ApplicationInfo ai = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            return ai.metaData;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * A null context or any lookup failure yields null.
     */
    public static final String getAndroidId(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return Settings.System.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 取得AndroidManifest中定义的meta_data
     */
    public static final String getMetaDataString(Context context, String key, String defaultValue) {
        // metaData.get(key).toString() converts any meta-data type, so an integer 5 comes back as
        // "5"; a missing bundle or key gives defaultValue.
        try {
            Bundle metaData = getAppMetaData(context.getPackageManager(), context.getPackageName());
            if (metaData != null && metaData.containsKey(key)) {
                return metaData.get(key).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Hex-encodes the 16 digest bytes as 32 lowercase characters, using the platform default
     * charset for the input bytes.
     */
    public static String md5(String string) {
        byte[] hash = null;
        String result;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(string.getBytes());
            hash = messageDigest.digest();
            StringBuffer hex = new StringBuffer();
            for (int i = 0; i < hash.length; i++) {
                int value = hash[i];
                // Java bytes are signed, so adding 256 maps -1 to 255, which prints as "ff".
                if (value < 0) {
                    value += 256;
                }
                // Pads single-digit values so that 10 becomes "0a" rather than "a", keeping every
                // byte exactly two characters wide.
                if (value < 16) {
                    hex.append("0");
                }
                hex.append(Integer.toHexString(value));
            }
            result = hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            result = null;
        }
        return result.toLowerCase();
    }

    /**
     * 携带参数
     */
    public static final String appendParams(String url, JSONObject params) {
        // Every pair is appended as "&key=value", so url should already contain its query part;
        // values are URL-encoded as UTF-8, empty values are skipped, and an exception stops
        // appending but keeps what was already built.
        StringBuilder sb = new StringBuilder(url);
        try {
            if (params != null && params.length() > 0) {
                Iterator<String> keys = params.keys();
                List<String> keyList = new ArrayList<>();
                while (keys.hasNext()) {
                    keyList.add(keys.next());
                }
                for (int i = 0, size = keyList.size(); i < size; i++) {
                    String key = keyList.get(i);
                    // getString converts non-string values, so an int 1 becomes "1".
                    String value = params.getString(key);
                    if (!TextUtils.isEmpty(value)) {
                        sb.append("&").append(key).append("=").append(URLEncoder.encode(value, "UTF-8"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 构建统计及广告平台所需要的key value对
     */
    public static final String buildDeviceParams(JSONObject params) {
        // The caller's object is filled in place, not copied.
        if (params == null) {
            params = new JSONObject();
        }
        StringBuilder sb = new StringBuilder();
        try {
            Locale locale = Locale.getDefault();
            // country is always overwritten, while os is only defaulted to 1 when absent, so a
            // caller-supplied os survives.
            params.put("country", locale.getCountry());
            if (!params.has("os")) {
                params.put("os", 1);
            }
            params.put("osVer", Build.VERSION.RELEASE);
            params.put("brand", Build.BRAND);
            params.put("appVer", getAppVersionCode());

            // signParams returns the same object with "t" and "sign" added, or null on failure, in
            // which case the result string stays empty.
            params = signParams(params);
            if (params != null && params.length() > 0) {
                Iterator<String> keys = params.keys();
                List<String> keyList = new ArrayList<>();
                while (keys.hasNext()) {
                    keyList.add(keys.next());
                }
                for (int i = 0, size = keyList.size(); i < size; i++) {
                    String key = keyList.get(i);
                    String value = params.getString(key);
                    if (!TextUtils.isEmpty(value)) {
                        if (i > 0) {
                            sb.append("&");
                        }
                        // Unlike appendParams, values are written without URL-encoding.
                        sb.append(key).append("=").append(value);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Signs by sorting the keys, joining the non-empty pairs as "k=v" with "&", and hashing that;
     * it then hashes "<hash>&t=<millis>". For example, {b:2, a:1} gives md5("a=1&b=2") = h, and
     * sign = md5(h + "&t=123") when the time is 123.
     */
    private static final JSONObject signParams(JSONObject params) {
        try {
            if (params == null) {
                params = new JSONObject();
            }
            Iterator<String> keys = params.keys();
            List<String> keyList = new ArrayList<>();
            while (keys.hasNext()) {
                keyList.add(keys.next());
            }
            // Sorting makes the digest independent of the JSONObject key order, so the same params
            // always hash the same.
            Collections.sort(keyList);
            int size = keyList.size();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < size; i++) {
                String key = keyList.get(i);
                String value = params.getString(key);
                if (!TextUtils.isEmpty(value)) {
                    if (i > 0) {
                        sb.append("&");
                    }
                    sb.append(key).append("=").append(value);
                }
            }
            String md5 = md5(sb.toString());
            sb.setLength(0);
            long time = System.currentTimeMillis();
            sb.append(md5).append("&").append("t=" + time);
            // "t" and "sign" are added after the first digest is taken, so neither is part of the
            // sorted string.
            params.put("t", time);
            params.put("sign", md5(sb.toString()));
            return params;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decodes with the default Base64 flags and builds the String with the platform charset;
     * malformed input yields null.
     */
    public static final String decodeBase64(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            return new String(Base64.decode(bytes, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 屏蔽组件
     */
    public static final void disableComponent(Activity activity) {
        try {
            PackageManager packageManager = activity.getPackageManager();
            ComponentName componentName = activity.getComponentName();
            int enabledState = packageManager.getComponentEnabledSetting(componentName);
            // Returns early if the component is already disabled; DONT_KILL_APP keeps the running
            // process alive after the change.
            if (enabledState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                return;
            }
            packageManager.setComponentEnabledSetting(
                    componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传广告信息
     */
    public static final void uploadAdInfo(Context context, int type, int platform,
                                          ResponseHandler handler) {
        if (context == null) {
            return;
        }
        try {
            SystemConfig config = DbHelper.getSystemConfig();
            // Nothing is sent without a context or a configured app id.
            if (TextUtils.isEmpty(config.getAppId())) {
                return;
            }
            JSONObject params = new JSONObject();
            params.put("appId", config.getAppId());
            params.put("platform", platform);
            params.put("type", type);
            params.put("gid", config.getGId());
            params.put("pgName", config.getAppPkgName());
            params.put("os", 1);
            params.put("androidId", config.getAndroidId());
            String url = "http://adstats.example/index.php?r=api/uploadadinfo";
            // The body is the signed string from buildDeviceParams, which adds country, OS
            // version, brand and version code around these fields.
            RequestManager.getInstance().post(url, buildDeviceParams(params), handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建桌面快捷键
     */
    public static final void createShortcut(Context context, String name) {
        try {
            // Asks a launcher to add a shortcut with the given name and the app icon, which opens
            // an intent carrying a custom action; "duplicate" set to false asks the launcher not
            // to add a second copy.
            Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcutIntent.putExtra("duplicate", false);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            Parcelable icon = Intent.ShortcutIconResource.fromContext(context,
                    R.mipmap.ic_launcher);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(
                    "com.valnero.sexvideo.loading"));
            context.sendBroadcast(shortcutIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * XRecyclerView加载更多常见的样式
     */
    public static final void configureRecyclerView(XRecyclerView listView) {
        if (listView == null) {
            return;
        }
        listView.setArrowImageView(R.drawable.ic_keyboard_arrow_down);
        listView.setLoadingMoreProgressStyle(13);
        listView.setRefreshProgressStyle(13);
    }

    public static final void ensureDirectory(File directory) {
        try {
            // mkdirs creates the whole path, so the recursive call finds the parent already
            // present and stops; a null directory throws inside the try and is only printed.
            if (!directory.exists()) {
                directory.mkdirs();
                ensureDirectory(directory.getParentFile());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成唯一标识
     */
    public static final String generateUniqueId() {
        UUID uuid = UUID.randomUUID();
        // Takes a UUID without dashes (32 hex chars), appends the current millis, and hashes the
        // result to a 32-char hex string.
        String id = uuid.toString().replaceAll("-", "") + System.currentTimeMillis();
        return md5(id);
    }

    public static final String getSubscriberId(Context context) {
        try {
            // Returns null when the service is missing, access is refused or anything else fails.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据URL得到缓存下的图片路径
     */
    public static final String getImageCachePath(String imageUrl) {
        // Only computes a path and never creates or checks files: the URL maps to
        // ".sexv/.imgs/<md5 of url>" under external storage, so the same URL always lands on the
        // same file name.
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        try {
            File folder = new File(Environment.getExternalStorageDirectory(), ".sexv");
            File imgs = new File(folder, ".imgs");
            String hash = md5(imageUrl);
            File file = new File(imgs, hash);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * SD卡中每个安装的设备产生唯一的标识并生成保存起来
     */
    public static final synchronized String getDeviceImei() {
        // Holding sLock inside a static synchronized method means callers are serialized twice;
        // either lock alone keeps two threads from both creating an id.
        synchronized (sLock) {
            try {
                File folder = new File(Environment.getExternalStorageDirectory(), ".sexv");
                ensureDirectory(folder);
                File file = new File(folder, ".imei");
                String imei = null;
                // A stored non-empty id is reused, so the value stays stable for as long as the
                // file exists.
                if (file.exists()) {
                    imei = FileUtils.readText(file);
                }
                if (TextUtils.isEmpty(imei)) {
                    // A missing or empty file gets a fresh id, made by hashing generateUniqueId
                    // plus the time again, and that id is written back for later calls.
                    imei = md5(generateUniqueId() + System.currentTimeMillis());
                    FileUtils.writeText(file, imei);
                }
                return imei;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached only after an exception inside the locked block.
        return null;
    }
}
