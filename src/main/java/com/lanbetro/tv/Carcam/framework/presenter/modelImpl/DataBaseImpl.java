/*
 * Opens the app's SQLite database through SQLiteOpenHelper and creates its four tables when the
 * database file is first made. onCreate runs only for a new file, so edits to these CREATE
 * statements do not reach an existing install while the version stays 1.
 */
package com.lanbetro.tv.Carcam.framework.presenter.modelImpl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The user database: the signed-in account, its QQ and Weibo links, and its profile picture.
 */
public class DataBaseImpl extends SQLiteOpenHelper {
    private static final String DB_NAME = "UserDB.db";
    private static final int version = 1;

    public DataBaseImpl(Context ctx) {
        super(ctx, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets each statement run without error if its table is already there.
        db.execSQL("CREATE TABLE IF NOT EXISTS baseUserTable (id INTEGER PRIMARY KEY, nickname TEXT, password TEXT,"
                + " telephone TEXT, ifQQ TEXT, ifSina TEXT, ifWechat TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS QQTable (id INTEGER PRIMARY KEY, openid TEXT, access_token TEXT,"
                + " expires_in TEXT, nickName TEXT, profile_image_url TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS SINATable (id INTEGER PRIMARY KEY, uid TEXT, token TEXT,"
                + " expiresTime TEXT, nickName TEXT, profile_image_url TEXT)");
        // Unlike the other three tables, id here is not a primary key, so several rows may share
        // one id.
        db.execSQL("CREATE TABLE IF NOT EXISTS mehomeUserIconTable (id INTEGER, icon_url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
