package com.talrirex.popstar3gydzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BuyTest.ShadowGame.class)
public class BuyTest {
	/** Stands in for the native game's two callbacks and records what it was told. */
	@Implements(PopStar3gMMYD.class)
	public static class ShadowGame extends ShadowActivity {
		/**
		 * Static because the replaced callbacks are static; start() clears it so calls from one
		 * test never show up in the next.
		 */
		static final List<String> told = new ArrayList<>();

		@Implementation
		protected static void orderedSuc(int num) {
			told.add("suc " + num);
		}

		@Implementation
		protected static void orderedFail() {
			told.add("fail");
		}
	}

	@Before
	public void start() {
		ShadowGame.told.clear();
		Robolectric.buildActivity(PopStar3gMMYD.class).setup();
	}

	@After
	public void answerUnpaidAgain() {
		// The Purchase singleton outlives each test, so a paid answer left set here would carry
		// into later tests.
		Purchase.getInstance().setAnswerPaid(false);
	}

	@Test
	public void unpaidAndPaidOrdersReachTheGame() {
		String tradeIdBefore = PopStar3gMMYD.mTradeId;
		PopStar3gMMYD.buyGold(2);
		// Still empty because buyGold hands the order to the main thread, and only idling the
		// looper runs it.
		assertTrue(ShadowGame.told.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("fail"), ShadowGame.told);
		// IAPListener sets mTradeId only on ORDER_PAID, so the unpaid answer leaves it unchanged.
		assertEquals(tradeIdBefore, PopStar3gMMYD.mTradeId);
		assertNotEquals("2", PopStar3gMMYD.mPaySerialNumber);
		assertTrue(PopStar3gMMYD.getPayData(0, 3).contains(
				"&pay_amount=6&serial_number=" + PopStar3gMMYD.mPaySerialNumber + "&pay_type=1&pay_status=0&stage=3&"));

		Purchase.getInstance().setAnswerPaid(true);
		PopStar3gMMYD.buyGold(16);
		shadowOf(Looper.getMainLooper()).idle();
		// IAPListener passes mOrderedNum to orderedSuc, so "suc 16" shows that buyGold stored 16
		// there.
		assertEquals(List.of("fail", "suc 16"), ShadowGame.told);
		assertNotEquals(tradeIdBefore, PopStar3gMMYD.mTradeId);
		assertTrue(PopStar3gMMYD.getPayData(1, 5).contains(
				"&pay_amount=20&serial_number=" + PopStar3gMMYD.mTradeId + "&pay_type=1&pay_status=1&stage=5&"));
	}

	@Test
	public void numberWithoutPayCodePlacesNoOrder() {
		PopStar3gMMYD.buyGold(7);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowGame.told.isEmpty());
		assertEquals(7, PopStar3gMMYD.mOrderedNum);
		assertTrue(PopStar3gMMYD.getPayData(0, 1).contains("&pay_amount=0&serial_number=0&"));
	}
}
