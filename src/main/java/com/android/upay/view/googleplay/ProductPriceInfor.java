/*
 * Looks up store price details for a list of product ids and hands them to a PriceCallBack. Each
 * init call creates its own billing helper. Once setup finishes, a detail query runs for the given
 * ids. The callback gets a list of detail strings, or null on any failure, and the helper is
 * disposed after the query.
 */
package com.android.upay.view.googleplay;

import android.app.Activity;

import com.android.upay.listener.PriceCallBack;
import com.android.upay.util.Logger;
import com.android.upay.util.UQUtils;
import com.android.upay.view.googleplay.util.IabHelper;
import com.android.upay.view.googleplay.util.IabResult;
import com.android.upay.view.googleplay.util.Inventory;
import com.android.upay.view.googleplay.util.SkuDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * @func:获取价格信息
 * 
 */
public class ProductPriceInfor {
	public Activity activity;
	/**
	 * 接口回调
	 */
	public PriceCallBack priceBack;
	/**
	 * 支付对象
	 */
	public IabHelper helper;

	/**
	 * 保存传递过来的ID数据
	 */
	public List<String> productIds;

	/**
	 * Has no body; prices are fetched through init instead.
	 */
	public void getPriceInfor() {
	}

	/**
	 * productIds is iterated at once, so it must not be null.
	 */
	public void init(Activity activity, PriceCallBack priceCallBack, List<String> productIds) {
		for (String id : productIds) {
			Logger.d("google支付价格列表请求信息："+id);
		}
		this.activity = activity;
		this.priceBack = priceCallBack;
		this.productIds = productIds;
		String base64PublicKey =  UQUtils.getMeta(activity,
				"com.uq.googlePublicKey");
		Logger.d("google支付key值："+base64PublicKey);
		helper = new IabHelper(activity,base64PublicKey);
		helper.enableDebugLogging(true);
		helper.startSetup(setupListener);
	}

	IabHelper.OnIabSetupFinishedListener setupListener = new IabHelper.OnIabSetupFinishedListener() {
		public void onIabSetupFinished(IabResult result) {
			if (!result.isSuccess()) {
				priceBack.priceCallBack(null);
				helper.dispose();
			} else {
				if (helper == null) {
					priceBack.priceCallBack(null);
				} else {
					// Passing true asks the query to include SKU details for the given ids.
					helper.queryInventoryAsync(true, productIds,
							queryFinishListener);
				}
			}
		}
	};

	IabHelper.QueryInventoryFinishedListener queryFinishListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
			if (helper == null) {
				priceBack.priceCallBack(null);
			} else if (result.isFailure()) {
				priceBack.priceCallBack(null);
			} else {
				// Ids without details are skipped, so the list can be shorter than productIds but
				// keeps their order; for example, ids a, b, c with b unknown give two strings.
				int length = productIds.size();
				// 存储价格字符串
				List<String> list = new ArrayList<String>(length);
				for (int i = 0; i < length; i++) {
					SkuDetails details = inv.getSkuDetails(productIds.get(i));
					if (details != null) {
						list.add(details.toString());
					}
				}
				for (String info : list) {
					Logger.d("价格列表信息："+info);
				}
				priceBack.priceCallBack(list);
			}
			// 查询结束，释放支付服务
			if (helper != null) {
				// The helper is disposed on both the success and the failure paths of the query.
				helper.dispose();
			}
		}
	};

}
