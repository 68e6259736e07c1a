package com.android.upay.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class UserData extends SQLiteOpenHelper {
	private static int VERSION = 2;//第二个版本，添加设备号，第三方登录标识，用户来源（设备号或者用户名登录）
	private static String DB_NAME = "cybelio";
	public static String COL_ID = "_id";// 主键
	public static String COL_USERNAME = "userName";// 用户名
	public static String COL_UERRTYPE = "userType";// 用户标识
	public static String COL_TOKEN = "accessToken";// token
	public static String COL_USERID = "userId";// 用户ID
	public static String COL_DEVID = "deviceId";//设备号
	public static String COL_SOURCE = "source";//用户来源
	public static String COL_THIRD_LOGIN = "thirdLogin";//第三方登录标识(若是为空则不是第三方登录)
 	private String TB_NAME = "user";

	public UserData(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table " + TB_NAME + "(" + COL_ID
				+ " integer primary key autoincrement," + COL_TOKEN
				+ " varchar(200) NOT NULL," + COL_USERNAME
				+ " varchar(200) NOT NULL," + COL_USERID
				+ " varchar(100) NOT NULL," + COL_UERRTYPE
				+ " varchar(100) NOT NULL,"+COL_DEVID+" varchar(200),"+COL_SOURCE+" varchar(100)," +
						COL_THIRD_LOGIN+" varchar(100) )";
		db.execSQL(sql);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(oldVersion<newVersion){
			String sqlDeviceId="alter  table "+TB_NAME+"  add  COLUMN  "+COL_DEVID+"  varchar(200);";
			String sqlLogin="alter  table "+TB_NAME+"  add  COLUMN  "+COL_THIRD_LOGIN+"  varchar(100);";
			String sqlSource="alter  table "+TB_NAME+"  add  COLUMN  "+COL_SOURCE+"  varchar(100);";
			db.execSQL(sqlDeviceId);
			db.execSQL(sqlLogin);
			db.execSQL(sqlSource);
		}
	}

	public void insert(ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		db.insert(TB_NAME, null, values);

	}

	public ArrayList<HashMap<String, String>> query() {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		SQLiteDatabase db = getReadableDatabase();
		String orderBy = COL_ID + " DESC";
		Cursor cursor = db.query(TB_NAME, null, null, null, null, null, orderBy);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				HashMap<String, String> map = new HashMap<String, String>();
				String usrName = cursor.getString(cursor
						.getColumnIndex(COL_USERNAME));
				String token = cursor.getString(cursor
						.getColumnIndex(COL_TOKEN));
				String userType=cursor.getString(cursor.getColumnIndex(COL_UERRTYPE));
				String deviceId = cursor.getString(cursor.getColumnIndex(COL_DEVID));
				String source = cursor.getString(cursor.getColumnIndex(COL_SOURCE));
				String thirdLogin = cursor.getString(cursor.getColumnIndex(COL_THIRD_LOGIN));
				int userId = cursor.getInt(cursor.getColumnIndex(COL_ID));
				map.put(COL_USERNAME, usrName);
				map.put(COL_TOKEN, token);
				map.put(COL_UERRTYPE, userType);
				map.put(COL_ID, String.valueOf(userId));
				map.put(COL_DEVID, deviceId);
				map.put(COL_SOURCE, source);
				map.put(COL_THIRD_LOGIN, thirdLogin);
				result.add(map);
			}
			cursor.close();
		}

		return result;
	}

	public ArrayList<HashMap<String, String>> query(String selection,
			String[] selectionArgs) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		SQLiteDatabase db = getReadableDatabase();
		String orderBy = COL_ID + " DESC";
		Cursor cursor = db.query(TB_NAME, null, selection, selectionArgs, null,
				null, orderBy);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				HashMap<String, String> map = new HashMap<String, String>();
				String usrName = cursor.getString(cursor
						.getColumnIndex(COL_USERNAME));
				String token = cursor.getString(cursor
						.getColumnIndex(COL_TOKEN));
				String userType=cursor.getString(cursor.getColumnIndex(COL_UERRTYPE));
				String deviceId = cursor.getString(cursor.getColumnIndex(COL_DEVID));
				String source = cursor.getString(cursor.getColumnIndex(COL_SOURCE));
				String thirdLogin = cursor.getString(cursor.getColumnIndex(COL_THIRD_LOGIN));
				int userId = cursor.getInt(cursor.getColumnIndex(COL_ID));
				map.put(COL_USERNAME, usrName);
				map.put(COL_TOKEN, token);
				map.put(COL_UERRTYPE, userType);
				map.put(COL_ID, String.valueOf(userId));
				map.put(COL_DEVID, deviceId);
				map.put(COL_SOURCE, source);
				map.put(COL_THIRD_LOGIN, thirdLogin);
				result.add(map);
			}
			cursor.close();
		}

		return result;
	}
	public void deleteUserRecoder(String whereClause, String[] whereArgs) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TB_NAME, whereClause, whereArgs);
	}
	public int udateUserInfor(String whereClause, String[] whereArgs,
			ContentValues contentValues) {
		SQLiteDatabase db = getWritableDatabase();
		return db.update(TB_NAME, contentValues, whereClause, whereArgs);
	}
}
