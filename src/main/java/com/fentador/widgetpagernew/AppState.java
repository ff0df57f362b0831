package com.fentador.widgetpagernew;

import android.content.SharedPreferences;
import android.os.Build;

class AppState {

	//Running service instance. Set to null when the service is stopped on request.
	static Operator service;
	
	/**
	 * Assigned in Foreground.onCreate and Operator.onCreate; it is null until one of them has run.
	 */
	static SharedPreferences prefs;
	
	/**
	 * Read once, when the class is first loaded.
	 */
	static int sdkVersion=Build.VERSION.SDK_INT;
	
}
