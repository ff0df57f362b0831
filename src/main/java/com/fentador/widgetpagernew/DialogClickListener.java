package com.fentador.widgetpagernew;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {

	final PreferenceClickListener outer;
	DialogClickListener(PreferenceClickListener _this
			) {
		outer=_this;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {

		// Removes the preview handle that resizeHandle(0) added when the dialog opened.
		outer.activity.windowManager.removeView(outer.activity.handleView);
	}
}
