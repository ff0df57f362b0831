/*
 * On click, shows the operator's overlay and then removes its handle view from the shared window
 * manager.
 */
package com.fentador.widgetpagernew;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	
	final Operator operator;

	DismissClickListener(Operator operator) {
		this.operator = operator;
	}

	@Override
	public void onClick(View v) {
		operator.showOverlay();	
		Operator.windowManager.removeView(operator.handleView);
	}
}
