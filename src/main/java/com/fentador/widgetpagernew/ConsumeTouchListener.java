/*
 * Touch listener that consumes every touch event by returning true; the stored operator is never
 * read.
 */
package com.fentador.widgetpagernew;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener{
	
	final Operator operator;
	
	ConsumeTouchListener(Operator operator){
		this.operator = operator;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
