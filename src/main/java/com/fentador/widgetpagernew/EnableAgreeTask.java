/*
 * Runnable that, when run, enables the view with id agree in the splash activity.
 */
package com.fentador.widgetpagernew;

class EnableAgreeTask implements Runnable {
	
	final Splash splash;
	
	EnableAgreeTask(Splash splash){
		this.splash = splash;
	}

	@Override
	public void run() {
		splash.findViewById(R.id.agree).setEnabled(true);
	}
}
