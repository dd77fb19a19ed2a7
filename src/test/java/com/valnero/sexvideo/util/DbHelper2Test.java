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
public class DbHelper2Test {
    @Test
    public void configRowIsMadeOnceFilledAtStartAndUpdated() {
        SystemConfig config = DbHelper2.getSystemConfig();
        assertEquals(config.getId(), DbHelper2.getSystemConfig().getId());
        assertEquals("sexvideo", config.getAppId());
        assertEquals("com.valnero.sexvideo", config.getAppPkgName());
        ContentValues values = new ContentValues();
        values.put("adFlag", 1);
        DbHelper2.updateSystemConfig(values);
        assertEquals(1, DbHelper2.getSystemConfig().getAdFlag());
    }

    @Test
    public void unsyncedOrdersAreListedUntilMarkedSynced() {
        SQLiteDatabase db = App.getDbHelper().getWritableDatabase();
        for (String id : new String[] {"a", "b", "c"}) {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("orderId", "order-" + id);
            db.insert("ORDER_TABLE", null, values);
        }
        assertEquals(2, DbHelper2.getUnsyncedOrders(2).size());
        DbHelper2.updateOrderSync("a", 1);
        DbHelper2.updateOrderSync("c", 1);
        List<OrderRecord> orders = DbHelper2.getUnsyncedOrders(10);
        assertEquals(1, orders.size());
        assertEquals("b", orders.get(0).getId());
    }

    @Test
    public void prefsKeepIntsAndStrings() {
        assertEquals(0, PrefsUtils.getInt(App.instance, "count"));
        assertNull(PrefsUtils.getString(App.instance, "name"));
        PrefsUtils.putInt(App.instance, "count", 5);
        PrefsUtils.putString(App.instance, "name", "v");
        assertEquals(5, PrefsUtils.getInt(App.instance, "count"));
        assertEquals("v", PrefsUtils.getString(App.instance, "name"));
    }
}
