/*
 * Single-method callback that receives item prices as a list of strings.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

import java.util.List;

/**
 * 物品价格获取接口
 *
 */
public interface UpayGameGetPrice {

	void priceCallBack(List<String> list);
}
