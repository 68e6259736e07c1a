/*
 * Stand-in for Adjust 4.x's AdjustEvent (com.adjust.sdk, not served by any registry).
 * Plain stand-in: keeps the event token and revenue for Adjust.trackEvent to record.
 */
package com.adjust.sdk;

public class AdjustEvent {

	final String eventToken;
	Double revenue;
	String currency;

	public AdjustEvent(String eventToken) {
		this.eventToken = eventToken;
	}

	public void setRevenue(double revenue, String currency) {
		this.revenue = revenue;
		this.currency = currency;
	}
}
