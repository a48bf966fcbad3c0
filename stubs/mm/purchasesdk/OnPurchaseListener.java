// Stand-in for the MM billing SDK (a billing service, not rebuilt here): the listener that
// Purchase answers.
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {

	void onInitFinish(int code);

	/**
	 * info holds the order's Purchase.PAYCODE and, when not paid, its Purchase.REASON.
	 */
	void onBillingFinish(int code, HashMap<String, String> info);
}
