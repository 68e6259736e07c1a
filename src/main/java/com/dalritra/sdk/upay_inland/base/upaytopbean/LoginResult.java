/*
 * Holds one login's channel id, action, user id, token, extension info and region as strings, and
 * mirrors most of them into a process-wide LoginResultCopy. The setters for channelId,
 * channelAction, userId and token write to both this object and the copy. extInfo reaches the copy
 * only when getExtInfo runs, with a device-code suffix. Region is never mirrored. The copy
 * therefore shows, for each field, the last value written by any LoginResult instance.
 */
package com.dalritra.sdk.upay_inland.base.upaytopbean;

import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;
import com.dalritra.sdk.upay_inland.base.core.UPayGameStaticsImpl;
import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;

/**
 * 
 * 功能描述： 
 *		 	登录结果类
 *  内部类LoginResultCopy,主要用于临时存放登录结果对象
 */
public class LoginResult {

	/**
	 * Fields start as "" rather than null, so getters return "" until they are set.
	 */
	private String channelId = "";
	private String channelAction = "";
	private String userId = "";
	private String token = "";
	private String extInfo = "";
	/**
	 * Kept only here; LoginResultCopy has no region field.
	 */
	private String region = "";


	/**
	 * 获取区域
	 * 
	 * @return
	 */
	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}
	
	/**
	 * 获取扩展字段
	 * 
	 * @return
	 */
	public String getExtInfo() {
		// Builds the value fresh on each call from the stored extInfo, "_#" and the device code
		// for the global context. For example, "abc" with code "D1" gives "abc_#D1", and an empty
		// extInfo gives "_#D1".
		LogHelper.out("LoginResult>---getExtInfo>---sampleuser,", UPayGameGloableParams.context);
		// 设备码只加在返回值上，多次获取不会重复追加
		String ext = extInfo + "_#" + new UPayGameStaticsImpl().getDeviceCode(UPayGameGloableParams.context);
		LogHelper.out("LoginResult>---getExtInfo>---扩展字段 ： ", ext);
		// The copy gets the suffixed value, so LoginResultCopy.getExtInfo returns "" until this
		// getter has run at least once.
		LoginResultCopy.getLoginResultInstance().setExtInfo(ext);
		return ext;
	}

	/**
	 * 设置扩展字段
	 * 
	 * @param extInfo
	 *            扩展字段
	 */
	public void setExtInfo(String extInfo) {
		// Unlike the other setters, this one leaves LoginResultCopy unchanged; see getExtInfo.
		try {
			this.extInfo = extInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取渠道行为标识
	 * 
	 * @return
	 */
	public String getChannelAction() {
		return channelAction;
	}

	/**
	 * 设置渠道行为标识
	 * 
	 * @param channelAction
	 *            渠道行为标识
	 */
	public void setChannelAction(String channelAction) {
		this.channelAction = channelAction;
		// Writes the same value into the shared copy; when several LoginResult objects exist, the
		// last writer wins.
		LoginResultCopy.getLoginResultInstance().setChannelAction(channelAction);
	}

	/**
	 * 获取渠道用户唯一标识
	 * 
	 * @return
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * 设置渠道用户唯一标识
	 * 
	 * @param userId
	 *            渠道用户唯一标识
	 */
	public void setUserId(String userId) {
		this.userId = userId;
		LoginResultCopy.getLoginResultInstance().setUserId(userId);
	}

	/**
	 * 获取渠道用户令牌
	 * 
	 * @return
	 */
	public String getToken() {
		return token;
	}

	/**
	 * 设置渠道用户令牌
	 * 
	 * @param token
	 *            渠道用户令牌
	 */
	public void setToken(String token) {
		this.token = token;
		LoginResultCopy.getLoginResultInstance().setToken(token);
	}

	/**
	 * 获取渠道ID
	 * 
	 * @return
	 */
	public String getChannelId() {
		return channelId;
	}

	/**
	 * 更新渠道标识
	 * 
	 * @param channelId
	 *            渠道标识
	 */
	@SuppressWarnings("static-access")
	public void setChannelId(String channelId) {
		this.channelId = channelId;
		LoginResultCopy.getLoginResultInstance().setChannelId(channelId);
	}

	/**
	 * 定义一个内部类，用于保存登录结果的副本
	 * 
	 */
	public static class LoginResultCopy {
		/**
		 * Created when the class initialises; getLoginResultInstance returns this same object
		 * every time.
		 */
		private static final LoginResultCopy instance = new LoginResultCopy();
		private String channelId = "";
		private String channelAction = "";
		private String userId = "";
		private String token = "";
		/**
		 * After getExtInfo has run, holds the suffixed value rather than the raw one from
		 * LoginResult.setExtInfo.
		 */
		private String extInfo = "";

		public static LoginResultCopy getLoginResultInstance() {
			return instance;
		}

		/**
		 * 获取扩展字段
		 * 
		 * @return
		 */
		public String getExtInfo() {
			return extInfo;
		}

		/**
		 * 设置扩展字段
		 * 
		 * @param extInfo
		 *            扩展字段
		 * 
		 */
		public void setExtInfo(String extInfo) {
			try {
				this.extInfo = extInfo;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 获取渠道行为标识
		 * 
		 * @return
		 */
		public String getChannelAction() {
			return channelAction;
		}

		/**
		 * 设置渠道行为标识
		 * 
		 * @param channelAction
		 *            渠道行为标识
		 */
		public void setChannelAction(String channelAction) {
			this.channelAction = channelAction;
		}

		/**
		 * 获取渠道用户唯一标识
		 * 
		 * @return
		 */
		public String getUserId() {
			return userId;
		}

		/**
		 * 设置渠道用户唯一标识
		 * 
		 * @param userId
		 *            渠道用户唯一标识
		 */
		public void setUserId(String userId) {
			this.userId = userId;
		}

		/**
		 * 获取渠道用户令牌
		 * 
		 * @return
		 */
		public String getToken() {
			return token;
		}

		/**
		 * 设置渠道用户令牌
		 * 
		 * @param token
		 *            渠道用户令牌
		 */
		public void setToken(String token) {
			this.token = token;
		}

		/**
		 * 获取渠道ID
		 * 
		 * @return
		 */
		public String getChannelId() {
			return channelId;
		}

		/**
		 * 更新渠道标识
		 * 
		 * @param channelId
		 *            渠道标识
		 */
		public void setChannelId(String channelId) {
			this.channelId = channelId;
		}

	}
}
