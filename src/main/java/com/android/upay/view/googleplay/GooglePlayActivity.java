/*
 * Runs a Google Play in-app purchase for the order passed in the launching intent, keeping the
 * activity open until billing finishes and ignoring the back key. Helper setup triggers an
 * inventory query. On success, pay() gets a transaction id on a worker thread and returns to the
 * UI thread. There, any purchase already held for the same product is consumed before the new
 * purchase flow starts. A finished purchase is checked against the expected payload and signature,
 * consumed, and reported together with the order. The callbacks share infor, inventory and
 * ownItems, so they rely on the chain setup, query, pay, purchase, consume running in that order.
 */
package com.android.upay.view.googleplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.upay.bean.UserOrder;
import com.android.upay.interfaceUpay.CallbackCp;
import com.android.upay.interfaceUpay.CommonPayActivity;
import com.android.upay.listener.PaymentListener;
import com.android.upay.statistics.DataStatics;
import com.android.upay.util.Constants;
import com.android.upay.util.CusRes;
import com.android.upay.util.Logger;
import com.android.upay.util.UQUtils;
import com.android.upay.view.googleplay.util.IabHelper;
import com.android.upay.view.googleplay.util.IabResult;
import com.android.upay.view.googleplay.util.Inventory;
import com.android.upay.view.googleplay.util.Purchase;
import com.android.upay.view.googleplay.util.Security;
import com.android.upay.widget.UPayProgressDialog;

public class GooglePlayActivity extends CommonPayActivity {
	/**
	 * Created in init and set to null in onDestory; the callbacks check it for null before using
	 * it.
	 */
	public IabHelper helper;
	/**
	 * 是否需要消耗之前的订单
	 */
	private boolean ownItems = false;
	/**
	 * Starts as the order from the intent, is replaced by the order passed to pay, and is set to
	 * null once a verified purchase has been handed to the report task.
	 */
	private UserOrder infor;
	private Activity activity;
	/**
	 * 查询获取数据
	 */
	private static Inventory inventory;

	/**
	 * Read from manifest meta-data; used both to build the helper and to check purchase
	 * signatures.
	 */
	private String base64PublicKey;

	private DataStatics dataStatic = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public void onBackPressed() {
		// 屏蔽
	}

	/**
	 * If the intent carries no order, only the init-error note is shown and billing never starts.
	 */
	public void init() {
		CallbackCp.setMianActivity(this);
		CusRes.getInstance(this);
		infor = (UserOrder) this.getIntent().getExtras()
				.getSerializable(Constants.PAYINFOR_BEAN);
		if (infor == null) {
			showNote("upay_sdk_note_init_error");
		} else {
			// The inventory is static, so it is shared by every instance of this activity and is
			// reset here.
			inventory = new Inventory();
			activity = this;
			base64PublicKey = UQUtils.getMeta(activity,
					"com.uq.googlePublicKey");
			helper = new IabHelper(activity, base64PublicKey);
			helper.enableDebugLogging(true);
			proDialog = UQUtils
					.showUpayDialog(new UPayProgressDialog(this));
			// Setup runs asynchronously, and setupListener continues the chain once it completes.
			helper.startSetup(setupListener);
			dataStatic = DataStatics.getInstance(activity);
			reportPayInfor(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (helper != null) {
			// Passes the result on so the helper can finish a purchase flow started with
			// GOOGLE_PAY_REQUEST_CODE.
			helper.handleActivityResult(requestCode, resultCode, data);
		}
	}

	IabHelper.OnIabSetupFinishedListener setupListener = new IabHelper.OnIabSetupFinishedListener() {
		public void onIabSetupFinished(IabResult result) {
			if (!result.isSuccess()) {
				Logger.d("google 支付 初始化失败" + result.getMessage());
				showNote("upay_sdk_note_init_error");
			} else {
				if (helper == null) {
					showNote("upay_sdk_note_init_error");
				} else {
					helper.queryInventoryAsync(queryFinishListener);
				}
			}
		}
	};

	/**
	 * On success it stores the inventory, closes the progress dialog and starts payment for the
	 * intent's order without a listener.
	 */
	IabHelper.QueryInventoryFinishedListener queryFinishListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {

			if (helper == null) {
				showNote("upay_sdk_note_init_error");
			} else if (result.isFailure()) {
				showNote("upay_sdk_note_init_error");
				Logger.d("查询失败msg: " + result.getMessage() + "--->code: "
						+ result.getResponse());
			} else {
				inventory = inv;
				cancelDialog();
				pay(GooglePlayActivity.this, infor, null);
			}
		}
	};

	public void pay(final Activity ac, final UserOrder orderInfor,
			PaymentListener listener) {
		Logger.d("google play支付");
		this.infor = orderInfor;
		this.activity = ac;
		if (helper == null) {
			showNote("uq_txt_pay_failed");
		} else {
			// Assigns the transaction id on a worker thread, then posts MyRunable to the UI thread
			// to start billing.
			new Thread() {
				public void run() {
					infor.setTransId(dataStatic.getOutTradeNumber());
					runOnUiThread(new MyRunable());
				}
			}.start();
		}
	}

	/**
	 * A failed result, a payload mismatch or a bad signature shows the failure note and skips the
	 * consume. Only a fully checked purchase is consumed and reported.
	 */
	IabHelper.OnIabPurchaseFinishedListener purchaseFinishListener = new IabHelper.OnIabPurchaseFinishedListener() {

		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase info) {
			Logger.d("支付结果回调: " + result.toString() + "  infor: " + info);
			UQUtils.reportLog("GooglePlay支付订单:" + infor.getTransId()+"  支付结果: "+result.getMessage(),
					getApplicationContext());
			if (result.isFailure()) {
				Logger.d("支付失败");
				showNote("uq_txt_pay_failed");
				UQUtils.reportLog("GooglePlay.payFailure:" + infor.getTransId(),
						getApplicationContext());
			} else {
				// Must run before infor is cleared below, because the expected payload is rebuilt
				// from infor.
				if (!verifyDeveloperPayload(info.getDeveloperPayload())) {
					showNote("uq_txt_pay_failed");
					UQUtils.reportLog("GooglePlay.verifyDeveloperPayload.订单验证失败:"
							+ info.getDeveloperPayload(),
							getApplicationContext());
					return;
				}
				// 验证签名
				if (!(verifySignature(info.getOriginalJson(),
						info.getSignature()))) {
					UQUtils.reportLog("GooglePlay.verifySignature.订单验签失败:"
							+ info.getOriginalJson() + "\n---"
							+ info.getSignature(), getApplicationContext());
					showNote("uq_txt_pay_failed");
					return;
				}
				if (helper != null) {
					helper.consumeAsync(info, consumeListener);
				}
				showDialog(GooglePlayActivity.this);
				String orderId = info.getOrderId();
				Logger.d("支付结果回调: orderId=" + orderId);
				String singature = info.getSignature();
				Logger.d("支付结果回调: singature=" + singature);
				// Proof is sent as orderId + "_#" + signature; for example, order "A1" with
				// signature "S" gives "A1_#S".
				new TaskReprotFOrPay().execute(infor, activity, orderId + "_#"
						+ singature, info.getOriginalJson());
				infor = null;
			}

		}

	};

