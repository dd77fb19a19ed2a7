package com.valnero.sexvideo.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: one config row, read and written through DbHelper2, and the orders.
 */
public class DbHelper extends SQLiteOpenHelper {
    public DbHelper(Context context) {
        super(context, "sexvideo.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table SYSTEM_CONFIG_TABLE (id text primary key, androidId text, appId text,"
                + " gId text, appPkgName text, isbuy integer default 0, play integer default 0,"
                + " adFlag integer default 0, createTime integer)");
        db.execSQL("create table ORDER_TABLE (id text primary key, content text, orderId text,"
                + " status integer default 0, sync integer default 0, createTime integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
