/*
 * Robolectric tests for the app's SQLite helper and its preference utility. The single
 * system-config row must keep one id across reads, carry the app id and package name from startup,
 * and take updates given as ContentValues. Orders inserted straight into ORDER_TABLE are listed as
 * unsynced, up to a row limit, until updateOrderSync marks them. PrefsUtils gives 0 and null for
 * absent keys and then returns what was stored.
 */
package com.valnero.sexvideo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.valnero.sexvideo.App;
import com.valnero.sexvideo.model.OrderRecord;
import com.valnero.sexvideo.model.SystemConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {
    @Test
    public void configRowIsMadeOnceFilledAtStartAndUpdated() {
        SystemConfig config = DbHelper.getSystemConfig();
        // Two reads return the same id, so a read of the config does not add a second row each
        // time.
        assertEquals(config.getId(), DbHelper.getSystemConfig().getId());
        assertEquals("sexvideo", config.getAppId());
        assertEquals("com.valnero.sexvideo", config.getAppPkgName());
        ContentValues values = new ContentValues();
        values.put("adFlag", 1);
        DbHelper.updateSystemConfig(values);
        assertEquals(1, DbHelper.getSystemConfig().getAdFlag());
    }

    @Test
    public void unsyncedOrdersAreListedUntilMarkedSynced() {
        // Robolectric starts each test with fresh app data, so these three rows are the only
        // orders in the table. They are written with raw inserts that leave the sync column at the
        // table default, and the test expects that default to count as unsynced.
        SQLiteDatabase db = App.getDbHelper().getWritableDatabase();
        for (String id : new String[] {"a", "b", "c"}) {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("orderId", "order-" + id);
            db.insert("ORDER_TABLE", null, values);
        }
        // Three unsynced rows with a limit of 2 give 2, so the argument caps the count.
        assertEquals(2, DbHelper.getUnsyncedOrders(2).size());
        DbHelper.updateOrderSync("a", 1);
        DbHelper.updateOrderSync("c", 1);
        // Once a and c are marked with 1, even a limit of 10 leaves only b.
        List<OrderRecord> orders = DbHelper.getUnsyncedOrders(10);
        assertEquals(1, orders.size());
        assertEquals("b", orders.get(0).getId());
    }

    @Test
    public void prefsKeepIntsAndStrings() {
        // The keys start absent because of the fresh per-test state.
        assertEquals(0, PrefsUtils.getInt(App.instance, "count"));
        assertNull(PrefsUtils.getString(App.instance, "name"));
        PrefsUtils.putInt(App.instance, "count", 5);
        PrefsUtils.putString(App.instance, "name", "v");
        assertEquals(5, PrefsUtils.getInt(App.instance, "count"));
        assertEquals("v", PrefsUtils.getString(App.instance, "name"));
    }
}
