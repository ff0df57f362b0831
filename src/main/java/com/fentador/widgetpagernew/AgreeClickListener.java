package com.fentador.widgetpagernew;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

class AgreeClickListener implements View.OnClickListener {
	final Splash splash;
	
	AgreeClickListener(Splash splash){
		this.splash = splash;
	}
	
	@Override
	public void onClick(View v) {
		PackageInfo packageInfo;
		try {
			packageInfo = splash.getPackageManager().getPackageInfo(splash.getPackageName(), 0);
			// commit writes synchronously, before finish. If the package lookup
			// fails, nothing is stored, but the toast and finish still happen.
			splash.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit().putString("current", String.valueOf(packageInfo.versionName)).commit();
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Toast.makeText(splash.getApplicationContext(), "Enjoy!", Toast.LENGTH_SHORT).show();
		splash.finish();
	}
}
