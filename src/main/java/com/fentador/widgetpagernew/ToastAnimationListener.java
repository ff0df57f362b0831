/*
 * Each animation start makes the toast text visible; when a hiding slide ends, the window is
 * removed and the queue moves on.
 */
package com.fentador.widgetpagernew;

import android.view.View;
import android.view.animation.Animation;

class ToastAnimationListener implements Animation.AnimationListener {

	private boolean hide;

	public ToastAnimationListener(boolean hide) {
		this.hide = hide;
	}

	@Override
	public void onAnimationEnd(Animation anim) {
		if (hide) {
			MessageToast.windowManager.removeView(MessageToast.instance);
			String removedMessage = MessageToast.messageView.getText().toString();
			// With [A, B], A is at index 0, so B is displayed before A is removed, which leaves
			// [B].
			int position = MessageToast.pendingMessages.indexOf(removedMessage);
			// Show the next queued message, if any.
			if (MessageToast.pendingMessages.size() > 1) MessageToast.display(MessageToast.context, MessageToast.pendingMessages.get(position + 1));
			MessageToast.pendingMessages.remove(removedMessage);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		MessageToast.messageView.setVisibility(View.VISIBLE);
	}
}
