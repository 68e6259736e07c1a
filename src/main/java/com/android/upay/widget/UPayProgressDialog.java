/*
 * Progress dialog whose content is replaced, right after the default onCreate, by the
 * "upay_sdk_progress" layout resolved through CusRes from the constructor's context.
 */
package com.android.upay.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.android.upay.util.CusRes;

/**
 * 
 * 类描述:自定义的progress dialog
 * 
 *
 */
public class UPayProgressDialog extends ProgressDialog {

	private CusRes cusRes;

	public UPayProgressDialog(Context context) {
		super(context);
		cusRes = CusRes.getInstance(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(cusRes.getResLayoutView("upay_sdk_progress"));

	}

}
