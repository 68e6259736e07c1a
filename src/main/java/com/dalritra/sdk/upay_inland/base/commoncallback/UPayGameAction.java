package com.dalritra.sdk.upay_inland.base.commoncallback;

/***所有的activity(包括扩展出的activity)的生命周期
   都需要调用该like接口***/
public interface UPayGameAction {
	
	/***由于U付支付界面的切换，这个过程中不能实现登陆或者游戏操作***/
	 void setSwitch();
	 
	/**退出游戏时需要调用，需要在点击退出按钮时调用*****/
	 void setExit();
	 
	/***玩家注销用户，退出游戏时需要调用，并改善游戏规避防沉迷状态***/
	 void setLogOut();
	 
	/***玩家切换用户登陆成功时,需要调用***/
	 void setLogIn();
	/***扩展接口**/
	/***typeKey -1 K帧扩展，游戏方不需要传***/
	 void setExtend(int typeKey,String data);
}
