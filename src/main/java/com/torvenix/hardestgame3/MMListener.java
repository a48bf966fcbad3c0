/*
 * Receives the billing SDK's callbacks, logs them, and posts each billing result to IAPHandler, so
 * the handling runs on that handler's thread.
 */
package com.torvenix.hardestgame3;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;

/**
 * Takes the billing SDK's answers and hands each order's outcome to the IAPHandler.
 */
public class MMListener implements OnPurchaseListener {

	private static final String TAG = "MMListener";

	private final IAPHandler iapHandler;

	public MMListener(Activity context, IAPHandler iapHandler) {
		this.iapHandler = iapHandler;
	}

	@Override
	public void onInitFinish(int code) {
		Log.i(TAG, "Init finish, status code = " + code);
	}

	@Override
	public void onBillingFinish(int code, HashMap<String, String> info) {
		Log.i(TAG, "billing finish, status code = " + code + " " + info);
		// arg1 carries the status code and obj carries the info map, the two fields IAPHandler
		// reads; arg2 is left 0.
		iapHandler.obtainMessage(IAPHandler.BILL_FINISH, code, 0, info).sendToTarget();
	}
}
