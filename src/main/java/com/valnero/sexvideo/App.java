/*
 * Application subclass that publishes itself and one shared DbHelper through static fields, which
 * DbHelper's static methods reach through getDbHelper, so dbHelper must be set before any of them
 * runs. At start-up it makes sure the single config row exists. It then writes into that row the
 * APP_ID manifest meta-data, the Android id and the package name. The advertising id is looked up
 * on the shared cached pool and written later by a second update of the same row.
 */
package com.valnero.sexvideo;

import android.app.Application;
import android.content.ContentValues;

import com.valnero.sexvideo.util.AdvertisingIdClient;
import com.valnero.sexvideo.util.CommonUtils;
import com.valnero.sexvideo.util.DbHelper;

public class App extends Application {
    public static App instance;

    private static DbHelper dbHelper;

    public static DbHelper getDbHelper() {
        return dbHelper;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        dbHelper = new DbHelper(this);
        // fill the config row that the ad statistics send
        DbHelper.getSystemConfig();
        ContentValues values = new ContentValues();
        values.put("appId", CommonUtils.getMetaDataString(this, "APP_ID", null));
        values.put("androidId", CommonUtils.getAndroidId(this));
        values.put("appPkgName", getPackageName());
        DbHelper.updateSystemConfig(values);
        // the advertising id is only given off the main thread
        AppExecutors.cachedExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                // The lookup can return null, as the tests show on the main thread, and
                // ContentValues then stores SQL NULL in gId.
                values.put("gId", AdvertisingIdClient.getAdvertisingId(instance));
                DbHelper.updateSystemConfig(values);
            }
        });
    }
}
