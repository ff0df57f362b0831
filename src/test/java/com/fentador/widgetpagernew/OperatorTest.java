/*
 * Drives the Operator service and MessageToast on a paused main looper. Checks that start-up fills
 * the four widget slots from stored ids and that an update command reloads only the named slot.
 * Checks that screen and lock broadcasts show or hide the handle, and that taps, flings and the
 * back key open and dismiss the widget overlay. Touches are built by hand and time advances only
 * through idle, so every delay asserted here is main-looper time.
 */
package com.fentador.widgetpagernew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.UserHandle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

public class OperatorTest extends AppTestBase {

	ServiceController<Operator> service;
	Operator operator;

	void startService() {
		// Only onCreate runs here; onStartCommand needs the separate startCommand call used in the
		// update tests.
		service = Robolectric.buildService(Operator.class).create();
		operator = service.get();
	}

	View slot(int n) {
		// Slots are FrameLayouts found by the resource names widgetView1 to widgetView4. Child 0
		// holds either the widget or its placeholder text.
		int id = app.getResources().getIdentifier("widgetView" + n, "id", app.getPackageName());
		return ((FrameLayout) operator.widgetDisplay.findViewById(id)).getChildAt(0);
	}

	void broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		// Broadcasts are delivered on the main looper, so idle(0) is needed before the receivers
		// have run.
		idle(0);
	}

	void setLocked(boolean locked) {
		shadowOf(operator.keyguardManager).setinRestrictedInputMode(locked);
	}

	static MotionEvent touch(int action, long time, float y) {
		// Down time 0, the given event time, x fixed at 100 and meta state 0, so only y and timing
		// vary between events.
		return MotionEvent.obtain(0, time, action, 100, y, 0);
	}

	/** Screen off, then a tap on the handle: the overlay is on screen and laid out. */
	void openOverlay() {
		broadcast(Intent.ACTION_SCREEN_OFF);
		// A release at y 5 counts as the tap. idle(100) then gives the overlay time to attach and
		// lay out.
		operator.handleView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0, 5));
		idle(100);
	}

	@Test
	public void startBuildsSlotsFromStoredWidgets() {
		prefs().edit().putInt("widget1", 5).commit();

		startService();

		assertSame(operator, AppState.service);
		assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("restore")));
		assertEquals(1, shadowOf(operator.widgetHost).getHostId());
		assertSame(operator.widgetContext, shadowOf(operator.widgetHost).getContext());
		assertEquals(5, ((AppWidgetHostView) slot(1)).getAppWidgetId());
		for (int n = 2; n <= 4; n++) {
			// Slots 2 to 4 have no stored id, so they show the configure placeholder.
			assertEquals(app.getString(R.string.configure), ((TextView) slot(n)).getText().toString());
		}
		assertSame(operator.adView, ((LinearLayout) operator.widgetDisplay.findViewById(R.id.holder)).getChildAt(0));
	}

	@Test
	public void updateReloadsOnlyTheNamedSlot() {
		startService();
		// Stored after start-up, so only the update command can pick these ids up. Slot 1 staying
		// text shows it was not rebuilt.
		prefs().edit().putInt("widget1", 5).putInt("widget3", 9).commit();

		service.withIntent(new Intent("UPDATE_WIDGETS").putExtra("widget_location", 3)).startCommand(0, 1);

		assertEquals(9, ((AppWidgetHostView) slot(3)).getAppWidgetId());
		assertTrue(slot(1) instanceof TextView);
	}

	/** A host that refuses the "system" package context. */
	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class NoSystemContextShadow extends ShadowContextImpl {

		@Implementation
		protected Context createPackageContextAsUser(String packageName, int flags, UserHandle user) throws PackageManager.NameNotFoundException {
			// Refuses every package, so building the system context always fails under this
			// shadow.
			throw new PackageManager.NameNotFoundException(packageName);
		}
	}

	@Test
	@Config(shadows = NoSystemContextShadow.class)
	public void updateWithoutSystemContextKeepsTheServiceRunning() {
		startService();
		prefs().edit().putInt("widget1", 5).commit();

		service.withIntent(new Intent("UPDATE_WIDGETS").putExtra("widget_location", 1)).startCommand(0, 1);

		// The update went on without a host, and no exception reached the test.
		assertNull(operator.widgetHost);
	}

	@Test
	public void handleFollowsTheScreenAndLock() {
		prefs().edit().putInt("handle_width", 80).putInt("handle_height", 60).commit();
		startService();
		// The shadow's restricted input mode stands for the keyguard being up.
		setLocked(true);

		broadcast(Intent.ACTION_SCREEN_OFF);
		assertTrue(operator.handleView.isShown());
		assertEquals(80, operator.handleParams.width);
		assertEquals(60, operator.handleParams.height);
		assertEquals(Gravity.BOTTOM | Gravity.LEFT, operator.handleParams.gravity);
		// While locked, a repeated screen-off followed by a screen-on leaves the handle showing.
		broadcast(Intent.ACTION_SCREEN_OFF);
		broadcast(Intent.ACTION_SCREEN_ON);
		assertTrue(operator.handleView.isShown());

		broadcast(Intent.ACTION_USER_PRESENT);
		assertFalse(operator.handleView.isShown());
		broadcast("restore");
		assertTrue(operator.handleView.isShown());

		// Unlocked, screen-on removes the handle and "restore" no longer brings it back.
		setLocked(false);
		broadcast(Intent.ACTION_SCREEN_ON);
		assertFalse(operator.handleView.isShown());
		broadcast("restore");
		assertFalse(operator.handleView.isShown());
	}

	@Test
	public void tapOnHandleOpensWidgetsAndHintsOnce() {
		startService();

		openOverlay();
		assertTrue(operator.widgetDisplay.isShown());
		assertFalse(operator.handleView.isShown());
		// A touch on the open display is consumed; 400 ms later the hint message is on screen.
		assertTrue(operator.widgetDisplay.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 5)));
		idle(400);
		assertEquals("Swipe up to dismiss your widgets.", MessageToast.messageView.getText().toString());
		// With the overlay open, screen-off does not add the handle.
		broadcast(Intent.ACTION_SCREEN_OFF);
		assertFalse(operator.handleView.isShown());

		operator.overlayLayout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		openOverlay();
		// After closing with back and opening again, the queue holds a single entry, not two.
		idle(1000);
		assertEquals(1, MessageToast.pendingMessages.size());
	}

	@Test
	public void touchOutsideRemovesHandle() {
		startService();
		broadcast(Intent.ACTION_SCREEN_OFF);

		operator.handleView.dispatchTouchEvent(touch(MotionEvent.ACTION_OUTSIDE, 0, 5));

		assertFalse(operator.handleView.isShown());
	}

	@Test
	public void fastUpwardFlingDismissesAndRestoresHandle() {
		startService();
		setLocked(true);
		openOverlay();

		// Fling: y falls 400, 250, 100 over 100 ms, 300 px up at 3 px per ms. The display goes
		// away only after the 700 ms wait, and the handle returns because the keyguard is up.
		operator.overlayLayout.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 400));
		operator.overlayLayout.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 250));
		operator.overlayLayout.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 100));
		assertTrue(operator.widgetDisplay.isShown());
		idle(700);

		assertFalse(operator.widgetDisplay.isShown());
		assertTrue(operator.handleView.isShown());
	}

	@Test
	public void slowDragLeavesWidgetsOpen() {
		startService();
		openOverlay();

		// Only 100 px up in 100 ms, which is not enough to dismiss, so the display is still there
		// after 700 ms.
		operator.overlayLayout.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 400));
		operator.overlayLayout.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 350));
		operator.overlayLayout.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 300));
		idle(700);

		assertTrue(operator.widgetDisplay.isShown());
	}

	@Test
	public void backIsSwallowedOnPressAndDismissesOnRelease() {
		startService();
		setLocked(true);
		openOverlay();

		// The back press is swallowed but does not dismiss, and other keys neither dismiss nor
		// reopen anything.
		assertTrue(operator.overlayLayout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(operator.widgetDisplay.isShown());
		operator.overlayLayout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		operator.overlayLayout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		assertTrue(operator.widgetDisplay.isShown());

		assertTrue(operator.overlayLayout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		// idle(0) runs whatever the release queued before the display is checked.
		idle(0);
		assertFalse(operator.widgetDisplay.isShown());
		assertTrue(operator.handleView.isShown());
	}

	@Test
	public void nextMessageFollowsWhenTheCurrentSlidesOut() {
		// Enqueue works without the service. The first message is laid in at once, INVISIBLE at
		// first and VISIBLE by 200 ms. After the 1000 ms slide-in, a touch starts the slide-out.
		MessageToast.enqueue(app, "first");
		MessageToast.enqueue(app, "second");
		assertEquals("first", MessageToast.messageView.getText().toString());
		assertEquals(View.INVISIBLE, MessageToast.messageView.getVisibility());
		idle(200);
		assertEquals(View.VISIBLE, MessageToast.messageView.getVisibility());
		idle(1000);

		MessageToast.instance.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 5));
		assertEquals("first", MessageToast.messageView.getText().toString());
		idle(1100);

		// The slide-out and the swap to the next message complete within 1100 ms of the touch.
		assertEquals("second", MessageToast.messageView.getText().toString());
		assertEquals(1, MessageToast.pendingMessages.size());
		assertTrue(MessageToast.instance.isShown());
	}
}
