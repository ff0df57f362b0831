/*
 * Background service that shows a small handle window and, on demand, a full-screen overlay
 * holding up to four hosted widgets. onCreate registers the screen-state receiver, publishes
 * itself in AppState.service, starts the widget host and fills slots 1 to 4 from the ids stored
 * under widget1 to widget4. showHandle and showOverlay add the two windows through one shared
 * handleParams object. onStartCommand rebuilds a single slot when the settings screen sends
 * UPDATE_WIDGETS. onDestroy removes the windows and starts the service again unless requestStop
 * set stopRequested.
 */
package com.fentador.widgetpagernew;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Service;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.UserHandle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

@SuppressLint("NewApi")
public class Operator extends Service {
	static WindowManager windowManager;
	View handleView;
	RelativeLayout widgetDisplay;
	SwipeDismissLayout overlayLayout;
	AppWidgetHost widgetHost;
	AdView adView;
	/**
	 * Set by requestStop and cleared in onCreate. onDestroy restarts the service unless this is true.
	 */
	static boolean stopRequested=false;
	Context widgetContext;
	KeyguardManager keyguardManager;
	AppWidgetManager appWidgetManager;
	/**
	 * Shared by both windows: showOverlay rewrites gravity, size and flags but keeps the format
	 * and type last set by showHandle.
	 */
	WindowManager.LayoutParams handleParams=new WindowManager.LayoutParams();
	int hostId = 1;
	/**
	 * Registered in onCreate and unregistered on both onDestroy paths.
	 */
	BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);

	/**
	 * Sets the flag before stopSelf so that onDestroy skips the restart. AppState.service must be
	 * non-null, which PreferenceClickListener checks before calling.
	 */
	static void requestStop(){

		stopRequested=true;
		AppState.service.stopSelf();
		
	}
	
	@Override
	public IBinder onBind(Intent arg0) {

		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Cleared so that a service started again after a requested stop restarts itself on later
		// destroys.
		stopRequested=false;
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		keyguardManager=(KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		
		//set filter for screen events
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);	
		// Besides screen off, screen on and unlock, the receiver also listens for the custom
		// "restore" action.
		filter.addAction("restore");
		
		registerReceiver(screenReceiver, filter);
		
		AppState.prefs = getSharedPreferences("preferences", MODE_PRIVATE);
		AppState.service = this;

		//Will use to load widgets
		try {
			// From API 17, widgets load through a "system" package context for the calling user;
			// below it, the service itself is used. Any failure leaves widgetContext null, and
			// then neither host nor manager is created.
			if (AppState.sdkVersion>=Build.VERSION_CODES.JELLY_BEAN_MR1){
				widgetContext=createPackageContextAsUser("system", 0, new UserHandle(UserHandle.getCallingUserId()));
			}
			else widgetContext=this;
		}
		catch (Exception e){
			e.printStackTrace();
			widgetContext=null;
		}
		
		if (widgetContext != null) {
			widgetHost = new AppWidgetHost(this.widgetContext, hostId);
			widgetHost.startListening();
			appWidgetManager=AppWidgetManager.getInstance(this.widgetContext);
		}
		
		overlayLayout = new SwipeDismissLayout(this,null);
		overlayLayout.setBackgroundColor(Color.TRANSPARENT);
		widgetDisplay = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.widget_display, null);
		widgetDisplay.setOnTouchListener(new ConsumeTouchListener(this));
		overlayLayout.addView(widgetDisplay, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		handleView = new View(this);
		handleView.setOnTouchListener(new WidgetTouchListener(this));
		handleView.setBackgroundResource(R.drawable.activation_image);
		handleView.setOnClickListener(new DismissClickListener(this));
		
		FrameLayout frameContainer;

		AppWidgetHostView widgetView;
		
		String generatedViewId;
		String generatedLabelId;
		
		AppWidgetProviderInfo providerInfo;

		// Slot i uses the views named addWidget<i> and widgetView<i>, looked up by name, and the
		// id stored under widget<i>. An id of 0 marks an empty slot and leaves its frame as
		// inflated.
		for (int i = 1; i <= 4; i++) {

			generatedLabelId = "addWidget" + String.valueOf(i);

			((TextView) widgetDisplay.findViewById(getResources().getIdentifier(generatedLabelId, "id", getPackageName()))).setText(R.string.configure);

			generatedViewId = "widgetView" + String.valueOf(i);

			frameContainer = (FrameLayout) widgetDisplay.findViewById(getResources().getIdentifier(generatedViewId, "id", getPackageName()));

			int widgetId = AppState.prefs.getInt("widget" + String.valueOf(i), 0);

			if (widgetId != 0) {

				frameContainer.removeAllViews();
				// A failure in one slot is logged, and the loop goes on to the next slot.
				try {
				providerInfo = appWidgetManager.getAppWidgetInfo(widgetId);
				widgetView = widgetHost.createView(widgetContext, widgetId, providerInfo);
				FrameLayout.LayoutParams llParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				llParams.gravity=Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
				
				frameContainer.addView(widgetView,llParams);
				} catch (Exception e) {e.printStackTrace();}
			}
		}		

		adView = new AdView(this);
		adView.setAdSize(AdSize.a);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading adView
		adView.loadAd(adRequest);	
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity=Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		((LinearLayout)widgetDisplay.findViewById(R.id.holder)).addView(adView,params);
		// Paused while the overlay is not on screen; showOverlay resumes it.
		if (!widgetDisplay.isShown()) adView.pause();		

	}

	/**
	 * Replaces the ad with a freshly loaded, paused one, then adds the handle window at the size
	 * Foreground saved, 100 by 100 if none. The flags keep it from taking focus while letting
	 * touches outside it pass through and still be reported. From API 17 the user activity timeout
	 * is 5000 ms.
	 */
	void showHandle(){
		
		adView.destroy();
		AdRequest adRequest = new AdRequest.Builder().build();
		// Load AdView
		adView.loadAd(adRequest);
		adView.pause();
		
		handleParams.format=PixelFormat.RGBA_8888;
		handleParams.gravity=Gravity.BOTTOM|Gravity.LEFT;
		handleParams.type=WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		
		handleParams.flags= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		handleParams.height=AppState.prefs.getInt("handle_height", 100);
		handleParams.width=AppState.prefs.getInt("handle_width",100);

		if (AppState.sdkVersion>=Build.VERSION_CODES.JELLY_BEAN_MR1){
			handleParams.userActivityTimeout = 5000;
		}
				
		windowManager.addView(handleView, handleParams); 

	}
	/**
	 * Adds the overlay at the full display size from the top-left corner, kept on and laid out
	 * over the whole screen. The swipe hint runs 500 ms later on the first showing only, because
	 * the flag is saved at once.
	 */
	void showOverlay(){
		
		adView.resume();

		handleParams.gravity=Gravity.TOP|Gravity.LEFT;	
		handleParams.height=windowManager.getDefaultDisplay().getHeight();	
		handleParams.width=windowManager.getDefaultDisplay().getWidth();
		handleParams.flags=WindowManager.LayoutParams.FLAG_FULLSCREEN|WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS|WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN|WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		
		windowManager.addView(overlayLayout,handleParams);

		if (!AppState.prefs.getBoolean("wasInformedSwipe",false)){
			new Handler().postDelayed(new SwipeHintTask(this),500);
			AppState.prefs.edit().putBoolean("wasInformedSwipe",true).commit();
		}
	}
	
	@Override
	public void onDestroy() {

		super.onDestroy();
		
		// The host stops listening and the handle and overlay windows are taken away on both paths.
		if (widgetHost != null) widgetHost.stopListening();
		if (handleView.isShown()) windowManager.removeView(handleView);
		if (overlayLayout.isShown()) windowManager.removeView(overlayLayout);

		// Only a requested stop clears AppState.service; the receiver is unregistered on both
		// paths.
		if (stopRequested) {
			AppState.service = null;
			this.unregisterReceiver(screenReceiver);
		}
		else {
			this.unregisterReceiver(screenReceiver);
			startService(new Intent(getApplicationContext(), Operator.class)); // restart unless a stop was requested
					
		}
	}

	/**
	 * UPDATE_WIDGETS with widget_location N rebuilds only frame widgetViewN from the id stored
	 * under widgetN. A null intent, as a sticky restart may deliver, or any other action changes
	 * nothing.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		super.onStartCommand(intent, flags, startId);

		if (intent != null) {
			if (intent.getAction() != null) {
				if (intent.getAction().equals("UPDATE_WIDGETS")) {
										
					FrameLayout frameContainer;
					String widgetKey;
					AppWidgetHostView widgetView;
					String viewKey;
					AppWidgetProviderInfo providerInfo;

					int updateLocation = intent.getIntExtra("widget_location", -1);
					
					widgetKey = "widget" + String.valueOf(updateLocation);
					
					viewKey = "widgetView" + String.valueOf(updateLocation);
					
					frameContainer = (FrameLayout) widgetDisplay.findViewById(getResources().getIdentifier(viewKey, "id", getPackageName()));
					
					int widgetId = AppState.prefs.getInt(widgetKey, 0);
									
					if (widgetId != 0) {

						frameContainer.removeAllViews();
						try {

						providerInfo = appWidgetManager.getAppWidgetInfo(widgetId);
												
						widgetView = widgetHost.createView(widgetContext, widgetId, providerInfo);
						FrameLayout.LayoutParams llParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
						llParams.gravity=Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
					
						frameContainer.addView(widgetView,llParams);
						} 
						catch (Exception e) {e.printStackTrace();}
					}

					// The host is told to listen again after each update.
					if (widgetHost != null) widgetHost.startListening();
					
				}
			}
		}

		return START_STICKY;
	}

}
