/*
 * Abstract base for a channel proxy that gives every UPayGameProxy callback a default body and
 * adds shared bookkeeping. initActivity must run first: it records the Activity, pushes the
 * requested orientation into UPayGameSDK, publishes the Activity as the global context, and
 * creates the statistics object that the later reporting methods call. submmitChannelData reports
 * a game server once per change of zone id through ConnectServerUtil. onStop and onRestart time
 * how long the game stays in the background and report stop and restart events. The two setAction
 * overloads link a caller-supplied UPayGameAction to numeric action codes.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.CountDownTimer;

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
import com.dalritra.sdk.upay_inland.base.core.log.USDKCrashHandler;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.CpInfo;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginRequest;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;
import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;
import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;

import java.util.ArrayList;

public   abstract class AddextraInterface implements UPayGameProxy {

	public void  out(Object tag, Object msg){
		LogHelper.out(tag, msg);
	}
	
	/**
	 * Action codes accepted by setAction(int, String); each is dispatched to the matching
	 * UPayGameAction method.
	 */
	protected static final int ACTION_LOGIN=10000;
	protected static final int ACTION_LOGOUT=10001;
	protected static final int ACTION_SWITCH=10002;
	protected static final int ACTION_EXIT=10003;
	protected static final int ACTION_EXTEND=10004;

	/**
	 * Set by setAction(Activity, UPayGameAction) and dereferenced by setAction(int, String), so it
	 * must be set before any action code arrives.
	 */
	private UPayGameAction action;
	private Activity activity;
	/**
	 * Last bean passed to submmitChannelData; pay reads its zone id, and it stays null until the
	 * first submission.
	 */
	private ChannelBean channelBean;
	
	/** 数据统计点*/
	protected UPayGameStaticsImpl statics;
	/** 用于存储服务器的ID*/
	private String serverId="-1";
	
	/** 登录接口被调用的时间*/
	protected long loginTime;
	/** 游戏挂起时间*/
	protected long reStartTempTime;
	
	/**
	 * Thirty-second countdown started by onStop and cancelled by onRestart; only when it runs out
	 * is the game treated as suspended.
	 */
	protected CountDownTimer timer;

	/** 表示游戏是否已挂起*/
	protected boolean isOnStop=false;
	
	/** 用于计算重启时间差*/
	protected long targetTime;
	
	/* 记录得到活动对应的生命周期的执行的时间*/
	/** activity对应的生命周期 中 onCreate 执行的时间*/
	protected long onCreateTime;
	
	/** activity对应的生命周期 中 onRestart 执行的时间*/
	protected long onRestartTime;
	
	/** activity对应的生命周期 中 onResume 执行的时间*/
	protected long onResumeTime;
	
	/** activity对应的生命周期 中 onPause 执行的时间*/
	protected long onPauseTime;
	
	/** activity对应的生命周期 中 onStop 执行的时间*/
	protected long onStopTime;
	
	/** activity对应的生命周期 中 onDestroy 执行的时间*/
	protected long onDestroyTime;
	
	/** activity对应的生命周期 中 onActivityResult 执行的时间*/
	protected long onActivityResultTime;
	
	/**记录当前执行到第几次onRestart回调*/
    protected  int countOnRestart=1;
	
    /**初始化操作，主要用于设置横竖屏*/
    public void initActivity(Activity context, UPayGameInit init) {
    	// Stores the Activity that submmitChannelData later uses to read channel settings and as
    	// the reporting context.
    	activity=context;
    	// 游戏横竖屏设置
		int requestedOrientation=activity.getRequestedOrientation();
		out("AddextraInterface>---initActivity>---", "requestedOrientation="+requestedOrientation);
		// Only the three landscape and three portrait constants select an orientation; any other
		// value, such as unspecified or full sensor, leaves the SDK orientation untouched.
		boolean isLandscape=requestedOrientation==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE||requestedOrientation==ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE||requestedOrientation==ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
		boolean isPortrait=requestedOrientation==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT||requestedOrientation==ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT||requestedOrientation==ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
		// 设置横竖屏
		if (isLandscape) {
			UPayGameSDK.getInstance().setGameOrientation(activity, UPayGameGloableParams.landScape);
		}
		if (isPortrait) {
			UPayGameSDK.getInstance().setGameOrientation(activity, UPayGameGloableParams.portrait);
		}
		
		// Overwritten on every call, so the global holds the most recently initialized Activity.
		UPayGameGloableParams.context=activity;

    	//获取Channel参数初始化
		statics=new UPayGameStaticsImpl();
		
		// 初始化联运的通用上报参数
		statics.initReport(activity);
		// 上报渠道类型，设备信息
		statics.reportUserInfo(activity);
		// 通用崩溃异常捕获类
		 USDKCrashHandler crashHandler = USDKCrashHandler.getInstance();
		crashHandler.init(activity);
	}
    
    /**初始化操作，主要用于设置横竖屏*/
    public void initActivity(Activity context, UPayGameInit init, CpInfo info) {
    	// Repeats the two-argument overload's steps in the same order.
    	activity=context;
    	// 游戏横竖屏设置
		int requestedOrientation=context.getRequestedOrientation();
		out("AddextraInterface>---initActivity>---", "requestedOrientation="+requestedOrientation);
		boolean isLandscape=requestedOrientation==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE||requestedOrientation==ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE||requestedOrientation==ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
		boolean isPortrait=requestedOrientation==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT||requestedOrientation==ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT||requestedOrientation==ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
		// 设置横竖屏
		if (isLandscape) {
			UPayGameSDK.getInstance().setGameOrientation(context, UPayGameGloableParams.landScape);
		}
		if (isPortrait) {
			UPayGameSDK.getInstance().setGameOrientation(context, UPayGameGloableParams.portrait);
		}
		
		UPayGameGloableParams.context = context;

    	//获取Channel参数初始化
		statics=new UPayGameStaticsImpl();
		
		// 初始化联运的通用上报参数
		statics.initReport(context);
		// 上报渠道类型，设备信息
		statics.reportUserInfo(context);
		// 通用崩溃异常捕获类
		 USDKCrashHandler crashHandler = USDKCrashHandler.getInstance();
		crashHandler.init(context);
    }
	
	@Override
	public void initApplication(Context context) {

	}

	@Override
	public void destoryApplication(Context context) {
		
	}

	@Override
	public void Login(Activity context, UPayGameLogin login) {
		
	}

	@Override
	public void logout(Activity context, UPayGameLogout logout) {
		// Resetting to the sentinel makes the next submmitChannelData report the zone again, even
		// if it is the same one.
		serverId="-1";
	}

	@Override
	public void pay(Activity  context,UserOrder  product, UPayGamePay pay) {
		// Copies the zone id of the most recent submmitChannelData bean onto the order, or null
		// when nothing has been submitted yet.
		product.setServerId(channelBean == null ? null : channelBean.getZoneId());
	}

	@Override
	public void exit(Activity context, UPayGameExit exit) {
		
	}
	
	/** 上报游戏Server*/
	@Override
	public void submmitChannelData(ChannelBean channelBean){
		this.channelBean=channelBean;
		// Login fields are read from the shared LoginResult copy at call time and sent with the
		// report.
		String token=LoginResult.LoginResultCopy.getLoginResultInstance().getToken();
		String userId=LoginResult.LoginResultCopy.getLoginResultInstance().getUserId();
		String extInfo=LoginResult.LoginResultCopy.getLoginResultInstance().getExtInfo();
		String channeAction=LoginResult.LoginResultCopy.getLoginResultInstance().getChannelAction();
		String channelId=UPayGameChannelHelper.getPubChannelId(activity);
		String appId=UPayGameChannelHelper.getAppId(activity);
		String cpId=UPayGameChannelHelper.getCpId(activity);
		
		LogHelper.out("AddextraInterface------------>submmitChannelData", "游戏的ServerId = " + channelBean.getZoneId());
		// Reports only when the zone differs from the last reported one; e.g. submitting zone "3"
		// twice sends one report, while "3" then "5" sends two. The stored value starts at "-1"
		// and returns to it on logout and on the login or logout action codes.
		if (!serverId.equals(channelBean.getZoneId())) {
			
			serverId=channelBean.getZoneId();
			// 上报游戏ServerId
			statics.recordServerId(token, userId,"2", serverId, activity);
			boolean isDebug=UPayGameChannelHelper.getDebugMode(activity);
			String URL_REPORT;
			// Debug mode appends upay_sdk/common/reportStatGameServer to the test base URL;
			// otherwise common/reportStatGameServer is appended to the online base URL.
			if (isDebug) {
				URL_REPORT=UPayGameChannelHelper.getUsdkUrlTest(activity)+"upay_sdk/common/reportStatGameServer";
			}else {
				URL_REPORT=UPayGameChannelHelper.getUsdkUrlOnline(activity)+"common/reportStatGameServer";
			}
			
			try {
				// The order of this array is a contract: TaskForUploadServerId reads URL, userId,
				// token, serverId, channel action, channel id, ext info, app id and cp id by index
				// 0 to 8.
				String[] params=new String[]{URL_REPORT,userId,token,serverId,channeAction,channelId,extInfo,appId,cpId};
				// The task is an inner class, so it is created on the singleton; execute runs the
				// POST off the calling thread and only the outcome is logged.
				ConnectServerUtil.getConnectInstance().new TaskForUploadServerId().execute(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void antiAddiction(String uerId,Activity context,
			UPayGameAntiAddiction antiAddiction) {
		
	}

	@Override
	public void realNameRegistration(String uerId,Activity context,
			UPayGameRealNameRegistration realNameRegistration) {
		
	}

	@Override
	public void onCreate(Activity activity) {
		
	}

	@Override
	public void onRestart(Activity context) {
		// Cancelling here means a return within 30 seconds of onStop never marks the game
		// suspended, so neither the stop nor the restart event is reported.
		if (timer != null) {
			timer.cancel();
		}
		
		if (isOnStop) {
			out("AddextraInterface>---onRestart>---", "  run");
			
			onRestartTime=UPayGameChannelHelper.getTime();
			// targetTime becomes the start of the next foreground period, which onStop subtracts
			// from the pause time.
			targetTime=onRestartTime;
			
			out("AddextraInterface>---onRestart>---onRestartTime=", onRestartTime+"，第 "+countOnRestart+"次");
			
			// isOnStop and the counter change only when loginTime is positive; otherwise the flag
			// stays set and the next onRestart repeats this block.
			if (loginTime>0) {
				// 游戏回到前台时刻上报
				statics.recordGameOnRestart("", "","12", "", context);
				countOnRestart++;
				isOnStop=false;
			}
		}
	}
	
	@Override
	public void onResume(Activity activity) {
		out("AddextraInterface>---onResume>---", "  run");
		
		onResumeTime=UPayGameChannelHelper.getTime();
		out("AddextraInterface>---onResume>---onResumeTime=", onResumeTime);
	}
	
	@Override
	public void onPause(Activity activity) {
		out("AddextraInterface>---onPause>---onPause", "  run");
		
		onPauseTime=UPayGameChannelHelper.getTime();
		out("AddextraInterface>---onPause>---onPauseTime=", onPauseTime);
	}
	
	@Override
	public void onStop(final Activity activity) {
		out("AddextraInterface>---onStop>---", "  run");
		
		onStopTime=UPayGameChannelHelper.getTime();
		out("AddextraInterface>---onStop>---onStopTime=", onStopTime);
		
		// Time from the last restart to the last pause, divided by 1000 with integer division;
		// e.g. targetTime 1000 and onPauseTime 61500 give 60.
		reStartTempTime=(onPauseTime-targetTime)/1000;
		// No timer starts unless both times are positive; this class writes targetTime only in
		// onRestart and never writes loginTime.
		if (loginTime>0&&targetTime>0) {
			// Runs for 30000 with ticks every 1000; the ticks do nothing and only onFinish acts.
			timer=new CountDownTimer(30000, 1000) 
			{
				@Override
				public void onTick(long millisUntilFinished) {}

				@Override
					public void onFinish() {
					try {
						// Setting the flag lets the following onRestart report the return to the
						// foreground.
						isOnStop=true;
						// reStartTempTime was computed when onStop ran, not when the timer ends.
						statics.recordGameOnStop("", "", "11", reStartTempTime+"", activity);
					} catch (Exception e) {
						e.printStackTrace();
						out("AddextraInterface>---onStop>---", " 结束挂起事件上报异常。。。。。。");
					}
				}
			};
			timer.start();
		}
	}

	@Override
	public void onDestroy(Activity activity) {

	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		
	}
	
	public void getGooglePrice(Activity activity, UpayGameGetPrice upayGetPrice, ArrayList<String> skuList){
		
	}

	/** 填充登录状态 ，供上层调用*/
	public void setAction(Activity activity,UPayGameAction action) {
		this.action=action;
	}
	
	/** 供下层调用*/
	public void setAction(int actionCode, String otherInfo) {
		// Login and logout codes also reset serverId so the next submmitChannelData reports again;
		// unknown codes do nothing.
		switch (actionCode) {

		case ACTION_LOGIN:
			action.setLogIn();
			this.serverId ="-1";
			break;
		case ACTION_LOGOUT:
			action.setLogOut();
			this.serverId ="-1";
			break;
		case ACTION_SWITCH:
			action.setSwitch();
		case ACTION_EXTEND:
			// Extra info is forwarded together with its code only when present; a null otherInfo
			// is dropped.
			if (otherInfo!=null) {
				action.setExtend(actionCode,otherInfo);
			}
			break;
		case ACTION_EXIT:
			action.setExit();
			break;

		default:
			break;
		}
	}

	public void openUserCenter(Activity activity) {
		
	}
	
	public void onNewIntent(Intent intent){
		out("AddextraInterface>---onNewIntent>---", "启动微信登陆需求接口");
	}

	@Override
	public void bindLogin(Activity activity, UPayGameLogin uPayGameLogin,
			LoginRequest loginRequest) {
		out("AddextraInterface>---bindLogin>---", "run");
	}

	@Override
	public void visitorBind2Thrid(Activity activity,
			UPayGameBind2Thrid uPayGameBind2Thrid, LoginRequest loginRequest) {
		out("AddextraInterface>---visitorBind2Thrid>---", "run");
		
	}

}
