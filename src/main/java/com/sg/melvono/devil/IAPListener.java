/*
 * Forwards each billing result code to IAPHandler as the what of an empty message, so the handling
 * runs on the handler's thread; the result map is not passed on, and init only logs.
 */
package com.sg.melvono.devil;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;

/**
 * MM短代计费回调：把计费结果交给IAPHandler在UI线程处理
 */
public class IAPListener implements OnSMSPurchaseListener {
	private static final String TAG = "IAPListener";
	private IAPHandler iapHandler;

	public IAPListener(Context context, IAPHandler iapHandler) {
		this.iapHandler = iapHandler;
	}

	public void onInitFinish(int code) {
		Log.d(TAG, "Init finish, status code = " + code);
	}

	public void onBillingFinish(int code, HashMap result) {
		Log.d(TAG, "billing finish, status code = " + code);
		iapHandler.sendEmptyMessage(code);
	}
}
