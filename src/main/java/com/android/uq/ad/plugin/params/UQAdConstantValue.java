/*
 * Holds currency codes for revenue reporting and the event names used to build tracking events,
 * such as the pay, register, login and guide events sent from AppActivity.
 */
package com.android.uq.ad.plugin.params;

public class UQAdConstantValue {
	/*--------------------------货币类型----------------------------*/
	public final static String China = "CNY";// 中国人民币
	public final static String Taiwan = "TWD";// 台湾新台币
	public final static String UnitedStates = "USD";// 美元
	public final static String Russian = "SUR";// 俄罗斯卢布
	public final static String Thailand = "THB";// 泰国铢
	public final static String SouthKorean = "KRW";// 韩币
	public final static String Philippines = "PHP";// 菲律宾比索
	/*--------------------------事件类型----------------------------*/
	public final static String UQ_AD_REGISTER_EVENT = "UQ_AD_REGISTER_EVENT";
	public final static String UQ_AD_LOGIN_EVENT = "UQ_AD_LOGIN_EVENT";
	public final static String UQ_AD_PAY_EVENT = "UQ_AD_PAY_EVENT";
	public final static String UQ_AD_New_USER_GUIDE_EVENT = "UQ_AD_New_USER_GUIDE_EVENT";

}
