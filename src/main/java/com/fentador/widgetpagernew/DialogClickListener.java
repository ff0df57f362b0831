/*
 * Removes the resize preview handle from the window manager when the resize dialog's OK button is
 * pressed.
 */
package com.fentador.widgetpagernew;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {

	final PreferenceClickListener outer;
	DialogClickListener(PreferenceClickListener outer) {
		this.outer=outer;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {

		outer.activity.windowManager.removeView(outer.activity.handleView);
	}
}