	/**
	 * Works in two modes. When ownItems is true, a consume succeeds, the old purchase is dropped
	 * from the inventory and the purchase flow starts for the current order, then the flag is
	 * reset. When ownItems is false, a failed consume after a new purchase puts that purchase back
	 * into the inventory, so the next payment consumes it first.
	 */
	IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {

		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Logger.d("消耗回调.purchase: " + purchase + " result: "
					+ result.toString());
			if (helper == null) {
				if (ownItems) {
					CallbackCp.callBackError(105, "pay fail", "");
				}
			}
			if (ownItems) {
				if (result.isSuccess()) {
					inventory.removePurchase(purchase.getSku());
					String playLoad = infor.getMarkMsg() + "_"
							+ infor.getTransId() + "_" + infor.getUserId();
					helper.launchPurchaseFlow(activity, infor.getProductId(),
							Constants.GOOGLE_PAY_REQUEST_CODE,
							purchaseFinishListener, playLoad);
				} else {
					showNote("uq_txt_pay_failed");
				}
				ownItems = false;
			} else {
				if (result.isFailure()) {
					inventory.addPurchase(purchase);
				}
			}
		}
	};

	class MyRunable implements Runnable {
		public void run() {
			// An empty transaction id from the worker thread ends the payment with the failure
			// note.
			if (TextUtils.isEmpty(infor.getTransId())) {
				showNote("uq_txt_pay_failed");
			} else {
				// A purchase already held for this product must be consumed before the same
				// product can be bought again.
				Purchase p = inventory.getPurchase(infor.getProductId());
				if (p != null) {
					ownItems = true;
					helper.consumeAsync(p, consumeListener);
				} else {
					ownItems = false;
					// The payload has the form markMsg_transId_userId, for example "m_T1_u9",
					// which verifyDeveloperPayload rebuilds and compares.
					String playLoad = infor.getMarkMsg() + "_"
							+ infor.getTransId() + "_" + infor.getUserId();
					helper.launchPurchaseFlow(activity, infor.getProductId(),
							Constants.GOOGLE_PAY_REQUEST_CODE,
							purchaseFinishListener, playLoad);
				}
			}
		}
	}

	/**
	 * 验证payload
	 */
	public boolean verifyDeveloperPayload(String playLoad) {
		String payLoad = infor.getMarkMsg() + "_" + infor.getTransId() + "_"
				+ infor.getUserId();
		// The comparison ignores case.
		return payLoad.equalsIgnoreCase(playLoad) ? true : false;
	}

	/**
	 * 验证签名
	 */
	public boolean verifySignature(String orginInfor, String signedInfor) {
		// Any exception from the signature check counts as a failed check.
		boolean result = false;
		try {
			result = Security.verifyPurchase(base64PublicKey, orginInfor,
					signedInfor);
			Logger.d("google 订单验证结果： " + result);
			if (!result) {
			UQUtils.reportLog("google 订单验证结果："+result+"orginInfor: "+orginInfor, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		onDestory(this);
	}

	/**
	 * Disposes the helper and sets it to null, so callbacks that arrive later take their
	 * helper-null branches.
	 */
	public void onDestory(Activity activity) {
		if (helper != null) {
			helper.dispose();
		}
		helper = null;
	}

	@Override
	public void initReport(Activity activity) {
		reportPayInfor(activity);
	}
}
