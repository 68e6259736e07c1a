/*
 * Adapts the game SDK's common channel interface to a third-party user plugin and payment plugin.
 * initActivity builds the UserPlugin from manifest metadata and creates the PaymentPlugin. Login
 * and bindLogin route their results through loginListener. pay fetches a transaction id off the
 * calling thread, then hands a copied order to the payment plugin on the UI thread. Login, pay and
 * bind overwrite shared fields (activitycp, productOrder, pay, login), so callbacks act on the
 * latest request. initActivity must run before logout, bind or pay, because those use plugin or
 * payMent without a null check.
 */
package com.dalritra.sdk.upay_inland.base.core.channel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.upay.interfaceUpay.PaymentPlugin;
import com.android.upay.interfaceUpay.UserPlugin;
import com.android.upay.listener.CallbackListener;
import com.android.upay.listener.InitCallback;
import com.android.upay.listener.PaymentListener;
import com.android.upay.listener.PriceCallBack;
import com.android.upay.listener.UQBind2Thrid;
import com.android.upay.util.Constants;
import com.android.upay.util.Logger;
import com.google.gson.Gson;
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
import com.dalritra.sdk.upay_inland.base.core.AddextraInterface;
import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;
import com.dalritra.sdk.upay_inland.base.core.UPayGameStaticsImpl;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginRequest;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;
import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Channel implementation of AddextraInterface; several overrides call super first, so the base
 * class handling runs before the plugin call.
 */
public class ChannelImpl extends AddextraInterface {

