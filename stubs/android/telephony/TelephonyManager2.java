/*
 * Stand-in for the handset's second telephony manager (a vendor class, not in the Android SDK):
 * gives what the default TelephonyManager reports for the running application.
 */
package android.telephony;

import android.app.ActivityThread;
import android.content.Context;

public class TelephonyManager2 {
	public static String getSubscriberId() {
		Context context = ActivityThread.currentApplication();
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
	}
}
