/*
 * Declares the contract for a reporting implementation and bundles the helpers it uses. The
 * abstract methods cover activation, user and payment reports, login, register, pause, restart,
 * stop, destroy and logout event records, order upload, transaction ids, signing and encryption,
 * and device information getters. Two nested SQLite helpers keep event rows and user ids in
 * separate local databases until they are deleted by id or all at once. MD5Util and HexUtil turn
 * digests into lowercase hex. Classes nested in an interface are implicitly static, so the helpers
 * can be built without an implementing instance.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public interface UPayGameStatics {
	public void initReport(Context context);

	// 游戏初始化
	/**
	 * 设备激活信息
	 * 
	 */
	public void reportActivation(Context context);

	/**
	 * 上报用户信息
	 * 
	 */
	public void reportUserInfo(Context context);

	/**
	 * 上报付款信息
	 */

	public void reportPayInfo(final UserOrder payBean, Activity activity);

	// 方法请慎用，所有上报的方法只修改到需要修改的地方就可以了
	/**
	 * 游戏以登陆的方式进入游戏
	 * 
	 * @param userid
	 * @param token
	 * @param state
	 *            1：成功 0：失败
	 */
	public void recordLogin(String userid, String token, String state,
			Activity activity);

	/**
	 * 游戏以注册的方式登录游戏
	 * 
	 * @param userid
	 * @param token
	 * @param state
	 */
	public void recordRegister(String userid, String token, String state,
			Activity activity);

	/**
	 * 游戏退出事件，可能有点问题，打电话停止了游戏之后用第一种，彻底退出第二种
	 * 
	 * @param userid
	 * @param token
	 * @param event
	 */
	public void recordGameOnPause(String userid, String token, String event,
			String num, Activity activity);

	/**
	 * 打电话中断游戏后再次开始游戏上报信息
	 * 
	 * @param userid
	 * @param token
	 * @param event
	 */
	public void recordGameOnRestart(String userid, String token, String event,
			String num, Activity activity);

	/**
	 * 游戏退出事件，可能有点问题，打电话停止了游戏之后用第一种，彻底退出第二种
	 * 
	 * @param userid
	 * @param token
	 * @param event
	 */
	public void recordGameOnStop(String userid, String token, String event,
			String num, Activity activity);

	/**
	 * 游戏彻底退出事件，游戏退出按钮页面在父activtyity里的时候使用此方法，例切换账号按钮
	 * 
	 * @param userid
	 * @param token
	 * @param event
	 */
	public void recordGameOnDestory(String userid, String token, String event,
			String num, Activity activity);

	/**
	 * 游戏退出，此方法为记录游戏界面在某个继承activity上的使用
	 * 
	 * @param userid
	 * @param token
	 * @param event
	 */
	public void recordGameOnLogout(String userid, String token, String event,
			String num, Activity activity);

	String getTransId(UserOrder payBean, final Context context);

	String sign(String data, String key);

	String encrypt(byte[] encryptData, String merchantKey);

	String convertStreamToString(InputStream is);
	
	/**
	 * 上传订单信息
	 * 
	 * @param payBean
	 * @return
	 */
	boolean upLoadOrder(final UserOrder payBean, final String order, Context context);

	/**
	 * 上传移动订单信息
	 * 
	 * @return
	 */
	boolean upLoadOrderForCn_mobile(Map<String, String> payInfo, String privateKey,
			String publicKey, String transId, String channelTransId);

	/**
	 * 用于暂存上报事件信息的sqlite
	 * 
	 */
	class EventSQLiteOpenHelper extends SQLiteOpenHelper {
		private static final String DB_NAME = "tempdata.db";
		private static final String TBL_NAME = "TempDataTB";
		/**
		 * One row per event, every field stored as text; the autoincrement `_id` is the key that
		 * `del` and `delAll` use.
		 */
		private static final String CREATE_TBL = " create table  "
				+ TBL_NAME
				+ "(_id integer primary key autoincrement,"
				+ "userId varchar(200) ,token varchar(200) ,eventId varchar(200) ,"
				+ "Resolution varchar(200) ,Imei varchar(200) ,Imsi varchar(200) ,deviceId varchar(200),Mac varchar(200),osVersion varchar(200),Model varchar(200)"
				+ " ,Ip varchar(200) ,time varchar(200) )";

		/**
		 * Set only in `onCreate` or lazily in `del`; `insert` and `queryAll` use their own local
		 * handles from the helper instead.
		 */
		private SQLiteDatabase db;

		public EventSQLiteOpenHelper(Context context) {
			// Schema version 1. Because `onUpgrade` is empty, raising this number would leave the
			// existing table unchanged.
			super(context, DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase database) {
			db = database;
			// Runs only when the database file does not yet exist, so changing `CREATE_TBL` does
			// not affect installed databases.
			database.execSQL(CREATE_TBL);
		}

		public void insert(String userId, String token, String eventId,
				String Resolution, String Imei, String Imsi, String deviceId,
				String Mac, String osVersion, String Model, String Ip,
				String time) {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();

			values.put("userId", userId);
			values.put("token", token);
			values.put("eventId", eventId);
			values.put("Resolution", Resolution);
			values.put("Imei", Imei);
			values.put("Imsi", Imsi);
			values.put("deviceId", deviceId);
			values.put("Mac", Mac);
			values.put("osVersion", osVersion);
			values.put("Model", Model);
			values.put("Ip", Ip);
			values.put("time", time);

			// The second argument is the column SQLite uses for an empty row; it never applies
			// here, because values always carry twelve keys, even when some are null.
			db.insert(TBL_NAME, "NULL", values);
		}

		public Cursor queryAll() {
			final SQLiteDatabase db = getReadableDatabase();
			// The caller owns the returned cursor and must close it, as `delAll` does.
			return db.rawQuery("select * from " + TBL_NAME, null);
		}

		public void del(String id) {
			if (db == null || !db.isOpen()) {
				db = getWritableDatabase();
			}
			// Deletes by primary key; an id that no longer exists deletes nothing.
			db.delete(TBL_NAME, "_id=?", new String[] { id });
		}

		public void close() {
			if (db != null)
				db.close();
			super.close();
		}

		public void delAll() {
			// Deletes row by row while the cursor is still open. The AUTOINCREMENT counter is not
			// reset, so new ids keep increasing.
			Cursor cursor = queryAll();
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("_id"));
				del(id);
			}
			cursor.close();
		}

		public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

		}
	}

	public class MD5Util {
		private MD5Util() {
		}

		static MessageDigest getDigest() {
			try {
				// A missing algorithm is rethrown unchecked, so callers of `md5` need no
				// checked-exception handling.
				return MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				throw new RuntimeException(e);
			}
		}

		public static byte[] md5(byte[] data) {
			return getDigest().digest(data);
		}

		public static byte[] md5(String data) {
			// `getBytes()` uses the platform default charset, so the digest of non-ASCII text
			// depends on that charset.
			return md5(data.getBytes());
		}

		public static String md5Hex(byte[] data) {
			// The 16-byte MD5 digest becomes 32 lowercase hex characters.
			return HexUtil.toHexString(md5(data));
		}

		public static String md5Hex(String data) {
			return HexUtil.toHexString(md5(data));
		}

		public static void main(String args[]) {
		}
	}

	public class HexUtil {
		private HexUtil() {
		}

		private static final String HEX_CHARS = "0123456789abcdef";

		/**
		 * Each byte yields two characters, high nibble first. For byte -1 (0xFF), -1 >>> 4 gives
		 * 0x0FFFFFFF, and masking with 0x0F yields 15 ('f'); the low nibble is also 15, so the
		 * output is "ff".
		 */
		public static String toHexString(byte[] b) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < b.length; ++i) {
				sb.append(HEX_CHARS.charAt((b[i] >>> 4) & 0x0F));
				sb.append(HEX_CHARS.charAt(b[i] & 0x0F));
			}
			return sb.toString();
		}

		public static byte[] toByteArray(String hex) {
			// Odd-length input drops its last character. A non-hex character makes
			// `Character.digit` return -1, which corrupts that byte; for example, "ff" becomes 240
			// | 15, stored as byte -1.
			byte[] b = new byte[hex.length() / 2];
			for (int i = 0, j = 0; i < b.length; ++i) {
				int high = (Character.digit(hex.charAt(j++), 16) << 4);
				int low = Character.digit(hex.charAt(j++), 16);
				b[i] = (byte) (high | low);
			}
			return b;
		}
	}

	public class UserIdSQLiteOpenHelper extends SQLiteOpenHelper {
		/**
		 * A separate database file from the event helper, so each can be created, cleared or
		 * closed on its own.
		 */
		private static final String DB_NAME = "tempdataUserId.db";
		private static final String TBL_NAME = "TempDataTBUserId";
		private static final String CREATE_TBL = " create table  "
				+ TBL_NAME
				+ "(_id integer primary key autoincrement,userId varchar(200) )";

		private SQLiteDatabase db;

		public UserIdSQLiteOpenHelper(Context context) {
			super(context, DB_NAME, null, 1);
		}

		public void onCreate(SQLiteDatabase database) {
			db = database;
			database.execSQL(CREATE_TBL);
		}

		public void insert(String userId) {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();

			values.put("userId", userId);

			// Takes duplicates as well; the same userId inserted twice gives two rows with
			// different `_id` values.
			db.insert(TBL_NAME, "NULL", values);
		}

		public Cursor queryAll() {
			final SQLiteDatabase db = getReadableDatabase();
			return db.rawQuery("select * from " + TBL_NAME, null);
		}

		public void del(String id) {
			if (db == null || !db.isOpen()) {
				db = getWritableDatabase();
			}
			db.delete(TBL_NAME, "_id=?", new String[] { id });
		}

		public void close() {
			if (db != null)
				db.close();
			super.close();
		}

		/**
		 * Empties the table one id at a time through `del`, the same way as the event helper.
		 */
		public void delAll() {
			Cursor cursor = queryAll();
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("_id"));
				del(id);
			}
			cursor.close();
		}

		public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

		}
	}

	public String getId(Map<String, String> hashMap, String key, String defaultValue);

	String getOutTradeNumber();

	String getDeviceId(Context context);

	String getOsVersion();

	String getOs(Context context);

	String getModel(Context context);

	String getResolution(Activity activity);

	String getImei(Context context);

	String getImsi(Context context);

	String getIp(Context context);

	String getMac(Context context);

	String getUserid(Context context);

	String getTime();
}
