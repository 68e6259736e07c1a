/*
 * Collects device and app identifiers and posts them as statistics events, and separately uploads
 * payment orders that are RSA-encrypted and signed. getInstance builds one shared instance, whose
 * constructor copies channel, developer and app ids from an asset properties file into the
 * "PubChannel" preferences that reportStaticsData and getTransId read back later. Event paths run
 * reportStaticsData on a new thread: it builds a one-record JSON array, MD5-hashes it with the
 * time and a fixed key, posts it through isReportSuccess, and on failure stores the record
 * locally. reportUserInfo later sends the stored records as one batch and deletes them once the
 * server accepts. getTransId fetches a transaction id, then calls upLoadOrder, which encrypts a
 * JSON form of the order and signs a field string; the static isReport flag short-circuits several
 * of these entry points.
 */
package com.android.upay.statistics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;

import com.android.upay.bean.UserOrder;
import com.android.upay.db.Staticsdb;
import com.android.upay.net.ConnectionNet;
import com.android.upay.util.Constants;
import com.android.upay.util.Logger;
import com.android.upay.util.UQUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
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
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.crypto.Cipher;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>标题: 通用数据上报类</p>
 */
public class DataStatics {

    public static long actionTime = 0;
    public static long eventTime = 0;
    public static boolean closeEvent = false;
    /**
     * 是否开启数据上报
     */
    public static boolean isReport = true;

    public String baseUrl;
    // 服务器上报地址
    private String URL_REPORT = "upay/pay/test/reportData";
    // 订单号流水号生成
    private String URL_GET_TRANSID = "upay/common/genTransId.json";

    /**
     * Unlike the two private URLs, which initReport overwrites with a fresh value, this one is
     * prefixed in place, so it holds the full address only after the constructor's single call to
     * initReport.
     */
    public String URL_STATISTICS = "datacollection/sdk";
    /**
     * Each of these holds the JSON key name of an order field as its value.
     */
    public String PAY_TRANS_ID = "transId";
    public String PAY_APP_ID = "appId";//开发商分配给游戏的应用编号。
    public String PAY_GOODS_NA = "goodsName";//商品名称
    public String PAY_CP_ID = "cpId";//开发商编号
    public String PAY_APP_NAME = "appName";//应用名称
    public String PAY_CP_NAME = "cpName";//开发商名称
    public String PAY_MARK_MSG = "markMsg";//开发商自定义信息
    public String PAY_AMOUNT = "amount";//交易金额
    public String PAY_NOTICE_URL = "noticeUrl";//开发商通知地址
    public String PAY_PUB_CHNNEL = "pubChannel";//计费渠道
    public String PAY_USER_ID = "userId";

    /**
     * Private, so instances come only through getInstance.
     */
    private DataStatics(Context context) {
        this.initReport(context);
    }

    /**
     * The shared instance that getInstance creates on first use and returns afterwards.
     */
    public static DataStatics statics;

