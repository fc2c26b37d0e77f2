package com.talrirex.popstar3gydzx;

import android.util.Log;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener {
	private static final String TAG = "IAPListener";

	// The game is told through the activity's static callbacks, so the activity itself is not kept.
	public IAPListener(PopStar3gMMYD context) {
	}

	@Override
	public void onInitFinish(int code) {
		Log.d(TAG, "Init finish, status code = " + code);
	}

	@Override
	public void onBillingFinish(int code, String tradeId) {
		Log.d(TAG, "billing finish, status code = " + code + ", trade id = " + tradeId);
		// Only ORDER_PAID counts as success; every other code, unpaid included, reaches the game
		// as a failure.
		if (code == Purchase.ORDER_PAID) {
			// The trade id is replaced only on success, so a failed order leaves the previous id
			// in place.
			PopStar3gMMYD.mTradeId = tradeId;
			PopStar3gMMYD.orderedSuc(PopStar3gMMYD.mOrderedNum);
		} else {
			PopStar3gMMYD.orderedFail();
		}
	}
}
