/*
 * Notice screen that keeps the display on and consumes every key event, so no key can leave it.
 * Its agree button starts disabled until the task posted with a 5000 ms delay runs, and its clicks
 * go to AgreeClickListener.
 */
package com.fentador.widgetpagernew;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;

public class Splash extends Activity {
	
	Handler handler;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		handler=new Handler();
		
		//since we want user to see message
		
		WindowManager.LayoutParams params=getWindow().getAttributes();
		params.flags|=WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		
		getWindow().setAttributes(params);
		
		setContentView(R.layout.splash);
		

		findViewById(R.id.agree).setEnabled(false);
		
		//Five-seconds to read the message
		handler.postDelayed(new EnableAgreeTask(this),5000);
		
		findViewById(R.id.agree).setOnClickListener(new AgreeClickListener(this));
		
	}

}
