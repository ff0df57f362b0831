/*
 * A layout that is dismissed either by releasing certain hardware keys or by a fast upward fling.
 * Both paths send the package-scoped restore broadcast and remove the layout from Operator's
 * shared window manager. The fling path first slides the first child off the top, and
 * SwipeAnimationListener does the removal when that slide ends.
 */
package com.fentador.widgetpagernew;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

public class SwipeDismissLayout extends RelativeLayout {

	VelocityTracker velocityTracker = VelocityTracker.obtain();
	Intent restoreIntent = new Intent();
	TranslateAnimation slideAnimation;

	public SwipeDismissLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Limiting the intent to this package keeps the restore broadcast inside the app.
		restoreIntent.setPackage(getContext().getPackageName());
		restoreIntent.setAction("restore");
	}

	// Swallows these keys on press and dismisses the layout on release.
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_APP_SWITCH:
			case KeyEvent.KEYCODE_BACK:
				return true;
			default:
				break;
			}
		} else {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_APP_SWITCH:
			case KeyEvent.KEYCODE_BACK:
				getContext().sendBroadcast(restoreIntent);
				Operator.windowManager.removeView(this);
				return true;
			default:
				break;
			}
		}
		
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent intercept) {
		float velocity;
		switch (intercept.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			velocityTracker.addMovement(intercept);
			break;
		case MotionEvent.ACTION_MOVE:
			velocityTracker.addMovement(intercept);
			break;
		case MotionEvent.ACTION_UP:
			// A unit of 1000 gives pixels per second; a negative Y velocity means upward.
			velocityTracker.computeCurrentVelocity(1000);
			// Upward fling speed relative to screen density
			velocity = velocityTracker.getYVelocity()
					/ getResources().getDisplayMetrics().densityDpi;
			// At 480 dpi, -5280 px/s gives -11 and dismisses, while -5000 px/s gives about -10.4
			// and does not.
			if (velocity <= -11.0f) {
				View childView = getChildAt(0);
				// Moves the child up by the full layout height; returning true takes the rest of
				// the gesture away from the children.
				slideAnimation = new TranslateAnimation(0, 0, 0, getHeight() * -1);
				slideAnimation.setDuration(600);
				slideAnimation.setFillAfter(true);
				slideAnimation.setAnimationListener(new SwipeAnimationListener(this));
				childView.startAnimation(slideAnimation);
				return true;
			} else {
				break;
			}
		}
		// Down and move events are only recorded, not intercepted, so the children still get taps
		// and scrolls.
		return false;
	}
}
