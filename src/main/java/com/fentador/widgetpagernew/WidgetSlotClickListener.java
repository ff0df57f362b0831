/*
 * Maps a click on slot labels addWidget1 to addWidget4 to pickWidget with slots 1 to 4; clicks
 * from any other view are ignored.
 */
package com.fentador.widgetpagernew;

import android.view.View;

class WidgetSlotClickListener implements View.OnClickListener {

	final PreferenceClickListener outer;
	
	WidgetSlotClickListener(PreferenceClickListener outer) {
		
		this.outer=outer;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.addWidget1:
				outer.activity.pickWidget(1);
				break;
	
			case R.id.addWidget2:
				outer.activity.pickWidget(2);
				break;
	
			case R.id.addWidget3:
				outer.activity.pickWidget(3);
				break;
	
			case R.id.addWidget4:
				outer.activity.pickWidget(4);
				break;
		}
	}
}
