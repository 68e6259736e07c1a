/*
 * Gathers device details (IMEI, IMSI, MAC, Android ID, Wi-Fi IP, model, OS version, screen size)
 * and posts them as hashed form data to a statistics endpoint, and also obtains transaction ids
 * and reports payment orders to a payment endpoint. initReport picks the base URLs from channel
 * settings and copies channel parameters from an asset properties file into the "PubChannel"
 * shared preferences, then starts the activation report; upLoadData and the order methods later
 * read those preferences. Most event methods start a new thread that builds a DataSDK through
 * upLoadData, and on a non-200 reply or an exception most of them store the event as a row in a
 * local SQLite table. reportUserInfo later resends the stored rows as one batch and deletes them
 * only after the server answers resultCode "2000". The static URL fields and the per-instance
 * device fields are shared mutable state, written by initReport and upLoadData respectively.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;

import com.google.gson.Gson;
import com.dalritra.sdk.upay_inland.base.commonbean.Payment;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;
import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Cipher;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Implements UPayGameStatics; every network call here is blocking, so the callers that are not
 * already on a worker thread (getTransId, upLoadOrder, getOutTradeNumber) must not be run on the
 * UI thread.
 */
public class UPayGameStaticsImpl implements UPayGameStatics {

    /**
     * Keys expected in the payInfo map of upLoadOrderForCn_mobile; the same names are also written
     * as the field names inside its signed and encrypted strings, so renaming one changes the wire
     * format.
     */
    public static final String PAY_AMOUNT = "amount";
    public static final String PAY_APP_ID = "appId";
    public static final String PAY_APP_NAME = "appName";
    public static final String PAY_CP_ID = "cpId";
    public static final String PAY_CP_NAME = "cpName";
    public static final String PAY_GOODS_NA = "goodsName";
    public static final String PAY_MARK_MSG = "markMsg";
    public static final String PAY_NOTICE_URL = "noticeUrl";
    public static final String PAY_PUB_CHNNEL = "pubChannel";
    public static final String PAY_TRANS_ID = "transId";
    public static final String PAY_USER_ID = "userId";

    /**
     * Relative path used as-is by upLoadOrderForCn_mobile; initReport never prefixes it with a
     * base URL.
     */
    public static String URL_REPORT_MOBILCE = "upay_inland/pay/cmpay/reportData";
    /**
     * These start as relative paths and are rewritten by initReport into full URLs; they are
     * static, so every instance sees the change, and some branches build the new value from the
     * current one, so a second initReport call prepends the base again.
     */
    public static String URL_REPORT = "upay_sdk/pay/test/reportData";
    public static String URL_GET_TRANSID = "upay_sdk/common/genTransId.json";
    public static String URL_STATISTICS = "stat/datacollection/sdk";
    /**
     * The '#' is a placeholder that getOutTradeNumber(String) replaces with the requested id
     * length; only the non-TEST branches of initReport give it a base URL.
     */
    public static String URL_GET_SPECIAL_TRANSID="common/genTransId/#";

    /**
     * Local store for events whose report failed; each row holds one event's identifiers and
     * device details so reportUserInfo can rebuild and resend it later.
     */
    private static class EventSQLiteOpenHelper extends SQLiteOpenHelper {
        private static final String DB_NAME = "tempdata.db";
        private static final String TBL_NAME = "TempDataTB";
        /**
         * Every data column is a varchar, so numbers and the literal "null" are kept as text; _id
         * autoincrements and is the only key used to delete rows.
         */
        private static final String CREATE_TBL = " create table  TempDataTB(_id integer primary key autoincrement,userId varchar(200) ,token varchar(200) ,eventId varchar(200) ,Resolution varchar(200) ,Imei varchar(200) ,Imsi varchar(200) ,deviceId varchar(200),Mac varchar(200),osVersion varchar(200),Model varchar(200) ,Ip varchar(200) ,time varchar(200),androidId varchar(200))";
        /**
         * Cached handle set by onCreate or lazily by del; insert and queryAll fetch their own
         * handle instead of using this one.
         */
        private SQLiteDatabase db;

        public EventSQLiteOpenHelper(Context context) {
            // Schema version is 1 and onUpgrade does nothing, so raising the version alone leaves
            // the existing table as it is.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Keeps the handle the framework passes in so del and close can reuse it.
            this.db = db;
            db.execSQL(CREATE_TBL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         * Adds one row; the parameter order must match the callers, which pass Resolution fourth
         * and androidId last.
         */
        public void insert(String userId, String token, String eventId, String Resolution, String Imei, String Imsi, String deviceId, String Mac, String osVersion, String Model, String Ip, String time, String androidId) {
            // getWritableDatabase creates the file and table on first use through onCreate.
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
            values.put("androidId", androidId);
            // The second argument is the column SQLite may set to NULL only when values is empty;
            // here values holds 13 entries, so it has no effect.
            db.insert(TBL_NAME, "NULL", values);

        }

        /**
         * Returns an open cursor over every row in insertion order; the caller owns it and must
         * close it.
         */
        public Cursor queryAll() {
            SQLiteDatabase db = getReadableDatabase();
            String sql = "select * from " + TBL_NAME;
            return db.rawQuery(sql, null);
        }

        /**
         * Deletes one row by its _id text; a missing id deletes nothing.
         */
        public void del(String _id) {
            if (db == null) {
                db = getWritableDatabase();
            }
            // The id is bound as a parameter, so any text in it is matched literally.
            db.delete(TBL_NAME, "_id=?", new String[]{_id});
            LogHelper.out("UPayGameStaticsImpl>---EventSQLiteOpenHelper>---del(String _id)>---上报历史数据结束，删除数据 _id=", _id + "");
        }

        /**
         * Closes only the cached handle in db, if one was stored, without calling the superclass
         * close.
         */
        @Override
        public void close() {
            if (db != null) {
                db.close();
            }
        }

        /**
         * Walks every row from queryAll and deletes each one by id through del, then closes the
         * cursor.
         */
        public void delAll() {
            Cursor cursor = queryAll();
            LogHelper.out("UPayGameStaticsImpl>---EventSQLiteOpenHelper>---delAll()>---上报历史数据结束，删除数据 begin", "");
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                del(id);
            }
            LogHelper.out("UPayGameStaticsImpl>---EventSQLiteOpenHelper>---delAll()>---上报历史数据结束，删除数据 end", "");
            LogHelper.out("UPayGameStaticsImpl>---EventSQLiteOpenHelper>---delAll()>---上报历史数据结束，删除数据 end,关闭数据库 begin", "");
            cursor.close();
            LogHelper.out("UPayGameStaticsImpl>---EventSQLiteOpenHelper>---delAll()>---上报历史数据结束，删除数据 end,关闭数据库 end", "");
        }
    }

    /**
     * Counts reportActivation calls on this instance for logging; post-increment means the first
     * call logs 1.
     */
    private int count = 1;
    /**
     * Filled by each upLoadData call; reportActivation's failure path stores these fields, and
     * other failure paths store androidId from here, so they hold whatever the latest upLoadData
     * on any thread wrote, or "" before the first call.
     */
    private String time = "";
    private String userid = "";
    private String imei = "";
    private String imsi = "";
    private String deviceId = "";
    private String osVersion = "";
    private String model = "";
    private String ip = "";
    private String mac = "";
    private String androidId = "";

    /**
     * Converts between bytes and lowercase hexadecimal text, used for MD5 digests.
     */
    private static class HexUtil {

        /* 对应下标的字符串 */
        private static final String HEX_CHARS = "0123456789abcdef";

        /**
         * Writes each byte as two hex digits, high nibble first; for byte 0xA5 (-91) the shifted
         * value masked with 0xf is 10, giving 'a', and the low nibble gives '5', so "a5".
         */
        public static String toHexString(byte[] b) {
            StringBuffer sb = new StringBuffer();

            // An empty array yields "".
            for (int i = 0; i < b.length; ++i) {
                sb.append(HEX_CHARS.charAt((b[i] >>> 4) & 0xf));
                sb.append(HEX_CHARS.charAt(b[i] & 0xf));
            }
            return sb.toString();
        }

