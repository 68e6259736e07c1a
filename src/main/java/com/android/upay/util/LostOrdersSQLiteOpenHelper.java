/*
 * Keeps records of a transaction id with its signed and encrypted data in one SQLite table, schema
 * version 1, with insert, full query and delete by transaction id. insert and queryAll get a
 * database from the helper on each call. del keeps its database in the db field and reopens it
 * when that field is null or closed. close closes that field before the helper itself.
 */
package com.android.upay.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LostOrdersSQLiteOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "tempdata.db";
	private static final String TBL_NAME = "TempDataTB";
	private static final String CREATE_TBL = " create table  "
			+ TBL_NAME
			+ "(_id integer primary key autoincrement,"
			+ "transId varchar(200) NOT NULL,"
			+ "signedData varchar(200000) NOT NULL,"
			+ "encryptedData varchar(200000) NOT NULL" + " )";

	private SQLiteDatabase db;

	
	
	public LostOrdersSQLiteOpenHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		this.db = db;
		db.execSQL(CREATE_TBL);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}


	public void insert(String transId, String signedData, String encryptedData) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("transId", transId);
		values.put("signedData", signedData);
		values.put("encryptedData", encryptedData);

		db.insert(TBL_NAME, null, values);
	}

	public Cursor queryAll() {
		SQLiteDatabase db = this.getReadableDatabase();

		String sql = "select * from " + TBL_NAME;
		// The caller owns the returned cursor and must close it, as delAll does.
		return db.rawQuery(sql, null);

	}

	public void del(String transId) {

		if (db == null || !db.isOpen()) {
			db = this.getWritableDatabase();
		}
		db.delete(TBL_NAME, "transId=?", new String[] { transId });
	}

	@Override
	public void close() {
		if (null != db) {
			this.db.close();
		}
		super.close();
	}

	/**
	 * Deletes by each row's transId, so rows sharing one transId are all removed on its first
	 * match, and later deletes of the same id remove nothing.
	 */
	public void delAll() {

		Cursor cursor = queryAll();
		while (cursor.moveToNext()) {
			String transId = cursor.getString(cursor
					.getColumnIndex("transId"));
			del(transId);
		}
		cursor.close();
	}
}
