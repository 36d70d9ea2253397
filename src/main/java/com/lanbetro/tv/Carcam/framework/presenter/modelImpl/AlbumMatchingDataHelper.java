/*
 * Stores and queries album records in the SQLite database opened through AlbumDataBaseImpl. iTable
 * holds images, gTable holds gesture videos and eTable holds exception videos, each row carrying a
 * path, a date and, for videos, a related path; diTable holds names of downloaded images. Every
 * method takes a readable or writable handle from the shared helper, runs one or a few statements,
 * and closes the handle before returning normally, so no connection is held between calls. The
 * list methods turn rows into MachineBitmap entries and drop any whose file is gone from storage.
 * The exists checks match the exact path or name string.
 */
package com.lanbetro.tv.Carcam.framework.presenter.modelImpl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lanbetro.tv.Carcam.common.bean.ImageSdBean;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.framework.presenter.model.IAlbumDataHelper;
import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;

import java.util.ArrayList;
import java.util.List;

public class AlbumMatchingDataHelper implements IAlbumDataHelper {
    private String TAG = "AlbumMatchingDataHelper";
    /**
     * The database file and tables are built lazily on the first getReadableDatabase or
     * getWritableDatabase call, not in this constructor.
     */
    private AlbumDataBaseImpl db = null;

    private Context ctx;

    public AlbumMatchingDataHelper(Context ctx) {
        db = new AlbumDataBaseImpl(ctx);
        this.ctx = ctx;
    }

