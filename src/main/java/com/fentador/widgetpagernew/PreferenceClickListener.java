/*
 * Handles clicks on the settings screen by preference key. enable_app starts or stops the service,
 * size_adjust opens a slider dialog over a preview handle, setup_widgets adds the slot overlay,
 * and pro opens a store page. It returns true only for the first two keys, so other clicks keep
 * their default handling.
 */
package com.fentador.widgetpagernew;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

class PreferenceClickListener implements Preference.OnPreferenceClickListener {

	final Foreground activity;

	PreferenceClickListener(Foreground activity) {
		
		this.activity = activity;
		
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		boolean handled;

		if (preference.getKey().equals("enable_app")) {
			CheckBoxPreference checkBox = (CheckBoxPreference) preference;
			handled = true;

			// isChecked already holds the state after this click.
			if (checkBox.isChecked()) {

				AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
				dialog.setTitle("Enabled");
				dialog.setMessage("App is now running in the background. On your lockscreen, you should see a button on the lower left corner of your screen. Click this to show your widgets.");
				dialog.setPositiveButton("OK", null);
				dialog.show();

				activity.startService(new Intent(activity.getApplicationContext(), Operator.class));

			} else {

				Toast.makeText(activity.getApplicationContext(), "Application stopped", Toast.LENGTH_LONG).show();

				// The null check meets requestStop's need for a running instance.
				if (AppState.service != null) Operator.requestStop();

			}

		} else if (preference.getKey().equals("size_adjust")) {

			AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
			dialog.setTitle("Resize Button");
			dialog.setMessage("Use the slider below to resize the toggle button.");

			SeekBar seekBar = new SeekBar(activity.getApplicationContext());
			seekBar.setMax(500);
			// The slider starts at the saved handle width, 150 if none, within 0 to 500.
			seekBar.setProgress(AppState.prefs.getInt("handle_width", 150));
			seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
			
			dialog.setView(seekBar);
			dialog.setPositiveButton("OK",new DialogClickListener(this));

			handled = true;

			dialog.show();

			// The preview handle is added after the dialog is shown; each slider move resizes it,
			// and DialogClickListener removes it on OK.
			activity.resizeHandle(0);
			
		} else if (preference.getKey().equals("setup_widgets")) {

			activity.pickerLayout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.widget_display, null);
			activity.windowManager = (WindowManager) activity.getSystemService(Service.WINDOW_SERVICE);
			// Fresh parameters replace any the activity held from a resize preview.
			activity.handleParams = new WindowManager.LayoutParams();
			activity.handleParams.format = PixelFormat.RGBA_8888;
			activity.handleParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			activity.handleParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;

			// One listener serves all four slot labels and tells them apart by view id.
			WidgetSlotClickListener clickListener = new WidgetSlotClickListener(this);

			String generatedLabelId;
			for (int i = 1; i <= 4; i++) {
				generatedLabelId = "addWidget" + String.valueOf(i);
				activity.pickerLayout.findViewById(activity.getResources().getIdentifier(generatedLabelId, "id", activity.getPackageName())).setOnClickListener(clickListener);
			}

			activity.windowManager.addView(activity.pickerLayout, activity.handleParams);

			handled = false;

		} else if (preference.getKey().equals("pro")) {
			
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.widgetpagerpro")));			
			handled = false;
			
		} else {

			handled = false;
		}

		return handled;
	}
}
