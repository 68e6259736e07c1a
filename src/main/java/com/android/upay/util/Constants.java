package com.android.upay.util;

public class Constants {

	/** 是否测试环境 */
	public static boolean isTestMode = false;
	/** 用户已阅读服务条款 */
	public static boolean isTermsServiceChecked = false;

	/** 用户取消支付 */
	public static final int PAY_USER_CANCEL_CODE = 100;
	public static final String PAYMENT_FALG_CANCEL = "user cancel";
	/** Google Play 支付请求码 */
	public static final int GOOGLE_PAY_REQUEST_CODE = 10001;

	/** 网络请求结果（ConnectionNet）中的状态码与信息 */
	public static String STATUSCODE = "statusCode";
	public static String STATURSINFOR = "statursInfor";
	/** 非200返回时携带错误信息的响应头 */
	public static String RESULT_INFOR = "resultInfor";

	public static String HTTP_RESPCODE = "respCode";
	public static String HTTP_RESULTCODE = "resultCode";
	public static String HTTP_SIGN_DATA = "signedData";
	public static String HTTP_ENCRY_DATA = "encryptedData";
	public static String HTTP_DATAS = "datas";
	public static String HTTP_TRANSID = "transId";
	public static String HTTP_CHAN_TRANSID = "channelTransId";
	public static String HTTP_GOODSNAME = "goodsName";
	public static String HTTP_APP_NAME = "appName";
	public static String HTTP_CP_NAME = "cpName";
	public static String HTTP_USER_ID = "userId";
	public static String HTTP_MARK_MSG = "markMsg";
	public static String HTTP_AMOUNT = "amount";
	public static String HTTP_CURRENCY = "currency";
	public static String HTTP_NOTICE_ULR = "noticeUrl";
	public static String HTTP_PUB_CHANNEL = "pubChannel";
	public static String HTTP_SERVERID = "serverId";
	public static String HTTP_COUNTRY_NAME = "countryName";
	public static String HTTP_PAYRESPONSE = "payResponse";
	public static String HTTP_BASE_AMOUNT = "baseAmount";
	public static String HTTP_VCAMOUNT = "vcAmount";
	public static String HTTP_TOTAL = "total";

	/** 用户信息 */
	public static String HTTP_USER_NAME = "username";
	public static String USER_NAME = "username";
	public static String PASS_WORD = "password";
	public static String EMAIL = "email";
	public static String HTTP_MOBILE = "mobile";
	public static String HTTP_SOURCE = "source";
	public static String HTTP_THIRDNAME = "thirdName";
	public static String HTTP_THIRDSERNAME = "thirdServiceName";
	public static String HTTP_SERVICENAME = "serviceName";
	public static String HTTP_EXTRA = "extra";
	public static String HTTP_REGION = "region";
	public static String HTTP_SEVIECREGION = "serviceRegion";
	public static String HTTP_ROLEID = "roleId";
	public static String HTTP_CLIENTTYPE = "clientType";
	public static String HTTP_VERSION = "version";

	/** 订单在Intent中的key */
	public static String PAYINFOR_BEAN = "payInforBean";

	/** 支付服务器 */
	public static String URL_BASE_UPAY_PRODUCT = "https://web.sdkvendor.example/upay/";
	public static String URL_BASE_UPAY = URL_BASE_UPAY_PRODUCT;
	/** 统计服务器 */
	public static String URL_BASE_UPAY_STATICSTICS = "http://web.sdkvendor.example/stat/";
	/** 用户中心 */
	public static String URL_BASE_CENTER_TEST = "https://testweb.sdkvendor.example/center/";
	public static String URL_BASE_CENTER_PRODUCT = "https://web.sdkvendor.example/center/";
	/** 客服中心 */
	public static String URL_BASE_CENTER_CUSTOMER_TEST = "https://testweb.sdkvendor.example/customer/";
	public static String URL_BASE_CENTER_CUSTOMER_PRODUCT = "https://web.sdkvendor.example/customer/";
	/** 日志服务器 */
	public static String URL_BASE_LOG = "http://web.sdkvendor.example/log/";

	/** 相对于URL_BASE_UPAY的地址 */
	public static String getAmountAndCodeUrl = "pay/amount";
	public static String URL_QUERY_RATIO = "pay/ratio";

	/** 由resetUrl()按当前环境生成的地址 */
	public static String URL_LOGIN_IDENTI_CODE_URL;
	public static String URL_U360_AUTO_LOGIN;
	public static String URL_U360_QUICK_REGISTER;
	public static String URL_UPAY_USER_REGIST;
	public static String URL_OTHER_REPORT;
	public static String URL_BIND_LOGIN;
	public static String URL_VISITOR_BIND;
	public static String URL_HTML_URL_PW;
	public static String URL_HTML_URL_PSERSION;
	public static String URL_HTML_URL_CUSTOMER;
	public static String URL_GOOGLE_REPORT;
	public static String URL_CHECK_VERSION;
	public static String URL_LOG_UPLOAD;

	static {
		resetUrl();
	}

	/**
	 * 按当前环境(isTestMode)与服务器地址重新生成各接口地址
	 */
	public static void resetUrl() {
		String center = isTestMode ? URL_BASE_CENTER_TEST : URL_BASE_CENTER_PRODUCT;
		String customer = isTestMode ? URL_BASE_CENTER_CUSTOMER_TEST : URL_BASE_CENTER_CUSTOMER_PRODUCT;
		URL_LOGIN_IDENTI_CODE_URL = center + "user/login";
		URL_U360_AUTO_LOGIN = center + "user/autoLogin";
		URL_U360_QUICK_REGISTER = center + "user/quickRegister";
		URL_UPAY_USER_REGIST = center + "user/register";
		URL_OTHER_REPORT = center + "user/thirdLogin";
		URL_BIND_LOGIN = center + "user/bindLogin";
		URL_VISITOR_BIND = center + "user/visitorBind";
		URL_HTML_URL_PW = center + "findPassword.html";
		URL_HTML_URL_PSERSION = center + "userCenter.html";
		URL_HTML_URL_CUSTOMER = customer + "customer.html";
		URL_GOOGLE_REPORT = URL_BASE_UPAY + "pay/googleReport";
		URL_CHECK_VERSION = URL_BASE_UPAY + "common/checkVersion";
		URL_LOG_UPLOAD = URL_BASE_LOG + "upload";
	}
}
