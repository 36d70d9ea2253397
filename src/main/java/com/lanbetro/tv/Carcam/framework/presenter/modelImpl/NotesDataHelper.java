/*
 * Stores and reads trip records in the SQLite table nTable, keyed by the dateRaw string, through
 * NotesDataBaseImpl. It also keeps a record of processed GPS files in gpsDonwloadedTable. A trip
 * row is first written by saveDateDurationSpendPathStartRawCompleteRaw. saveDistance and
 * updateStartPositionCompletePosition later fill its distance, start and complete columns by the
 * same dateRaw, so they only change rows that already exist. getData reads every row newest first
 * and turns the raw start and end coordinates into Baidu map points. Each database call opens its
 * own handle and closes it at the end.
 */
package com.lanbetro.tv.Carcam.framework.presenter.modelImpl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.framework.presenter.model.INotesDataBase;
import com.lanbetro.tv.Carcam.framework.presenter.model.NewNotesNodatabase;

import java.util.ArrayList;
import java.util.List;

public class NotesDataHelper implements INotesDataBase {
	/**
	 * Shared helper for most calls. saveDistance, getData and getDateLowerTargetDateRaw build a
	 * fresh NotesDataBaseImpl instead.
	 */
	private NotesDataBaseImpl db =null;
	private Context ctx;
	private String TAG = "NotesDataHelper";
	public NotesDataHelper(Context ctx){
		db = new NotesDataBaseImpl(ctx);
		this.ctx = ctx;
	}
	
	@Override
	public void saveStartComplete(String start, String complete) {
		
	}

	@Override
	public void saveDistance(String dateRaw, String kiloMeter) {
		SQLiteDatabase sql = null ;
		try{
			String dateArgs = dateRaw;
			// dateRaw may carry a prefix before its first '2', which is cut off so the key
			// matches: "x20160101" becomes "20160101". A value with no '2' makes substring(-1)
			// throw; the catch logs it and nothing is updated.
			if(!dateRaw.startsWith("2")){
				dateArgs = dateRaw.substring(dateRaw.indexOf("2"));
			}
			sql = new NotesDataBaseImpl(ctx).getWritableDatabase();
			String where = "dateRaw=?" ;
			ContentValues cv = new ContentValues();
			cv.put("distance", kiloMeter);
			// Changes only rows that already hold this dateRaw. With no match, update writes
			// nothing and raises no error.
			sql.update("nTable", cv, where, new String[]{dateArgs});
		}catch(Exception e){
			Log.e(TAG ,e.toString());
		}finally{
			if(sql != null){
				sql.close();
			}
		}
	}

