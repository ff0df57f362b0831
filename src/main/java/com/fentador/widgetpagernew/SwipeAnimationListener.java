/*
 * When the swipe-up slide ends, broadcasts the layout's restore intent and removes the layout from
 * the window; the other callbacks do nothing.
 */
package com.fentador.widgetpagernew;

import android.view.animation.Animation;

class SwipeAnimationListener implements Animation.AnimationListener {
	
	final SwipeDismissLayout layout;
	
	SwipeAnimationListener(SwipeDismissLayout layout){
		this.layout = layout;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		layout.getContext().sendBroadcast(layout.restoreIntent);
		Operator.windowManager.removeView(layout);
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
