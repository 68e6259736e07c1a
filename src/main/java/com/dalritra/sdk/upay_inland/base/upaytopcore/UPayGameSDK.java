/*
 * A singleton facade that games call for setup, login, payment, lifecycle events and account
 * features. Most methods forward their arguments unchanged to one shared UPayGame. It adds its own
 * logic in a few places: the debug flag that LogHelper.out reads, rounding of the payment amount,
 * a two-second block on repeated pay calls, storing the screen orientation in SharedPreferences,
 * and reading channel values from a properties asset. initApplication is the only place that sets
 * the debug flag.
 */
package com.dalritra.sdk.upay_inland.base.upaytopcore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAntiAddiction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameBind2Thrid;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameExit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogout;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameRealNameRegistration;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameUpdate;
import com.dalritra.sdk.upay_inland.base.commoncallback.UpayGameGetPrice;
import com.dalritra.sdk.upay_inland.base.core.UPayGame;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.CpInfo;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginRequest;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Properties;

public class UPayGameSDK {
    /**
     * Built eagerly when the class loads, so getInstance always returns this one object.
     */
    private static final UPayGameSDK upayGameSDK = new UPayGameSDK();

    private static final UPayGame upayGame = new UPayGame();
    /**
     * The no-argument Handler binds to the looper of the thread that creates it, here the thread
     * that first loads this class. That thread must have a looper, such as the main thread, or
     * construction throws.
     */
    private Handler handler = new Handler();
    /**
     * True when a new payment may start. It is cleared by resetAmountAndStartPay and set back two
     * seconds later on the handler's thread.
     */
    private boolean isCanPay = true;
    /**
     * Read by LogHelper.out and false until initApplication assigns it.
     */
    public static boolean isDebug;

    private UPayGameSDK() {

    }

    public static UPayGameSDK getInstance() {
        return upayGameSDK;
    }

    /**
     * 初始化Application
     *
     * @param context
     */
    public void initApplication(Context context, boolean isDebug) {
        UPayGameSDK.isDebug = isDebug;
        upayGame.initApplication(context);
    }


    public void initActivity(Activity context, UPayGameInit upayGameInit) {
        // 初始化模式
        UPayGameUtils.initMode(context);
        // Only this overload calls UPayGameUtils.initMode first; the overload that takes CpInfo
        // delegates without it.
        upayGame.initActivity(context, upayGameInit);
    }



    public void initActivity(Activity context, UPayGameInit upayGameInit, CpInfo cpInfo) {
        upayGame.initActivity(context, upayGameInit, cpInfo);
    }


    public void destoryApplication(Context context) {
        upayGame.destoryApplication(context);
    }


    public void login(Activity activity, UPayGameLogin upaygamelogin) {
        upayGame.login(activity, upaygamelogin);
    }

    /**
     * 绑定登录
     *
     * @param context
     * @param upayGameLogin
     * @param loginRequest
     */
    public void bindLogin(Activity context, UPayGameLogin upayGameLogin, LoginRequest loginRequest) {
        upayGame.bindLogin(context, upayGameLogin, loginRequest);
    }

    /**
     * 游客绑定第三方账号
     *
     * @param context
     * @param upayGameBind2Thrid
     */
    public void visitorBind2Thrid(Activity context, UPayGameBind2Thrid upayGameBind2Thrid, LoginRequest loginRequest) {
        upayGame.visitorBind2Thrid(context, upayGameBind2Thrid, loginRequest);
    }

    public void checkUpdate(Activity context, UPayGameUpdate upayGameUpdate) {
    }

    public void submmitChannelData(ChannelBean channelBean) {
        upayGame.submmitChannelData(channelBean);

    }

