/*
 * Stand-in for China Mobile's MM billing SDK (no billing service is reached): init reports done
 * once the app info is set, and every order gets a new order id and answers unpaid. Only a test's
 * own call to setAnswerPaid(true) makes it answer paid.
 */
package mm.purchasesdk;

import android.content.Context;
import android.util.Log;

public class Purchase {
	public static final int INIT_OK = 100;
	public static final int INIT_FAILED = 101;
	public static final int ORDER_PAID = 102;
	public static final int ORDER_UNPAID = 401;

	private static Purchase sInstance;
	private String mAppId;
	private boolean mAnswerPaid;
	private int mOrderCount;

	public static synchronized Purchase getInstance() {
		if (sInstance == null) {
			sInstance = new Purchase();
		}
		return sInstance;
	}

	public void setAppInfo(String appId, String appKey) {
		mAppId = appId;
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(mAppId == null ? INIT_FAILED : INIT_OK);
	}

	public String order(Context context, String payCode, OnPurchaseListener listener) {
		String orderId = payCode + String.format("%06d", ++mOrderCount);
		Log.d("Purchase", "order " + orderId + (mAnswerPaid ? " paid" : " unpaid"));
		listener.onBillingFinish(mAnswerPaid ? ORDER_PAID : ORDER_UNPAID, orderId);
		return orderId;
	}

	/** For tests only: makes the following orders answer paid, or unpaid again. */
	public void setAnswerPaid(boolean paid) {
		mAnswerPaid = paid;
	}
}
