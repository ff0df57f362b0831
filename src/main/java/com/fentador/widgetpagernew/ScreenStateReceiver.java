/*
 * Adds or removes the operator's handle view in response to screen broadcasts and the app's own
 * restore broadcast.
 */
package com.fentador.widgetpagernew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenStateReceiver extends BroadcastReceiver {
	
	final Operator operator;
	
	ScreenStateReceiver(Operator operator){
		this.operator = operator;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			// Screen off: the handle is added only when neither it nor the widget display is
			// already showing.
			if (!operator.handleView.isShown() && !operator.widgetDisplay.isShown() ) {
				operator.showHandle();
			}
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			// On screen on, the handle is removed only when the keyguard is not in restricted
			// input mode.
			if (!operator.keyguardManager.inKeyguardRestrictedInputMode() ) {
				if (operator.handleView.isShown()) {
					Operator.windowManager.removeView(operator.handleView);
				}
			}
		} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
			if (operator.handleView != null) {
				if (operator.handleView.isShown()) {
					Operator.windowManager.removeView(operator.handleView);
				}
			}
		} else if (intent.getAction().equals("restore")) {
			// Restore is sent when the swipe layout is dismissed; the handle returns only while
			// the keyguard is still restricted.
			if (operator.keyguardManager.inKeyguardRestrictedInputMode() ) {
				operator.showHandle();
			}
		}
	}
}
