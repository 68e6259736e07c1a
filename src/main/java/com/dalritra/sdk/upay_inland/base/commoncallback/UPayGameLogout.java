package com.dalritra.sdk.upay_inland.base.commoncallback;

/**
 * 注销退出回调接口，开发者在调用注销接口后，sdk会有三种状态的返回，开发者可根据该返回结果做登陆，退出操作新逻辑的修正
 *
 */
public interface UPayGameLogout {
	/***注销成功，表示SDK已完成了退出动作，游戏方需要执行退出Activity***/
		public void onLogoutSuccessAndDoExitApp();
	/***注销成功，但是游戏方需要从新执行登陆操作，不能退出Activity***/
	public void onLogoutSuccessAndDoReleaseUser();
	/***注销失败***/
	public void onLogoutFail();
}
