package com.android.upay.view.googleplay.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.upay.util.Logger;
import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Play in-app billing (API v3) for the pay screen and the price query:
 * binds the device's billing service, queries purchases and product details,
 * starts the buy flow, reads its activity result and consumes purchases.
 * Every listener is called on the main thread. No method throws: problems
 * come back as a failed IabResult. Signatures are not checked here; the
 * caller does that with {@link Security#verifyPurchase}.
 */
public class IabHelper {
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	private static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	private static final int IABHELPER_BAD_RESPONSE = -1002;
	private static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	private static final int IABHELPER_USER_CANCELLED = -1005;
	private static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	private static final int IABHELPER_MISSING_TOKEN = -1007;
	private static final int IABHELPER_UNKNOWN_ERROR = -1008;
	private static final int IABHELPER_NOT_SET_UP = -1009;

	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
	private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	private static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
	private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
	private static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
	private static final int SKU_DETAILS_BATCH = 20;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final Context mContext;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	private volatile boolean mSetupDone = false;
	private volatile boolean mDisposed = false;
	private volatile IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	/** The key is not used here: the caller checks signatures with Security.verifyPurchase. */
	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		if (mDisposed || mSetupDone) {
			post(listener, mDisposed ? IABHELPER_NOT_SET_UP : BILLING_RESPONSE_RESULT_OK,
					mDisposed ? "IAB helper was disposed." : "IAB helper is already set up.");
			return;
		}
		logDebug("Starting in-app billing setup.");
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				if (mDisposed) {
					return;
				}
				mService = IInAppBillingService.Stub.asInterface(service);
				if (mService == null) {
					unbind();
					post(listener, BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
							"Billing service unavailable on device.");
					return;
				}
				logDebug("Billing service connected.");
				try {
					int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(),
							ITEM_TYPE_INAPP);
					if (response != BILLING_RESPONSE_RESULT_OK) {
						post(listener, response, "Error checking for billing v3 support.");
						return;
					}
					mSetupDone = true;
					post(listener, BILLING_RESPONSE_RESULT_OK, "Setup successful.");
				} catch (RemoteException e) {
					post(listener, IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				logDebug("Billing service disconnected.");
				mService = null;
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		boolean bound;
		try {
			bound = mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		} catch (RuntimeException e) {
			logDebug("bindService failed: " + e);
			bound = false;
		}
		if (!bound) {
			mServiceConn = null;
			post(listener, BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
		}
	}

	public void dispose() {
		logDebug("Disposing.");
		mDisposed = true;
		mSetupDone = false;
		unbind();
		mService = null;
		mPurchaseListener = null;
	}

	/** Same as queryInventoryAsync(true, null, listener): owned purchases and their details. */
	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		queryInventoryAsync(true, null, listener);
	}

	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		new Thread(new Runnable() {
			public void run() {
				final Inventory inv = new Inventory();
				IabResult result;
				IInAppBillingService service = mService;
				if (!mSetupDone || service == null) {
					result = new IabResult(IABHELPER_NOT_SET_UP, "IAB helper is not set up.");
				} else {
					try {
						int response = queryPurchases(service, inv);
						if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
							response = querySkuDetails(service, inv, moreSkus);
						}
						result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
								? "Inventory refresh successful." : "Error refreshing inventory.");
					} catch (RemoteException e) {
						result = new IabResult(IABHELPER_REMOTE_EXCEPTION,
								"Remote exception while refreshing inventory.");
					}
				}
				final IabResult r = result;
				runOnMain(new Runnable() {
					public void run() {
						if (listener != null) {
							listener.onQueryInventoryFinished(r, r.isSuccess() ? inv : null);
						}
					}
				});
			}
		}, "IabHelper-query").start();
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new Thread(new Runnable() {
			public void run() {
				IabResult result;
				IInAppBillingService service = mService;
				String sku = purchase == null ? null : purchase.getSku();
				String token = purchase == null ? null : purchase.getToken();
				if (!mSetupDone || service == null) {
					result = new IabResult(IABHELPER_NOT_SET_UP, "IAB helper is not set up.");
				} else if (token == null || token.length() == 0) {
					result = new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + sku);
				} else {
					try {
						logDebug("Consuming sku: " + sku + ", token: " + token);
						int response = service.consumePurchase(API_VERSION, mContext.getPackageName(), token);
						result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
								? "Successful consume of sku " + sku : "Error consuming sku " + sku);
					} catch (RemoteException e) {
						result = new IabResult(IABHELPER_REMOTE_EXCEPTION,
								"Remote exception while consuming. PurchaseInfo: " + purchase);
					}
				}
				final IabResult r = result;
				runOnMain(new Runnable() {
					public void run() {
						if (listener != null) {
							listener.onConsumeFinished(purchase, r);
						}
					}
				});
			}
		}, "IabHelper-consume").start();
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, String extraData) {
		IInAppBillingService service = mService;
		if (!mSetupDone || service == null) {
			postPurchase(listener, new IabResult(IABHELPER_NOT_SET_UP, "IAB helper is not set up."), null);
			return;
		}
		try {
			logDebug("Constructing buy intent for " + sku + ", payload: " + extraData);
			Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
					ITEM_TYPE_INAPP, extraData);
			int response = getResponseCode(buyIntentBundle);
			PendingIntent pendingIntent = buyIntentBundle == null ? null
					: (PendingIntent) buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			if (response != BILLING_RESPONSE_RESULT_OK || pendingIntent == null) {
				logDebug("Unable to buy item, error response: " + getResponseDesc(response));
				postPurchase(listener, new IabResult(response == BILLING_RESPONSE_RESULT_OK
						? IABHELPER_BAD_RESPONSE : response, "Unable to buy item"), null);
				return;
			}
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			IntentSender sender = pendingIntent.getIntentSender();
			act.startIntentSenderForResult(sender, requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			mPurchaseListener = null;
			postPurchase(listener, new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		} catch (RemoteException e) {
			mPurchaseListener = null;
			postPurchase(listener, new IabResult(IABHELPER_REMOTE_EXCEPTION,
					"Remote exception while starting purchase flow"), null);
		} catch (RuntimeException e) {
			mPurchaseListener = null;
			postPurchase(listener, new IabResult(IABHELPER_UNKNOWN_ERROR, "Failed to start purchase flow: " + e), null);
		}
	}

	/**
	 * Hands the buy flow's activity result to the purchase listener.
	 * @return true when the result belonged to the pending purchase flow
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		int response = getResponseCode(data);
		logDebug("Purchase result: resultCode " + resultCode + ", response " + getResponseDesc(response));
		if (resultCode == Activity.RESULT_CANCELED || response == BILLING_RESPONSE_RESULT_USER_CANCELED) {
			postPurchase(listener, new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		} else if (resultCode != Activity.RESULT_OK) {
			postPurchase(listener, new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
					"Unknown purchase response."), null);
		} else if (data == null) {
			postPurchase(listener, new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
		} else if (response != BILLING_RESPONSE_RESULT_OK) {
			postPurchase(listener, new IabResult(response, "Problem purchasing item."), null);
		} else {
			Purchase purchase = Purchase.parse(data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA),
					data.getStringExtra(RESPONSE_INAPP_SIGNATURE));
			if (purchase == null) {
				postPurchase(listener, new IabResult(IABHELPER_UNKNOWN_ERROR,
						"IAB returned missing or bad purchase data"), null);
			} else {
				postPurchase(listener, new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
			}
		}
		return true;
	}

	private int queryPurchases(IInAppBillingService service, Inventory inv) throws RemoteException {
		String continueToken = null;
		do {
			Bundle owned = service.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP,
					continueToken);
			int response = getResponseCode(owned);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return response;
			}
			if (!owned.containsKey(RESPONSE_INAPP_ITEM_LIST) || !owned.containsKey(RESPONSE_INAPP_PURCHASE_DATA_LIST)
					|| !owned.containsKey(RESPONSE_INAPP_SIGNATURE_LIST)) {
				return IABHELPER_BAD_RESPONSE;
			}
			ArrayList<String> dataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatureList = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
			for (int i = 0; i < dataList.size(); i++) {
				String signature = signatureList != null && i < signatureList.size() ? signatureList.get(i) : null;
				Purchase p = Purchase.parse(dataList.get(i), signature);
				if (p != null) {
					logDebug("Owned: " + p.getSku());
					inv.addPurchase(p);
				}
			}
			continueToken = owned.getString(INAPP_CONTINUATION_TOKEN);
		} while (continueToken != null && continueToken.length() > 0);
		return BILLING_RESPONSE_RESULT_OK;
	}

	private int querySkuDetails(IInAppBillingService service, Inventory inv, List<String> moreSkus)
			throws RemoteException {
		ArrayList<String> skus = new ArrayList<String>(inv.getOwnedSkus());
		if (moreSkus != null) {
			for (String sku : moreSkus) {
				if (sku != null && !skus.contains(sku)) {
					skus.add(sku);
				}
			}
		}
		for (int start = 0; start < skus.size(); start += SKU_DETAILS_BATCH) {
			ArrayList<String> batch = new ArrayList<String>(
					skus.subList(start, Math.min(skus.size(), start + SKU_DETAILS_BATCH)));
			Bundle query = new Bundle();
			query.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, batch);
			Bundle details = service.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
			if (details == null || !details.containsKey(RESPONSE_GET_SKU_DETAILS_LIST)) {
				int response = getResponseCode(details);
				return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
			}
			for (String json : details.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST)) {
				SkuDetails d = SkuDetails.parse(json);
				if (d != null) {
					logDebug("Got sku details: " + json);
					inv.addSkuDetails(d);
				}
			}
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	private void unbind() {
		ServiceConnection conn = mServiceConn;
		mServiceConn = null;
		if (conn != null) {
			try {
				mContext.unbindService(conn);
			} catch (RuntimeException e) {
				logDebug("unbindService: " + e);
			}
		}
	}

	/** RESPONSE_CODE of a service answer (absent = OK). */
	private int getResponseCode(Bundle b) {
		if (b == null) {
			return IABHELPER_BAD_RESPONSE;
		}
		Object o = b.get(RESPONSE_CODE);
		if (o == null) {
			return BILLING_RESPONSE_RESULT_OK;
		} else if (o instanceof Integer) {
			return ((Integer) o).intValue();
		} else if (o instanceof Long) {
			return (int) ((Long) o).longValue();
		}
		return IABHELPER_BAD_RESPONSE;
	}

	/** RESPONSE_CODE of the buy flow's result data (absent = OK). */
	private int getResponseCode(Intent data) {
		Bundle extras = data == null ? null : data.getExtras();
		return extras == null ? BILLING_RESPONSE_RESULT_OK : getResponseCode(extras);
	}

	static String getResponseDesc(int code) {
		switch (code) {
		case 0: return "0:OK";
		case 1: return "1:User Canceled";
		case 2: return "2:Unknown";
		case 3: return "3:Billing Unavailable";
		case 4: return "4:Item unavailable";
		case 5: return "5:Developer Error";
		case 6: return "6:Error";
		case 7: return "7:Item Already Owned";
		case 8: return "8:Item not owned";
		case IABHELPER_REMOTE_EXCEPTION: return "-1001:Remote exception during initialization";
		case IABHELPER_BAD_RESPONSE: return "-1002:Bad response received";
		case IABHELPER_SEND_INTENT_FAILED: return "-1004:Send intent failed";
		case IABHELPER_USER_CANCELLED: return "-1005:User cancelled";
		case IABHELPER_UNKNOWN_PURCHASE_RESPONSE: return "-1006:Unknown purchase response";
		case IABHELPER_MISSING_TOKEN: return "-1007:Missing token";
		case IABHELPER_UNKNOWN_ERROR: return "-1008:Unknown error";
		case IABHELPER_NOT_SET_UP: return "-1009:IAB helper not set up";
		default: return code + ":Unknown IAB Helper Error";
		}
	}

	private void post(final OnIabSetupFinishedListener listener, int response, String message) {
		final IabResult result = new IabResult(response, message);
		logDebug("Setup finished: " + result);
		runOnMain(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onIabSetupFinished(result);
				}
			}
		});
	}

	private void postPurchase(final OnIabPurchaseFinishedListener listener, final IabResult result,
			final Purchase purchase) {
		runOnMain(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onIabPurchaseFinished(result, purchase);
				}
			}
		});
	}

	/** Listeners run on the main thread, and not at all once the helper is disposed. */
	private void runOnMain(final Runnable r) {
		mMainHandler.post(new Runnable() {
			public void run() {
				if (!mDisposed) {
					r.run();
				}
			}
		});
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Logger.d("IabHelper: " + msg);
		}
	}
}
