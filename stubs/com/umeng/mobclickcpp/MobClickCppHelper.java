/*
 * Stand-in for Umeng's analytics helper for Cocos2d-x games (the service is not reached here):
 * the call is logged.
 */
package com.umeng.mobclickcpp;

import android.content.Context;
import android.util.Log;

public class MobClickCppHelper {
	public static void init(Context context) {
		Log.d("MobClickCppHelper", "init " + context.getPackageName());
	}
}
