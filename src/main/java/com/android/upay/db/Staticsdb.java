package com.android.upay.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Staticsdb extends SQLiteOpenHelper{
	private static String DB_NAME = "statistics.db";
	private String TBL_NAME="statisticsCache";
	private SQLiteDatabase db;
	private String CREATE_TBL = " create table " + TBL_NAME + " (_id integer primary key autoincrement,dataJsonArray varchar(2000) ,hash  varchar(2000)," +
			"time varchar(200) )";//统计信息缓冲表
	private Staticsdb(Context context) {
		super(context, DB_NAME, null, 1);
	}
	public static Staticsdb dbHelper;
	public static synchronized Staticsdb getInstance(Context context){
		if(dbHelper==null){
			dbHelper=new Staticsdb(context);
		}
		return dbHelper;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		this.db=db;
		db.execSQL(CREATE_TBL);

	}
	public void insert(String dataJsonArray,String hash,String time){
		SQLiteDatabase db=getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put("dataJsonArray", dataJsonArray);
		values.put("hash", hash);
		values.put("time", time);
		db.insert(TBL_NAME, "NULL", values);
	}
	
	public Cursor queryAll(){
		SQLiteDatabase db=getReadableDatabase();
		return db.rawQuery("select * from "+TBL_NAME, null);
	}
	
	@Override
	public void close(){
		if(db!=null){
			db.close();		
		}
		super.close();
	}
	public void delAll(){
		SQLiteDatabase db= getReadableDatabase();
		db.delete(TBL_NAME, null, null);
	}
	// 删除到指定记录为止（含）的数据
	public void delTo(int lastId){
		SQLiteDatabase db= getWritableDatabase();
		db.delete(TBL_NAME, "_id<=?", new String[] { String.valueOf(lastId) });
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
