/*
 * Tests the report strings PopStar3gMMYD builds from the device: the carrier, the channel, the
 * network type, the MAC address and the common, login and pay query fragments. start() fills the
 * emulated telephony and Wi-Fi services with fixed values and a connected Wi-Fi network, so each
 * expected string can be written out in full. Only the timestamps vary, and they are matched with
 * TIME.
 */
package com.talrirex.popstar3gydzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {
	/**
	 * Matches a zero-padded year-month-day hour:minute:second stamp, which login_time and pay_time
	 * must use.
	 */
	private static final String TIME = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";
	private PopStar3gMMYD activity;
	private ShadowTelephonyManager phone;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(PopStar3gMMYD.class).setup().get();
		phone = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setSubscriberId("460001234567890");
		phone.setDeviceId("860000000000001");
		phone.setLine1Number("13800000000");
		phone.setNetworkOperatorName("CMCC");
		phone.setSimCountryIso("cn");
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
		shadowOf(wifi.getConnectionInfo()).setMacAddress("aa:bb:cc:dd:ee:ff");
		setNetwork(ConnectivityManager.TYPE_WIFI, 0);
	}

	/**
	 * A negative type clears the active network, and getCurrentNetType must then report the string
	 * "null".
	 */
	private void setNetwork(int type, int subType) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subType, true,
						NetworkInfo.State.CONNECTED));
	}

	/**
	 * Sets the IMSI and the phone number together, then asks the activity for its carrier name.
	 */
	private String provider(String imsi, String line1) {
		phone.setSubscriberId(imsi);
		phone.setLine1Number(line1);
		return activity.getProvidersName();
	}

	@Test
	public void carrierFollowsImsiPrefixAndPhoneNumber() {
		assertEquals("ChinaMM", provider("460001234567890", "13800000000"));
		assertEquals("ChinaMM", provider("460091234567890", "+8618800000000"));
		assertEquals("ChinaUnion", provider("460011234567890", "13000000000"));
		assertEquals("ChinaElectronic", provider("460031234567890", "13300000000"));
		assertEquals("unknown", provider("310261234567890", "5550100"));
		// With both values null, the lookup must not fail and must give "unknown".
		assertEquals("unknown", provider(null, null));
	}

	@Test
	public void channelComesFromTheManifest() {
		// All three channel getters must agree, whether or not they are passed the activity.
		assertEquals("jiubang_mm", PopStar3gMMYD.getAppChannel(activity));
		assertEquals("jiubang_mm", PopStar3gMMYD.pastChannel());
		assertEquals("jiubang_mm", PopStar3gMMYD.get3gChannnel(activity));
	}

	@Test
	public void commonDataIsSignedWithTheMd5OfItsValues() {
		// android_id carries the device id set in start(), and the digest is fixed, so changing
		// any field's value changes the expected sign.
		assertEquals("game_id=1&android_id=860000000000001&channel_id=jiubang_mm"
				+ "&sign=1d9dbfbb50ecaea4f22c3f77e252454c", PopStar3gMMYD.getPostCommonData());
		// Bytes below 16 keep their leading zero.
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", PopStar3gMMYD.getMd5Str(""));
	}

	@Test
	public void loginDataIsFullOnTheFirstLoginAndShortAfter() {
		String full = PopStar3gMMYD.getLoginData(1);
		// With is_new=1 every field is sent and the MAC loses its colons, while phone_model,
		// system_version and resolution come from the emulated device rather than from start().
		assertTrue(full, Pattern.matches("&is_new=1&login_time=" + TIME + Pattern.quote("&imsi=460001234567890"
				+ "&mac=aabbccddeeff&imei=860000000000001&tel=13800000000&carrier=CMCC&country=cn"
				+ "&province=unknown&city=unknown&net_type=wifi&phone_model=robolectric&system_version=15"
				+ "&resolution=320*470&game_version=1.0"), full));
		String again = PopStar3gMMYD.getLoginData(0);
		// With is_new=0 only the time, version and location fields follow, in a different order
		// from the full form.
		assertTrue(again, Pattern.matches("&is_new=0&login_time=" + TIME
				+ Pattern.quote("&game_version=1.0&country=cn&province=unknown&city=unknown"), again));
	}

	@Test
	public void payDataReportsTheOrderFields() {
		String pay = PopStar3gMMYD.getPayData(1, 12);
		// pay_status and stage echo the two arguments, and with no order placed here the amount
		// and serial number read 0.
		assertTrue(pay, Pattern.matches("&pay_time=" + TIME + Pattern.quote("&tel=13800000000&pay_amount=0"
				+ "&serial_number=0&pay_type=1&pay_status=1&stage=12&imsi=460001234567890&mac=aabbccddeeff"
				+ "&game_version=1.0&pay_country=cn&pay_province=unknown&pay_city=unknown"), pay));
	}

	@Test
	public void netTypeFollowsTypeAndSubtype() {
		assertEquals("wifi", PopStar3gMMYD.getCurrentNetType(activity));
		// EDGE, HSDPA and LTE map to 2g, 3g and 4g, and a subtype outside those groups, such as
		// NR, gives "unknown".
		setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
		assertEquals("2g", PopStar3gMMYD.getCurrentNetType(activity));
		setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSDPA);
		assertEquals("3g", PopStar3gMMYD.getCurrentNetType(activity));
		setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		assertEquals("4g", PopStar3gMMYD.getCurrentNetType(activity));
		setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR);
		assertEquals("unknown", PopStar3gMMYD.getCurrentNetType(activity));
		setNetwork(-1, 0);
		assertEquals("null", PopStar3gMMYD.getCurrentNetType(activity));
	}

	@Test
	public void emptyMacGivesTwelveZeros() {
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi.getConnectionInfo()).setMacAddress("");
		// An empty MAC becomes twelve zeros, the same length as a MAC with its colons removed.
		assertEquals("000000000000", PopStar3gMMYD.getMacAddress(activity));
	}
}
