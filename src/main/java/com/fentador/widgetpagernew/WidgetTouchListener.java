/*
 * A finger lift becomes a click on the touched view, and a touch outside the window removes the
 * operator's handle view; other events are not consumed.
 */
package com.fentador.widgetpagernew;

import android.view.MotionEvent;
import android.view.View;

class WidgetTouchListener implements View.OnTouchListener {
	
	final Operator operator;
	
	WidgetTouchListener(Operator operator){
		this.operator = operator;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if (event.getAction() == MotionEvent.ACTION_UP) {
			v.performClick();
			return true;
		}
		else if (event.getAction() == MotionEvent.ACTION_OUTSIDE){
			Operator.windowManager.removeView(operator.handleView);
			return true;
		}
		else return false;
	}
}