	/**
	 * Game callback of the latest Login or bindLogin; loginListener reports to it, and drops the
	 * result when it is null.
	 */
	private UPayGameLogin login;
	/**
	 * Game callback of the latest pay call, replaced on each call, so the payment listener and
	 * PayRunnable report to the newest one.
	 */
	private UPayGamePay pay;
	private String TAG = "UQ";
	/**
	 * Channel action written into every LoginResult built here.
	 */
	private String action = "UQ";
	/**
	 * Created in initActivity and null until then, which the lifecycle, exit, login and price
	 * methods check for.
	 */
	private UserPlugin plugin;
	/**
	 * Created at the end of initActivity; PayRunnable uses it to start payment.
	 */
	private PaymentPlugin payMent;
	/**
	 * Read from the manifest in initActivity; it also picks the default notify URL base in
	 * copyOrderInfor.
	 */
	private boolean isTestMode=false;
	/**
	 * Created with no Looper, so it posts to the looper of the thread that constructs this object;
	 * initActivity uses it to deliver init success.
	 */
	private Handler handler=new Handler();
	/**
	 * Activity of the latest Login, pay or bindLogin; used for asset reads, channel id lookup,
	 * payment launch, reporting and saving game info.
	 */
	private Activity activitycp;
	/**
	 * Base context of the Login activity; exitListener uses it to look up the channel id, and it
	 * stays null until Login runs.
	 */
	private Context contextCp;
	/**
	 * Order of the latest pay call; the payment success callback rewrites its transId and amount
	 * before reporting it.
	 */
	private UserOrder productOrder;
	/**
	 * Read from manifest metadata in initActivity, together with clientSecret, and copied into
	 * bind login requests.
	 */
	private String clientId;
	private String clientSecret;
	boolean logDebugMode;
	/**
	 * Last request passed to bindLogin, stamped with the client id and secret.
	 */
	private LoginRequest loginRequestbindLogin;
	private LoginRequest loginRequestvisitorBind2Thrid;
	/** 支付结果：1 成功 obj={UPayGamePay, transId}，2 失败 obj=UPayGamePay */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 expects obj to be an array of the callback, then the transaction id. Any
			// other what counts as failure and expects obj to be the UPayGamePay itself.
			// ConfirmPayClick sends both from a worker thread, and they are handled on this
			// handler's looper.
			if (msg.what == 1) {
				((UPayGamePay) ((Object[]) msg.obj)[0]).onPaySuccess((String) ((Object[]) msg.obj)[1]);
			} else {
				((UPayGamePay) msg.obj).onPayFail();
			}
		}
	};

	/**
	 * Exposes the inherited statics object, so the nested static listeners can request transaction
	 * ids through an instance.
	 */
	public UPayGameStaticsImpl getUserServer() {
		return statics;
	}

	@Override
	public void initActivity(Activity context, final UPayGameInit ui) {
		// Base initialisation runs first, then the global context is set before the plugin is
		// built.
		super.initActivity(context, ui);
		out("媒体 initActivity", ": run");
		out(TAG, "CP当前线程：" + Thread.currentThread().getName());
		UPayGameGloableParams.context = context;
		
		// getTime divided by 1000, used only for logging.
		long time=UPayGameChannelHelper.getTime() / 1000;
		out(TAG, "initActivity0: "+time);
		clientId = (String) UPayGameChannelHelper.getMetaDataValue(context, "clientId");
		clientSecret = (String) UPayGameChannelHelper.getMetaDataValue(context, "clientSecret");
		// The plugin gets an empty JSON object as extra data.
		String extra = "{}";
		plugin = UserPlugin.getInstance(clientId, clientSecret, extra, context);
		isTestMode=UPayGameChannelHelper.getDebugMode(context);
		logDebugMode=UPayGameChannelHelper.getLogDebugMode(context);
		LogHelper.out("isTestMode=  ", isTestMode);
		LogHelper.out("logDebugMode=  ", logDebugMode);
		plugin.enableLog(logDebugMode);
		plugin.setTestMode(isTestMode);
		Logger.d("isTestMode: "+isTestMode);
		Logger.d("logDebugMode: "+logDebugMode);
		// exitListener is registered before plugin.initActivity, so it is already in place when
		// the plugin starts.
		plugin.setExitCallBack(exitListener);
		plugin.initActivity(context, new InitCallback() {

			@Override
			public void onInitSuccess() {
				// Success is posted through handler to the constructing thread's looper, while
				// failure calls ui directly on whatever thread the plugin uses.
				handler.post(new Runnable() {
					@Override
					public void run() {
						ui.onInitSuccess();
					}
				});
			}

			@Override
			public void onInitFailed() {
				ui.onInitFailed();
			}
		});
		// The only place payMent is created, so a pay before initActivity has no payment plugin.
		payMent = PaymentPlugin.getInstance(context);
	}

	@Override
	public void initApplication(Context context) {
		// Application-level init only logs; all setup happens in initActivity.
		out("媒体 initApplication", ": run");
	}

	@Override
	public void Login(Activity context, UPayGameLogin uil) {
		Logger.d(TAG + "登录");
		// Callback and contexts are stored before login opens so the listeners can use them; with
		// no plugin nothing happens and uil is never called.
		login = uil;
		contextCp = context.getBaseContext();
		activitycp = context;
		if (plugin != null) {
			plugin.openLogin(context, loginListener);
		}
	}

	/**
	 * Set back to true on each pay failure path.
	 */
	private boolean isCanPay = true;
	/**
	 * Passed to payMent.pay; it reports through the shared pay and productOrder fields.
	 */
	private PaymentListener callback = new PaymentListener() {
		@Override
		public void paySucess(Bundle bundle) {
			String transId = bundle.getString("transId");
			Logger.d("支付成功: " + transId);
			// The game receives the transaction id fetched from statics in pay. Only afterwards is
			// the order's transId replaced by the payment library's id for the report.
			pay.onPaySuccess(productOrder.getTransId());
			productOrder.setTransId(transId);
			double amount=productOrder.getAmount();
        	// Rounds the amount to two decimals through whole cents, e.g. 9.999 gives 999.9,
        	// rounds to 1000 and yields 10.0; the int cast bounds the cents to Integer range.
        	int cents=(int) Math.round(amount *100);
        	amount=cents/100.0;
        	productOrder.setAmount(amount);
			statics.reportPayInfo(productOrder,activitycp);
		}

		@Override
		public void payError(int error, String msg, String transId) {
			// Only the user-cancel code maps to onPayCancel; every other code, including unknown
			// ones, reports failure.
			switch (error) {
			case Constants.PAY_USER_CANCEL_CODE:
				// 取消支付
				pay.onPayCancel();
				break;
			default:
				// 支付失败
				pay.onPayFail();
				break;
			}
		}

	};

	/**
	 * Registered as the plugin's exit callback. A login it reports becomes a LoginResult with the
	 * unprefixed user id, passed as JSON to setAction under ACTION_LOGOUT. Its other callbacks do
	 * nothing.
	 */
	CallbackListener exitListener = new CallbackListener() {

		@Override
		public void onAccessRevoked(boolean flag) {
		}

		@Override
		public void loginSucess(Bundle bundle) {
			String userId = bundle.getString("userId");
			String token = bundle.getString("accessToken");
			LoginResult loginResult = new LoginResult();
			loginResult.setChannelAction(action);
			// Uses contextCp from Login, which is null if Login has not run.
			loginResult.setChannelId(UPayGameChannelHelper.getPubChannelId(contextCp));
			loginResult.setToken(token);
			loginResult.setUserId(userId);
			Gson gson = new Gson();
			String loginresult = gson.toJson(loginResult);
			out(TAG, "悬浮窗体登陆结果loginresult=" + loginresult);
			setAction(ACTION_LOGOUT, loginresult);
		}

		@Override
		public void loginError(int error, String msg) {
		}

		@Override
		public void bingSucess(String userId) {
		}

	};
	/**
	 * Shared by Login and bindLogin; turns a plugin login into a LoginResult for the stored game
	 * callback.
	 */
	CallbackListener loginListener = new CallbackListener() {

		@Override
		public void onAccessRevoked(boolean flag) {
		}

		@Override
		public void loginSucess(Bundle bundle) {
			String userId = bundle.getString("userId");
			String token = bundle.getString("accessToken");
			String region = bundle.getString("region");
			out(TAG, "loginSucess>>>>token=" + token);
			// Both login and target time get the same current time on each successful login, even
			// when no game callback is stored.
			loginTime = targetTime = UPayGameChannelHelper.getTime();
			if (login != null) {
				String channelId = UPayGameChannelHelper.getPubChannelId(activitycp);
				// The channel id is prefixed to the plugin user id, e.g. channel 12 and user abc
				// give 12abc.
				userId = channelId + userId;
				LoginResult loginResult = new LoginResult();
				loginResult.setUserId(userId);
				loginResult.setToken(token);
				loginResult.setChannelId(channelId);
				loginResult.setChannelAction(action);
				loginResult.setRegion(region);
				login.onLoginSuccess(loginResult);
			}
		}

		@Override
		public void loginError(int error, String msg) {
			out(TAG, "errorCode:"+error+"--->"+"errorInfor: "+msg);
			if (login != null) {
				login.onLoginFailed();
			}
		}

		@Override
		public void bingSucess(String userId) {
		}

	};
	/**
	 * Reads the whole stream as UTF-8 and joins lines with no separator, so line breaks are
	 * dropped. A read error keeps the text read so far; a failure to set up the reader returns
	 * null. The stream is closed once reading ends.
	 */
	public String convertStreamToString(InputStream is) {

		String str = null;
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(is,
					"utf-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			try {
				while ((line = br.readLine()) != null) {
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
			str = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	@Override
	public void logout(Activity context, UPayGameLogout ul) {
		// Reports logout success right after the plugin call, without waiting for a plugin result.
		super.logout(context, ul);
		plugin.loginOut(context);
		ul.onLogoutSuccessAndDoReleaseUser();
	}

	/**
	 * Reads usdk_currency from application metadata; returns null when the package, the metadata
	 * or the key is missing.
	 */
	public String getCurrency(Context context) {
		String currency = null;
		ApplicationInfo appInfo;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = null;
			if (appInfo != null) {
				bundle = appInfo.metaData;
			}
			if (bundle != null) {
				currency = bundle.getString("usdk_currency");
			}

		} catch (PackageManager.NameNotFoundException e) {
		}
		return currency;
	}

	@Override
	public void pay(final Activity context, final UserOrder order, final UPayGamePay upgp) {
		super.pay(context, order, upgp);
		try {
			// The channel transaction id is cleared before a new transaction id is fetched.
			order.setChannelTransId("");
			out("ChannelImpl--->currency: ", order.getCurrency()
					+ "amount: " + order.getAmount());
			String cpCurrency = order.getCurrency();
			// Manifest currency is used only when the game left currency empty, and it may itself
			// be null.
			if (TextUtils.isEmpty(cpCurrency)) {
				String currency = getCurrency(context);
				order.setCurrency(currency);
			}
			// Shared fields are set for the payment callback before the worker thread starts.
			activitycp = context;
			productOrder = order;
			pay = upgp;
			// getTransId runs off the calling thread; the payment launch returns to the UI thread
			// through runOnUiThread.
			new Thread() {
				public void run() {
					// 只用本次调用的订单，再次支付会替换共享的 productOrder
					String transId = statics.getTransId(order,context);
					order.setTransId(transId);
					UserOrder payOrder = order;
					// A null or empty transaction id passes a null order, which makes PayRunnable
					// report failure instead of paying.
					if(TextUtils.isEmpty(transId)||transId==""){
						payOrder=null;
					}
					// The channel id is set before PayRunnable is built, so the copied order
					// includes it.
					order.setChannelId(UPayGameChannelHelper
							.getPubChannelId(context));
					context.runOnUiThread(new PayRunnable(payOrder));
				};
			}.start();

		} catch (Exception e) {
			out(TAG, "  支付异常信息："+e.getMessage());
			// Only exceptions thrown before the thread starts reach here; errors inside the thread
			// are not caught by this block.
			isCanPay=true;
			out(TAG, "  catch (Exception e)>>>>>支付异常还原标记为isCanPay="+isCanPay);
			upgp.onPayFail();
		}
	}
	/**
	 * Copies the order in its constructor, which runs on the worker thread, and starts payment in
	 * run on the UI thread; a null product leaves orderUpay null.
	 */
	class PayRunnable implements Runnable {
		public PayRunnable(UserOrder product) {
			if(product!=null){
				copyOrderInfor(product);
			}
		}
		private com.android.upay.bean.UserOrder orderUpay;
		/**
		 * 拷贝订单为支付库的订单对象
		 * */
		public void copyOrderInfor(UserOrder product){
			orderUpay = new com.android.upay.bean.UserOrder();
			orderUpay.setAmount(product.getAmount());
			orderUpay.setAppId(product.getAppId());
			orderUpay.setAppName(product.getAppName());
			orderUpay.setChannelId(product.getChannelId());
			orderUpay.setChannelTransId(product.getChannelTransId());
			orderUpay.setCpId(product.getCpId());
			orderUpay.setCpName(product.getCpName());
			orderUpay.setCurrency(product.getCurrency());
			orderUpay.setGoodsName(product.getGoodsName());
			// The mark message carries the transaction id ahead of the game's own, e.g. T1 and
			// gold give T1-gold, while the library's transId is the literal text null.
			orderUpay.setMarkMsg(product.getTransId()+"-"+product.getMarkMsg());
			String SI="";
			// A notifyUrl from assets wins; if it is empty, test mode picks the test base and
			// otherwise the live base.
			String noticeUrl=getUrl();
			if(TextUtils.isEmpty(noticeUrl)&&!isTestMode){
			    noticeUrl="http://usdk.gamepay.example/";	
			}else if(TextUtils.isEmpty(noticeUrl)&&isTestMode){
				noticeUrl="http://testweb.gamepay.example/upay_sdk/";
			}
			SI="SI-";
			// Adds the SI- prefix and the channel path, e.g. base/ becomes
			// SI-base/channel/UQ/notify, so a configured base needs a trailing slash.
			noticeUrl=SI+noticeUrl;
			noticeUrl=noticeUrl+"channel/"+"UQ"+"/notify";
			orderUpay.setNoticeUrl(noticeUrl);
			orderUpay.setPubChannel(product.getPubChannel());
			orderUpay.setRSA_PRIVATE(product.getRSA_PRIVATE());
			orderUpay.setRSA_UPAY_PUBLIC(product.getRSA_UPAY_PUBLIC());
			orderUpay.setTransId("null");
			orderUpay.setUserId(product.getUserId());
			orderUpay.setProductId(product.getProductId());
			// The library's product description comes from the order's price description.
			orderUpay.setProductDesc(product.getPriceDesc());
			orderUpay.setServerId(product.getServerId());
			Logger.d("商品id: "+product.getProductId());
		}
		public void run() {
			// Failure goes to the shared pay field, which holds the callback of the latest pay
			// call.
			if(orderUpay==null){
			     isCanPay=true;
				 out(TAG, "  PayRunnable>>>>run()>>>>>isCanPay="+isCanPay); 
				 pay.onPayFail();
			} else {
				payMent.pay(activitycp, callback, orderUpay);
			}
		}
	};

	/**
	 * Loads UPayinland.properties from the assets of activitycp, which must already be set. A
	 * missing file or key gives null.
	 */
	public String getUrl() {
		String value = null;
		Properties props = new Properties();
		try {
			AssetManager assetManager = activitycp.getAssets();
	        InputStream in = assetManager.open("UPayinland.properties");		 
			props.load(in);
			in.close();
			value = props.getProperty("notifyUrl");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	@Override
	public void exit(Activity activity, UPayGameExit exit) {
		// onShowExit is called only when the plugin exists, so exit gives no answer before
		// initActivity.
		if(plugin!=null){
			plugin.onExitActivity(activity);
			exit.onShowExit();
		}
	}

	@Override
	public void onDestroy(Activity activity) {
		if(plugin!=null){
			plugin.onDestoryActivity(activity);
		}
	}

	@Override
	public void onResume(Activity activity) {
		out(TAG, "onResume: "+activity+"  plugin: "+plugin);
		if(plugin!=null){
			// Resume forwards both a start and a resume event to the plugin.
			plugin.onStartActivity(activity);
			plugin.onResumeActivity(activity);
		}
	}

	@Override
	public void onPause(Activity activity) {
		if(plugin!=null){
			plugin.onPauseActivity(activity);
		}
	}
	@Override
	public void submmitChannelData(ChannelBean channelBean) {
		super.submmitChannelData(channelBean);
		Gson gson = new Gson();
		Bundle bundle=new Bundle();
		// Zone name and zone id go in as separate keys, and the whole bean again as JSON under
		// extra; nothing is saved without the plugin.
		bundle.putString("serviceRegion", channelBean.getZoneName());//游戏区服名称
		bundle.putString("zoneId", channelBean.getZoneId());//游戏区服id
		bundle.putString("extra", gson.toJson(channelBean));
		if(plugin!=null){
	        plugin.saveUserGameInfor(bundle, activitycp);
		}
		LogHelper.out("渠道参数：", gson.toJson(channelBean));
	}
	@Override
	public void getGooglePrice(Activity activity, final UpayGameGetPrice googlePrice, ArrayList<String> generalProducts) {
		// If any argument or the plugin is null, the price callback is never invoked.
		if(activity!=null&&googlePrice!=null&&generalProducts!=null&&plugin!=null){
			plugin.getProductPrices(activity, new PriceCallBack() {
				public void priceCallBack(List<String> googlePrice2) {
					googlePrice.priceCallBack(googlePrice2);
				}
			}, generalProducts);
		}
	}
	
	@Override
	public void openUserCenter(Activity activity) {
		if(plugin!=null){
			plugin.openUserCenter(activity);
		}
	}
	@Override
	public void bindLogin(Activity context, UPayGameLogin uil, LoginRequest loginRequest) {
		super.bindLogin(context, uil, loginRequest);
		// Reuses loginListener, so bind results reach uil like a normal login. The request is
		// changed in place to carry the client credentials before UsdkUpayUtil converts it.
		login = uil;
		activitycp = context;
		loginRequestbindLogin=loginRequest;
		loginRequestbindLogin.setClientId(clientId);
		loginRequestbindLogin.setClientSecret(clientSecret);
		LogHelper.out("绑定登录请求参数：", "loginRequest="+new Gson().toJson(loginRequest));
		com.android.upay.bean.LoginRequest uqLoginRequest=UsdkUpayUtil.getRequestParams(context, loginRequestbindLogin);
		plugin.bindLogin(context, loginListener, uqLoginRequest);
 	}
	@Override
	public void visitorBind2Thrid(Activity context, final UPayGameBind2Thrid bind2Thrid, LoginRequest loginRequest) {
		 super.visitorBind2Thrid(context, bind2Thrid, loginRequest);
		 loginRequestvisitorBind2Thrid=loginRequest;
		 // The request is converted through UsdkUpayUtil, and each plugin result goes straight to
		 // the game callback before it is logged.
		 com.android.upay.bean.LoginRequest uqLoginRequest=UsdkUpayUtil.getRequestParamsForVistorBind2GP(context, loginRequestvisitorBind2Thrid);
		 plugin.visitorBind2Thrid(context, new UQBind2Thrid() {
			@Override
			public void onBind2ThridSuccess(Object extinfo) {
				bind2Thrid.onBind2ThridSuccess(extinfo);
				LogHelper.out(TAG, "游客账号绑定GP+账号成功。");
			}
			@Override
			public void onBind2ThridFailed(Object extinfo) {
				bind2Thrid.onBind2ThridFailed(extinfo);
				LogHelper.out(TAG, "游客账号绑定GP+账号失败！！ 原因："+extinfo);
			}
		}, uqLoginRequest);	 
	}

	/**
	 * Dialog handler: on a worker thread, it forces currency to CNY, fetches a transaction id and
	 * reports the outcome through mHandler. A non-empty id also sends a payment report through a
	 * new UPayGameStaticsImpl.
	 */
	static class ConfirmPayClick implements android.content.DialogInterface.OnClickListener {

		/**
		 * 游戏上下文
		 */

		private final Activity activity;

		/**
		 * 产品信息
		 */
		private final UserOrder product;

		/**
		 * 支付回调类
		 */
		private final UPayGamePay pay;
	
		final  ChannelImpl channelImpl;
		ConfirmPayClick(ChannelImpl channelImpl,UserOrder product, Activity activity, UPayGamePay pay) {
			this.channelImpl = channelImpl;
			this.product = product;
			this.activity = activity;
			this.pay = pay;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 获取用户登录之后的USERID
			String userId = product.getUserId();
			// Resolves the user id through the channel helper before the order is used.
			userId = UPayGameChannelHelper.getUserId(activity, userId);
			product.setUserId(userId);
			// 设置支付转换单据
			new Thread() {
				public void run() {
					product.setCurrency("CNY");
					product.setChannelTransId("");
					String transId = channelImpl.getUserServer().getTransId(product,
							activity.getApplicationContext());
					// Null and empty ids both count as failure and send what 2.
					if (null != transId && !"".equals(transId)) {
						Message obMessage = Message.obtain();
						obMessage.what = 1;
						obMessage.obj = new Object[] { pay, transId };
						channelImpl.mHandler.sendMessage(obMessage);
						UPayGameStaticsImpl staticsImpl = new UPayGameStaticsImpl();
						staticsImpl.reportPayInfo(product, activity);
					
					} else {
						Message obMessage = Message.obtain();
						obMessage.what = 2;
						obMessage.obj = pay;
						channelImpl.mHandler.sendMessage(obMessage);
					}

				};
			}.start();
		}
	}

	/**
	 * Reports payment failure to the stored callback on any button.
	 */
	static class PayFailClick implements android.content.DialogInterface.OnClickListener{
		private final UPayGamePay pay;
	
		final  ChannelImpl channelImpl;
	
		PayFailClick(ChannelImpl channelImpl,UPayGamePay pay ){
			this.channelImpl = channelImpl;
			this.pay = pay;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			pay.onPayFail();
		}
	}

	static class PayCancelClick implements DialogInterface.OnClickListener
	{
		final ChannelImpl channelImpl;
		private final UPayGamePay pay;

		PayCancelClick(ChannelImpl channelImpl, UPayGamePay pay)
		{
			this.channelImpl = channelImpl;
			this.pay = pay;
		}

		public void onClick(DialogInterface dialog, int which)
		{
			this.pay.onPayCancel();
		}
	}

	/**
	 * Calls onShowExit, while ExitClick below calls onExit.
	 */
	static class ShowExitClick implements DialogInterface.OnClickListener
	{
		final ChannelImpl channelImpl;
		private final UPayGameExit exit;

		ShowExitClick(ChannelImpl channelImpl, UPayGameExit exit)
		{
			this.channelImpl = channelImpl;
			this.exit = exit;
		}

		public void onClick(DialogInterface dialog, int which)
		{
			this.exit.onShowExit();
		}
	}

	static class ExitClick implements DialogInterface.OnClickListener
	{
		final ChannelImpl channelImpl;
		private final UPayGameExit exit;

		ExitClick(ChannelImpl channelImpl, UPayGameExit exit)
		{
			this.channelImpl = channelImpl;
			this.exit = exit;
		}

		public void onClick(DialogInterface dialog, int which)
		{
			this.exit.onExit();
		}
	}

	/**
	 * Tells the anti-addiction callback the player is an adult; MinorsClick reports a minor.
	 */
	static class AdultClick implements DialogInterface.OnClickListener
	{
		final ChannelImpl channelImpl;
		private final UPayGameAntiAddiction antiAddiction;

		AdultClick(ChannelImpl channelImpl, UPayGameAntiAddiction antiAddiction)
		{
			this.channelImpl = channelImpl;
			this.antiAddiction = antiAddiction;
		}

		public void onClick(DialogInterface dialog, int which)
		{
			this.antiAddiction.onAdult();
		}
	}

	static class MinorsClick implements DialogInterface.OnClickListener
	{
		final ChannelImpl channelImpl;
		private final UPayGameAntiAddiction antiAddiction;

		MinorsClick(ChannelImpl channelImpl, UPayGameAntiAddiction antiAddiction)
		{
			this.channelImpl = channelImpl;
			this.antiAddiction = antiAddiction;
		}

		public void onClick(DialogInterface dialog, int which)
		{
			this.antiAddiction.onMinors();
		}
	}

	/**
	 * Passes the fixed text Success to onSuccess, while RealNameErrorClick calls onError.
	 */
	static class RealNameSuccessClick implements DialogInterface.OnClickListener
	{
		final ChannelImpl channelImpl;
		private final UPayGameRealNameRegistration registration;

		RealNameSuccessClick(ChannelImpl channelImpl, UPayGameRealNameRegistration registration)
		{
			this.channelImpl = channelImpl;
			this.registration = registration;
		}

		public void onClick(DialogInterface dialog, int which)
		{
			this.registration.onSuccess("Success");
		}
	}

	static class RealNameErrorClick implements DialogInterface.OnClickListener
	{
		final ChannelImpl channelImpl;
		private final UPayGameRealNameRegistration registration;

		RealNameErrorClick(ChannelImpl channelImpl, UPayGameRealNameRegistration registration)
		{
			this.channelImpl = channelImpl;
			this.registration = registration;
		}

		public void onClick(DialogInterface dialog, int which)
		{
			this.registration.onError();
		}
	}
}
