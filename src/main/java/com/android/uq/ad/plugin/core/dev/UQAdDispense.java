/*
 * Dispatcher singleton that turns a list of channel descriptors into live UQAdMiddleLayer objects,
 * then relays every event and lifecycle call to each of them in list order. initUQAdSDK loads each
 * class by name through reflection, stores it, then initializes it; every other method walks the
 * stored layers. Each relayed call has its own try/catch, so an exception from one layer is logged
 * and the remaining layers still run. Until initUQAdSDK has run, the layer list is null and each
 * relay method only logs.
 */
package com.android.uq.ad.plugin.core.dev;

import android.app.Activity;

import com.android.uq.ad.plugin.core.bean.UQAdInfo;
import com.android.uq.ad.plugin.core.bean.UQEvent;
import com.android.uq.ad.plugin.core.util.Logger;
import com.android.uq.ad.plugin.core.util.UQAdUtils;

import java.util.ArrayList;

/**
 * 接口类：统一App广告及数据渠道的适配层 单例
 */
public class UQAdDispense {

    /**
     * Created eagerly, so getInstance never returns null and needs no locking.
     */
    private static final UQAdDispense instance = new UQAdDispense();

    private UQAdDispense() {
    }

    public static UQAdDispense getInstance() {
        return instance;
    }

    /**
     * Descriptors returned by UQAdUtils; used here only by the loading loop in initUQAdSDK.
     */
    private ArrayList<UQAdInfo> adChilds;
    /**
     * Instantiated layers in descriptor order. Null until initUQAdSDK runs, and replaced by a
     * fresh list on each call to it.
     */
    private ArrayList<UQAdMiddleLayer> adChildsFroLayer;

