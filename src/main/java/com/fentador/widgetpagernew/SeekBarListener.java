package com.fentador.widgetpagernew;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	
	final PreferenceClickListener outer;
	
	SeekBarListener(PreferenceClickListener outer) {
		
		this.outer=outer;
		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress 0 is skipped: resizeHandle(0) would add another preview handle instead of
		// resizing.
		if (progress != 0) outer.activity.resizeHandle(progress);

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
}
