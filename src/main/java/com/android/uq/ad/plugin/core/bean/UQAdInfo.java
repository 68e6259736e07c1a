/*
 * Plain holder that pairs a channel's short name with the fully qualified name of its
 * UQAdMiddleLayer subclass. UQAdDispense loads that class by name and reads only adClassName.
 */
package com.android.uq.ad.plugin.core.bean;

/**
 * 接口类：统一App广告及数据渠道的bean
 *            >>>>包含渠道的名称 渠道需要实现的类名称
 */
public class UQAdInfo {

    private String adSimpleName;
    private String adClassName;

    public String getAdSimpleName() {
        return adSimpleName;
    }

    public void setAdSimpleName(String adSimpleName) {
        this.adSimpleName = adSimpleName;
    }

    public String getAdClassName() {
        return adClassName;
    }

    public void setAdClassName(String adClassName) {
        this.adClassName = adClassName;
    }
}
