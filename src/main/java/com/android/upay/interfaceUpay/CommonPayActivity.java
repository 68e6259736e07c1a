/*
 * Base activity for payment channels. It loads the channel implementation classes listed in the
 * assets file payment.properties and calls their initReport hook by reflection, shows and
 * dismisses a progress dialog, and reports payments to the server. A background task signs and
 * encrypts one order and posts it; on any failure it stores the signed and encrypted pair in
 * PaymentData. reportPaymentInfor later resends all stored pairs in the same format and deletes
 * them once the server accepts. The task's result goes to CallbackCp on success, or to a toast
 * that closes the activity on failure.
 */
package com.android.upay.interfaceUpay;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.android.upay.bean.UserOrder;
import com.android.upay.db.PaymentData;
import com.android.upay.net.ConnectionNet;
import com.android.upay.util.Constants;
import com.android.upay.util.CusRes;
import com.android.upay.util.Logger;
import com.android.upay.util.RSASignatureManager;
import com.android.upay.util.UQUtils;
import com.android.upay.widget.UPayProgressDialog;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonPayActivity extends Activity {
	/**
	 * Key under which each channel class name is stored in the maps returned by getAdapaterList.
	 */
	private String pay_implActivity = "impActivity";
	public UPayProgressDialog proDialog;
	
	/**
	 * 初始化支付渠道的内部全局变量
	 * @param activity
	 */
	public void initReport(Activity activity) {
		
	}
	
	/**
	 * 通过反射调用各支付渠道实现类的initReport
	 * @param activity
	 */
	public void reportData(Activity activity) {
		List<HashMap<String, Object>> payMethods = getAdapaterList(activity
				.getApplicationContext());
		int size = payMethods.size();
		for (int i = 0; i < size; i++) {
			HashMap<String, Object> tempMap = payMethods.get(i);
			String className = String.valueOf(tempMap.get(pay_implActivity));
			// Each listed class is created with its no-argument constructor and given the
			// activity; a failure is printed and the loop moves on to the next class.
			try {
				// getMethod finds only public methods, inherited ones included; a class without a
				// public initReport(Activity) raises NoSuchMethodException, which is ignored
				// without a trace.
				Class<?> payClass = Class.forName(className);
				Method report = payClass.getMethod("initReport", new Class[] {Activity.class} );
				report.setAccessible(true);
				report.invoke(payClass.newInstance(), new Object[] { activity } );
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
		}
	}

	// 屏蔽返回键
	@Override
	public void onBackPressed() {
	}

	/**
	 * Reads the PaychannelImpl property as a JSON array of objects and copies each implActivity
	 * value; e.g. [{"implActivity":"x.PayImpl"}] yields one map {impActivity=x.PayImpl}. Any
	 * exception is printed and the entries collected so far are returned, possibly none.
	 */
	public List<HashMap<String, Object>> getAdapaterList(Context context) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		Properties props = new Properties();
		try {
			InputStream in;
			in = context.getAssets().open("payment.properties");
			props.load(in);
			in.close();

			String implInfo = props.getProperty("PaychannelImpl");
			JSONArray jsonArray = new JSONArray(implInfo);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put(pay_implActivity, json.getString("implActivity"));
				list.add(map);
			}

			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public void showDialog(Activity activity) {
		proDialog = UQUtils.showUpayDialog(new UPayProgressDialog(activity));
	}
	/**
	 * onDestroy calls this as well, so the dialog is closed however the activity ends.
	 */
	public void cancelDialog() {
		if (proDialog != null) {
			proDialog.dismiss();
		}
	}

	/**
	 * Looks up the named string resource, toasts it with the application context and then closes
	 * this activity.
	 */
	public void showNote(String msgName) {
		String msg = CusRes.getIns().getResString(msgName);
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
		finish();
	}
	
	/**
	 * 在后台线程上报未上报成功的支付信息
	 * @param activity
	 */
	public void  reportPayInfor(final Activity activity) {
		// Runs off the main thread because reportPaymentInfor does network and database work; any
		// exception is printed and dropped.
		new Thread() {
			@Override
			public void run() {
				try {
					reportPaymentInfor(activity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * @param activity
	 * @return void
	 * @Description 处理未上报的google支付数据
	 */
	public  void reportPaymentInfor(Activity activity) {
		// Each stored row holds the sign and encrypted strings written by TaskReprotFOrPay, plus
		// the transId used to delete it.
		ArrayList<HashMap<String, String>> lstMap = PaymentData.getInstace(
				activity).queryData();
		if (lstMap.size() == 0) {
			return;
		}
		// All stored records go in one request as an array of HTTP_SIGN_DATA/HTTP_ENCRY_DATA
		// objects, the same shape the task sends for a single order.
		JSONArray payArray = new JSONArray();
		for (HashMap<String, String> map : lstMap) {
			JSONObject temp = new JSONObject();
			try {
				temp.putOpt(Constants.HTTP_SIGN_DATA,
						map.get(Constants.HTTP_SIGN_DATA));
				temp.putOpt(Constants.HTTP_ENCRY_DATA,
						map.get(Constants.HTTP_ENCRY_DATA));
				payArray.put(temp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Constants.HTTP_DATAS, payArray.toString());
		String url = Constants.URL_GOOGLE_REPORT;

		JSONObject result = ConnectionNet.connectService(url, params, activity);
		// No response, or any code other than 200 at transport or server level, leaves every
		// record stored for the next call.
		if (result == null) {
			return;
		}
		// Two checks apply: the transport status in STATUSCODE, then the server's own
		// HTTP_RESPCODE inside the JSON string held in STATURSINFOR.
		if (result.optInt(Constants.STATUSCODE) == 200) {
			String codeInfor = result.optString(Constants.STATURSINFOR);
			try {
				JSONObject serverJson = new JSONObject(codeInfor);
				int serverCode = serverJson.optInt(Constants.HTTP_RESPCODE);
				if (serverCode == 200) {
					// 只删除已上报的记录，上报期间新存的记录留待下次
					for (HashMap<String, String> map : lstMap) {
						PaymentData.getInstace(activity).del(map.get(Constants.HTTP_TRANSID));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	protected void onDestroy() {
		cancelDialog();
		super.onDestroy();
	}
	
	/**
	 * Reports one completed channel payment. doInBackground returns the transId only when the
	 * server accepts it, otherwise null, and onPostExecute turns that into the merchant callback
	 * or a failure toast.
	 */
	public  class TaskReprotFOrPay extends AsyncTask<Object, Void, String> {
		
		@Override
		protected String doInBackground(Object... params) {
			UserOrder infor = null;
			Context context = null;
			String channelTransId = "";
			String origionData = "";
			// Expected params, in this order: UserOrder, Context, channel transaction id, raw
			// channel response. With no params the order stays null and the task returns null.
			if (params != null) {
				infor = (UserOrder)params[0];
				context = (Context)params[1];
				channelTransId = (String)params[2];
				origionData = (String)params[3];
			}
			
			if (infor == null) {
				return null;
			}
			// Going by the indices used below: [0] channel id, [1] app id, [2] cp id, [3]
			// publishing channel.
			String[] appInfors = UQUtils.getAppInfor(context);
			
			// Plain key=value&... text signed with the order's private key; the amount is appended
			// as text, matching the String value put into the JSON below.
			StringBuffer buffer = new StringBuffer();
			buffer.append(Constants.HTTP_TRANSID).append("=").append(infor.getTransId()).append("&")
			.append(Constants.HTTP_CHAN_TRANSID).append("=").append(channelTransId).append("&")
			.append(Constants.HTTP_GOODSNAME).append("=").append(infor.getGoodsName()).append("&")
			.append("cpId").append("=").append(appInfors[2]).append("&")
			.append("appId").append("=").append(appInfors[1]).append("&")
			.append(Constants.HTTP_APP_NAME).append("=").append(infor.getAppName()).append("&")
			
			.append(Constants.HTTP_CP_NAME).append("=").append(infor.getCpName()).append("&")
			.append(Constants.HTTP_USER_ID).append("=").append(infor.getUserId()).append("&")
			.append(Constants.HTTP_MARK_MSG).append("=").append(infor.getMarkMsg()).append("&")
			.append(Constants.HTTP_AMOUNT).append("=").append(infor.getAmount()).append("&")
			.append(Constants.HTTP_CURRENCY).append("=").append(infor.getCurrency()).append("&")
			.append(Constants.HTTP_NOTICE_ULR).append("=").append(infor.getNoticeUrl());
			
			
			String signedData = RSASignatureManager.sign(buffer.toString().trim(), infor.getRSA_PRIVATE());
			
			//encryData
			JSONObject tempJson = new JSONObject();
			// The encrypted payload carries every signed field plus country, publishing channel,
			// channel id, raw channel response, device id and server id.
			try {
				tempJson.putOpt(Constants.HTTP_TRANSID, infor.getTransId());
				tempJson.putOpt(Constants.HTTP_CHAN_TRANSID, channelTransId);
				tempJson.putOpt(Constants.HTTP_GOODSNAME, infor.getGoodsName());
				tempJson.putOpt("cpId", appInfors[2]);
				tempJson.putOpt("appId", appInfors[1]);
				tempJson.putOpt(Constants.HTTP_APP_NAME, infor.getAppName());
				
				tempJson.putOpt(Constants.HTTP_CP_NAME, infor.getCpName());
				tempJson.putOpt(Constants.HTTP_USER_ID, infor.getUserId());
				tempJson.putOpt(Constants.HTTP_MARK_MSG, infor.getMarkMsg());
				tempJson.putOpt(Constants.HTTP_AMOUNT, String.valueOf(infor.getAmount()));
				
				
				tempJson.putOpt(Constants.HTTP_CURRENCY, infor.getCurrency());
				tempJson.putOpt(Constants.HTTP_NOTICE_ULR, infor.getNoticeUrl());
				tempJson.putOpt(Constants.HTTP_COUNTRY_NAME, UQUtils.getCountryName(context));
				
				tempJson.putOpt(Constants.HTTP_PUB_CHANNEL, appInfors[3]);
				tempJson.putOpt("channelId", appInfors[0]);
				tempJson.putOpt(Constants.HTTP_PAYRESPONSE, origionData);
				
				tempJson.putOpt("deviceId", UQUtils.getDeviceID(getApplicationContext()));
				tempJson.putOpt(Constants.HTTP_SERVERID, infor.getServerId());
				
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			//encryData
			String  encryptedData = RSASignatureManager.encrypt(tempJson.toString().trim().getBytes(),infor.getRSA_UPAY_PUBLIC());
			
			
			// Wrapped as a one-element array so the request matches what reportPaymentInfor
			// resends from the store.
			JSONObject temp = new JSONObject();
			JSONArray payArray = new JSONArray();
			try {
				temp.putOpt(Constants.HTTP_SIGN_DATA, signedData);
				temp.putOpt(Constants.HTTP_ENCRY_DATA, encryptedData);
				payArray.put(temp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HashMap<String, String> paraMap = new HashMap<String, String>();
			paraMap.put(Constants.HTTP_DATAS,payArray.toString());

			
			String url = Constants.URL_GOOGLE_REPORT;
			
			
			JSONObject reusltJson = ConnectionNet.connectService(url, paraMap, context);
			Logger.d("支付通知结果: "+reusltJson);
			// No response, so the pair is kept for a later reportPaymentInfor to resend.
			if (reusltJson == null) {
				PaymentData.getInstace(context).insert(infor.getTransId(),signedData,encryptedData);
				return null;
			}
			
			int code = reusltJson.optInt(Constants.STATUSCODE);
			Logger.d("支付通知反馈:code--->"+code);
			if (code == 200 ) {
				String codeInfor = reusltJson.optString(Constants.STATURSINFOR);
				JSONObject serverJson;
				try {
					serverJson = new JSONObject(codeInfor);
					int serverCode = serverJson.optInt(Constants.HTTP_RESPCODE);
					// The only path that returns a transId; it requires both the transport code
					// and the server code to be 200.
					if (serverCode == 200) {
						return infor.getTransId();
					} else {
						UQUtils.reportLog("googlePlay--->支付上报结果:"+reusltJson+" 订单: "+infor.getTransId()+" google订单信息: "+origionData, context);
						PaymentData.getInstace(context).insert(infor.getTransId(),signedData,encryptedData);
						return null;
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// Unparseable server info also stores the pair, then falls through to the
					// final return null.
					PaymentData.getInstace(context).insert(infor.getTransId(),signedData,encryptedData);
				}

			} else {
				UQUtils.reportLog("googlePlay--->支付上报结果:"+reusltJson+" 订单: "+infor.getTransId()+" google订单信息: "+origionData, context);
				PaymentData.getInstace(context).insert(infor.getTransId(),signedData,encryptedData);
				return null;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Logger.d("上报结果--->"+result);
			cancelDialog();
			// A transId means the server accepted: CallbackCp passes it to the merchant listener
			// and finishes the registered activities. Null shows the failure toast and finishes
			// this activity.
			if (result != null) {
				Bundle bundle = new Bundle();
				bundle.putString(Constants.HTTP_TRANSID, result);
				CallbackCp.callBackSuccess(bundle);
			} else {
				showNote("uq_txt_pay_failed");
			}
		}
	}

}
