/*
 * Channel-neutral event handed to every layer: a name fixed at construction plus optional revenue.
 * UQAdJust sends revenue only when amount and currency are both non-empty, and it parses amount as
 * a double.
 */
package com.android.uq.ad.plugin.core.bean;

/**
 * 公用事件数据bean
 */
public class UQEvent {
    private String eventName;
    private String currency;
    private String amount;

    public UQEvent(String token) {
        this.eventName = token;
    }

    public String getEventName() {
        return eventName;
    }

    public String getCurrency() {
        return currency;
    }

    public String getAmount() {
        return amount;
    }

    public void setRevenue(String amount, String currency) {
        this.amount = amount;
        this.currency = currency;
    }
}
