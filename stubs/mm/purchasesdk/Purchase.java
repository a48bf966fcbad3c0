// Stand-in for the MM billing SDK (a billing service, not rebuilt here). Every order answers
// unpaid; only a test's own call to setPaidForTest makes it answer paid.
package mm.purchasesdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class Purchase {

	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 102;
	public static final int ORDER_FAILED = 401;
	public static final String PAYCODE = "Paycode";
	public static final String REASON = "Reason";

	private static final String TAG = "Purchase";
	private static Purchase sInstance;
	private boolean mPaid = false;

	public static synchronized Purchase getInstance() {
		if (sInstance == null) {
			sInstance = new Purchase();
		}
		return sInstance;
	}

	/**
	 * For tests only.
	 */
	public void setPaidForTest(boolean paid) {
		mPaid = paid;
	}

	public void setAppInfo(String appId, String appKey) {
		Log.i(TAG, "app " + appId);
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String paycode, int count, OnPurchaseListener listener) {
		Log.i(TAG, "order " + paycode + " x" + count);
		HashMap<String, String> info = new HashMap<String, String>();
		info.put(PAYCODE, paycode);
		if (mPaid) {
			listener.onBillingFinish(ORDER_OK, info);
		} else {
			info.put(REASON, "计费失败：此处无计费服务");
			listener.onBillingFinish(ORDER_FAILED, info);
		}
	}
}
