/*
 * Keeps the local account in SQLite through DataBaseImpl. baseUserTable holds the account row:
 * nickname, password, telephone and three login-type flags. QQTable and SINATable hold tokens and
 * profiles from those logins, and mehomeUserIconTable holds one picture url under id 1. A QQ or
 * Weibo login is saved first with saveUserQQ or saveUserWeibo. Once a telephone is entered,
 * saveUserAfterQQAuth or saveUserAfterWeiboAuth reads that row to build the account row. A
 * non-null telephone in the account row is what marks the user as logged in.
 */
package com.lanbetro.tv.Carcam.framework.presenter.modelImpl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import com.lanbetro.tv.Carcam.framework.presenter.model.IUserDataHelper;
import com.lanbetro.tv.Carcam.framework.presenter.model.MehomeUser;

import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class UserDataHelper implements IUserDataHelper{
	
	private String TAG = "userDataBase";
    /**
     * Shared helper. getMehomeUser and getUserTelephone build a fresh DataBaseImpl instead.
     */
    private DataBaseImpl db  = null;
    private Context ctx;
	public UserDataHelper(Context ctx){
		db = new DataBaseImpl(ctx);
		this.ctx = ctx;
	}

	@Override
	public void saveUser(String nickname, String pwd, String telephone) {
		Log.e(TAG, "saveUser: "+nickname+" "+telephone);
		try{
			SQLiteDatabase sql = db.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("nickname", nickname);
			// Only the salted hash from hashPassword is stored. If hashing fails, the catch below
			// logs it and no row is inserted.
			cv.put("password", hashPassword(pwd));
			cv.put("telephone", telephone);
			
			//several login types
			cv.put("ifQQ", "no");
			cv.put("ifSina", "no");
			cv.put("ifWechat", "no");
			sql.insert("baseUserTable", null, cv);
			sql.close();
			Log.e(TAG, "saveUser 成功");
		}catch(Exception e){
			Log.e(TAG, "saveUser 失败:"+e.toString());
		}
	}

	/** The password as kept: a salted PBKDF2 hash, "salt:hash" in Base64, never its text. */
	private static String hashPassword(String pwd) throws Exception {
		// Sixteen random bytes of salt make the same password hash differently on each call, and
		// 10000 PBKDF2 rounds yield a 256-bit (32-byte) key. In Base64 the salt takes 24
		// characters and the hash 44, so the stored text is 24 + 1 + 44 = 69 characters.
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
				.generateSecret(new PBEKeySpec(pwd.toCharArray(), salt, 10000, 256)).getEncoded();
		return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
	}

	@Override
	public void saveUserQQ(String openid, String token, String expires, String nickname,String profile_image_url) {
		SQLiteDatabase sql = db.getWritableDatabase();
		Cursor c = sql.query("baseUserTable", null, null, null, null, null, null);
		ContentValues cv = new ContentValues();
		// The first account row decides. If it has a telephone, ifQQ becomes "yes" on every row of
		// baseUserTable, since the update has no where clause. The QQ row is inserted either way.
		if(c.moveToFirst()){
			String tele = c.getString(c.getColumnIndex("telephone"));
			if(tele != null){
				cv.put("ifQQ", "yes");
				sql.update("baseUserTable", cv, null, null);
				Log.d(TAG, "用户基本数据库更新完毕");
			}else{
				Log.d(TAG, "基本用户数据的表格不存在?!");
			}
		}
		// cv is cleared so the flag column does not go into the QQTable insert.
		cv.clear();
		cv.put("openid", openid);
		cv.put("access_token", token);
		cv.put("expires_in", expires);
		cv.put("nickName", nickname);
		cv.put("profile_image_url", profile_image_url);
		sql.insert("QQTable", null, cv);
		c.close();
		sql.close();
		Log.d(TAG, "qq数据库创建并关闭");
	}

	@Override
	public void saveUserWeibo(String uid, String token, String expires, String nickName,String profile_image_url) {
		SQLiteDatabase sql = db.getWritableDatabase();
		Cursor c = sql.query("baseUserTable", null, null, null, null, null, null);
		ContentValues cv = new ContentValues();
		// Same flow as saveUserQQ: the first account row's telephone decides whether ifSina is set
		// on all rows, and the Weibo row is inserted either way.
		if(c.moveToFirst()){
			String tele = c.getString(c.getColumnIndex("telephone"));
			if(tele != null){
				cv.put("ifSina", "yes");
				sql.update("baseUserTable", cv, null, null);
				Log.d(TAG, "用户基本数据库更新完毕");
			}else{
				Log.d(TAG, "基本用户数据的表格不存在?!");
			}
		}
		cv.clear();
		cv.put("uid", uid);
		cv.put("token", token);
		cv.put("expiresTime", expires);
		cv.put("nickName", nickName);
		cv.put("profile_image_url", profile_image_url);
		sql.insert("SINATable", null, cv);
		c.close();
		sql.close();
		Log.d(TAG, "weibo数据库创建并关闭");
	}

	@Override
	public void saveUserWechat() {
		
	}

	@Override
	public boolean ifLogined() {
		boolean b = false;
		SQLiteDatabase sql = db.getReadableDatabase();
		Cursor c = sql.query("baseUserTable", null, null, null, null, null, null);
		// Only the last account row counts; it marks a login when its telephone is not null. An
		// empty table means not logged in.
		if(c.moveToLast()){
			String tele = c.getString(c.getColumnIndex("telephone"));
			if(tele != null){
				b = true;
				Log.d(TAG, "具有用户的登录信息");
				c.close();
				sql.close();
			}else{
				b =false;
				Log.d(TAG, "没有用户的登录数据");
				c.close();
				sql.close();
			}
		}else{
			b = false;
			c.close();
			sql.close();
		}
			return b;
	}

	/*
	 *  用户微博授权后输入手机号
	 */
	@Override
	public void saveUserAfterWeiboAuth(String telephone) {
		SQLiteDatabase sql = db.getWritableDatabase();
		Cursor c = sql.query("SINATable", null, null, null, null, null, null);
		// Expects a row saved by saveUserWeibo. The nickname and token of the first SINATable row
		// become the new account row's nickname and password.
		c.moveToFirst();
		String nickName = c.getString(c.getColumnIndex("nickName"));
		String pwd = c.getString(c.getColumnIndex("token"));
		ContentValues cv = new ContentValues();
		cv.put("nickname", nickName);
		cv.put("password", pwd);
		cv.put("telephone", telephone);
		
		//several login types
		cv.put("ifQQ", "no");
		cv.put("ifSina", "yes");
		cv.put("ifWechat", "no");
		sql.insert("baseUserTable", null, cv);
		c.close();
		sql.close();
		Log.d(TAG, "微博授权后保存用户电话号码成功");
	}


	/*
	 * QQ授权后输入手机号
	 */
	@Override
	public void saveUserAfterQQAuth(String telephone) {
		SQLiteDatabase sql = db.getWritableDatabase();
		Cursor c = sql.query("QQTable", null, null, null, null, null, null);
		// Expects a row saved by saveUserQQ. The nickname and access_token of the first QQTable
		// row become the new account row's nickname and password.
		c.moveToFirst();
		String nickname = c.getString(c.getColumnIndex("nickName"));
		String pwd = c.getString(c.getColumnIndex("access_token"));
		ContentValues cv = new ContentValues();
		cv.put("nickname", nickname);
		cv.put("password", pwd);
		cv.put("telephone", telephone);
		
		//several login types
		cv.put("ifQQ", "yes");
		cv.put("ifSina", "no");
		cv.put("ifWechat", "no");
		sql.insert("baseUserTable", null, cv);
		c.close();
		sql.close();
		Log.d(TAG, "QQ授权后保存用户电话号码成功");
		
	}

	/*
	 *获取微博用户信息
	 */
	@Override
	public MehomeUser getWeiboUserProfile() {
		MehomeUser u = new MehomeUser();
		u.setLogin_type("weibo");
		SQLiteDatabase sql = db.getReadableDatabase();
		Cursor c = sql.query("SINATable", null,null ,null ,null , null, null);
		// Reads the first SINATable row, so saveUserWeibo must have run before this.
		c.moveToFirst();
		String nickname = c.getString(c.getColumnIndex("nickName"));
		String image_url = c.getString(c.getColumnIndex("profile_image_url"));
		u.setUserName(nickname);
		u.setImage_url(image_url);
		c.close();
		sql.close();
		return u;
	}

	/**
	 * 获取qq账户用户信息
	 */
	@Override
	public MehomeUser getQQUserProfile() {
		MehomeUser u = new MehomeUser();
		u.setLogin_type("qq");
		SQLiteDatabase sql = db.getReadableDatabase();
		Cursor c = sql.query("QQTable", null, null, null, null, null, null);
		// Reads the first QQTable row, so saveUserQQ must have run before this.
		c.moveToFirst();
		String nickname = c.getString(c.getColumnIndex("nickName"));
		String img_url = c.getString(c.getColumnIndex("profile_image_url"));
		u.setUserName(nickname);
		u.setImage_url(img_url);
		c.close();
		sql.close();
		return u;
	}

	/*
	 * 获取用户名称
	 */
	@Override
	public String getMehomeNickName() {
		SQLiteDatabase sql = db.getReadableDatabase();
		Cursor c = sql.query("baseUserTable", null, null, null, null, null, null);
		// Takes the nickname of the first account row.
		c.moveToFirst();
		String name = c.getString(c.getColumnIndex("nickname"));
		c.close();
		sql.close();
		return name;
	}

	@Override
	public String getQQNickName() {
		SQLiteDatabase sql = db.getReadableDatabase();
		Cursor c = sql.query("QQTable", null, null, null, null, null, null);
		c.moveToFirst();
		String name = c.getString(c.getColumnIndex("nickName"));
		c.close();
		sql.close();
		return name;
	}

	@Override
	public String getWeiboNickName() {
		SQLiteDatabase sql = db.getReadableDatabase();
		Cursor c = sql.query("SINATable", null, null, null, null, null, null);
		c.moveToFirst();
		String nickname = c.getString(c.getColumnIndex("nickName"));
		c.close();
		sql.close();
		return nickname;
	}

	@Override
	public MehomeUser getMehomeUser() {
		MehomeUser u = null;
		SQLiteDatabase sql = new DataBaseImpl(ctx).getReadableDatabase();
		Cursor c = sql.query("baseUserTable", null, null, null, null, null, null);
		// Returns null when no account row exists. The picture url stays unset when
		// mehomeUserIconTable has no id 1 row.
		if(c.moveToFirst()){
			u = new MehomeUser();
			u.setLogin_type("mehome");
			String name = c.getString(c.getColumnIndex("nickname"));
			u.setUserName(name);
			Cursor c1 = sql.query("mehomeUserIconTable", null, "id = 1", null, null, null, null);
			while(c1.moveToNext()){
				String url_icon = c1.getString(c1.getColumnIndex("icon_url"));
				u.setImage_url(url_icon);
			}
			c1.close();
		}
		c.close();
		sql.close();
		return u;
	}

	@Override
	public void saveUserIcon(String icon_url) {
		SQLiteDatabase sql = db.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("icon_url", icon_url);
		// The fixed id 1 is the key that getMehomeUser and getMehomeIconUrl look up.
		cv.put("id", 1);
		// The account has one picture: the row of an earlier one is replaced.
		sql.delete("mehomeUserIconTable", "id = ?", new String[]{"1"});
		sql.insert("mehomeUserIconTable", null, cv);
		Log.d(TAG, "保存用户头像url : "+icon_url);
		sql.close();
	}

	@Override
	public String getMehomeIconUrl() {
		String url = null;
		SQLiteDatabase sql = db.getReadableDatabase();
		Cursor c = sql.query("mehomeUserIconTable", null, "id=1", null, null, null, null);
		// The result is null when there is no id 1 row or when its url is null.
		if(c.moveToFirst()){
			url = c.getString(c.getColumnIndex("icon_url"));
		}
		if(url != null){
			c.close();
			sql.close();
		}else{
			url = null ;
			c.close();
			sql.close();
		}
		return url;
	}

	@Override
	public String getUserTelephone() {
		String string = null;
		SQLiteDatabase sql = new DataBaseImpl(ctx).getReadableDatabase();
		Cursor c = sql.query("baseUserTable", null, null, null, null, null, null);
		if(c.moveToFirst()){
			// Returns the first account row's telephone, which may itself be null. The result is
			// also null when the table is empty.
			string = c.getString(c.getColumnIndex("telephone"));
			c.close();
			sql.close();
			Log.e(TAG, string==null?"telephone is null":string);
		}else{
			c.close();
			sql.close();
		}
		return string;
	}

	@Override
	public void deleteAll() {
		SQLiteDatabase sql = db.getWritableDatabase();
		// Clears the account table and both login tables. The picture in mehomeUserIconTable is
		// kept.
		sql.delete("baseUserTable", null, null);
		sql.delete("QQTable", null, null);
		sql.delete("SINATable", null, null);
		sql.close();
	}

}