    /**
     * 初始化普通数据上报信息
     *
     * @param context
     */
    public void initReport(Context context) {
        // Rebuilds the report, transaction-id and statistics addresses from the base URLs in
        // Constants before any request is sent.
        URL_REPORT = Constants.URL_BASE_UPAY + "pay/reportData";
        URL_GET_TRANSID = Constants.URL_BASE_UPAY + "common/genTransId.json";
        URL_STATISTICS = Constants.URL_BASE_UPAY_STATICSTICS + URL_STATISTICS;

        Properties props = new Properties();
        try {
            // If the asset is missing or unreadable, the exception is caught below and nothing is
            // written, so later readers of "PubChannel" fall back to their "null" string defaults.
            InputStream in = context.getAssets().open("UPayinland.properties");
            props.load(in);
            in.close();
            // A key absent from the properties file yields null here.
            String pubChannel = props.getProperty("pubChannel");
            String pubChannelId = props.getProperty("pubChannelId");
            String cpId = props.getProperty("cpId");
            String appId = props.getProperty("appId");

            SharedPreferences sharedPreferences = context.getSharedPreferences("PubChannel", Context.MODE_PRIVATE); //私有数据
            SharedPreferences.Editor edit = sharedPreferences.edit();// 获取编辑器
            edit.putString("pubChannel", pubChannel);
            edit.putString("pubChannelId", pubChannelId);
            edit.putString("cpId", cpId);
            edit.putString("appId", appId);
            // commit writes synchronously, so the values are in place before getInstance returns
            // to its caller.
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static DataStatics getInstance(Context context) {
        // Only the context passed on the first call initializes the instance; contexts passed
        // later are ignored.
        if (statics == null) {
            statics = new DataStatics(context);
        }
        return statics;
    }

    public String getUserid(Context context) {
        return UQUtils.getDeviceID(context);
    }

    public void reportActivation(final Activity activity) {
        if (!isReport) {
            Logger.d("上报功能已关闭");
            return;
        }
        // Sends event "4" (load/activation in recordRegister's list) with count "1" and empty
        // token and user id; recordUserAction moves the work onto a new thread.
        recordUserAction("", "", "4", activity, "1");
    }

    /**
     * 统计数据上报
     *
     * @param context
     * @param dataJsonArray
     * @param time
     * @param hash
     * @return
     */
    private boolean isReportSuccess(Context context, String dataJsonArray, String time, String hash) {
        // Returns true only when the wrapper's status code is 200 and the body's result code is
        // "2000"; a null result, another status, a non-JSON body or a missing code all give false.
        boolean result = false;
        HashMap<String, String> paramers = new HashMap<String, String>();
        paramers.put("dataJsonArray", dataJsonArray);
        paramers.put("time", time);
        paramers.put("hash", hash);
        JSONObject resultJson = ConnectionNet.connectServiceByHttp(URL_STATISTICS, paramers, context);
        if (resultJson != null && resultJson.optInt(Constants.STATUSCODE) == HttpURLConnection.HTTP_OK) {
            String codeInfor = resultJson.optString(Constants.STATURSINFOR);
            JSONObject respJson;
            try {
                respJson = new JSONObject(codeInfor);
                if (respJson.getString(Constants.HTTP_RESULTCODE).equals("2000")) {// resultCode=2000:成功
                    result = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获取AFP-服务器交易号流水
     *
     * @return String
     */
    public String getOutTradeNumber() {
        // Delegates with a null context to the overload below.
        return getOutTradeNumber(null);
    }

    public String getOutTradeNumber(Context context) {
        try {
            HttpClient client = UQUtils.getNewHttpClient(context);
            HttpPost post = new HttpPost(this.URL_GET_TRANSID);
            // Blocks on the network, so callers need to be off the UI thread.
            HttpResponse resp = client.execute(post);// 执行
            int statusCode = resp.getStatusLine().getStatusCode();
            Logger.d("获取交易号响应码==========" + statusCode + " url: " + URL_GET_TRANSID);
            InputStream content = resp.getEntity().getContent();
            // The body is read before the status check, so the response stream is consumed and
            // closed whatever the status.
            String respStr = convertStreamToString(content);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                return null;
            }
            if (null != respStr) {
                JSONObject respJson = new JSONObject(respStr);
                // A missing "transId" key or a non-string value throws here and is caught below,
                // giving null.
                return (String) respJson.get("transId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the transaction id only when it was fetched non-empty and upLoadOrder reported
     * success; every other outcome, including exceptions, ends in the empty string below.
     */
    public String getTransId(UserOrder product, Context context) {
        String transId;
        try {
            transId = getOutTradeNumber(context);
            if (!TextUtils.isEmpty(transId)) {
                product.setTransId(transId);
                //---------通过读取配置文件的pubChannel信息
                SharedPreferences sharedPreferences1 = context.getSharedPreferences("PubChannel", Context.MODE_PRIVATE); //私有数据
                // The "null" default applies when initReport could not store a channel.
                String pubChannel = sharedPreferences1.getString("pubChannel", "null");
                // upLoadOrder replaces this with the fourth element of UQUtils.getAppInfor, so
                // this value is what the order carries only until that call.
                product.setPubChannel(pubChannel);
                boolean upResult = upLoadOrder(product, transId, context);
                if (upResult) {
                    Logger.d("UPay_inlandInterface.transId====上报成功");
                    return transId;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        transId = "";
        Logger.d("UPay_inlandInterface.transId====获取交易号异常");
        return transId;
    }

    /**
     * ************************************************* 以下是数据统计部分********
     * *****************
     */

    /*******************************    通用统计上报代码          start       ***********************/

    /**
     * 只用来记录用户注册、参与活动事件的发生。
     *
     * @param token       进邮平台token
     * @param userId      进邮平台userId
     * @param eventId     自定义事件ID
     *                    ======================================
     *                    {1} 是 String(1) 注册
     *                    {2} 是 String(2) 进入游戏（登录）：本定义为某个设备当日首次进入游戏 {3}
     *                    否 String(3) 付费 {4} 是 String(4) 加载（激活）
     *                    ======================================
     * @param activity
     */
    public void recordRegister(String token, String userId, String eventId, Activity activity) {
        // Checked here and again in recordUserAction; the "1" passed on is the event count.
        if (!isReport) {
            Logger.d("上报功能已关闭");
            return;
        }
        recordUserAction(token, userId, eventId, activity, "1");
    }

    /**
     * 非支付请求用的
     *
     * @param token   进邮平台token
     * @param userId  进邮平台userId
     * @param eventId 自定义事件ID
     * @param av      当前界面
     * @param num     数目
     */
    public void recordUserAction(final String token, final String userId, final String eventId, final Activity av, final String num) {
        Logger.d("recordUserAction-->启动数据上报");
        if (!isReport) {
            Logger.d("上报功能已关闭");
            return;
        }
        // A new thread per call keeps reportStaticsData's network and database work off the
        // caller's thread; no ordering between concurrent reports is kept.
        new Thread() {
            public void run() {
                reportStaticsData(av, token, userId, eventId, num, "", "");
            }
        }.start();
    }

    /**
     * 支付请求用的
     *
     * @param token
     * @param userId
     * @param eventId
     * @param activity
     * @param num
     * @param goodName  商品名称
     * @param transId   订单号
     */
    public void reportStaticsData(Activity activity, String token, String userId, String eventId, String num, String goodName, String transId) {
        // Runs on the calling thread and blocks on the network post, which is why the public
        // wrappers start a thread before calling it.
        final Context context = activity.getApplicationContext();
        // Each lookup falls back to the string "null" when initReport stored nothing.
        String channelId = context.getSharedPreferences("PubChannel", Context.MODE_PRIVATE).getString("pubChannelId", "null");
        String appid = context.getSharedPreferences("PubChannel", Context.MODE_PRIVATE).getString("appId", "null");
        String cpid = context.getSharedPreferences("PubChannel", Context.MODE_PRIVATE).getString("cpId", "null");
        String serverId = UQUtils.getUserInfoForLogin("zoneId", context);
        String user = getUserid(activity);
        String time = getTime();
        String imei = getImei(context);
        String imsi = getImsi(context);
        String deviceId = getDeviceId(context);
        String osVersion = getOsVersion();
        String model = getModel(context);
        String ip = getIp(context);
        String mac = getMac(context);
        String androidId = getAndroid_id(context);

        // The single record is wrapped in an array because the server endpoint receives a list,
        // the same shape reportUserInfo sends for a batch.
        JSONArray tempJsonArray = new JSONArray();
        JSONObject tempJsonObject = new JSONObject();
        tempJsonArray.put(tempJsonObject);

        try {
            // putOpt skips a null value, so for example a null from getIp leaves out the "ip" key
            // instead of writing a JSON null.
            tempJsonObject.putOpt("imei", imei);
            tempJsonObject.putOpt("imsi", imsi);
            tempJsonObject.putOpt("deviceId", deviceId);
            tempJsonObject.putOpt("resolution", getResolution(activity));
            tempJsonObject.putOpt("os", "Android");
            tempJsonObject.putOpt("osVersion", osVersion);
            tempJsonObject.putOpt("model", model);
            tempJsonObject.putOpt("ip", ip);
            tempJsonObject.putOpt("mac", mac);

            tempJsonObject.putOpt("userId", user);
            tempJsonObject.putOpt("channelId", channelId);
            tempJsonObject.putOpt("eventId", eventId);
            tempJsonObject.putOpt("num", num);
            tempJsonObject.putOpt("dataTime", time);
            tempJsonObject.putOpt("androidId", androidId);

            tempJsonObject.putOpt("appId", appid);
            tempJsonObject.putOpt("cpId", cpid);
            // Optional fields are added only when non-empty, so a plain event such as activation
            // carries none of them.
            if (!TextUtils.isEmpty(goodName)) tempJsonObject.putOpt("goodsName", goodName);
            if (!TextUtils.isEmpty(transId)) tempJsonObject.putOpt("transId", transId);
            if (!TextUtils.isEmpty(token)) tempJsonObject.putOpt("token", token);
            if (!TextUtils.isEmpty(serverId)) tempJsonObject.putOpt("serverId", serverId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String dataJsonArray = tempJsonArray.toString();//数组转换成字符串
        // The hashed text is "dataJsonArray=" + array JSON + "&time=" + time + "&key=SDK", and its
        // MD5 becomes a 32-character lowercase hex string; the same time string is also sent, so
        // both sides can rebuild the text.
        String txt = "dataJsonArray=" + dataJsonArray + "&time=" + time + "&key=" + "SDK";
        String hash = MD5Util.md5Hex(txt);

        boolean isSuccess = isReportSuccess(context, dataJsonArray, time, hash);
        if (!isSuccess) {
            // Stores the bare object, not the one-element array, so that reportUserInfo can join
            // stored records into one array of its own.
            Staticsdb.getInstance(context).insert(tempJsonObject.toString(), hash, time);
        }
    }


    /**
     * 上报非实时数据
     *
     * @param context
     */
    public void reportUserInfo(final Context context) {
        if (!isReport) {
            Logger.d("上报功能已关闭");
            return;
        }
        new Thread() {
            public void run() {
                // Collects every stored record string and the highest _id seen; for example with
                // rows 3, 5 and 9 lastId ends at 9.
                List<String> tempUserInfos = new ArrayList<String>();
                int lastId = 0;
                Cursor cursor = Staticsdb.getInstance(context).queryAll();
                while (cursor.moveToNext()) {
                    String dataJsonArray = cursor.getString(cursor.getColumnIndex("dataJsonArray"));
                    tempUserInfos.add(dataJsonArray);
                    lastId = Math.max(lastId, cursor.getInt(cursor.getColumnIndex("_id")));
                }
                cursor.close();
                String time = getTime();
                // List.toString joins elements as "[a, b]", and since each element is JSON object
                // text, the result is valid JSON array text.
                String dataJsonArray = tempUserInfos.toString();//列表转换成字符串
                // An empty table gives "[]", and the method returns before any request.
                if (dataJsonArray.equals("[]")) return;

                String txt = "dataJsonArray=" + dataJsonArray + "&time=" + time + "&key=" + "SDK";
                String hash = MD5Util.md5Hex(txt);

                boolean isSuccess = isReportSuccess(context, dataJsonArray, time, hash);
                if (isSuccess) {
                    // Deletes only through the highest id sent, so a record inserted by another
                    // thread after the query keeps its larger id and waits for the next batch.
                    Staticsdb.getInstance(context).delTo(lastId);//成功上报后，清除本次上报的数据
                }

            }
        }.start();
    }


    /*******************************        通用统计上报代码          end      ***********************/

    /**
     * 支付请求。Post请求到订单服务器。
     *
     * @param product
     * @param transId
     * @param context
     * @return true表示上报成功，false表示上报失败。
     */
    public boolean upLoadOrder(UserOrder product, String transId, Context context) {
        // Returns false when reporting is off, so getTransId then yields the empty string.
        boolean result = false;
        if (!isReport) {
            Logger.d("上报功能已关闭");
            return result;
        }
        // pament is the same object as product, not a copy, so it also carries the pubChannel set
        // on the next line.
        UserOrder pament = product;
        product.setPubChannel(UQUtils.getAppInfor(context)[3]);
        // The encrypted JSON and the signed string differ: JSON leaves out null fields and
        // includes pubChannel, while the signed text holds every field in a fixed order, with
        // empty channelTransId, cpId and appId.
        String normalInfoForEncrty = toJsonString(product);
        // The field order and the empty values are part of the signed bytes, so reordering or
        // filling them changes the signature.
        String normalInfoForSign = "transId=" + transId +
                "&channelTransId=" +
                "&goodsName=" + pament.getGoodsName() +
                "&cpId=" + "&appId=" +
                "&appName=" + pament.getAppName() +
                "&cpName=" + pament.getCpName() +
                "&userId=" + pament.getUserId() +
                "&markMsg=" + pament.getMarkMsg() +
                "&amount=" + pament.getAmount() +
                "&currency=" + pament.getCurrency() +
                "&noticeUrl=" + pament.getNoticeUrl();
        Logger.d("加密数据====" + normalInfoForEncrty);
        Logger.d("签名数据====" + normalInfoForSign);
        // Uses the platform default charset, while sign encodes its text as UTF-8.
        String encryptedData = encrypt(normalInfoForEncrty.getBytes(), product.getRSA_UPAY_PUBLIC());
        String signedData = sign(normalInfoForSign, product.getRSA_PRIVATE());

        HashMap<String, String> paramters = new HashMap<String, String>();
        paramters.put("signedData", signedData);
        paramters.put("encryptedData", encryptedData);
        JSONObject resultJson = null;
        resultJson = ConnectionNet.connectServiceByHttp(URL_REPORT, paramters, context);
        // Only a wrapper status of 200 goes on to parse the body.
        if (resultJson.optInt(Constants.STATUSCODE) != 200) {
            return result;
        }
        String codeInfor = resultJson.optString(Constants.STATURSINFOR);
        JSONObject respJson;
        try {
            respJson = new JSONObject(codeInfor);
            String respCode = respJson.getString(Constants.HTTP_RESPCODE);
            // "201" is the only response code counted as success; any other code or a parse error
            // leaves result false.
            if (respCode.equals("201")) {// 成功
                result = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * toString 方法增强版 需要加密的转换参数为json数据格式
     */
    public String toJsonString(UserOrder product) {
        // putOpt omits fields whose getter returns null; amount goes through put instead, with
        // cpId, appId and channelTransId written as empty strings.
        JSONObject temp = new JSONObject();
        try {
            temp.putOpt("transId", product.getTransId());
            temp.putOpt("channelTransId", "");
            temp.putOpt("cpId", "");
            temp.putOpt("appId", "");
            temp.putOpt("appName", product.getAppName());
            temp.putOpt("cpName", product.getCpName());
            temp.putOpt("userId", product.getUserId());
            temp.putOpt("markMsg", product.getMarkMsg());
            temp.put("amount", product.getAmount());
            temp.putOpt("currency", product.getCurrency());
            temp.putOpt("noticeUrl", product.getNoticeUrl());
            temp.putOpt("goodsName", product.getGoodsName());
            temp.putOpt("pubChannel", product.getPubChannel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp.toString();
    }

    /**
     * Decodes a Base64 PKCS#8 RSA private key through the "BC" provider, signs the UTF-8 bytes
     * with SHA1withRSA, and Base64-encodes the signature with '+' and '/' swapped for '-' and '_'
     * (padding '=' is kept); any failure returns null.
     */
    public String sign(String content, String privateKey) {
        String signature = null;
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
                    Base64.decode(privateKey, Base64.NO_WRAP));
            KeyFactory keyf = KeyFactory.getInstance("RSA", "BC");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);
            Signature sign = Signature.getInstance("SHA1WithRSA");
            sign.initSign(priKey);
            sign.update(content.getBytes("utf-8"));
            byte[] signed = sign.sign();
            signature = Base64.encodeToString(signed, Base64.NO_WRAP).replace('+', '-').replace('/', '_');
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signature;
    }

    public String encrypt(byte[] data, String pubKey) {
        try {

            // Expects a Base64 X.509 public key; a bad key or missing provider throws, is caught
            // below, and the method returns null.
            byte[] keyBytes = Base64.decode(pubKey, Base64.NO_WRAP);
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);

            KeyFactory keyFactory = KeyFactory.getInstance("RSA", "BC");
            Key publicKey = keyFactory.generatePublic(x509KeySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            int inputLen = data.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offSet = 0;
            byte[] cache;
            int i = 0;
            // 对数据分段加密
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > 117) {
                    cache = cipher.doFinal(data, offSet, 117);
                } else {
                    cache = cipher.doFinal(data, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                // The offset is recomputed from the chunk count, not added to, so it always lands
                // on a multiple of 117.
                offSet = i * 117;
            }
            byte[] encryptedData = out.toByteArray();
            out.close();

            // Uses the same '-' and '_' substitution as sign, so the server decodes both the same
            // way.
            return Base64.encodeToString(encryptedData, Base64.NO_WRAP).replace('+', '-').replace('/', '_');
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Joins lines without separators, so line breaks in the body are dropped; an I/O error
     * mid-read returns the text read so far, and an error building the reader returns null.
     */
    public String convertStreamToString(InputStream is) {
        String readLine = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
            StringBuilder sb = new StringBuilder();
            try {
                try {
                    while ((readLine = reader.readLine()) != null) {
                        sb.append(readLine);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } finally {
                try {
                    // Closes the caller's stream in every case, including after a read error.
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            readLine = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return readLine;
    }

    /**
     * ************************************* 以下代码用来获取各类user信息********
     * *****
     */
    public String getImei(Context context) {
        // 获取 IMEI 码
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null device id becomes the literal string "null", so the "imei" key is still written
        // in the report.
        String str = tm.getDeviceId();
        if (str == null) {
            str = "null";
        }
        return str;
    }

    public String getImsi(Context context) {
        // 获取 IMSI 码
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String str = tm.getSubscriberId();
        // Same "null" substitution as getImei, keeping the "imsi" key present.
        if (str == null) str = "null";
        return str;
    }

    public String getDeviceId(Context context) {
        return UQUtils.getDeviceID(context);
    }

    public String getMac(Context context) {

        String macSerial = "null";
        String str = "";
        try {
            // Reads the wlan0 hardware address by running cat in a shell process; the first line,
            // trimmed, is returned, and no output or an I/O error leaves "null".
            Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
            input.close();
            process.destroy();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return macSerial;
    }

    public String getResolution(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Gives pixel sizes for the current orientation, formatted as for example "1080 x 1920".
        int width = display.getWidth();
        int height = display.getHeight();
        return String.valueOf(width) + " x " + String.valueOf(height);
    }

    /**
     * Returns lowercase "android", while reportStaticsData writes the literal "Android" itself.
     */
    public String getOs(Context context) {
        return "android";
    }

    public String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public String getModel(Context context) {
        return android.os.Build.MODEL;
    }

    public String getAndroid_id(Context context) {
        // A null context yields an empty string instead of a lookup.
        return (context == null) ? "" : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getIp(Context context) {
        try {
            // Returns the first non-loopback IPv4 address in interface enumeration order; none
            // found or a SocketException gives null, so the "ip" key is left out of the report.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {

        }
        return null;
    }

    /**
     * Like getIp but accepts any address family, so an IPv6 address can be returned; the fallback
     * is the string "null", not null.
     */
    public String getIpByGprs() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return "null";
    }

    private String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    /**
     * Lowercase hex encoding used to turn the MD5 digest into the report hash.
     */
    public static class HexUtil {
        private static final String HEX_CHARS = "0123456789abcdef";

        private HexUtil() {

        }

        public static String toHexString(byte[] b) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < b.length; ++i) {
                // The shift sign-extends the byte, and the 0x0f mask keeps only the high nibble,
                // so byte -1 gives "ff" and 10 gives "0a".
                sb.append(HEX_CHARS.charAt((b[i] >>> 4) & 0x0f)).append(
                        HEX_CHARS.charAt(b[i] & 0x0f));
            }
            return sb.toString();
        }

        public static byte[] toByteArray(String s) {

            // Produces length/2 bytes, two characters per byte with the high nibble first; an odd
            // trailing character is ignored, so "0aff" gives {0x0a, (byte) 0xff}.
            byte[] buf = new byte[s.length() / 2];
            for (int i = 0, j = 0; i < buf.length; i++) {
                buf[i] = (byte) ((Character.digit(s.charAt(j++), 16) << 4) | Character
                        .digit(s.charAt(j++), 16));

            }

            return buf;
        }
    }

    public static class MD5Util {

        private MD5Util() {

        }

        /**
         * A new digest per call means the report threads never share MessageDigest state; a
         * missing MD5 algorithm is rethrown unchecked.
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

        public static byte[] md5(String data) {
            // Uses the platform default charset, so the hash of non-ASCII report text depends on
            // it.
            return md5(data.getBytes());
        }

        public static String md5Hex(byte[] data) {
            return HexUtil.toHexString(md5(data));
        }

        public static String md5Hex(String data) {
            return HexUtil.toHexString(md5(data));
        }
    }

    /**
     * Local time to the second, for example "yyyy-MM-dd HH:mm:ss"; this same string goes into the
     * record's dataTime, into the hashed text and into the request.
     */
    public String getTime() {
        Date date = new Date();
        // A new formatter per call avoids sharing one SimpleDateFormat between the report threads.
        SimpleDateFormat sipleDateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sipleDateformat.format(date);
        return sipleDateformat.format(date);
    }

    /**
     * Sends event "3" (payment) with the amount as the count and with the order's goods name and
     * transaction id; unlike recordUserAction, it does not consult isReport before starting the
     * thread.
     */
    public void reportPayInfo(final UserOrder product, final Activity currentActivity) {
        new Thread() {
            public void run() {
                String userId = product.getUserId();
                String transId = product.getTransId();
                String goodsName = product.getGoodsName();
                String amount = String.valueOf(product.getAmount());
                reportStaticsData(currentActivity, "", userId, "3", amount, goodsName, transId);
            }
        }.start();
    }
}
