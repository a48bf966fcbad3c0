/*
 * Receives the billing results that MMListener posts and, on the handler's thread, hides the
 * progress dialog. It then either passes the bought pay code to MainActivity or shows the failure
 * reason in a dialog.
 */
package com.torvenix.hardestgame3;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import mm.purchasesdk.Purchase;

/**
 * Brings the billing SDK's answers to the main thread and tells the player the outcome.
 */
public class IAPHandler extends Handler {

	public static final int BILL_FINISH = 10001;

	private final MainActivity context;

	public IAPHandler(Activity context) {
		// Only a MainActivity may be passed; any other Activity throws ClassCastException here.
		this.context = (MainActivity) context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Other message codes are ignored and leave the dialog in place.
		if (msg.what != BILL_FINISH) {
			return;
		}
		context.dismissProgressDialog();
		@SuppressWarnings("unchecked")
		HashMap<String, String> info = (HashMap<String, String>) msg.obj;
		if (msg.arg1 == Purchase.ORDER_OK) {
			MainActivity.BuySuccess(info.get(Purchase.PAYCODE));
		} else {
			context.showDialog("订购结果", info.get(Purchase.REASON));
		}
	}
}