    /**
     * main must be a Context. Any other object makes the cast throw, the catch prints it, and
     * nothing is saved.
     */
    public void setGameOrientation(Object main, String orientation) {
        try {
            LogHelper.out("UPayGameSDK>---setGameOrientation>---屏幕方向====", orientation);
            Context context = (Context) main;
            final String filename = "Orientation";
            SharedPreferences sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("orientation", orientation);
            // commit writes synchronously to the "Orientation" preferences file under the
            // "orientation" key.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注销
     *
     * @param activity
     * @param upayGameLogout
     */
    public void logout(Activity activity, UPayGameLogout upayGameLogout) {
        upayGame.logout(activity, upayGameLogout);
    }

    public void exit(Activity activity, UPayGameExit upayGameExit) {
        upayGame.exit(activity, upayGameExit);
    }

    /**
     * The order returned by UPayGameUtils.resetNoticeUrl, not necessarily the one passed in, is
     * the order that gets rounded and paid.
     */
    public void pay(Activity activity, UserOrder userOrder, UPayGamePay upayGamePay) {
        // 向充值页面上传参数时修改URL
        resetAmountAndStartPay(activity, UPayGameUtils.resetNoticeUrl(userOrder), upayGamePay, upayGame);
    }

    /**
     * 支付金额重置并启动支付
     */
    private void resetAmountAndStartPay(Activity activity, UserOrder userOrder,
                                        UPayGamePay upayGamePay, UPayGame upayGame) {
        // 对金额进行四舍五入操作
        LogHelper.out("UPayGameSDK>---pay>---支付转换前的金额：amount= ", userOrder.getAmount());
        double money = userOrder.getAmount();
        // BigDecimal.valueOf uses the double's shortest decimal string, so 12.345 rounds half up
        // to 12.35 and 0.004 to 0.0. The rounded value is written back to the order before the
        // isCanPay check, so even a rejected call changes the order.
        BigDecimal b = BigDecimal.valueOf(money);
        double amount = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        userOrder.setAmount(amount);

        LogHelper.out("UPayGameSDK>---pay>---支付转换后的金额：amount= ", userOrder.getAmount());
        LogHelper.out("UPayGameSDK>---pay>---从UPaySDK源头单例模式中判断是否可以启动支付：isCanPay=", isCanPay);
        // A call within two seconds after an accepted one returns here without reaching
        // upayGame.pay or upayGamePay.
        if (!isCanPay) {
            LogHelper.out("UPayGameSDK>---pay>---从UPaySDK源头控制连续点击支付的操作：连续点击支付"
                    + "--无效-- return", "");
            return;
        }
        // 连续点击支付操作(在UPaySDK方控制)
        isCanPay = false;
        upayGame.pay(activity, userOrder, upayGamePay);
        // 调用handler2秒后把--是否可以启动支付--的标志变为true
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isCanPay = true;
                LogHelper.out("UPayGameSDK>---pay>---", "2秒之后isCanPay=" + isCanPay);
            }
        }, 2000);
    }

    /**
     * Each lifecycle method here and below forwards the Activity to the UPayGame method of the
     * same name.
     */
    public void onCreate(Activity context) {
        upayGame.onCreate(context);
    }

    public void onStop(Activity context) {
        upayGame.onStop(context);
    }

    public void onDestroy(Activity context) {
        upayGame.onDestroy(context);
    }

    public void onResume(Activity context) {
        upayGame.onResume(context);
    }

    public void onPause(Activity context) {
        upayGame.onPause(context);
    }

    public void onRestart(Activity context) {
        upayGame.onRestart(context);
    }

    /**
     * Only logs a message; no SDK state is cleared here.
     */
    public void cleanSdk(Activity context) {
        try {
            LogHelper.out("UPayGameSDK>---cleanSdk>---", "SDK 游戏cleanSdk启动");
        } catch (Exception e) {
        }
    }

    public void antiAddiction(String entrancesName, Activity context, UPayGameAntiAddiction upayGameAntiAddiction) {
        upayGame.antiAddiction(entrancesName,context,upayGameAntiAddiction);

    }

    public void realNameRegistration(String entrancesName,Activity context, UPayGameRealNameRegistration upayGameRealNameRegistration) {
        upayGame.realNameRegistration(entrancesName,context,upayGameRealNameRegistration);

    }

    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data){
        upayGame.onActivityResult(context,requestCode, resultCode, data);
    }



    public int getDefaultCurrency(Activity context){
      return   upayGame.getDefaultCurrency(context);
    }

    public void getGooglePrice(Activity context,UpayGameGetPrice upayGameGetPrice,ArrayList<String> productIds){
        upayGame.getGooglePrice(context,upayGameGetPrice,productIds);
    }


    public void setAction(Activity context,UPayGameAction action){
        upayGame.setAction(context,action);
    }

    public void openUserCenter(Activity context){
        upayGame.openUserCenter(context);
    }

    public void onNewIntent(Intent intent){
        upayGame.onNewIntent(intent);
    }

    /**
     * Only the exact lowercase string "true" enables switching. Null, "TRUE" or any other value
     * gives false.
     */
    public boolean getSwitchAccountEnable(Context context){
        String switchAccountStr = UPayGameUtils.getSwitchAccount(context);
        if(switchAccountStr != null && switchAccountStr.equals("true")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Opens and parses the UPayinland.properties asset on every call. It returns the pubChannel
     * entry, or null if the asset cannot be opened or read or has no such key.
     */
    public String getPubChannel(Context context){

        Properties prop = new Properties();
        String value = null;
        InputStream is;
        try {
            is = context.getAssets().open("UPayinland.properties");
            prop.load(is);
            is.close();
            value = prop.getProperty("pubChannel");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Works like getPubChannel but returns the pubChannelId key, again reparsing the asset on each
     * call.
     */
    public String getPubChannelId(Context context){

        Properties prop = new Properties();
        String value = null;
        InputStream is;
        try {
            is = context.getAssets().open("UPayinland.properties");
            prop.load(is);
            is.close();
            value = prop.getProperty("pubChannelId");


        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

}
