/*
 * Defines the Album.db schema through SQLiteOpenHelper. New installs get all four tables from
 * onCreate: images, gesture videos, exception videos, and downloaded image names. Databases
 * created at version 1 receive the downloaded-names table through onUpgrade.
 */
package com.lanbetro.tv.Carcam.framework.presenter.modelImpl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class AlbumDataBaseImpl extends SQLiteOpenHelper {
    private static final String DB_NAME = "Album.db";
    /**
     * Raising this makes the platform call onUpgrade for existing files, while new installs run
     * only onCreate at this version.
     */
    private static final int version = 2;
    private final String TAG = "AlbumDataBaseImpl";

    public AlbumDataBaseImpl(Context ctx){
        super(ctx,DB_NAME,null,version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e(TAG,"oncreate");
        // These names must match the table strings hard-coded throughout AlbumMatchingDataHelper.
        String iTable = "iTable";
        String gTable = "gTable";
        String eTable = "eTable";
        String diTable = "diTable";
        String image = "CREATE TABLE IF NOT EXISTS "+iTable+" (id INTEGER PRIMARY KEY, path TEXT, date TEXT)";
        String gestureVideo = "CREATE TABLE IF NOT EXISTS "+gTable+" (id INTEGER PRIMARY KEY, path TEXT, relatedPath TEXT,date TEXT)";
        String exceptionVideo = "CREATE TABLE IF NOT EXISTS "+eTable+" (id INTEGER PRIMARY KEY, path TEXT, relatedPath TEXT,date TEXT)";
        String downloadedImages = "CREATE TABLE IF NOT EXISTS "+diTable+" (id INTEGER PRIMARY KEY, name TEXT)";

        db.execSQL(image);
        db.execSQL(gestureVideo);
        db.execSQL(exceptionVideo);
        db.execSQL(downloadedImages);

        Log.e(TAG, "Album.db 创建完毕");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e(TAG,"upgrade");
        String diTable = "diTable";
        String downloadedImages = "CREATE TABLE IF NOT EXISTS "+diTable+" (id INTEGER PRIMARY KEY, name TEXT)";
        // A version 1 file opened here triggers onUpgrade(db, 1, 2), which adds diTable and leaves
        // the other three tables untouched. IF NOT EXISTS makes this a no-op if the table is
        // already there.
        if (newVersion == 2){
            Log.e(TAG,"建表 : downloadedImages "+diTable);
            db.execSQL(downloadedImages);
        }
    }
}
