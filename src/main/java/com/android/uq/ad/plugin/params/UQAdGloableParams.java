/*
 * Keeps one static, process-wide list of ad descriptors, which starts out null.
 */
package com.android.uq.ad.plugin.params;

import com.android.uq.ad.plugin.core.bean.UQAdInfo;

import java.util.ArrayList;

/**
 * UQAdSDK的全局变量
 */
public class UQAdGloableParams {
	public static ArrayList<UQAdInfo>adChilds;

}
