package com.android.upay.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.upay.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;

public class PaymentData extends SQLiteOpenHelper {
	private static String name = "payData";
	private String TABLE_PAY = "storePay";
	private String COL_TRANSID = "transId";
	private String COL_SIGNED = "signedData";
	private String COL_ENCRYPTED = "encryptedData";
	private static int version = 1;
	public static PaymentData paydb;
	private PaymentData(Context context) {
		super(context, name, null, version);
	}
	
	public static synchronized PaymentData getInstace(Context context){
		if(paydb==null)
			paydb= new PaymentData(context);
		return paydb;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table " + TABLE_PAY
				+ "(id integer primary key autoincrement, " + COL_TRANSID
				+ " varchar(200) NOT NULL," + COL_SIGNED
				+ " varchar(200000) NOT NULL," + COL_ENCRYPTED
				+ " varchar(200000) NOT NULL )";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public void insert(String transId, String signedData, String encryptedData) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COL_TRANSID, transId);
		values.put(COL_SIGNED, signedData);
		values.put(COL_ENCRYPTED, encryptedData);
		db.insert(TABLE_PAY, null, values);
	}
	
	public Cursor queryAll(){
		SQLiteDatabase db = getReadableDatabase();
		return db.rawQuery("select * from "+TABLE_PAY, null);
	}

	public ArrayList<HashMap<String, String>> queryData() {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		Cursor cursor =queryAll();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String transId = cursor.getString(cursor
						.getColumnIndex(COL_TRANSID));
				String signed = cursor.getString(cursor
						.getColumnIndex(COL_SIGNED));
				String encrypted = cursor.getString(cursor
						.getColumnIndex(COL_ENCRYPTED));
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(Constants.HTTP_TRANSID, transId);
				map.put(Constants.HTTP_SIGN_DATA, signed);
				map.put(Constants.HTTP_ENCRY_DATA, encrypted);
				list.add(map);
			}
			cursor.close();
			return list;
		} else {
			return list;
		}
	}

	public void del(String transId) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_PAY, COL_TRANSID + "=?", new String[] { transId });
	}
	
	public void delAll(){
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_PAY, null, null);
	}

}