	@Override
	public void saveDateDurationSpendPathStartRawCompleteRaw(String dateRaw,
			String date, String duration, String spend, String path, String startLantiRaw,
			String startLonRaw, String completeLantiRaw, String completeLonRaw) {
		SQLiteDatabase sql = db.getWritableDatabase();
		String selection = "dateRaw=?" ;
		// Checks whether a row for dateRaw exists and reads its current duration, so the code
		// below can choose between insert and update.
		Cursor cursor = sql.query("nTable",new String[]{"dateRaw","duration","completeLonRaw"},selection, new String[]{dateRaw},null,null,null);
		int count = cursor.getCount();
		String old_duration = null;
		try{
			// Only the first matching row is read for its duration; count alone tells whether any
			// row exists.
			if(cursor.moveToNext()){
				old_duration = cursor.getString(cursor.getColumnIndex("duration"));
			}
		}catch(Exception e){
			Log.e(TAG, e.toString());
		}
		cursor.close();
		// No row yet, so a new one is inserted. Null coordinates are left out of the values rather
		// than written.
		if(count == 0){
			try{
				ContentValues cv = new ContentValues();
				cv.put("dateRaw", dateRaw);
				cv.put("date", date);
				cv.put("duration", duration);
				cv.put("spend", spend);
				cv.put("path", path);
				if(startLantiRaw != null){
					cv.put("startLantiRaw", startLantiRaw);
				}
				if(startLonRaw != null){
					cv.put("startLonRaw", startLonRaw);
				}
				if(completeLantiRaw != null){
					cv.put("completeLantiRaw", completeLantiRaw);
				}
				if(completeLonRaw != null){
					cv.put("completeLonRaw", completeLonRaw);
				}
				sql.insert("nTable", null, cv);
				Log.e(TAG, "插入新row  :  "+dateRaw);
			}catch(Exception e){
				Log.e(TAG, dateRaw+" : "+e.toString());
			}
		}else if(count > 0){
			try{
				//已经存在改文件
				if(old_duration == null ){
					old_duration = "null" ;
				}
				// A missing old duration is compared as the text "null", so such a row is updated
				// unless the new duration is also "null". Equal durations, ignoring case, leave
				// the row untouched: old "00:12" and new "00:12" write nothing. A null duration
				// argument throws here, and the catch logs it.
				if(!duration.equalsIgnoreCase(old_duration)){
					ContentValues updateCV = new ContentValues();
					updateCV.put("path", path);
						updateCV.put("dateRaw", dateRaw);
						updateCV.put("date", date);
						updateCV.put("duration", duration);
						updateCV.put("spend", spend);
						updateCV.put("path", path);
						if(startLantiRaw != null){
							updateCV.put("startLantiRaw", startLantiRaw);
						}
						if(startLonRaw != null){
							updateCV.put("startLonRaw", startLonRaw);
						}
						if(completeLantiRaw != null){
							updateCV.put("completeLantiRaw", completeLantiRaw);
						}
						if(completeLonRaw != null){
							updateCV.put("completeLonRaw", completeLonRaw);
						}
						// An update keeps the row's distance and places.
						sql.update("nTable", updateCV, selection, new String[]{dateRaw});
						Log.e(TAG, "replace插入新row  :  "+dateRaw);
				}
			}catch(Exception e){
				Log.e(TAG, e.toString());
			}
		}
		 sql.close();
		 Log.e(TAG, "保存一段路程:"+startLonRaw+" : "+startLantiRaw+" : ");
	}

	@Override
	public void recordGpsFileProcessed(String fileName, String md5) {
		try{
			SQLiteDatabase sql = db.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("name", fileName);
			cv.put("md5", md5);
			// replace inserts the row, or overwrites a row that clashes on a unique key, and
			// returns -1 only on error. In that case a plain insert is tried.
			if(sql.replace("gpsDonwloadedTable", null, cv) == -1){
				sql.insert("gpsDonwloadedTable", null, cv);
				Log.e(TAG, "recordGpsFileProcessed ： insert");
			}else{
				Log.e(TAG, "recordGpsFileProcessed ： replace");
			}
			sql.close();
			Log.e(TAG, "处理了文件:"+fileName);
		}catch(Exception e){
			Log.e(TAG, e.toString());
		}
	}

