package com.dalritra.sdk.upay_inland.base.commoncallback;

/**
 * 第三方绑定回调接口
 *
 */
public interface UPayGameBind2Thrid {

	 /**
	  * Both take Object; cast data to the type named alongside.
	  */
	 void onBind2ThridSuccess(Object data);//data 参考SdkBindThridResult
	 void onBind2ThridFailed(Object data);//data 参考UPaySdkError
}