    /**
     * 注册
     */
    public void initUQAdSDK(Activity activity) {
        // A second call rebuilds the layer list from scratch. Layers from the first call then stop
        // receiving relays, and no onDestroy is sent to them.
        adChilds = UQAdUtils.getAdChannelChilds(activity);
        // Set to an empty list even when adChilds is null, so later relays loop over nothing
        // instead of logging the null case.
        adChildsFroLayer = new ArrayList<>();
        //region 获取注册的渠道 注册时使用实现了统一SDK规范
        if (adChilds != null) {
            for (UQAdInfo info : adChilds) {
                try {
                    //==2.1、获取实例
                    UQAdMiddleLayer layer = (UQAdMiddleLayer) Class.forName(info.getAdClassName()).newInstance();
                    // Added before initialization, so a layer whose initUQAdSDK throws stays in
                    // the list and still receives later relays.
                    adChildsFroLayer.add(layer);
                    //2.2.初始化
                    layer.initUQAdSDK(activity);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                    Logger.d("程序异常：UQAdDispense>--initUQAdSDK>>--:" + e.getMessage());
                } catch (IllegalAccessException e) {
                    Logger.d("程序异常：UQAdDispense>--initUQAdSDK>>--:" + e.getMessage());
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    Logger.d("程序异常：UQAdDispense>--initUQAdSDK>>--:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        } else {
            Logger.d("程序异常：UQAdDispense>--initUQAdSDK>>--:adChilds为null");
        }
        //endregion
    }

    /**
     * A null uqEvent fails at getEventName inside the try, so the failure is logged once per layer
     * and nothing is sent.
     */
    public void trackEvent(UQEvent uqEvent) {
        if (adChildsFroLayer != null) {
            for (UQAdMiddleLayer layer : adChildsFroLayer) {
                try {
                    Logger.d("UQAdDispense>--trackEvent>--:begin" + "--" + uqEvent.getEventName());
                    layer.trackEvent(uqEvent);
                    Logger.d("UQAdDispense>--trackEvent>--:end" + "--" + uqEvent.getEventName());
                } catch (Exception e) {
                    Logger.d("程序异常：UQAdDispense>--trackEvent>--:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        } else {
            Logger.d("程序异常：UQAdDispense>--trackEvent>--:adChildsFroLayer为null");
        }
    }

    /**
     * Each lifecycle relay below follows the same pattern: one try per layer, so a throwing layer
     * does not stop the rest, plus a log line when called before initUQAdSDK.
     */
    public void onResume(Activity activity) {
        if (adChildsFroLayer != null) {

            for (UQAdMiddleLayer layer : adChildsFroLayer) {
                try {
                    Logger.d("UQAdDispense>--onResume>--:begin");
                    layer.onResume(activity);
                    Logger.d("UQAdDispense>--onResume>--:end");
                } catch (Exception e) {
                    Logger.d("程序异常：UQAdDispense>--onResume>--:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        } else {
            Logger.d("程序异常：UQAdDispense>--onResume>--:adChildsFroLayer为null");
        }
    }

    public void onPause(Activity activity) {
        if (adChildsFroLayer != null) {
            for (UQAdMiddleLayer layer : adChildsFroLayer) {
                try {
                    Logger.d("UQAdDispense>--onPause>--:begin");
                    layer.onPause(activity);
                    Logger.d("UQAdDispense>--onPause>--:end");
                } catch (Exception e) {
                    Logger.d("程序异常：UQAdDispense>--onPause>--:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        } else {
            Logger.d("程序异常：UQAdDispense>--onPause>--:adChildsFroLayer为null");
        }
    }

    public void onStart(Activity activity) {
        if (adChildsFroLayer != null) {
            for (UQAdMiddleLayer layer : adChildsFroLayer) {
                try {
                    Logger.d("UQAdDispense>--onStart>--:begin");
                    layer.onStart(activity);
                    Logger.d("UQAdDispense>--onStart>--:end");
                } catch (Exception e) {
                    Logger.d("程序异常：UQAdDispense>--onStart>--:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        } else {
            Logger.d("程序异常：UQAdDispense>--onStart>--:adChildsFroLayer为null");
        }
    }

    /**
     * Reaches only layers already loaded; if initUQAdSDK runs after the Activity's onCreate, no
     * layer sees this call.
     */
    public void onCreate(Activity activity) {
        if (adChildsFroLayer != null) {
            for (UQAdMiddleLayer layer : adChildsFroLayer) {
                try {
                    Logger.d("UQAdDispense>--onCreate>--:begin");
                    layer.onCreate(activity);
                    Logger.d("UQAdDispense>--onCreate>--:end");
                } catch (Exception e) {
                    Logger.d("程序异常：UQAdDispense>--onCreate>--:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        } else {
            Logger.d("程序异常：UQAdDispense>--onCreate>--:adChildsFroLayer为null");
        }
    }

    public void onStop(Activity activity) {
        if (adChildsFroLayer != null) {
            for (UQAdMiddleLayer layer : adChildsFroLayer) {
                try {
                    Logger.d("UQAdDispense>--onStop>--:begin");
                    layer.onStop(activity);
                    Logger.d("UQAdDispense>--onStop>--:end");
                } catch (Exception e) {
                    Logger.d("程序异常：UQAdDispense>--onStop>--:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        } else {
            Logger.d("程序异常：UQAdDispense>--onStop>--:adChildsFroLayer为null");
        }
    }

    /**
     * Does not clear the layer list, so relays after onDestroy still reach the same layers.
     */
    public void onDestroy(Activity activity) {
        if (adChildsFroLayer != null) {
            for (UQAdMiddleLayer layer : adChildsFroLayer) {
                try {
                    Logger.d("UQAdDispense>--onDestroy>--:begin");
                    layer.onDestroy(activity);
                    Logger.d("UQAdDispense>--onDestroy>--:end");
                } catch (Exception e) {
                    Logger.d("程序异常：UQAdDispense>--onDestroy>--:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        } else {
            Logger.d("程序异常：UQAdDispense>--onDestroy>--:adChildsFroLayer为null");
        }
    }
}