	/*
	 * 获取百度要用的GPS经纬度
	 */
	@Override
	public List<NewNotesNodatabase> getData() {
		List<NewNotesNodatabase> gpsList = new ArrayList<NewNotesNodatabase>();
		SQLiteDatabase sql = new NotesDataBaseImpl(ctx).getReadableDatabase();
		String oderby = "dateRaw desc" ;
		// Rows come newest first, ordered by the text of dateRaw.
		Cursor cursor = sql.query("nTable",null,null,null,null,null,oderby);
		while(cursor.moveToNext()){
			String dateRaw = cursor.getString(cursor.getColumnIndex("dateRaw"));
			String date = cursor.getString(cursor.getColumnIndex("date"));
			String duration = cursor.getString(cursor.getColumnIndex("duration"));
			String distance = cursor.getString(cursor.getColumnIndex("distance"));
			String spend = cursor.getString(cursor.getColumnIndex("spend"));
			try{
				// If the conversion fails, spend keeps its stored text.
				spend = SomeUtils.makeReadableSpendTime(ctx, spend);
				Log.e(TAG, "Spend : "+spend);
			}catch(Exception e){
				Log.e(TAG, e.toString());
			}
			String start = cursor.getString(cursor.getColumnIndex("start"));
			String complete = cursor.getString(cursor.getColumnIndex("complete"));
			String path = cursor.getString(cursor.getColumnIndex("path"));
			String startLantiRaw = cursor.getString(cursor.getColumnIndex("startLantiRaw"));
			String startLonRaw = cursor.getString(cursor.getColumnIndex("startLonRaw"));
			String completeLantiRaw = cursor.getString(cursor.getColumnIndex("completeLantiRaw"));
			String completeLonRaw = cursor.getString(cursor.getColumnIndex("completeLonRaw"));
			NewNotesNodatabase bean = new NewNotesNodatabase();
			bean.setDateRaw(dateRaw);
			bean.setDate(date);
			bean.setDuration(duration);
			bean.setDistance(distance);
			// A null spend becomes empty text, so the bean never holds null here.
			if(spend == null)spend = "";
			bean.setSpend(spend);
			bean.setStartTime(start);
			bean.setCompleteTime(complete);
			bean.setPath(path);
			bean.setStartLantiGPS(startLantiRaw);
			bean.setStartLontiGPS(startLonRaw);
			bean.setCompleteLantiGPS(completeLantiRaw);
			bean.setCompleteLontiGPS(completeLonRaw);
			// The start and complete columns fill both the time fields and the position fields of
			// the bean.
			bean.setStartPosition(start);
			bean.setCompletePosition(complete);
			
			// Raw GPS strings become LatLng points, which SomeUtils then converts to Baidu map
			// coordinates.
			LatLng startLatLng = SomeUtils.turnRawToLatLng(startLantiRaw, startLonRaw);
			LatLng completeLatLng = SomeUtils.turnRawToLatLng(completeLantiRaw, completeLonRaw);
			bean.setBaiduStartLaLng(SomeUtils.convertGPSToBaidu(startLatLng));
			bean.setBaiduCompleteLaLng(SomeUtils.convertGPSToBaidu(completeLatLng));
			
			gpsList.add(bean);
		}
		cursor.close();
		sql.close();
		return gpsList;
	}

	@Override
	public void updateStartPositionCompletePosition(String dateRaw,
			String start, String complete) {
		// All three values must be non-null. Otherwise nothing is written and only a log line is
		// left.
		if(dateRaw!= null && start != null && complete != null){
		String where = "dateRaw=?";
		SQLiteDatabase sql = db.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("start", start);
		cv.put("complete", complete);
		sql.update("nTable", cv, where, new String[]{dateRaw});
		sql.close();
		}else{
			Log.e(TAG, "地理解析数据库存入是null");
		}
	}

	@Override
	public byte[] getDateLowerTargetDateRaw(String dateRaw) {
		byte[] bs = null;
		// Picks the latest row whose dateRaw is at or before the given one, by text comparison.
		// For "20160105", with rows 20160101 and 20160110, it returns the 20160101 path. The path
		// is read as raw bytes, and the result is null when no row qualifies.
		String selection = "dateRaw<=?";
		String oderby = "dateRaw desc" ;
		SQLiteDatabase sql = new NotesDataBaseImpl(ctx).getReadableDatabase();
		 Cursor cursor = sql.query("nTable", null, selection, new String[]{dateRaw}, null, null, oderby);
		 if(cursor.moveToNext()){
			 bs = cursor.getBlob(cursor.getColumnIndex("path"));
			 cursor.close();
			 sql.close();
		 }else{
			 cursor.close();
			 sql.close();
		 }
		return bs;
	}

	@Override
	public String getPathByDateRaw(String dateRaw) {
		SQLiteDatabase sql = db.getReadableDatabase();
		String selection = "dateRaw=?" ;
		// Returns the path of the first row matching dateRaw exactly, or null if there is none.
		Cursor cursor = sql.query("nTable",null,selection,new String[]{dateRaw},null,null,null);
		 String path = null ;
		 if(cursor.moveToNext()){
			 path = cursor.getString(cursor.getColumnIndex("path"));
			 cursor.close();
			 sql.close();
		 }else{
			 cursor.close();
			 sql.close();
		 }
		 
		return path;
	}

}