    // 数据库插入图片
    @Override
    public void insertOneImage(String path,String date) {
        // No existing-path check is made, so inserting the same path twice leaves two rows. Any
        // exception is logged and swallowed, and finally closes the handle either way.
        SQLiteDatabase sql = db.getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put("path", path);
            cv.put("date", date);
            String table = "iTable";
            sql.insert(table, null, cv);
            Log.e(TAG,"数据库插入图片成功");
        } catch (Exception e){
            Log.e(TAG,e.toString());
        } finally {
            sql.close();
        }
    }

    // 查询数据库插入手势视频
    @Override
    public void insertOneGesture(String path, String relatedPath,String date) {
        // Rows with the same path are found and deleted first, so after a normal return gTable
        // holds one row for that path with the newest relatedPath and date.
        SQLiteDatabase sql = db.getWritableDatabase();

        String selection = "path=?";
        String table_name = "gTable";
        Cursor cursor = sql.query(table_name, new String[]{"path"},
                selection, new String[]{path}, null, null, null);
        boolean result = cursor.moveToNext();
        cursor.close();

        if (result){
            Log.e(TAG,"检测到视频已存在，删除");
            sql.delete(table_name,"path=?",new String[]{path});
        }

        ContentValues cv = new ContentValues();
        cv.put("path", path);
        cv.put("relatedPath", relatedPath);
        cv.put("date",date);

        // gTable has no unique column besides id, so replace here acts as a plain insert and
        // returns the new row id. The insert branch runs only when replace reports -1.
        if (sql.replace(table_name,null,cv)==-1){
            sql.insert(table_name, null, cv);
            Log.e(TAG,"插入手势::" + path +" : "+ relatedPath + " : " + date);
        } else {
            Log.e(TAG,"更新手势::" + path +" : "+ relatedPath + " : " + date);
        }

        sql.close();
    }

    // 数据库插入异常视频
    @Override
    public void insertOneException(String path, String relatedPath,String date) {
        // Unlike the gesture insert, no lookup or delete comes first, so repeated calls with one
        // path add repeated rows.
        SQLiteDatabase sql = db.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("path", path);
        cv.put("relatedPath", relatedPath);
        cv.put("date",date);
        String table = "eTable";
        sql.insert(table, null, cv);
        sql.close();
        Log.e(TAG,"插入异常::" + path + " : "+ relatedPath + " : " + date);
    }

    // 根据path查询数据库视频是否存在
    @Override
    public boolean GestureVideosExistOnDatabase(String path) {
        // moveToNext on a fresh cursor succeeds only if the query matched at least one row with
        // exactly this path.
        SQLiteDatabase sql = db.getReadableDatabase();

        String selection = "path=?";
        String table_name = "gTable";
        Cursor cursor = sql.query(table_name, new String[]{"path"},
                selection, new String[]{path}, null, null, null);
        boolean result = cursor.moveToNext();
        cursor.close();
        sql.close();
        return result;
    }

    // 根据path查询数据库图片是否存在
    @Override
    public boolean ImageExistOnDatabase(String path) {
        // Same exact-path match as the gesture check, applied to iTable.
        SQLiteDatabase sql = db.getReadableDatabase();

        String selection = "path=?";
        String table_name = "iTable";
        Cursor cursor = sql.query(table_name, new String[]{"path"},
                selection, new String[]{path}, null, null, null);
        boolean result = cursor.moveToNext();

        cursor.close();
        sql.close();
        return result;
    }

    // 数据库返回所有图片数据
    @Override
    public List<MachineBitmap> extractImageDataFromDatabase() {
        SQLiteDatabase sql;
        sql = db.getReadableDatabase();
        List<MachineBitmap> list = new ArrayList<>();
        final String table = "iTable";
        // The query takes all columns, with no filter and no ORDER BY, so the list follows
        // SQLite's row order. Callers can sort it with MachineBitmap's compareTo.
        Cursor cursor = sql.query(table,null,null,null,null,null,null);
        while (cursor.moveToNext()){
            String path = cursor.getString(cursor.getColumnIndex("path"));
            // Rows whose file no longer exists are skipped but not deleted, so they stay in iTable
            // and return to the list if the file reappears.
            if (SomeUtils.ifFileExist(path)) {
                // Only filePath is set, so fileName, ifMp4 and the selection flags keep their
                // defaults.
                MachineBitmap bean = new MachineBitmap();
                bean.setFilePath(path);
                list.add(bean);
            }
        }

        cursor.close();
        sql.close();
        return list;
    }

    // 数据库返回所有手势数据
    @Override
    public List<MachineBitmap> extractGestureDataFromDatabase() {
        SQLiteDatabase sql;
        sql = db.getReadableDatabase();
        List<MachineBitmap> list = new ArrayList<>();
        final String table = "gTable";
        Cursor cursor = sql.query(table,null,null,null,null,null,null);
        while (cursor.moveToNext()){
            String path = cursor.getString(cursor.getColumnIndex("path"));
            // The same file-existence filter applies, and relatedPath is read only for rows that
            // pass it.
            if (SomeUtils.ifFileExist(path)) {
                String relatedPath = cursor.getString(cursor.getColumnIndex("relatedPath"));
                MachineBitmap bean = new MachineBitmap();
                bean.setFilePath(path);
                bean.setRelatedPath(relatedPath);
                list.add(bean);
            }
        }
        cursor.close();
        sql.close();

        return list;
    }

    @Override
    public List<MachineBitmap> extractExceptionDataFromDatabase() {
        SQLiteDatabase sql;
        sql = db.getReadableDatabase();
        List<MachineBitmap> list = new ArrayList<>();
        final String table = "eTable";
        Cursor cursor = sql.query(table,null,null,null,null,null,null);
        while (cursor.moveToNext()){
            String path = cursor.getString(cursor.getColumnIndex("path"));
            // Identical to the gesture list, but reading eTable.
            if (SomeUtils.ifFileExist(path)) {
                String relatedPath = cursor.getString(cursor.getColumnIndex("relatedPath"));
                MachineBitmap bean = new MachineBitmap();
                bean.setFilePath(path);
                bean.setRelatedPath(relatedPath);
                list.add(bean);
            }
        }
        cursor.close();
        sql.close();

        return list;
    }

    // 删除图片
    @Override
    public void deleteImageBean(String path) {
        SQLiteDatabase sql = db.getWritableDatabase();
        final String table = "iTable";
        // Removes every row with this exact path, and a path with no row is a no-op.
        sql.delete(table,"path=?",new String[]{path});
        sql.close();
    }

    // 删除手势
    @Override
    public void deleteGestureVideo(String path) {
        SQLiteDatabase sql = db.getWritableDatabase();
        final String table = "gTable";
        // Removes all gTable rows with this path, including any left by repeated inserts.
        sql.delete(table,"path=?",new String[]{path});
        sql.close();
    }

    // 删除异常
    @Override
    public void deleteAlermVideo(String path) {
        SQLiteDatabase sql = db.getWritableDatabase();
        final String table = "eTable";
        // Removes all eTable rows with this path, so duplicates from insertOneException go
        // together.
        sql.delete(table,"path=?",new String[]{path});
        sql.close();
    }

    // 根据path查询数据库video是否存在
    @Override
    public boolean ExceptionVideosExistOnDatabase(String path) {
        SQLiteDatabase sql = db.getReadableDatabase();

        String selection = "path=?";
        String table_name = "eTable";
        Cursor cursor = sql.query(table_name, new String[]{"path"},
                selection, new String[]{path}, null, null, null);
        boolean result = cursor.moveToNext();
        cursor.close();
        sql.close();
        return result;
    }

    @Override
    public void recordImageDownloaded(String fileName) {
        // No duplicate check is made, so one name can be recorded several times, and
        // ImageExistOnRecord needs only one match.
        SQLiteDatabase sql = db.getWritableDatabase();
        final String table = "diTable";
        ContentValues cv = new ContentValues();
        cv.put("name", fileName);
        sql.insert(table, null, cv);
        sql.close();
        Log.e(TAG,"image downloaded recorded : "+fileName);
    }

    @Override
    public boolean ImageExistOnRecord(String fileName) {
        boolean result;

        SQLiteDatabase sql;
        sql = db.getReadableDatabase();
        final String table = "diTable";
        String selection = "name=?";
        Cursor cursor = sql.query(table, new String[]{"name"},
                selection, new String[]{fileName}, null, null, null);
        // True as soon as one diTable row carries exactly this name.
        result = cursor.moveToNext();
        if (result){
            cursor.close();
            sql.close();
            return true;
        }

        cursor.close();
        sql.close();
        return false;
    }

    @Override
    public List<ImageSdBean> getImagesInByDate(String start_date, String complete_date) {
        final String table = "iTable";
        // Both bounds are exclusive and date is TEXT, so values compare as strings. With bounds
        // "10" and "20", a row dated "15" is kept, while "10", "20" and "9" are excluded, since
        // "9" sorts after "20" as text. String order matches time order only while every stored
        // date has the same fixed-width format.
        final String selection = "date > ? AND date < ?";
        SQLiteDatabase sql = db.getReadableDatabase();
        Cursor cursor = sql.query(table, null,
                selection, new String[]{start_date,complete_date}, null, null, "date ASC");

        List<ImageSdBean> list = new ArrayList<ImageSdBean>();
        while (cursor.moveToNext()){
            ImageSdBean bean = new ImageSdBean();
            String path = cursor.getString(cursor.getColumnIndex("path"));
            String date = cursor.getString(cursor.getColumnIndex("date"));
            bean.setPath(path);
            bean.setDate(date);
            list.add(bean);
        }
        cursor.close();
        sql.close();

        return list;
    }

    @Override
    public boolean ifImageExistInDataBaseByName(String filename) {
        SQLiteDatabase sql = null;

        try {
            sql = db.getReadableDatabase();

            String selection = "path=?";
            // iTable stores full paths, so the bare name is tried under both the old and the new
            // image roots from Constant, and a match on either counts.
            String old_path = Constant.SDPath.Image_Old_sd_path + "/" + filename;
            String new_path = Constant.z_constant.Image_New_sd_path + "/" + filename;

            String table_name = "iTable";
            Cursor old_cursor = sql.query(table_name,null,
                    selection, new String[]{old_path}, null, null, null);
            boolean old_result = old_cursor.moveToNext();


            Cursor new_cursor = sql.query(table_name,null,
                    selection, new String[]{new_path}, null, null, null);
            boolean new_result = new_cursor.moveToNext();

            old_cursor.close();
            new_cursor.close();
            sql.close();

            return (old_result || new_result);
        } catch (Exception e) {
            Log.e(TAG,e.toString());
        } finally {
            if (sql != null) {
                sql.close();
            }
        }
        return false;
    }

    @Override
    public boolean ifMp4ExistInDataBaseByName(String filename) {
        SQLiteDatabase sql = null;

        try {
            Log.e(TAG,"检查 : "+filename);
            sql = db.getReadableDatabase();

            String selection = "path=?";
            // Only the new roots are checked. The name is looked up as a full gesture path in
            // gTable and as a full exception path in eTable, and a hit in either returns true.
            String new_gesture = Constant.z_constant.Mp4_New_Gesture_path + "/" + filename;
            String new_exception = Constant.z_constant.Mp4_New_Exception_path + "/" + filename;
            String g_table_name = "gTable";
            String e_table_name = "eTable";


            Cursor gesture_cursor = sql.query(g_table_name,null,
                    selection, new String[]{new_gesture}, null, null, null);
            boolean gesture_result = gesture_cursor.moveToNext();

            Cursor exception_cursor = sql.query(e_table_name,null,
                    selection, new String[]{new_exception}, null, null, null);
            boolean exception_result = exception_cursor.moveToNext();

            gesture_cursor.close();
            exception_cursor.close();

            return (gesture_result || exception_result);
        } catch (Exception e) {
            Log.e(TAG,e.toString());
        } finally {
            if (sql != null) {
                sql.close();
            }
        }
        return false;
    }
}
