/*
 * Opens NotesDB.db through SQLiteOpenHelper. On first creation it builds nTable for note records
 * and gpsDonwloadedTable for GPS file names with their MD5.
 */
package com.lanbetro.tv.Carcam.framework.presenter.modelImpl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NotesDataBaseImpl extends SQLiteOpenHelper {
    private static final String DB_NAME = "NotesDB.db";
    private static final int version = 1;
    private final String TAG = "NotesDataBaseImpl";

    public NotesDataBaseImpl(Context ctx) {
        super(ctx, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String table = "nTable";
        String noteDownload = "gpsDonwloadedTable";
        // dateRaw is UNIQUE, so a second plain insert with an existing dateRaw fails. Writers must
        // update or replace that row instead.
        String notes = "CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY, dateRaw TEXT UNIQUE," +
                "date TEXT, duration TEXT,distance TEXT,spend TEXT," +
                "startLantiRaw TEXT,completeLantiRaw TEXT,startLonRaw TEXT,completeLonRaw TEXT," +
                "start TEXT,complete TEXT,path TEXT)";
        String noteDownloadTable = "CREATE TABLE IF NOT EXISTS " + noteDownload + " (id INTEGER PRIMARY KEY, name TEXT, md5 TEXT)";
        db.execSQL(notes);
        db.execSQL(noteDownloadTable);
    }

    /**
     * Left empty while version is 1, since onUpgrade runs only after the version is raised.
     * onCreate never runs again for an existing file, so any later schema change has to be applied
     * here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
