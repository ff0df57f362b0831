/*
 * Shows text messages one after another in a floating system window above other apps. All state is
 * static and shared: one layout instance, one text view, the window manager, the last context and
 * the pending list. enqueue calls display only when the list was empty. display adds the window
 * and posts ToastSlideInTask. A touch calls slideOut, and its ToastAnimationListener removes the
 * window and shows the next pending message.
 */
package com.fentador.widgetpagernew;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class MessageToast extends RelativeLayout {
	
	static WindowManager windowManager;
	static MessageToast instance;
	static TextView messageView;
	static Context context;
	/**
	 * Holds the message on screen plus those waiting; an entry is removed only after its slide-out
	 * animation ends.
	 */
	static ArrayList<String> pendingMessages = new ArrayList<>();

	public MessageToast(Context context) {
		super(context);
		instance = this;
	}

	// Queues a message; it is shown right away only if nothing else is pending.
	static void enqueue(Context startingContext, String message) {
		context = startingContext;
		pendingMessages.add(message);
		Log.e("PendingMessages", "PendingMessages size is: " + pendingMessages.size());
		if (pendingMessages.size() == 1) {
			display(context, message);
		}
	}
		
	static void display(Context startingContext, String message) {

		if (instance == null) instance = new MessageToast(startingContext);
		// Detaching messageView from the reused instance lets addView below attach it again
		// without failing because it already has a parent.
		instance.removeAllViews();
		if (messageView == null) messageView = new TextView(startingContext);
		if (windowManager == null) windowManager = (WindowManager) startingContext.getSystemService(Context.WINDOW_SERVICE);
		
		messageView.setBackgroundResource(android.R.drawable.toast_frame);
		messageView.setText(message);
		messageView.setGravity(Gravity.CENTER);
		messageView.setTextSize(40);
		messageView.setTextColor(Color.WHITE);
		messageView.setVisibility(View.INVISIBLE);

		LayoutParams messageLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		messageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		instance.addView(messageView, messageLayoutParams);
		WindowManager.LayoutParams viewLayoutParams = new WindowManager.LayoutParams();
		viewLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
		viewLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		viewLayoutParams.format = PixelFormat.RGBA_8888;
		// Not focusable and not touch modal, so touches outside the toast reach the windows
		// beneath while touches inside reach onTouchEvent.
		viewLayoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		viewLayoutParams.height = LayoutParams.WRAP_CONTENT;
		viewLayoutParams.width = LayoutParams.WRAP_CONTENT;

		windowManager.addView(instance, viewLayoutParams);
		// The delay lets the window lay out first, so ToastSlideInTask reads a real getBottom().
		new Handler().postDelayed(new ToastSlideInTask(), 100);

	}

	private static void slideOut() {
		// Slides from the view's top offset to its bottom offset, so it moves down; fillAfter
		// keeps it there until the window is removed.
		TranslateAnimation animation = new TranslateAnimation(0, 0, messageView.getTop(), messageView.getBottom());
		animation.setDuration(1000);
		animation.setFillAfter(true);
		animation.setAnimationListener(new ToastAnimationListener(true));
		messageView.startAnimation(animation);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		slideOut();
		return true;
	}
}
