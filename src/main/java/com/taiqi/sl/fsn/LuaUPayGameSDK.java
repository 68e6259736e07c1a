package com.taiqi.sl.fsn;

import android.content.Intent;
import android.os.Bundle;

import com.bririrex.fsn.IGameSDK;
import com.google.gson.Gson;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameExit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogout;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;
import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;

/**
 * Lua调用的SDK：把Lua的请求转给UPayGameSDK，结果以LuaTable回传给Lua函数
 */
public class LuaUPayGameSDK extends IGameSDK {
	private UPayGameSDK sdk = UPayGameSDK.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		sdk.onCreate(appActivity);
	}

	@Override
	public void initSDK(String params, final int functionId, final int onresume) {
		log("initSDK: " + params);
		sdk.setAction(appActivity, new UPayGameAction() {
			public void setSwitch() {
				callAction("switch", null, onresume);
			}

			public void setExit() {
				callAction("exit", null, onresume);
			}

			public void setLogOut() {
				callAction("logout", null, onresume);
			}

			public void setLogIn() {
				callAction("login", null, onresume);
			}

			public void setExtend(int typeKey, String data) {
				callAction("extend", data, onresume);
			}
		});
		sdk.initActivity(appActivity, new UPayGameInit() {
			public void onInitSuccess() {
				callResult(CODE_SUCCESS, "init success", functionId);
			}

			public void onInitFailed() {
				callResult(CODE_FAIL, "init failed", functionId);
			}
		});
	}

	@Override
	public void login(String params, final int functionId) {
		sdk.login(appActivity, new UPayGameLogin() {
			public void onLoginSuccess(LoginResult loginResult) {
				LuaTable luaTable = new LuaTable();
				luaTable.add("code", CODE_SUCCESS);
				luaTable.add("userId", loginResult.getUserId());
				luaTable.add("token", loginResult.getToken());
				luaTable.add("channelId", loginResult.getChannelId());
				luaTable.add("region", loginResult.getRegion());
				callLuaFunctionWithString(luaTable.toString(), functionId);
			}

			public void onLoginFailed() {
				callResult(CODE_FAIL, "login failed", functionId);
			}
		});
	}

	@Override
	public void logout(String params, final int functionId) {
		sdk.logout(appActivity, new UPayGameLogout() {
			public void onLogoutSuccessAndDoExitApp() {
				callResult(CODE_SUCCESS, "exit app", functionId);
			}

			public void onLogoutSuccessAndDoReleaseUser() {
				callResult(CODE_SUCCESS, "logout success", functionId);
			}

			public void onLogoutFail() {
				callResult(CODE_FAIL, "logout failed", functionId);
			}
		});
	}

	@Override
	public void pay(String params, final int functionId) {
		UserOrder order = new Gson().fromJson(params, UserOrder.class);
		sdk.pay(appActivity, order, new UPayGamePay() {
			public void onPaySuccess(String msg) {
				LuaTable luaTable = new LuaTable();
				luaTable.add("code", CODE_SUCCESS);
				luaTable.add("transId", msg);
				callLuaFunctionWithString(luaTable.toString(), functionId);
			}

			public void onPayCancel() {
				callResult(CODE_CANCEL, "pay cancel", functionId);
			}

			public void onPayFail() {
				callResult(CODE_FAIL, "pay failed", functionId);
			}
		});
	}

	@Override
	public void submmitData(String params, int functionId) {
		sdk.submmitChannelData(new Gson().fromJson(params, ChannelBean.class));
		callResult(CODE_SUCCESS, "submit success", functionId);
	}

	@Override
	public void exitGame(String params, final int functionId) {
		sdk.exit(appActivity, new UPayGameExit() {
			public void onExit() {
				callResult(CODE_SUCCESS, "exit", functionId);
			}

			public void onShowExit() {
				callResult(CODE_SUCCESS, "exit", functionId);
			}

			public void onExceptionExit() {
				callResult(CODE_FAIL, "exit failed", functionId);
			}
		});
	}

	@Override
	public void hideSwitchAccount(String params, int functionId) {
		LuaTable luaTable = new LuaTable();
		luaTable.add("code", CODE_SUCCESS);
		luaTable.add("switchAccountEnable", sdk.getSwitchAccountEnable(appActivity));
		callLuaFunctionWithString(luaTable.toString(), functionId);
	}

	@Override
	public String getPubChannel() {
		return sdk.getPubChannel(appActivity);
	}

	@Override
	public void onRestart() {
		sdk.onRestart(appActivity);
	}

	@Override
	public void onPause() {
		sdk.onPause(appActivity);
	}

	@Override
	public void onResume() {
		sdk.onResume(appActivity);
	}

	@Override
	public void onStop() {
		sdk.onStop(appActivity);
	}

	@Override
	public void onDestroy() {
		sdk.onDestroy(appActivity);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		sdk.onActivityResult(appActivity, requestCode, resultCode, data);
	}

	@Override
	public void onNewIntent(Intent intent) {
		sdk.onNewIntent(intent);
	}

	private void callResult(int code, String msg, int functionId) {
		LuaTable luaTable = new LuaTable();
		luaTable.add("code", code);
		luaTable.add("msg", msg);
		callLuaFunctionWithString(luaTable.toString(), functionId);
	}

	private void callAction(String action, String data, int functionId) {
		LuaTable luaTable = new LuaTable();
		luaTable.add("action", action);
		luaTable.add("data", data);
		callLuaRetainFunctionWithString(luaTable.toString(), functionId);
	}
}