        /**
         * Reads two characters per output byte, so "0aff" gives {0x0a, (byte) 0xff}; with an odd
         * length the last character is ignored because length / 2 rounds down.
         */
        public static byte[] toByteArray(String s) {
            byte[] buf = new byte[s.length() / 2];
            int j = 0;
            for (int i = 0; i < buf.length; ++i) {
                buf[i] = (byte) (Character.digit(s.charAt(j++), 16) << 4 |
                        Character.digit(s.charAt(j++), 16));
            }
            return buf;
        }

    }

    /**
     * md5加密
     *
     */
    private static class MD5Util {

        /**
         * A new MessageDigest is created per call, so threads never share digest state; a missing
         * MD5 provider is rethrown unchecked.
         */
        static MessageDigest getDigest() {
            try {
                return MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            }
        }

        public static byte[] md5(byte[] data) {
            return getDigest().digest(data);
        }

        /**
         * getBytes uses the platform default charset, which is UTF-8 on Android, so the same text
         * hashes the same across devices.
         */
        public static byte[] md5(String data) {
            return md5(data.getBytes());
        }

        /**
         * Produces 32 lowercase hex characters for the 16-byte digest.
         */
        public static String md5Hex(byte[] data) {
            return HexUtil.toHexString(md5(data));
        }

        public static String md5Hex(String data) {
            return HexUtil.toHexString(md5(data));
        }

        public static void main(String args[]) {
        }

    }

    /**
     * Configures endpoint URLs, copies the channel properties into shared preferences, then starts
     * the activation report, in that order, so upLoadData sees the new URLs and ids.
     */
    @Override
    public void initReport(Context context) {
        LogHelper.out("UPayGameStaticsImpl-->initReport-->", " run");
        //判断是否是测试模式
        boolean debugMode = UPayGameChannelHelper.getDebugMode(context);
        // In debug mode the test base URLs are used; if either is null no URL is changed and the
        // fields keep their relative paths.
        if (debugMode) {
            String UsdkUrlTest = UPayGameChannelHelper.getUsdkUrlTest(context);
            String StatUrlTest = UPayGameChannelHelper.getStatUrlTest(context);
            if (UsdkUrlTest != null && StatUrlTest != null) {
                String pubChannel = UPayGameChannelHelper.getPubChannel(context);
                // For the TEST channel the test report path is kept; with test base B, URL_REPORT
                // becomes B + "upay_sdk/pay/test/reportData".
                if (pubChannel.equals("TEST")) {
                    URL_REPORT = UsdkUrlTest + URL_REPORT;
                    URL_GET_TRANSID = UsdkUrlTest + URL_GET_TRANSID;
                } else {
                    // Other channels switch to the live report path under the test base, for
                    // example B + "upay_sdk/pay/reportData".
                    URL_REPORT = UsdkUrlTest + "upay_sdk/pay/reportData";
                    URL_GET_TRANSID = UsdkUrlTest + "upay_sdk/common/genTransId.json";
                    URL_GET_SPECIAL_TRANSID=UsdkUrlTest+"upay_sdk/"+URL_GET_SPECIAL_TRANSID;
                }
                // The statistics URL gets the statistics test base in both channel cases.
                URL_STATISTICS = StatUrlTest + URL_STATISTICS;
            }
        } else {
            // Online base URLs already include the service prefix, so only the tail paths such as
            // "pay/reportData" are appended here.
            String BaseUrlPay = UPayGameChannelHelper.getUsdkUrlOnlineStr(context);//sdk的主地址
            String BaseUrlData = UPayGameChannelHelper.getStatUrlOnline(context);//数据的主地址
            // If either online base is null the URLs stay relative.
            if (BaseUrlPay != null && BaseUrlData != null) {
                String pubChannel = UPayGameChannelHelper.getPubChannel(context);
                // TEST and other channels differ only in the report path and in whether the
                // special transaction URL gets a base.
                if (pubChannel.equals("TEST")) {
                    URL_REPORT = BaseUrlPay + "pay/test/reportData";
                    URL_GET_TRANSID = BaseUrlPay + "common/genTransId.json";
                    URL_STATISTICS = BaseUrlData + "datacollection/sdk";
                } else {
                    URL_REPORT = BaseUrlPay + "pay/reportData";
                    URL_GET_TRANSID = BaseUrlPay + "common/genTransId.json";
                    URL_STATISTICS = BaseUrlData + "datacollection/sdk";
                    URL_GET_SPECIAL_TRANSID=BaseUrlPay+URL_GET_SPECIAL_TRANSID;
                }
            }
        }

        // Reads the channel and app ids from the asset properties file and copies them into the
        // "PubChannel" preferences that upLoadData, getTransId and reportPayInfo read.
        Properties props = new Properties();
        try {
            InputStream in = context.getAssets().open(
                    "UPayinland.properties");
            props.load(in);
            in.close();

            String pubChannel = props.getProperty("pubChannel");
            String pubChannelId = props.getProperty("pubChannelId");
            String cpId = props.getProperty("cpId");
            String appId = props.getProperty("appId");
            // A property missing from the file gives null here, and the readers then fall back to
            // their default, the string "null".
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "PubChannel", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("pubChannel", pubChannel);
            edit.putString("pubChannelId", pubChannelId);
            edit.putString("cpId", cpId);
            edit.putString("appId", appId);
            // commit writes before returning, so the activation thread started just below already
            // reads the new values.
            edit.commit();
        } catch (Exception e) {
            // A missing or unreadable asset is only logged; activation is still reported with
            // whatever the preferences held before.
            e.printStackTrace();
        }
        // 渠道参数存好后再上报激活
        reportActivation(context);

    }

