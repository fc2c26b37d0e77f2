/*
 * Stand-in for China Mobile MM billing's listener type: Purchase reports its init and billing
 * results here.
 */
package mm.purchasesdk;

public interface OnPurchaseListener {
	void onInitFinish(int code);

	void onBillingFinish(int code, String tradeId);
}
