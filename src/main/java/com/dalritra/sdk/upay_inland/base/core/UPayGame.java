/*
 * Loads a channel implementation named in an assets properties file and forwards most game SDK
 * calls to it. `initApplication` reads `UPayinland.properties` through `initChannelImpl`, creates
 * the class named by `channelImpl` by reflection, and stores it in the shared static
 * `UPayGameGloableParams.proxy`. Nearly every other method dereferences that field, so
 * `initApplication` has to run first. Calls that take a result callback catch exceptions and
 * report failure through the callback, while optional features are forwarded only when the proxy
 * also implements `AddextraInterface`. The `payStyle` value from the same file decides
 * `getDefaultCurrency` and whether `getGooglePrice` forwards at all.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAntiAddiction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameBind2Thrid;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameExit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogout;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameRealNameRegistration;
import com.dalritra.sdk.upay_inland.base.commoncallback.UpayGameGetPrice;
import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.CpInfo;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginRequest;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Properties;

public class UPayGame {
	// 通过反射获取日志类及其输出方法
	private static Class<?> logHelperClass;
	/**
	 * Resolved once in the static initializer and shared by every instance; it stays null if the
	 * class or its two-argument `out` method cannot be found.
	 */
	private static Method method;

	static {
		try {
			logHelperClass = Class
					.forName("com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper");

			method = logHelperClass.getDeclaredMethod("out", Object.class,
					Object.class);

		} catch (Exception e) {
			// A failed lookup is only printed, so class loading still succeeds and later logging
			// calls fail inside `out` instead.
			e.printStackTrace();
		}

	}

	/**
	 * Invokes the looked-up method with a null receiver, which works only for a static method. Any
	 * exception, including the NullPointerException from a failed lookup, is printed and not
	 * rethrown, so logging cannot interrupt the caller.
	 */
	public void out(Object tag, Object msg) {
		try {
			// Needed because `getDeclaredMethod` can return a non-public method, which `invoke`
			// would otherwise reject.
			method.setAccessible(true);
			method.invoke(null, tag, msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String PAY_GOOGLE = "googlePlay";
	/**
	 * Static and shared by all instances; written only by `initChannelImpl`. It stays null when
	 * the key is absent or the file could not be read.
	 */
	private static String payStyle = null;

	/**
	 * 游戏Application方法初始化
	 * 
	 * @param context
	 *            上下文
	 */
	public void initApplication(Context context) {
		try {

			out("UPayGame>---initApplication>---", "");
			// A null result, from a missing file or key, leaves the proxy unset; the
			// callback-wrapping methods then report failure from the resulting exception.
			String impl = initChannelImpl(context);
			if (impl != null) {
				Class<?> clazz = Class.forName(impl);
				// `newInstance` needs an accessible no-argument constructor. A class that does not
				// implement `UPayGameProxy` throws ClassCastException, which the catch below
				// prints.
				UPayGameGloableParams.proxy = (UPayGameProxy) clazz
						.newInstance();
				UPayGameGloableParams.proxy.initApplication(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 游戏Application方法销毁
	 * 
	 * @param context
	 *            上下文
	 */
	public void destoryApplication(Context context) {
		// There is no try block here, so an unset proxy or a channel exception reaches the caller.
		UPayGameGloableParams.proxy.destoryApplication(context);
	}

	/**
	 * 玩家设备
	 * 
	 * @desc 初始化
	 * @param activity
	 * @param upayGameInit
	 */
	public void initActivity(Activity activity, UPayGameInit upayGameInit) {
		out("UPayGame>---initActivity>---", "");
		try {

			// Any exception, including one from an unset proxy, is turned into `onInitFailed` on
			// the caller's callback.
			UPayGameGloableParams.proxy
					.initActivity(activity, upayGameInit);
		} catch (Exception e) {
			e.printStackTrace();
			upayGameInit.onInitFailed();
		}
	}

	/**
	 * 玩家设备
	 * 
	 * @desc 初始化
	 * @param activity
	 * @param upayGameInit
	 * @param cpInfo
	 *            升级修复需要的参数类
	 */
	public void initActivity(Activity activity, UPayGameInit upayGameInit,
			CpInfo cpInfo) {
		out("UPayGame>---initActivity>---", "");
		try {

			// Same failure handling as the two-argument form; the `CpInfo` is passed through
			// untouched.
			UPayGameGloableParams.proxy.initActivity(activity,
					upayGameInit, cpInfo);
		} catch (Exception e) {
			e.printStackTrace();
			upayGameInit.onInitFailed();
		}
	}

	/**
	 * 初始化渠道实现类
	 * 
	 * @return 渠道类全称
	 */
	private String initChannelImpl(Context context) {
		// Returns the `channelImpl` property, or null if the asset cannot be opened or parsed or
		// lacks that key. Storing `payStyle` is a side effect of the same read.
		out("UPayGame>---initChannelImpl>---","");
		String implName = null;
		Properties properties = new Properties();
		try {
			InputStream inputStream = context.getAssets().open(
					"UPayinland.properties");
			properties.load(inputStream);
			inputStream.close();
			// Read before `channelImpl`, so `payStyle` is set even when the channel class name is
			// missing.
			payStyle = properties.getProperty("payStyle");
			out("UPayGame>---initChannelImpl>---", "渠道实现类全称："
					+ properties.getProperty("channelImpl") + " payStyle: "
					+ payStyle);
			implName = properties.getProperty("channelImpl");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return implName;
	}

	/**
	 * 游戏Activity方法Login方法（必要方法）
	 * 
	 * @desc 登陆
	 * @param activity
	 * @param upayGameLogin
	 *            登陆回调
	 */
	public void login(Activity activity, UPayGameLogin upayGameLogin) {
		try {

			// The proxy method is spelled `Login`, matching the interface declaration.
			UPayGameGloableParams.proxy.Login(activity, upayGameLogin);
		} catch (Exception e) {
			e.printStackTrace();
			upayGameLogin.onLoginFailed();
		}
	}

	/**
	 * 游戏Activity方法submmitChannelData方法（可选方法）
	 * 
	 * @param channelBean
	 *            渠道传入参数类
	 */
	public void submmitChannelData(ChannelBean channelBean) {
		try {

			// There is no callback here, so a channel exception is only printed.
			UPayGameGloableParams.proxy.submmitChannelData(channelBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 游戏切换帐号
	 * 
	 * @desc 注销
	 * @param activity
	 * @param upayGameLogout
	 *            注销回调
	 */
	public void logout(Activity activity, UPayGameLogout upayGameLogout) {
		try {
			UPayGameGloableParams.proxy.logout(activity, upayGameLogout);
		} catch (Exception e) {
			e.printStackTrace();
			upayGameLogout.onLogoutFail();
		}
	}

	/**
	 * 游戏退出
	 * 
	 * @desc exit
	 * @param activity
	 * @param upayGameExit
	 *            关闭回调
	 */
	public void exit(Activity activity, UPayGameExit upayGameExit) {
		// Unlike `login` or `pay`, there is no try block and no failure callback; exceptions
		// propagate.
		UPayGameGloableParams.proxy.exit(activity, upayGameExit);
	}

	/**
	 * 游戏供货会进行购买操作
	 * 
	 * @desc Pay
	 * @param activity
	 * @param payBean
	 *            支付所需商品信息类
	 * @param upayGamePay
	 *            支付回调
	 */
	public void pay(Activity activity, UserOrder payBean, UPayGamePay upayGamePay) {
		try {
			UPayGameGloableParams.proxy.pay(activity, payBean,
					upayGamePay);
		} catch (Exception e) {
			e.printStackTrace();
			// A thrown exception becomes `onPayFail`; a channel that fails without throwing must
			// call the callback itself.
			upayGamePay.onPayFail();
		}
	}

	/**
	 * 游戏Activity生命周期方法补充
	 * 
	 * @desc onCreate
	 * @param activity
	 */
	public void onCreate(Activity activity) {
		// The lifecycle forwards from here down have no try block, so an unset proxy or a channel
		// exception reaches the Activity's own lifecycle method.
		UPayGameGloableParams.proxy.onCreate(activity);
	}

	/**
	 * 游戏Activity生命周期方法补充
	 * 
	 * @desc onStop
	 * @param activity
	 */
	public void onStop(Activity activity) {
		UPayGameGloableParams.proxy.onStop(activity);
	}

	/**
	 * 游戏Activity生命周期方法补充
	 * 
	 * @desc onDestroy
	 * @param activity
	 */
	public void onDestroy(Activity activity) {
		UPayGameGloableParams.proxy.onDestroy(activity);
	}

	/**
	 * 游戏Activity生命周期方法补充
	 * 
	 * @desc onResume
	 * @param activity
	 */
	public void onResume(Activity activity) {
		UPayGameGloableParams.proxy.onResume(activity);
	}

	/**
	 * 游戏Activity生命周期方法补充
	 * 
	 * @desc onPause
	 * @param activity
	 */
	public void onPause(Activity activity) {
		UPayGameGloableParams.proxy.onPause(activity);
	}

	/**
	 * 游戏Activity生命周期方法补充
	 * 
	 * @desc onRestart
	 * @param activity
	 */
	public void onRestart(Activity activity) {
		UPayGameGloableParams.proxy.onRestart(activity);
	}

	/**
	 * 游戏Activity生命周期方法补充
	 * 
	 * @desc onActivityResult
	 * @param activity
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 */
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent intent) {
		// Request code, result code and intent are passed on unchanged so the channel can match
		// its own requests.
		UPayGameGloableParams.proxy.onActivityResult(activity,
				requestCode, resultCode, intent);
	}

	/**
	 * 防沉迷
	 * @param u_id 用户id
	 * @param activity 
	 * @param antiAddictionCallback 防沉迷回调
	 */
	public void antiAddiction(String u_id, Activity activity,
			UPayGameAntiAddiction antiAddictionCallback) {
		UPayGameGloableParams.proxy.antiAddiction(u_id, activity,
				antiAddictionCallback);
	}
	/**
	 * 实名注册
	 * 
	 * @param u_id
	 *            用户id
	 * @param activity
	 * @param mRealNameRegistration
	 *            实名注册回调
	 */
	public void realNameRegistration(String u_id,Activity activity,
			final UPayGameRealNameRegistration mRealNameRegistration){
			UPayGameGloableParams.proxy.realNameRegistration(u_id,activity, mRealNameRegistration);
	}
	/**
	 * @return 0:国内 1：国外
	 */
	public int getDefaultCurrency(Activity activity) {
		// Returns 1 whenever any `payStyle` value was read, regardless of its text, and 0 when
		// none was. For example, a file without the key gives 0. The activity is not used.
		return payStyle == null ? 0 : 1;
	}

	public void getGooglePrice(Activity activity, UpayGameGetPrice price,
			ArrayList<String> skuList) {
		out("UPayGame>---getGooglePrice>---", "获取商品定价列表");
		// The cast below is not guarded by instanceof, so a channel configured with `payStyle`
		// must implement `AddextraInterface`. Without `payStyle` nothing is forwarded and the
		// price callback is never invoked.
		if (payStyle != null) {
			((AddextraInterface) UPayGameGloableParams.proxy)
					.getGooglePrice(activity, price, skuList);
		}
	}


	/**
	 * 游戏架设action
	 * 
	 * @param activity
	 * @param upayAction
	 */
	public void setAction(Activity activity, UPayGameAction upayAction) {
		try {
			// With a channel that does not implement `AddextraInterface` this is a silent no-op.
			if (UPayGameGloableParams.proxy instanceof AddextraInterface)
				((AddextraInterface) UPayGameGloableParams.proxy)
						.setAction(activity, upayAction);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 游戏开启设备上的用户中心
	 * 
	 * @param activity
	 */
	public void openUserCenter(Activity activity) {
		try {
			// With a channel lacking `AddextraInterface`, nothing opens and nothing is reported
			// back.
			if (UPayGameGloableParams.proxy instanceof AddextraInterface)
				((AddextraInterface) UPayGameGloableParams.proxy)
						.openUserCenter(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将新的Intent转交给渠道实现类
	 * 
	 * @param intent
	 */
	public void onNewIntent(Intent intent) {
		try {
			// Lets the channel see intents delivered to an already running Activity; it is skipped
			// for channels without `AddextraInterface`.
			if (UPayGameGloableParams.proxy instanceof AddextraInterface)
				((AddextraInterface) UPayGameGloableParams.proxy)
						.onNewIntent(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @desc 渠道账号绑定
	 * @param activity
	 * @param upayGameLogin
	 *            登陆回调
	 * @param loginRequest
	 * 
	 */
	public void bindLogin(Activity activity, UPayGameLogin upayGameLogin,LoginRequest loginRequest) {
		try {
			// Dispatched through `AddextraInterface`, not `UPayGameProxy`, even though the latter
			// declares the same signature. The login callback is not invoked when the proxy lacks
			// that interface or throws.
			if (UPayGameGloableParams.proxy instanceof AddextraInterface)
				((AddextraInterface) UPayGameGloableParams.proxy)
						.bindLogin(activity, upayGameLogin,loginRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @desc 三方帐号绑定封装登陆
	 * @param activity
	 * @param callBack
	 * @param loginRequest
	 */

	public void visitorBind2Thrid(Activity activity,
			UPayGameBind2Thrid callBack, LoginRequest loginRequest) {
		try {
			// As with `bindLogin`, failures and non-supporting channels leave the callback
			// uninvoked.
			if (UPayGameGloableParams.proxy instanceof AddextraInterface)
				((AddextraInterface) UPayGameGloableParams.proxy)
						.visitorBind2Thrid(activity, callBack, loginRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