    /**
     * Sends an activation event with event id "4" on a new thread and stores it locally if the
     * send fails.
     */
    @Override
    public void reportActivation(final Context context) {

        LogHelper.out("UPayGameStaticsImpl>---激活次数count=", count++);

        // Constructing the helper does not open the database; it is only opened if the failure
        // branch inserts a row.
        final EventSQLiteOpenHelper eventHelper = new EventSQLiteOpenHelper(context);
        new Thread() {
            @SuppressWarnings("deprecation")
            public void run() {

                try {

                    // The device code goes in the userId slot and the resolution is empty;
                    // upLoadData ignores its userId argument and sets the user id from
                    // getDeviceCode itself.
                    Object[] params = upLoadData(new DataSDK(), "", getDeviceCode(context), "4", context, "");

                    // upLoadData returns a two-element array: the raw response first and the JSON
                    // text that was sent second.
                    HttpResponse resp = (HttpResponse) params[0];
                    String dataJsonArray = (String) params[1];
                    int statusCode = resp.getStatusLine().getStatusCode();
                    LogHelper.out("UPayGameStaticsImpl>---激活状态吗statusCode=====", statusCode);
                    // Only a 200 reply has its body read; a resultCode other than "2000" is just
                    // not logged and the event is neither stored nor retried.
                    if (statusCode == 200) {
                        InputStream content = resp.getEntity().getContent();
                        String respStr = convertStreamToString(content);
                        JSONObject respJson = new JSONObject(respStr);
                        String resultCode = respJson.getString("resultCode");
                        if (resultCode.equals("2000")) {
                            LogHelper.out("UPayGameStaticsImpl>---reportActivation>---激活dataJsonArray========", dataJsonArray);
                        }
                    } else {
                        // Stores the event with id "4", the literal text "null" as resolution, and
                        // the instance fields that upLoadData filled during this call.
                        LogHelper.out("UPayGameStaticsImpl>---reportActivation>---激活上报失败插入数据库", "");
                        eventHelper.insert(userid, "", "4", "null", imei, imsi, deviceId, mac, osVersion, model, ip, time, androidId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper.out("UPayGameStaticsImpl>---reportActivation>---激活上报失败插入数据库", "");
                    eventHelper.insert(userid, "", "4", "null", imei, imsi, deviceId, mac, osVersion, model, ip, time, androidId);
                }
            }

        }.start();

    }

    /**
     * Derives an id as the lowercase MD5 hex of MAC plus IMEI; both getters return the text "null"
     * when unavailable.
     */
    @Override
    public String getUserid(Context context) {
        String mac = getMac(context);
        String imei = getImei(context);
        String randomUUID = "CYBELIO";
        String userid = "";
        // Only when both values are "null" is a fixed string hashed, so every such device gets the
        // same id; with only one missing, "null" becomes part of the input, for example
        // md5Hex("null" + IMEI).
        if (mac.equals("null") && imei.equals("null")) {
            userid = MD5Util.md5Hex(randomUUID).toLowerCase();
        } else {
            userid = MD5Util.md5Hex(mac + imei).toLowerCase();
        }
        return userid;
    }

    /**
     * Returns the device code kept by UPayGameChannelHelper on external storage, creating it first
     * when empty.
     */
    public String getDeviceCode(Context context) {
        String deviceCode = "";
        try {
            deviceCode = UPayGameChannelHelper.getDEIDFroSDCard(context);
            // Both empty and null count as missing; the helper writes a new code and it is read
            // back once.
            if ("".equals(deviceCode) || deviceCode == null) {
                UPayGameChannelHelper.setDEIDToSDCard(context);
                deviceCode = UPayGameChannelHelper.getDEIDFroSDCard(context);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            // A storage read or write error gives the text "null", which then travels in reports
            // as an ordinary value.
            deviceCode = "null";
        }
        return deviceCode;
    }

    /**
     * 获取交易号
     *
     * @return 交易号，失败时为 null
     */
    @SuppressWarnings("deprecation")
    @Override
    public String getOutTradeNumber() {

        // Posts an empty request to URL_GET_TRANSID and returns the "transId" member of the JSON
        // reply; any non-200 status, parse error, missing key or non-string value returns null.
        try {
            HttpClient client = UPayGameChannelHelper.getNewHttpClient();
            LogHelper.out("UPayGameStaticsImpl>---获取交易号请求地址====", URL_GET_TRANSID);
            HttpPost post = new HttpPost(URL_GET_TRANSID);
            HttpResponse resp = client.execute(post);
            int statusCode = resp.getStatusLine().getStatusCode();
            LogHelper.out("UPayGameStaticsImpl>---获取交易号响应码==========", statusCode);
            // The body is read before the status check so error replies are also logged.
            InputStream content = resp.getEntity().getContent();
            String respStr = convertStreamToString(content);
            LogHelper.out("UPayGameStaticsImpl>---获取交易号响应内容=====", respStr);
            if (statusCode == 200) {
                if (respStr != null) {
                    JSONObject json = new JSONObject(respStr);
                    return (String) json.get("transId");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * @param transLength 生成指定长度的交易号
     * @return 交易号，失败时为 null
     */
    @SuppressWarnings("deprecation")
    public String getOutTradeNumber(String transLength) {

        // Null or empty length returns null before any request is made.
        try {
            if(TextUtils.isEmpty(transLength)){
                return null;
            }
            // Uses a plain DefaultHttpClient, not the client from getNewHttpClient used by the
            // no-argument overload.
            HttpClient client = new DefaultHttpClient();
            // Every '#' is replaced, so a length of "16" turns ".../common/genTransId/#" into
            // ".../common/genTransId/16".
            HttpPost post = new HttpPost(URL_GET_SPECIAL_TRANSID.replace("#", transLength));
            HttpResponse resp = client.execute(post);
            int statusCode = resp.getStatusLine().getStatusCode();
            LogHelper.out("UPayGameStaticsImpl>---获取交易号响应码==========", statusCode);
            InputStream content = resp.getEntity().getContent();
            String respStr = convertStreamToString(content);
            LogHelper.out("UPayGameStaticsImpl>---获取交易号请求地址====", post.getURI());
            LogHelper.out("UPayGameStaticsImpl>---获取交易号响应内容=====", respStr);
            if (statusCode == 200) {
                if (respStr != null) {
                    JSONObject json = new JSONObject(respStr);
                    return (String) json.get("transId");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gets a transaction id of the requested length, writes it and the stored pubChannel into the
     * order, and reports the order; returns the id only if upLoadOrder confirms, otherwise "",
     * never null.
     */
    public String getTransId(UserOrder product, Context context,String trasanLength)
    {
        String transId = "";
        try {
            transId = getOutTradeNumber(trasanLength);
            // getOutTradeNumber returns null on failure, so both null and empty are treated as no
            // id.
            if (transId != null && !transId.equals("")) {
                product.setTransId(transId);
                SharedPreferences sharedPreferences = context
                        .getSharedPreferences("PubChannel", Context.MODE_PRIVATE);
                String pubChannel = sharedPreferences.getString("pubChannel",
                        "null");
                product.setPubChannel(pubChannel);
                // The order is reported synchronously on the calling thread.
                if (upLoadOrder(product, transId,context)) {
                    LogHelper.out("UPayGameStaticsImpl>---UPay_inlandInterface.transId====", "上报成功");
                } else {
                    LogHelper.out("UPayGameStaticsImpl>---UPay_inlandInterface.transId====", "上报异常");
                    // Clearing the id tells the caller the order was not registered, even though
                    // the id was already written into product.
                    transId = "";
                }
            } else {
                LogHelper.out("UPayGameStaticsImpl>---UPay_inlandInterface.transId====", "获取交易号异常");
                transId = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            transId = "";
        }
        return transId;
    }
    /**
     * Same flow as the three-argument overload, but the id comes from the default-length endpoint
     * URL_GET_TRANSID.
     */
    @Override
    public String getTransId(UserOrder product, Context context) {
        String transId = "";
        try {
            transId = getOutTradeNumber();
            if (transId != null && !transId.equals("")) {
                product.setTransId(transId);
                SharedPreferences sharedPreferences = context
                        .getSharedPreferences("PubChannel", Context.MODE_PRIVATE);
                String pubChannel = sharedPreferences.getString("pubChannel",
                        "null");
                product.setPubChannel(pubChannel);
                if (upLoadOrder(product, transId,context)) {
                    LogHelper.out("UPayGameStaticsImpl>---getTransId(UserOrder product, Context context)>---", "上报成功");
                } else {
                    LogHelper.out("UPayGameStaticsImpl>---getTransId(UserOrder product, Context context)>---", "上报异常");
                    transId = "";
                }
            } else {
                LogHelper.out("UPayGameStaticsImpl>---getTransId(UserOrder product, Context context)>---", "获取交易号异常");
                transId = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            transId = "";
        }
        return transId;
    }

    /**
     * Does nothing; registration events are not reported.
     */
    @Override
    public void recordRegister(String token, String userId, String eventId, Activity activity) {
    }

    /**
     * Reports a login event on a new thread and stores it locally if the send fails.
     */
    @Override
    public void recordLogin(final String token, final String userId, final String eventId, final Activity activity) {
        final Context context = activity.getApplicationContext();

        // The screen size is read on the calling thread from the activity and captured for the
        // worker.
        final String Resolution = getResolution(activity);

        final EventSQLiteOpenHelper eventHelper = new EventSQLiteOpenHelper(
                context);
        new Thread() {
            public void run() {

                try {

                    // The activity is passed as the context, so upLoadData reads the same
                    // "PubChannel" preferences through it.
                    Object[] params = upLoadData(new DataSDK(), token, getDeviceCode(context), eventId, activity, Resolution);

                    HttpResponse resp = (HttpResponse) params[0];
                    String dataJsonArray = (String) params[1];

                    int statusCode = resp.getStatusLine().getStatusCode();
                    LogHelper.out("UPayGameStaticsImpl>---上报数据响应码====", statusCode);
                    LogHelper.out("UPayGameStaticsImpl>---上报数据地址====", URL_STATISTICS);

                    // Non-200 replies are stored for resend; a 200 reply is never stored, whatever
                    // its resultCode.
                    if (statusCode == 200) {
                        InputStream content = resp.getEntity().getContent();
                        String respStr = convertStreamToString(content);
                        JSONObject respJson = new JSONObject(respStr);
                        String resultCode = respJson.getString("resultCode");
                        if (resultCode.equals("2000")) {
                            LogHelper.out("UPayGameStaticsImpl>---recordLogin>---登录dataJsonArray========", dataJsonArray);
                        }
                    } else {
                        LogHelper.out("UPayGameStaticsImpl>---recordLogin>---登陆上报失败插入数据库", "");
                        // The stored row keeps the caller's userId, token and eventId, fresh
                        // device values, and androidId from the instance field that upLoadData
                        // just set.
                        eventHelper.insert(userId, token, eventId, Resolution,
                                getImei(context), getImsi(context),
                                getDeviceCode(context), getMac(context),
                                getOsVersion(), getModel(context),
                                getIp(context), getTime(), androidId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper.out("UPayGameStaticsImpl>---recordLogin>---登陆上报失败插入数据库", "");
                    eventHelper.insert(userId, token, eventId, Resolution,
                            getImei(context), getImsi(context),
                            getDeviceCode(context), getMac(context),
                            getOsVersion(), getModel(context), getIp(context),
                            getTime(), androidId);
                }
            }


        }.start();
    }

    /**
     * Reports an event carrying the game server id, with the same store-on-failure handling as
     * recordLogin.
     */
    @SuppressWarnings("deprecation")
    public void recordServerId(final String token, final String userId, final String eventId, final String serverId, final Activity activity) {
        final Context context = activity.getApplicationContext();
        final String Resolution = getResolution(activity);
        final EventSQLiteOpenHelper eventHelper = new EventSQLiteOpenHelper(
                context);
        new Thread() {
            public void run() {
                try {

                    DataSDK data = new DataSDK();
                    // serverId travels only in the DataSDK; the table has no serverId column, so a
                    // stored copy resent by reportUserInfo lacks it.
                    data.setServerId(serverId);
                    Object[] params = upLoadData(data, token, getDeviceCode(context), eventId, activity, Resolution);

                    HttpResponse resp = (HttpResponse) params[0];
                    String dataJsonArray = (String) params[1];

                    int statusCode = resp.getStatusLine().getStatusCode();
                    LogHelper.out("UPayGameStaticsImpl>---上报数据响应码====", statusCode);
                    LogHelper.out("UPayGameStaticsImpl>---上报数据地址====", URL_STATISTICS);

                    if (statusCode == 200) {
                        InputStream content = resp.getEntity().getContent();
                        String respStr = convertStreamToString(content);
                        JSONObject respJson = new JSONObject(respStr);
                        String resultCode = respJson.getString("resultCode");
                        if (resultCode.equals("2000")) {
                            LogHelper.out("UPayGameStaticsImpl>---recordServerId>---上报服务器dataJsonArray========", dataJsonArray);
                        }
                    } else {
                        LogHelper.out("UPayGameStaticsImpl>---recordServerId>---登陆上报失败插入数据库", "");
                        eventHelper.insert(userId, token, eventId, Resolution,
                                getImei(context), getImsi(context),
                                getDeviceCode(context), getMac(context),
                                getOsVersion(), getModel(context),
                                getIp(context), getTime(), androidId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper.out("UPayGameStaticsImpl>---recordServerId>---登陆上报失败插入数据库", "");
                    eventHelper.insert(userId, token, eventId, Resolution,
                            getImei(context), getImsi(context),
                            getDeviceCode(context), getMac(context),
                            getOsVersion(), getModel(context),
                            getIp(context), getTime(), androidId);
                }
            }
        }.start();
    }

    /**
     * Fills the DataSDK with device and channel details, serializes it as a one-element JSON
     * array, hashes it, and posts it to URL_STATISTICS; it blocks and lets exceptions reach the
     * caller.
     */
    @SuppressWarnings("deprecation")
    public Object[] upLoadData(DataSDK sdk, String token, String userId, String eventId, Context context, String resolution) throws Exception {
        // Writes the shared instance fields; reportActivation's failure path and the androidId
        // argument of other inserts rely on these values.
        time = getTime();
        imei = getImei(context);
        imsi = getImsi(context);
        deviceId = getDeviceCode(context);
        osVersion = getOsVersion();
        model = getModel(context);
        ip = getIp(context);
        mac = getMac(context);
        androidId = getAndroidID(context);

        // Fields the caller set earlier on sdk, such as transId, serverId or num, are kept; these
        // setters add the device details.
        sdk.setImei(imei);
        sdk.setImsi(imsi);
        sdk.setDeviceId(deviceId);
        sdk.setResolution(resolution);
        sdk.setOs("Android");
        sdk.setOsVersion(osVersion);
        sdk.setModel(model);
        sdk.setToken(token);
        sdk.setIp(ip);
        sdk.setMac(mac);
        // App, CP and channel ids come from preferences stored by initReport; until then they are
        // the text "null".
        sdk.setAppId(context
                .getSharedPreferences("PubChannel", Context.MODE_PRIVATE)
                .getString("appId", "null"));
        sdk.setCpId(context.getSharedPreferences("PubChannel", Context.MODE_PRIVATE).getString(
                "cpId", "null"));
        // The user id sent is always the device code from getDeviceCode, not the userId argument.
        sdk.setUserId(getDeviceCode(context));
        sdk.setChannelId(context
                .getSharedPreferences("PubChannel", Context.MODE_PRIVATE).getString("pubChannelId",
                        "null"));
        sdk.setEventId(eventId);

        // Callers that set num keep their value; otherwise one event is counted.
        if (sdk.getNum() == null) {
            sdk.setNum("1");
        }
        sdk.setDataTime(time);
        sdk.setAndroidId(androidId);

        // The array holds exactly one object here; reportUserInfo sends arrays of several.
        List<DataSDK> list = new ArrayList<DataSDK>();
        list.add(sdk);
        Gson gson = new Gson();
        String dataJsonArray = gson.toJson(list);
        // The hash input joins the JSON, the event time and a fixed key in this exact order; the
        // same order appears in reportUserInfo, and changing any part or its order changes the
        // hash.
        String hash = MD5Util.md5Hex("dataJsonArray=" + dataJsonArray + "&time="
                + sdk.getDataTime() + "&key=SDK");
        LogHelper.out("UPayGameStaticsImpl>---数据上报DATAJSONArray====",
                "dataJsonArray=" + dataJsonArray + "&time="
                        + sdk.getDataTime() + "&key=SDK");

        // A new client per call with no timeouts set here.
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(URL_STATISTICS);
        List<NameValuePair> paramters = new ArrayList<NameValuePair>();
        paramters
                .add(new BasicNameValuePair("dataJsonArray", dataJsonArray));
        paramters.add(new BasicNameValuePair("time", sdk.getDataTime()));
        paramters.add(new BasicNameValuePair("hash", hash));
        // Sent as a UTF-8 form with three fields: dataJsonArray, time and hash.
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramters,
                "utf-8");
        post.setEntity(entity);
        HttpResponse resp = client.execute(post);

        // The response entity is returned unread; callers read it with convertStreamToString.
        return new Object[]{resp, dataJsonArray};
    }

    /**
     * Settings.Secure value; on a given device it stays the same across calls.
     */
    private String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Resends stored failed events as one batch; the query and JSON building run on the calling
     * thread, and only the POST runs on a new thread.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void reportUserInfo(Context context) {
        LogHelper.out("UPayGameStaticsImpl>---reportUserInfo>---上报历史数据", "begin");
        final EventSQLiteOpenHelper eventHelper = new EventSQLiteOpenHelper(
                context);
        List<String> tempUserInfos = new ArrayList<String>();
        // Remembers the ids read in this pass so only those rows are deleted after success; rows
        // inserted meanwhile stay for the next call.
        final List<String> ids = new ArrayList<String>();

        String userId = "";
        String eventId = "";
        String Imei = "";
        String Imsi = "";
        String deviceId = "";
        String Mac = "";
        String osVersion = "";
        String Model = "";
        String Ip = "";
        String Resolution = "";
        String time = "";
        String androidId = "";

        final Cursor cursor = eventHelper.queryAll();
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(cursor.getColumnIndex("_id")));
            userId = cursor.getString(cursor.getColumnIndex("userId"));
            eventId = cursor.getString(cursor.getColumnIndex("eventId"));
            Imei = cursor.getString(cursor.getColumnIndex("Imei"));
            Imsi = cursor.getString(cursor.getColumnIndex("Imsi"));
            deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
            // MAC is read from the device now instead of from the stored Mac column.
            Mac = getMac(context);
            osVersion = cursor.getString(cursor.getColumnIndex("osVersion"));
            Model = cursor.getString(cursor.getColumnIndex("Model"));
            Ip = cursor.getString(cursor.getColumnIndex("Ip"));
            Resolution = cursor.getString(cursor.getColumnIndex("Resolution"));
            time = cursor.getString(cursor.getColumnIndex("time"));
            androidId = cursor.getString(cursor.getColumnIndex("androidId"));
            // Builds each event as JSON text by hand with the same field names as DataSDK; num is
            // fixed at "1", dataTime is the stored event time, and userId is the current device
            // code rather than the stored userId column.
            String dataJsonArray = "{\"imei\":\"" + Imei + "\"," + "\"androidId\":\"" + androidId + "\","
                    + "\"imsi\":\"" + Imsi + "\"," + "\"deviceId\":\""
                    + deviceId + "\"," + "\"resolution\":\"" + Resolution
                    + "\"," + "\"os\":\"Android\"," + "\"osVersion\":\""
                    + osVersion + "\"," + "\"model\":\"" + Model + "\","
                    + "\"ip\":\"" + Ip + "\"," + "\"mac\":" + "\"" + Mac
                    + "\"," + "\"appId\":\"" + context
                    .getSharedPreferences("PubChannel", Context.MODE_PRIVATE).getString("appId", "null")
                    + "\"," + "\"userId\":\"" + getDeviceCode(context)
                    + "\"," + "\"cpId\":\"" + context
                    .getSharedPreferences("PubChannel", Context.MODE_PRIVATE).getString("cpId", "null")
                    + "\"," + "\"channelId\":\"" + context
                    .getSharedPreferences("PubChannel", Context.MODE_PRIVATE).getString("pubChannelId",
                            "null")
                    + "\"," + "\"eventId\":\"" + eventId + "\","
                    + "\"num\":\"1\"," + "\"dataTime\":\"" + time +
                    "\"}";
            tempUserInfos.add(dataJsonArray);

        }

        // The send time goes into the time field and the hash, while each object keeps its own
        // original dataTime.
        final String reportTime = getTime();
        // List.toString wraps the elements in brackets joined by ", ", giving JSON array text such
        // as "[{...}, {...}]"; with no rows it is exactly "[]".
        final String dataJsonArray = tempUserInfos.toString();
        // Nothing is sent when the table is empty.
        if (!dataJsonArray.equals("[]")) {
            // Hash input has the same layout as in upLoadData, computed here over the whole batch
            // text.
            final String hash = MD5Util.md5Hex("dataJsonArray=" + dataJsonArray
                    + "&time=" + reportTime + "&key=SDK");
            new Thread() {
                public void run() {
                    try {
                        HttpClient client = new DefaultHttpClient();
                        HttpPost post = new HttpPost(URL_STATISTICS);
                        List<NameValuePair> paramters = new ArrayList<NameValuePair>();
                        paramters.add(new BasicNameValuePair("dataJsonArray",
                                dataJsonArray));
                        paramters.add(new BasicNameValuePair("time", reportTime));
                        paramters.add(new BasicNameValuePair("hash", hash));
                        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
                                paramters, "utf-8");
                        post.setEntity(entity);
                        HttpResponse resp = client.execute(post);
                        int statusCode = resp.getStatusLine().getStatusCode();
                        // Rows are deleted only after a 200 reply with resultCode "2000";
                        // otherwise they remain and are sent again on the next call.
                        if (statusCode == 200) {
                            InputStream content = resp.getEntity().getContent();
                            String respStr = convertStreamToString(content);
                            JSONObject respJson = new JSONObject(respStr);
                            String resultCode = respJson.getString("resultCode");
                            if (resultCode.equals("2000")) {
                                LogHelper.out("UPayGameStaticsImpl>---dataJsonArray历史数据========", dataJsonArray);
                                // 只删除本次上报的记录
                                for (String id : ids) {
                                    eventHelper.del(id);
                                }
                            }
                        }
                        LogHelper.out("UPayGameStaticsImpl>---reportUserInfo>---上报历史数据", "end");
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        LogHelper.out("UPayGameStaticsImpl>---reportUserInfo>---上报历史数据end", ",关闭数据库 begin");
                        // The cursor stays open until the worker finishes and is closed here
                        // whether the send succeeded or not.
                        cursor.close();
                        LogHelper.out("UPayGameStaticsImpl>---reportUserInfo>---上报历史数据end", ",关闭数据库 end");

                    }
                }
            }.start();
        } else {
            // With nothing to send no thread is started, so the cursor is closed on the calling
            // thread.
            cursor.close();
        }
    }

    /**
     * Returns an empty string for any input.
     */
    @Override
    public String getId(Map<String, String> payInfo, String privateKey, String publicKey) {
        return "";
    }

    /**
     * Reports an order: the whole Payment as JSON is RSA-encrypted with the order's public key and
     * a field list is signed with its private key; returns true only when the server answers 200
     * with respCode "201".
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean upLoadOrder(UserOrder product, String transId, Context context) {

        boolean reported = false;
        // UserOrder is used through its Payment type, and the JSON below is built from the Payment
        // class.
        Payment payment = product;

        try {
            String normalInfoForEncrty = "";
            String normalInfoForSign = "";
            LogHelper.out("UPayGameStaticsImpl>---传入设备ID号：", getDeviceCode(context));
            // Device id, server id and channel id are set just before serializing so they are part
            // of the encrypted JSON.
            payment.setDeviceId(getDeviceCode(context));
            payment.setServerId(product.getServerId());
            String pubChannelId = UPayGameChannelHelper.getPubChannelId(context);
            payment.setChannelId(pubChannelId);
            normalInfoForEncrty = JsonUtil.toJson(payment, Payment.class);

            // Fixed field order for the signature; a null field appears as the text "null", and
            // the value is not URL-encoded before signing.
            normalInfoForSign = "transId=" + transId + "&channelTransId="
                    + payment.getChannelTransId() + "&goodsName="
                    + payment.getGoodsName() + "&cpId=" + payment.getCpId()
                    + "&appId=" + payment.getAppId() + "&appName="
                    + payment.getAppName() + "&cpName=" + payment.getCpName()
                    + "&userId=" + payment.getUserId()
                    + "&markMsg=" + payment.getMarkMsg() + "&amount="
                    + payment.getAmount() + "&currency=" + payment.getCurrency()
                    + "&noticeUrl=" + payment.getNoticeUrl();

            LogHelper.out("UPayGameStaticsImpl>---加密数据====", normalInfoForEncrty);
            LogHelper.out("UPayGameStaticsImpl>---签名数据====", normalInfoForSign);

            // encrypt and sign each return null on failure, which would then be posted as a null
            // form value.
            String encryptedData = encrypt(normalInfoForEncrty.getBytes(), product.getRSA_UPAY_PUBLIC());
            String signedData = sign(normalInfoForSign, product.getRSA_PRIVATE());
            LogHelper.out("UPayGameStaticsImpl>---加密后数据  encryptedData=", encryptedData);
            LogHelper.out("UPayGameStaticsImpl>---签名后数据  signedData=", signedData);

            // Both the connect and the read timeout are set to 20000 ms, that is 20 seconds.
            HttpClient client = UPayGameChannelHelper.getNewHttpClient();
            client.getParams()
                    .setParameter("http.connection.timeout", 20000);
            client.getParams().setParameter("http.socket.timeout", 20000);

            LogHelper.out("UPayGameStaticsImpl>---支付数据上报地址 URL_REPORT=", URL_REPORT);
            HttpPost post = new HttpPost(URL_REPORT);
            List<NameValuePair> paramters = new ArrayList<NameValuePair>();
            paramters.add(new BasicNameValuePair("signedData", signedData));
            paramters.add(new BasicNameValuePair("encryptedData",
                    encryptedData));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramters,
                    "utf-8");

            post.setEntity(entity);
            HttpResponse resp = client.execute(post);

            int statusCode = resp.getStatusLine().getStatusCode();
            // Any other status, a body that is not JSON, or a missing respCode leaves reported
            // false; exceptions are swallowed and also give false.
            if (statusCode == 200) {

                InputStream content = resp.getEntity().getContent();
                String respStr = convertStreamToString(content);
                JSONObject jsonObject = new JSONObject(respStr);
                reported = jsonObject.getString("respCode").equals("201");
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return reported;
    }

    /**
     * Variant for one payment channel that takes the order as a map; signs a shorter field list
     * and encrypts a longer one.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean upLoadOrderForCn_mobile(Map<String, String> payInfo, String privateKey, String publicKey, String transId, String channelTransId) {

        boolean reported = false;
        try {
            // Missing map keys appear as the text "null"; the order of fields is part of what is
            // signed.
            String normalInfoForSign = "transId=" + transId + "&"
                    + PAY_GOODS_NA + "=" + payInfo.get(PAY_GOODS_NA) + "&"
                    + PAY_CP_ID + "=" + payInfo.get(PAY_CP_ID) + "&"
                    + PAY_APP_ID + "=" + payInfo.get(PAY_APP_ID) + "&"
                    + PAY_APP_NAME + "=" + payInfo.get(PAY_APP_NAME) + "&"
                    + PAY_CP_NAME + "=" + payInfo.get(PAY_CP_NAME) + "&"
                    + PAY_MARK_MSG + "=" + payInfo.get(PAY_MARK_MSG) + "&"
                    + PAY_AMOUNT + "=" + payInfo.get(PAY_AMOUNT) + "&"
                    + PAY_NOTICE_URL + "=" + payInfo.get(PAY_NOTICE_URL);

            // Adds currency fixed to CNY, pubChannel and channelTransId to the signed fields, in a
            // different order, and this text rather than JSON is what is encrypted.
            String normalInfoForEncrty = "transId=" + transId + "&"
                    + PAY_GOODS_NA + "=" + payInfo.get(PAY_GOODS_NA) + "&"
                    + PAY_CP_ID + "=" + payInfo.get(PAY_CP_ID) + "&"
                    + PAY_APP_ID + "=" + payInfo.get(PAY_APP_ID) + "&"
                    + PAY_APP_NAME + "=" + payInfo.get(PAY_APP_NAME) + "&"
                    + PAY_CP_NAME + "=" + payInfo.get(PAY_CP_NAME) + "&"
                    + PAY_MARK_MSG + "=" + payInfo.get(PAY_MARK_MSG) + "&"
                    + PAY_AMOUNT + "=" + payInfo.get(PAY_AMOUNT) + "&"
                    + "currency" + "=" + "CNY" + "&"
                    + PAY_PUB_CHNNEL + "=" + payInfo.get(PAY_PUB_CHNNEL) + "&"
                    + "channelTransId" + "=" + channelTransId + "&"
                    + PAY_NOTICE_URL + "=" + payInfo.get(PAY_NOTICE_URL);

            String signedData = sign(normalInfoForSign, privateKey);

            String encryptedData = encrypt(
                    normalInfoForEncrty.getBytes(), publicKey);
            HttpClient client = new DefaultHttpClient();
            client.getParams()
                    .setParameter("http.connection.timeout", 20000);
            client.getParams().setParameter("http.socket.timeout", 20000);
            // Posts to URL_REPORT_MOBILCE, which initReport never turns into a full URL.
            HttpPost post = new HttpPost(URL_REPORT_MOBILCE);
            List<NameValuePair> paramters = new ArrayList<NameValuePair>();
            paramters.add(new BasicNameValuePair("signedData", signedData));
            paramters.add(new BasicNameValuePair("encryptedData",
                    encryptedData));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramters,
                    "utf-8");
            post.setEntity(entity);
            HttpResponse resp = client.execute(post);
            int statusCode = resp.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                InputStream content = resp.getEntity().getContent();
                String respStr = convertStreamToString(content);
                JSONObject jsonObject = new JSONObject(respStr);
                // Same success rule as upLoadOrder: status 200 and respCode "201".
                reported = jsonObject.getString("respCode").equals("201");
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return reported;

    }

    /**
     * Signs content with SHA1withRSA using a Base64 PKCS#8 private key; returns the signature
     * Base64-encoded with '+' and '/' swapped for '-' and '_', or null on any failure.
     */
    @Override
    public String sign(String content, String privateKey) {

        try {
            // Logs only the key's length, and a null key throws here and is caught, giving null.
            LogHelper.out("UPayGameStaticsImpl>---支付签名私钥privateKey长度=", privateKey.length());
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
                    Base64.decode(privateKey, Base64.NO_WRAP));
            // The key factory is requested from the "BC" provider; if that provider is absent this
            // throws and the method returns null.
            KeyFactory keyf = KeyFactory.getInstance("RSA", "BC");

            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            // 用私钥对信息生成数字签名
            Signature signature = Signature.getInstance("SHA1WithRSA");

            signature.initSign(priKey);
            // The text is signed as UTF-8 bytes, so non-ASCII fields are signed in that encoding.
            signature.update(content.getBytes("utf-8"));
            // Base64编码
            String signMsg = Base64.encodeToString(signature.sign(),
                    Base64.NO_WRAP);
            // url编码
            return signMsg.replace('+', '-').replace('/', '_');
        } catch (Exception e) {

            e.printStackTrace();

        }
        return null;
    }

    /**
     * RSA-encrypts data with a Base64 X.509 public key in chunks and returns all ciphertext blocks
     * concatenated, Base64-encoded with the same '-' and '_' substitution as sign; returns null on
     * failure.
     */
    @Override
    public String encrypt(byte[] data, String pubKey) {
        try {
            byte[] keyBytes = Base64.decode(pubKey, Base64.NO_WRAP);

            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);

            KeyFactory keyFactory = KeyFactory.getInstance("RSA", "BC");

            Key publicKey = keyFactory.generatePublic(x509KeySpec);

            // 对数据加密

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

            // ECB mode here just means each chunk is encrypted on its own, with fresh PKCS#1
            // padding per block.
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            int inputLen = data.length;

            ByteArrayOutputStream out = new ByteArrayOutputStream();

            int offSet = 0;

            byte[] cache;

            int i = 0;

            // 对数据分段加密

            while (inputLen - offSet > 0) {

                // 117 bytes is the PKCS#1 v1.5 limit for a 1024-bit key: a 128-byte block minus 11
                // bytes of padding. A 300-byte input is split into 117, 117 and 66 bytes, giving
                // three blocks of key length, 384 bytes for a 1024-bit key.
                if (inputLen - offSet > 117) {

                    cache = cipher.doFinal(data, offSet, 117);

                } else {

                    cache = cipher.doFinal(data, offSet, inputLen - offSet);

                }

                out.write(cache, 0, cache.length);

                i++;

                // The offset is recomputed from the chunk count rather than added to, so it steps
                // 0, 117, 234, and so on.
                offSet = i * 117;

            }

            byte[] encryptedData = out.toByteArray();

            out.close();

            // Padding '=' characters are kept; only '+' and '/' are replaced.
            return Base64.encodeToString(encryptedData, Base64.NO_WRAP)
                    .replace('+', '-').replace('/', '_');

        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the stream as UTF-8 and joins its lines with no separators, then closes the stream; a
     * read error returns the text read so far, and a failure setting up the reader, such as a null
     * stream, returns null.
     */
    @Override
    public String convertStreamToString(InputStream is) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is, "utf-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            try {
                while ((line = reader.readLine()) != null) {
                    // readLine drops line endings, which does not matter for the JSON bodies
                    // parsed by callers.
                    sb.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return sb.toString();

        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns TelephonyManager.getDeviceId, or the text "null" when the platform returns null.
     */
    @Override
    public String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        if (imei == null) {
            imei = "null";
        } else {
            imei = tm.getDeviceId();
        }
        return imei;

    }

    /**
     * Returns the subscriber id, or the text "null" when there is none, for example with no SIM.
     */
    @Override
    public String getImsi(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = tm.getSubscriberId();
        if (imsi == null) {
            imsi = "null";
        }
        return imsi;
    }

    /**
     * Same value and fallback as getImei.
     */
    @Override
    public String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String DeviceId = tm.getDeviceId();
        if (DeviceId == null) {
            DeviceId = "null";
        } else {
            DeviceId = tm.getDeviceId();
        }
        return DeviceId;
    }

    /**
     * Reads the Wi-Fi MAC by running cat on the wlan0 address file and returns the first line
     * trimmed, or the text "null" if the command gives no output or fails to start.
     */
    @Override
    public String getMac(Context context) {
        String str = "";
        String macSerial = "null";
        try {
            Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");

            InputStreamReader streamReader = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(streamReader);

            // The loop runs while str is non-null; it starts as "", so the first line is read, and
            // it stops at the first line or at end of output.
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
            input.close();
            // The child process is destroyed after its first line has been read.
            process.destroy();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return macSerial;
    }

    /**
     * Returns the default display size in pixels as "width x height", for example "1080 x 1920".
     */
    @SuppressWarnings("deprecation")
    @Override
    public String getResolution(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        return width + " x " + height;
    }

    /**
     * Returns lowercase "android", while upLoadData sends "Android" in reports.
     */
    @Override
    public String getOs(Context context) {
        return "android";
    }

    @Override
    public String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    @Override
    public String getModel(Context context) {
        return Build.MODEL;
    }

    /**
     * The address comes only from Wi-Fi; on mobile data with Wi-Fi disabled the result is "null".
     */
    @Override
    public String getIp(Context context) {
        return getIpByWifi(context);
    }

    /**
     * getIpByWifi
     *
     * @param context
     * @return String
     */
    public String getIpByWifi(Context context) {
        String ip = "null";
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            return ip;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        ip = intToIp(ipAddress);
        return ip;
    }

    /**
     * getIpByGprs
     *
     * @return String
     */
    private String getIpByGprs() {
        // Returns the text of the first non-loopback address across all interfaces, which may be
        // IPv6, or "null" if none is found or the listing fails.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return "null";
    }

    /**
     * local ip addr
     *
     * @param i
     * @return String
     */
    private String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }

    @Override
    public String getTime() {
        Date date = new Date();
        // Uses the device's default time zone; a new formatter per call means threads never share
        // one.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(date);
    }

    /*
     * 上传支付数据
     */
    @SuppressWarnings("deprecation")
    @Override
    public void reportPayInfo(final UserOrder product, final Activity currentActivity) {

        final Context context = currentActivity.getApplicationContext();

        final EventSQLiteOpenHelper eventHelper = new EventSQLiteOpenHelper(context);

        new Thread() {
            public void run() {

                try {
                    String Resolution = getResolution(currentActivity);

                    DataSDK dataSDK = new DataSDK();
                    dataSDK.setTransId(product.getTransId());
                    dataSDK.setGoodsName(product.getGoodsName());
                    // num carries the order amount as text instead of an event count.
                    dataSDK.setNum(product.getAmount() + "");
                    dataSDK.setChannelId(context.getSharedPreferences("PubChannel", Context.MODE_PRIVATE).getString("pubChannelId", "null"));
                    dataSDK.setServerId(product.getServerId());

                    Object[] params = upLoadData(dataSDK, "", getDeviceCode(context), "3", context, Resolution);

                    HttpResponse resp = (HttpResponse) params[0];
                    String dataJsonArray = (String) params[1];


                    int statusCode = resp.getStatusLine().getStatusCode();
                    if (statusCode == 200) {
                        InputStream content = resp.getEntity().getContent();
                        String respStr = convertStreamToString(content);
                        JSONObject respJson = new JSONObject(respStr);
                        String resultCode = respJson.getString("resultCode");
                        if (resultCode.equals("2000")) {
                            LogHelper.out("UPayGameStaticsImpl>---reportPayInfo>---支付统计dataJsonArray========", dataJsonArray);
                        }
                    } else {
                        LogHelper.out("UPayGameStaticsImpl>---reportPayInfo>---支付上报失败插入数据库", "");
                        // The stored row holds the device code as user id and no order fields,
                        // because the table has no columns for them, so a resend by reportUserInfo
                        // omits the transaction details.
                        eventHelper.insert(getDeviceCode(context), "", "3",
                                Resolution, getImei(context), getImsi(context),
                                getDeviceCode(context), getMac(context),
                                getOsVersion(), getModel(context),
                                getIp(context), getTime(), androidId);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper.out("UPayGameStaticsImpl>---reportPayInfo>---支付上报失败插入数据库", "");
                    // Here the screen size is read again on the worker thread through the
                    // activity.
                    eventHelper.insert(getDeviceCode(context), "", "3",
                            getResolution(currentActivity), getImei(context), getImsi(context),
                            getDeviceCode(context), getMac(context),
                            getOsVersion(), getModel(context),
                            getIp(context), getTime(), androidId);
                }


            }
        }.start();
    }

    /**
     * Returns the channelImpl entry from the asset properties file, null when the entry is absent
     * or the file cannot be read.
     */
    public String initChannelImpl(Context context) {
        LogHelper.out("UPayGameStaticsImpl>---initChannelImpl(Context context)>---", "initChannelImpl(Context context):run");
        String UPayinland_properties_CN = "UPayinland.properties";
        Properties props = new Properties();
        String channelImpl = "";
        try {
            InputStream in = context.getAssets().open(
                    UPayinland_properties_CN);
            props.load(in);
            LogHelper.out("UPayGameStaticsImpl>---initChannelImpl(Context context)>---", "渠道实现类全称：" + props.getProperty("channelImpl"));
            channelImpl = props.getProperty("channelImpl");
        } catch (Exception e) {
            e.printStackTrace();
            channelImpl = null;
        }
        return channelImpl;
    }

    /**
     * Reports a pause event with the caller's count in num; same store-on-failure handling as
     * recordLogin.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void recordGameOnPause(final String token, final String userId, final String eventId, final String num, final Activity activity) {
        final Context context = activity.getApplicationContext();

        final String Resolution = getResolution(activity);
        final EventSQLiteOpenHelper eventHelper = new EventSQLiteOpenHelper(
                context);
        new Thread() {
            public void run() {
                try {

                    DataSDK dataSdk = new DataSDK();
                    // The caller's num replaces the default "1" in upLoadData.
                    dataSdk.setNum(num);
                    Object[] params = upLoadData(dataSdk, token, getDeviceCode(context), eventId, activity, Resolution);

                    HttpResponse resp = (HttpResponse) params[0];
                    String dataJsonArray = (String) params[1];

                    int statusCode = resp.getStatusLine().getStatusCode();
                    LogHelper.out("UPayGameStaticsImpl>---游戏挂起OnPause 上报数据响应码====", statusCode);
                    if (statusCode == 200) {
                        InputStream content = resp.getEntity().getContent();
                        String respStr = convertStreamToString(content);
                        JSONObject respJson = new JSONObject(respStr);
                        String resultCode = respJson.getString("resultCode");
                        if (resultCode.equals("2000")) {
                            LogHelper.out("游戏挂起OnPause 上报数据：dataJsonArray========", dataJsonArray);
                        }
                    } else {
                        LogHelper.out("UPayGameStaticsImpl>---挂起上报失败插入数据库", "");
                        eventHelper.insert(userId, token, eventId, Resolution,
                                getImei(context), getImsi(context),
                                getDeviceCode(context), getMac(context),
                                getOsVersion(), getModel(context),
                                getIp(context), getTime(), androidId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper.out("UPayGameStaticsImpl>---挂起上报失败插入数据库", "");
                    eventHelper.insert(userId, token, eventId, Resolution,
                            getImei(context), getImsi(context),
                            getDeviceCode(context), getMac(context),
                            getOsVersion(), getModel(context),
                            getIp(context), getTime(), androidId);
                }
            }

        }.start();
    }

    /**
     * Reports a restart event with the caller's num; same handling as recordGameOnPause.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void recordGameOnRestart(final String token, final String userId, final String eventId, final String num, final Activity activity) {
        final Context context = activity.getApplicationContext();

        final String Resolution = getResolution(activity);
        final EventSQLiteOpenHelper eventHelper = new EventSQLiteOpenHelper(
                context);
        new Thread() {
            public void run() {
                try {

                    DataSDK dataSdk = new DataSDK();
                    dataSdk.setNum(num);
                    Object[] params = upLoadData(dataSdk, token, getDeviceCode(context), eventId, activity, Resolution);
                    HttpResponse resp = (HttpResponse) params[0];
                    String dataJsonArray = (String) params[1];
                    int statusCode = resp.getStatusLine().getStatusCode();
                    LogHelper.out("UPayGameStaticsImpl>---游戏再激活 上报数据响应码====", statusCode);
                    if (statusCode == 200) {
                        InputStream content = resp.getEntity().getContent();
                        String respStr = convertStreamToString(content);
                        JSONObject respJson = new JSONObject(respStr);
                        String resultCode = respJson.getString("resultCode");
                        if (resultCode.equals("2000")) {
                            LogHelper.out("UPayGameStaticsImpl>---游戏再激活 上报数据：dataJsonArray========", dataJsonArray);
                        }
                    } else {
                        LogHelper.out("UPayGameStaticsImpl>---再激活上报失败插入数据库", "");
                        eventHelper.insert(userId, token, eventId, Resolution,
                                getImei(context), getImsi(context),
                                getDeviceCode(context), getMac(context),
                                getOsVersion(), getModel(context),
                                getIp(context), getTime(), androidId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper.out("UPayGameStaticsImpl>---再激活上报失败插入数据库", "");
                    eventHelper.insert(userId, token, eventId, Resolution,
                            getImei(context), getImsi(context),
                            getDeviceCode(context), getMac(context),
                            getOsVersion(), getModel(context),
                            getIp(context), getTime(), androidId);
                }
            }
        }.start();

    }

    /**
     * Reports a logout event; the token argument is sent as the server id and the token sent is
     * empty.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void recordGameOnLogout(final String token, final String userId,
                                   final String eventId, final String num, final Activity activity) {
        final Context context = activity.getApplicationContext();

        final String Resolution = getResolution(activity);
        final EventSQLiteOpenHelper eventHelper = new EventSQLiteOpenHelper(
                context);
        new Thread() {

            public void run() {
                try {
                    DataSDK dataSdk = new DataSDK();
                    dataSdk.setNum(num);
                    // Only the reported data moves the token into serverId; a stored row still
                    // keeps it in the token column.
                    dataSdk.setServerId(token);
                    Object[] params = upLoadData(dataSdk, "", getDeviceCode(context), eventId, activity, Resolution);
                    HttpResponse resp = (HttpResponse) params[0];
                    String dataJsonArray = (String) params[1];
                    int statusCode = resp.getStatusLine().getStatusCode();
                    LogHelper.out("UPayGameStaticsImpl>---recordGameOnLogout>---游戏登出账号 上报数据响应码====", statusCode);
                    if (statusCode == 200) {
                        InputStream content = resp.getEntity().getContent();
                        String respStr = convertStreamToString(content);
                        JSONObject respJson = new JSONObject(respStr);
                        String resultCode = respJson.getString("resultCode");
                        if (resultCode.equals("2000")) {
                            LogHelper.out("UPayGameStaticsImpl>---recordGameOnLogout>---游戏登出账号 上报数据：dataJsonArray========", dataJsonArray);
                        }
                    } else {
                        LogHelper.out("UPayGameStaticsImpl>---recordGameOnLogout>---游戏登出上报失败插入数据库", "");
                        eventHelper.insert(userId, token, eventId, Resolution,
                                getImei(context), getImsi(context),
                                getDeviceCode(context), getMac(context),
                                getOsVersion(), getModel(context),
                                getIp(context), getTime(), androidId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper.out("UPayGameStaticsImpl>---recordGameOnLogout>---游戏登出上报失败插入数据库", "");
                    eventHelper.insert(userId, token, eventId, Resolution,
                            getImei(context), getImsi(context),
                            getDeviceCode(context), getMac(context),
                            getOsVersion(), getModel(context),
                            getIp(context), getTime(), androidId);
                }
            }
        }.start();
    }

    /**
     * Reports a destroy event; no row is stored on failure, so this event is not resent later.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void recordGameOnDestory(final String token, final String userId, final String eventId, final String num, final Activity activity) {
        final Context context = activity.getApplicationContext();

        final String Resolution = getResolution(activity);
        // The helper is built but not kept, and constructing it does not open the database.
        new EventSQLiteOpenHelper(context);
        new Thread() {
            public void run() {
                try {

                    DataSDK dataSdk = new DataSDK();
                    dataSdk.setNum(num);
                    Object[] params = upLoadData(dataSdk, token, getDeviceCode(context), eventId, activity, Resolution);
                    HttpResponse resp = (HttpResponse) params[0];
                    String dataJsonArray = (String) params[1];
                    int statusCode = resp.getStatusLine().getStatusCode();
                    LogHelper.out("UPayGameStaticsImpl>---recordGameOnDestory>---游戏销毁 上报数据响应码====", statusCode);
                    if (statusCode == 200) {
                        InputStream content = resp.getEntity().getContent();
                        String respStr = convertStreamToString(content);
                        JSONObject respJson = new JSONObject(respStr);
                        String resultCode = respJson.getString("resultCode");
                        if (resultCode.equals("2000")) {
                            LogHelper.out("UPayGameStaticsImpl>---recordGameOnDestory>---游戏销毁 上报数据：dataJsonArray========", dataJsonArray);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Reports a stop event with the caller's num; same store-on-failure handling as
     * recordGameOnPause, with extra console and log output.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void recordGameOnStop(final String token, final String userId, final String eventId, final String num, final Activity activity) {
        System.out.println("   进入方法recordGameOnStop");
        final Context context = activity.getApplicationContext();
        final String Resolution = getResolution(activity);
        final EventSQLiteOpenHelper eventHelper = new EventSQLiteOpenHelper(
                context);
        new Thread() {
            public void run() {
                try {
                    LogHelper.out("UPayGameStaticsImpl>---recordGameOnStop上报状态  ", "   进入");
                    DataSDK dataSdk = new DataSDK();
                    dataSdk.setNum(num);
                    Object[] params = upLoadData(dataSdk, token, getDeviceCode(context), eventId, activity, Resolution);

                    HttpResponse resp = (HttpResponse) params[0];
                    String dataJsonArray = (String) params[1];

                    int statusCode = resp.getStatusLine().getStatusCode();
                    LogHelper.out("UPayGameStaticsImpl>---recordGameOnStop>---上报状态  ", "   请求响应码==" + statusCode);
                    LogHelper.out("UPayGameStaticsImpl>---recordGameOnStop>---游戏挂起onStop上报数据响应码====", statusCode);
                    // As elsewhere, a 200 reply is never stored, whatever its resultCode.
                    if (statusCode == 200) {
                        InputStream content = resp.getEntity().getContent();
                        String respStr = convertStreamToString(content);
                        JSONObject respJson = new JSONObject(respStr);
                        String resultCode = respJson.getString("resultCode");
                        if (resultCode.equals("2000")) {
                            LogHelper.out("UPayGameStaticsImpl>---recordGameOnStop>---游戏挂起onStop上报数据：dataJsonArray========", dataJsonArray);
                        }
                    } else {
                        LogHelper.out("UPayGameStaticsImpl>---recordGameOnStop>---游戏挂起上报失败插入数据库", "");
                        eventHelper.insert(userId, token, eventId, Resolution,
                                getImei(context), getImsi(context),
                                getDeviceCode(context), getMac(context),
                                getOsVersion(), getModel(context),
                                getIp(context), getTime(), androidId);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper.out("UPayGameStaticsImpl>---recordGameOnStop>---游戏挂起上报失败插入数据库", "");
                    eventHelper.insert(userId, token, eventId, Resolution,
                            getImei(context), getImsi(context),
                            getDeviceCode(context), getMac(context),
                            getOsVersion(), getModel(context),
                            getIp(context), getTime(), androidId);
                }

            }
        }.start();
    }


}
