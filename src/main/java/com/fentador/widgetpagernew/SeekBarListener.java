package com.fentador.widgetpagernew;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	
	final PreferenceClickListener outer;
	
	SeekBarListener(PreferenceClickListener _this
			) {
		
		outer=_this;
		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Every step goes to resizeHandle; progress 0 adds another preview handle instead of
		// resizing.
		outer.activity.resizeHandle(progress);

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
}
