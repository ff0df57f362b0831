/*
 * Splash keeps its agree button disabled for exactly 5000 ms of looper time and swallows back, so
 * it cannot be left early. On agree it stores "current" as "1.0", shows a toast and finishes, and
 * a later launch of Foreground then skips Splash.
 */
package com.fentador.widgetpagernew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SplashTest extends AppTestBase {

	@Test
	public void agreeUnlocksAfterFiveSecondsAndIsRememberedOnNextLaunch() {
		Splash splash = Robolectric.buildActivity(Splash.class).create().get();
		View agree = splash.findViewById(R.id.agree);

		assertFalse(agree.isEnabled());
		idle(4999);
		assertFalse(agree.isEnabled());
		idle(1);
		assertTrue(agree.isEnabled());

		// The back release is consumed and the activity keeps running.
		assertTrue(splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertFalse(splash.isFinishing());

		agree.performClick();
		assertEquals("1.0", prefs().getString("current", null));
		assertEquals("Enjoy!", ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());

		launch();
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
