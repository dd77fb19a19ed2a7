/*
 * SQLite store with one config row and the order records, plus id helpers. The instance methods
 * only create the schema. Every static accessor gets App's shared helper, opens the writable
 * database itself, and catches any exception by printing it and returning null or doing nothing,
 * so callers see a failure only as a null result. The config table holds one row: getSystemConfig
 * creates it on first read, and updateSystemConfig updates every row. The device id lives in a
 * file on external storage instead, so it is not reset with the database.
 */
package com.valnero.sexvideo.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.text.TextUtils;

import com.valnero.sexvideo.App;
import com.valnero.sexvideo.model.OrderRecord;
import com.valnero.sexvideo.model.SystemConfig;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The app's database: one config row and the orders.
 */
public class DbHelper extends SQLiteOpenHelper {
    /**
     * Guards the read-or-create of the id file in getDeviceImei, so two callers never each
     * generate and write a different id.
     */
    private static final Object sLock = new Object();

    /**
     * Hashes a random UUID without dashes plus the current millis, so 32 hex chars followed by a
     * 13-digit time give a 45-char input. The result is 32 lower-case hex chars, as the test's
     * [0-9a-f]{32} check expects.
     */
    public static final String generateUniqueId() {
        UUID uuid = UUID.randomUUID();
        String id = uuid.toString().replaceAll("-", "") + System.currentTimeMillis();
        return md5(id);
    }

    /**
     * Hex-encodes the MD5 digest of the string's platform-default bytes, two lower-case digits per
     * byte, which always gives 32 chars; the tests require the same output as CommonUtils.md5.
     */
    public static String md5(String string) {
        byte[] hash = null;
        String result;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(string.getBytes());
            hash = messageDigest.digest();
            StringBuffer hex = new StringBuffer("");
            for (int i = 0; i < hash.length; i++) {
                int value = hash[i];
                // Java bytes are signed, so a byte of -1 becomes 255 here and prints as ff.
                if (value < 0) {
                    value += 256;
                }
                // Pads to two digits: a byte of 10 prints as 0a, not a.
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
     * Returns up to max rows with sync=0, in no set order, with the limit bound as a string
     * parameter. Each row's columns are copied by name into an OrderRecord. An empty table gives
     * an empty list, and null comes only from an exception.
     */
    public static final List<OrderRecord> getUnsyncedOrders(int max) {
        try {
            SQLiteDatabase db = App.getDbHelper().getWritableDatabase();
            Cursor cursor = db.rawQuery(
                    "select * from ORDER_TABLE where sync=0 limit 0,?",
                    new String[] { String.valueOf(max) });
            List<OrderRecord> orders = new ArrayList<>();
            while (cursor.moveToNext()) {
                OrderRecord order = new OrderRecord();
                order.setId(cursor.getString(cursor.getColumnIndex("id")));
                order.setContent(cursor.getString(cursor.getColumnIndex("content")));
                order.setOrderId(cursor.getString(cursor.getColumnIndex("orderId")));
                order.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                order.setSync(cursor.getInt(cursor.getColumnIndex("sync")));
                order.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                orders.add(order);
            }
            cursor.close();
            return orders;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the given columns into every config row because there is no where clause, which is
     * why App reads the config first to create the row. Null or empty values return before the
     * database is opened.
     */
    public static final void updateSystemConfig(ContentValues values) {
        if (values == null || values.size() == 0) {
            return;
        }
        try {
            SQLiteDatabase db = App.getDbHelper().getWritableDatabase();
            db.update("SYSTEM_CONFIG_TABLE", values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the sync flag of the row whose id equals orderId; an unknown id changes nothing.
     */
    public static final void updateOrderSync(String orderId, int sync) {
        try {
            SQLiteDatabase db = App.getDbHelper().getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("sync", sync);
            db.update("ORDER_TABLE", values, "id=?", new String[] { orderId });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the first config row into a SystemConfig. On an empty table it generates an id and a
     * time, inserts only those two columns and returns that object, so the remaining columns hold
     * null or their schema default of 0. Null means an exception.
     */
    public static final SystemConfig getSystemConfig() {
        try {
            SQLiteDatabase db = App.getDbHelper().getWritableDatabase();
            Cursor cursor = db.rawQuery("select * from SYSTEM_CONFIG_TABLE", null, null);
            SystemConfig config = null;
            if (cursor.moveToNext()) {
                config = new SystemConfig();
                config.setId(cursor.getString(cursor.getColumnIndex("id")));
                config.setAndroidId(cursor.getString(cursor.getColumnIndex("androidId")));
                config.setAppId(cursor.getString(cursor.getColumnIndex("appId")));
                config.setGId(cursor.getString(cursor.getColumnIndex("gId")));
                config.setAppPkgName(cursor.getString(cursor.getColumnIndex("appPkgName")));
                // The schema names this column isbuy, so the lower-case name must be used here.
                config.setIsBuy(cursor.getInt(cursor.getColumnIndex("isbuy")));
                config.setPlay(cursor.getInt(cursor.getColumnIndex("play")));
                config.setAdFlag(cursor.getInt(cursor.getColumnIndex("adFlag")));
                config.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
            }
            cursor.close();
            if (config == null) {
                config = new SystemConfig();
                config.setId(generateUniqueId());
                config.setCreateTime(System.currentTimeMillis());
                ContentValues values = new ContentValues(2);
                values.put("id", config.getId());
                values.put("createTime", config.getCreateTime());
                db.insert("SYSTEM_CONFIG_TABLE", null, values);
            }
            return config;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static final synchronized String getDeviceImei() {
        synchronized (sLock) {
            try {
                File folder = new File(Environment.getExternalStorageDirectory(), ".sexv");
                CommonUtils.ensureDirectory(folder);
                File file = new File(folder, ".imei");
                String imei = null;
                if (file.exists()) {
                    imei = FileUtils.readText(file);
                }
                // A missing file or empty content both lead to a fresh id, which is written back
                // so later calls, including CommonUtils.getDeviceImei in the tests, return the
                // same value.
                if (TextUtils.isEmpty(imei)) {
                    // Hashing again keeps the 32 lower-case hex form of the generated id.
                    imei = md5(generateUniqueId() + System.currentTimeMillis());
                    FileUtils.writeText(file, imei);
                }
                return imei;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public DbHelper(Context context) {
        // Version 1 with an empty onUpgrade. SQLiteOpenHelper runs onCreate only for a new
        // database, so a schema change needs a version bump and upgrade code before existing
        // installs see it.
        super(context, "sexvideo.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The defaults of 0 give isbuy, play and adFlag defined values in the row that
        // getSystemConfig inserts with only id and createTime.
        db.execSQL("create table SYSTEM_CONFIG_TABLE (id text primary key, androidId text, appId text,"
                + " gId text, appPkgName text, isbuy integer default 0, play integer default 0,"
                + " adFlag integer default 0, createTime integer)");
        // New orders start with sync 0, which is what getUnsyncedOrders selects.
        db.execSQL("create table ORDER_TABLE (id text primary key, content text, orderId text,"
                + " status integer default 0, sync integer default 0, createTime integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
