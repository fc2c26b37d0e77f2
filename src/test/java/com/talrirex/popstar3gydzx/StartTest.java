package com.talrirex.popstar3gydzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startsAndRunsThroughItsLifecycle() {
		ActivityController<PopStar3gMMYD> controller = Robolectric.buildActivity(PopStar3gMMYD.class).setup();
		PopStar3gMMYD activity = controller.get();

		assertTrue(hasLog("IAPListener", "Init finish, status code = 100"));
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertEquals("1.0", PopStar3gMMYD.getGameVersion());
		assertEquals("1", PopStar3gMMYD.mVersionCode);
		assertEquals("ChinaMM", PopStar3gMMYD.mWhichBusiness);
		assertTrue(hasLog("MobileAgent", "onResume " + PopStar3gMMYD.class.getName()));

		controller.pause().stop().destroy();
		assertTrue(hasLog("MobileAgent", "onPause " + PopStar3gMMYD.class.getName()));
	}

	/**
	 * True if any log entry under the tag has exactly this message.
	 */
	static boolean hasLog(String tag, String msg) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(msg));
	}
}
