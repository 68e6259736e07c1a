package com.android.upay.bean;

public class ThirdLoginsInfor {
	public String loginClass;
	public String logo;
	public String name;
	public String icon;
}
