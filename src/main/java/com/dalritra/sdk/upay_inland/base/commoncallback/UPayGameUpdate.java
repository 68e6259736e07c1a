/*
 * Update check callback: onUpdate takes one string argument, and NoUpdate takes none.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

/**
 *游戏开发者注册(初始化以后就调用)
 * 更新回调接口
 *
 */

public interface UPayGameUpdate {
	
    void onUpdate(String TAG);
    void NoUpdate();
}
