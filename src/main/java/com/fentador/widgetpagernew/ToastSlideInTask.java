/*
 * Animates MessageToast.messageView from an offset equal to MessageToast.instance's bottom edge
 * back to its own place over one second.
 */
package com.fentador.widgetpagernew;

import android.view.animation.TranslateAnimation;

// Slides the current message up into view.
final class ToastSlideInTask implements Runnable {
	
	@Override
	public void run() {		
		// Starts one full height below the resting position and ends at it. Passing false means
		// ending it removes nothing.
		TranslateAnimation animation = new TranslateAnimation(0, 0, MessageToast.instance.getBottom(), 0);
		// Fill-after holds the view at the end position once the animation stops, instead of
		// letting it snap back.
		animation.setFillAfter(true);
		animation.setDuration(1000);
		animation.setAnimationListener(new ToastAnimationListener(false));
		MessageToast.messageView.startAnimation(animation);
	}

}
