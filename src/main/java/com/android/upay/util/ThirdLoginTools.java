/*
 * Drives third-party login from the payment.properties file, which one shared instance loads once.
 * thirdLoins parses the ChannelLogin JSON into entries and caches them in CacheZone.thirdInfor.
 * The open, logout and revoke methods start the configured activity by class name, passing the
 * client id, the secret and a LoginType value. openThirdLogins stores the client id and secret
 * that thirdlogout and onAccessRevoked send later, and those two find the class through
 * ThirdLoginToolsUtil.getThirdEntry, which reads that cache. Other properties load a statistics
 * class by reflection or return one field of a JSON property value.
 */
package com.android.upay.util;

import android.app.Activity;
import android.text.TextUtils;

import com.android.upay.bean.ThirdLoginsInfor;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登陆工具类
 */
public class ThirdLoginTools {
	/**
	 * Created with the first Activity passed to getInstance; later calls keep that Activity in
	 * mActivity.
	 */
	private static ThirdLoginTools instance = null;
	private static Properties props;
	public Activity mActivity;

	private String clientId;
	private String clientSecret;
	
	private ThirdLoginTools(Activity aty) {
		mActivity = aty;
	}

	public static ThirdLoginTools getInstance(Activity aty) {
		if (instance == null) {
			instance = new ThirdLoginTools(aty);
		}
		if (props == null) {
			props = UQUtils.getProperties(aty,
					"payment.properties");
		}
		return instance;
	}

	/**
	 * 第三方登陆
	 * 
	 * @return
	 */
	public ArrayList<ThirdLoginsInfor> thirdLoins() {
		
         // Expects a JSON array of objects with icon, name, mainActivity and logo fields; an array
         // holding one such object yields a one-entry list whose loginClass is that object's
         // mainActivity value.
         String value = (String) props.get("ChannelLogin");
         //把第三方登陆的信息存入list中
         ArrayList<ThirdLoginsInfor> lstInfor = new ArrayList<ThirdLoginsInfor>();
	   //检测该属性是否为空
        if (!TextUtils.isEmpty(value)) {
		try {
			//解析第三方登陆的配置数组
			JSONArray tempArray = new JSONArray(value);
			//第三方的个数
			int size = tempArray.length();
			//对存放的第三方登陆的信息遍历
			for (int i = 0; i < size; i++) {
				//存放tempArray数组中的每一个json对象
				ThirdLoginsInfor infor = new ThirdLoginsInfor();
				//存放一个json对象
				JSONObject tempJson = tempArray.getJSONObject(i);
				//存放第三方的icon
				infor.icon = tempJson.getString("icon");
				//存放第三方的名字
				infor.name = tempJson.getString("name");
				infor.loginClass = tempJson.getString("mainActivity");
				//存放第三方的logo图标
				infor.logo = tempJson.getString("logo");
				lstInfor.add(infor);
			}
			// Reached only when every element parses; on a JSONException the cache keeps its old
			// value, and the caller gets the entries parsed before the failure.
			CacheZone.thirdInfor = lstInfor;
		} catch (JSONException e) {
			e.printStackTrace();
			}
		}
         return lstInfor;
		}

	
	public void openThirdLogins(final Activity aty, String service,
			String clientId, String clientSecret) {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
	   
	    try {
	    	//获取第三方的类
			  Class<?> fClass = Class.forName(service.trim());
			
			  String[] keys = { "clientId", "clientSecret", "LoginType"};
			  String[] values = { clientId, clientSecret, "login"};

			  // LoginType is login here, and logout and RevokeAccess in the two later methods that
			  // open the same class.
			  UQUtils.openActivity(aty, fClass, keys, values, null);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			// A class name that cannot be loaded ends the call with an unchecked exception instead
			// of a return.
			throw new RuntimeException("配置错误，服务停止");
		}
		
	}
	

		/**
		 *客户使用的第三方的统计sdk
		 * @param aty
		 */
		public void ActivateAppStatistic(Activity aty) {
		   //读取配置文件中的ad属性
			String propertiesValue = props.getProperty("ad");
			if (!TextUtils.isEmpty(propertiesValue)) {
				try {
			  //加载ad配置的类
			  Class<?>fclass = Class.forName(propertiesValue);
			  //获取activateApp方法
			  Method method=fclass.getDeclaredMethod("activateApp", Activity.class);
			  //反射调用方法
			  method.invoke(null, aty);
			  
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 *第三方的退出登陆
		 * @param mActivity 调用的activity
		*/
		public void thirdlogout(Activity mActivity){
			try {
			    //根据缓存的第三方的名字获取他的入口
				String service=ThirdLoginToolsUtil.getThirdEntry(CacheZone.thirdServiceName);
				//检测数是否为空
				if(!TextUtils.isEmpty(service)){
				//获取第三方的类
				 Class<?> fClass=Class.forName(service.trim());
				//存放数组参数的名字
				 String []keys={"clientId","clientSecret","LoginType"};
				//存放参数的值
				 String []values={clientId,clientSecret,"logout"};
				//打开第三方的activity，传入对应的参数
				//1.调用的activity 2.第三方的类 3.存放参数的名字 4.存放参数的值 
				 UQUtils.openActivity(mActivity, fClass, keys, values, null);
					
				}
				
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				throw new RuntimeException("配置错误，服务停止");
			}
			
		}
		
		
		 /**
		   *撤销第三方的授权
		   * @param mActivity
		   */
		 
		public void onAccessRevoked(Activity mActivity) {
			try {
				//根据缓存的第三方的名字获取他的入口
				String service=ThirdLoginToolsUtil.getThirdEntry(CacheZone.thirdServiceName);
				//检测数是否为空
				if(!TextUtils.isEmpty(service)){
				//获取第三方的类
				  Class<?> fClass=Class.forName(service.trim());
				//存放数组参数的名字
				  String []keys={"clientId","clientSecret","LoginType"};
				//存放参数的值
				  String []values={clientId,clientSecret,"RevokeAccess"};
				//打开第三方的activity，传入对应的参数
				UQUtils.openActivity(mActivity, fClass, keys, values, null);
			}
				
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				throw new RuntimeException("配置错误，服务停止");
			}
			
		}

        /**
         *从配置中取出JSON值并读取指定字段，解析失败返回null
         * @param prKey
         * @param infor
         * @return
         */
		public String getValueFromPro(String prKey, String infor) {
			// The result is null when the property is absent, is not a JSON object, or lacks the
			// requested field.
			String propertiesValue = (String) props.get(prKey);
			//定义返回的字符串
			String value = null;
			if (propertiesValue == null) {
				return value;
			}
			try {
				//生成json对象
				JSONObject jsonObject = new JSONObject(propertiesValue);
				value = jsonObject.getString(infor);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return value;
		}

}
