/*
 * Handles a billing result on the thread whose looper this handler was created on: any code but
 * ORDER_OK logs and shows the purchase-failed message, and ORDER_OK passes the order number, the
 * bought item's tag and this channel's pay flat and currency to purchased.
 */
package com.sg.melvono.devil;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sg.melvono.util.ContextConfigure;

import mm.sms.purchasesdk.OnSMSPurchaseListener;

/**
 * MM短代计费结果（msg.what为结果码）：成功则通知游戏、记录并上报订单，否则提示用户
 */
public class IAPHandler extends Handler {
	private static final String TAG = "IAPHandler";
	private killdevils activity;

	public IAPHandler(killdevils activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != OnSMSPurchaseListener.ORDER_OK) {
			Log.i(TAG, "mm purchase failed: " + msg.what);
			killdevils.showInfoMessage("购买失败");
			return;
		}
		activity.purchased(ContextConfigure.getOutTradeNo(), killdevils.buyTag, ContextConfigure.mmPayFlat,
				ContextConfigure.mmPayCurrency);
	}
}
