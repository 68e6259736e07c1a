package com.dalritra.sdk.upay_inland.base.upaytopbean;

/**
 * 升级修复需要的参数类
 */
public class CpInfo {
}
