/*
 * Settings screen for the lock-screen service, used to turn it on or off, resize its handle and
 * fill four widget slots. pickWidget allocates a host id and shows either the system picker or an
 * in-app list. A list click sets selectedWidgetId and selectedProvider and then calls
 * bindSelectedWidget. Binding may go on to a permission request (code 4) or a configuration
 * activity (code 3), which onActivityResult finishes. Each chosen id is stored under "widget" plus
 * the slot number, and notifyOperator asks the running service to redraw that slot. Slot, ids and
 * provider are kept in fields between these calls, so a second pick overwrites them.
 */
package com.fentador.widgetpagernew;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Service;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Collections;
import java.util.List;

public class Foreground extends PreferenceActivity {

	AppWidgetManager appWidgetManager;
	AppWidgetHost widgetHost;
	/**
	 * Slot number 1 to 4, set in pickWidget. It forms the prefs key, so slot 3 is stored as
	 * "widget3", and it is sent to the service as widget_location.
	 */
	int widgetLocation;
	AdView adView;
	/**
	 * Preview handle window, created by resizeHandle(0) and removed by DialogClickListener.
	 */
	View handleView;
	WindowManager windowManager;
	WindowManager.LayoutParams handleParams;
	/**
	 * Slot overlay inflated and added by PreferenceClickListener; pickWidget removes it before
	 * picking.
	 */
	RelativeLayout pickerLayout;
	AppWidgetProviderInfo selectedProvider;
	/**
	 * The widget id allocated in pickWidget; the slot number 1 to 4 is kept in widgetLocation.
	 */
	int selectedWidgetId;
	/**
	 * Host id from pickWidget, freed with deleteAppWidgetId when any activity result comes back
	 * without data or with a code other than OK.
	 */
	int allocatedWidgetId;

	/**
	 * Sends only while a service instance exists; the service then rebuilds just the slot named in
	 * widget_location. With no service, the stored id is read by the service's onCreate when it
	 * next starts.
	 */
	private void notifyOperator() {
		if (AppState.service != null) {
			Intent intent = new Intent(this, Operator.class);
			intent.setAction("UPDATE_WIDGETS");
			intent.putExtra("widget_location", widgetLocation);
			startService(intent);
		}
	}
	
	/**
	 * Needs selectedWidgetId and selectedProvider set first, as ProviderItemClickListener does.
	 * From API 17 the bind passes options asking for the keyguard host category. If the bind is
	 * allowed, the id is stored for the slot at once, and configuration starts under code 3 when
	 * the provider has a configure activity. Otherwise the user is asked to allow binding under
	 * code 4, and the id is stored only when that result is OK.
	 */
	@SuppressWarnings("deprecation")
	void bindSelectedWidget() {
		
		Bundle options = new Bundle();

		//bind to keyguard
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY, AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD);
		
		boolean widgetAllowed;
		
		if (AppState.sdkVersion>=Build.VERSION_CODES.JELLY_BEAN_MR1) widgetAllowed=appWidgetManager.bindAppWidgetIdIfAllowed(selectedWidgetId, selectedProvider.provider,options);
		else widgetAllowed=appWidgetManager.bindAppWidgetIdIfAllowed(selectedWidgetId, selectedProvider.provider);
		
		if (widgetAllowed) {
			if (selectedProvider.configure != null) {
				
				// We need to launch configuration
				Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
				intent.setComponent(selectedProvider.configure);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, selectedWidgetId);
				startActivityForResult(intent, 0x03);
				
			}
			AppState.prefs.edit().putInt("widget" + String.valueOf(widgetLocation), selectedWidgetId).commit();
		} else {
			
			// request user permission to bind
			Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, selectedWidgetId);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, selectedProvider.provider);
			startActivityForResult(intent, 0x04);
		}
		// Runs on both paths, before any activity started above returns. The OK results of codes 3
		// and 4 lead to another notify, either directly or after configuration.
		notifyOperator();
	}

	/**
	 * Below API 16 the system picker is used and returns under code 2. From API 16 the in-app list
	 * is shown for the same allocated id.
	 */
	void pickWidget(int slot) {

		// The picker overlay must be attached, as the setup_widgets preference leaves it.
		windowManager.removeView(pickerLayout);

		Intent pick;

		widgetLocation = slot;

		allocatedWidgetId = widgetHost.allocateAppWidgetId();

		pick = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
		pick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, allocatedWidgetId);

		// Older platforms use the system widget picker, newer ones get our own list
				
		if (AppState.sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
			
			startActivityForResult(pick, 0x02);
			
		} else {
			
			showWidgetPicker(allocatedWidgetId);
		}
		
	}

	/**
	 * A width of 0 is a setup call: it creates the preview handle window at the stored size, 100
	 * by 100 when nothing is stored, and returns. Any other width needs that window to exist; it
	 * resizes the window and saves the new size for the service's handle.
	 */
	void resizeHandle(int width) {
		
		if (width==0){
			handleView = new View(this);
			windowManager = (WindowManager)getSystemService(Service.WINDOW_SERVICE);		
			handleView.setBackgroundResource(R.drawable.activation_image);				
			handleParams = new WindowManager.LayoutParams();
			handleParams.format = PixelFormat.RGBA_8888;
			handleParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
			handleParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;		
			handleParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			handleParams.height = AppState.prefs.getInt("handle_height", 100);
			handleParams.width= AppState.prefs.getInt("handle_width", 100);					
		    windowManager.addView(handleView, handleParams);
		    return;
		}
		
		// Height keeps the view's current aspect ratio: a view 100 high and 200 wide asked for
		// width 300 gets 100/200*300 = 150.
		float height=(float)handleView.getHeight()/handleView.getWidth()*width;
		Log.i("Current Height",String.valueOf(handleView.getHeight()));
		Log.i("Current Width",String.valueOf(handleView.getWidth()));
		Log.i("New Height",String.valueOf(height));
		Log.i("New Width",String.valueOf(width));

		// The window and prefs both get the rounded height, so 149.6 shows and is stored as 150.
		handleParams.height=Math.round(height);
		handleParams.width=width;
		AppState.prefs.edit().putInt("handle_height", Math.round(height)).commit();
		AppState.prefs.edit().putInt("handle_width", width).commit();
		windowManager.updateViewLayout(handleView, handleParams);
		
	}
	/**
	 * Codes: 2 is the system picker, 3 a finished configuration, 4 granted bind permission.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (data != null && resultCode == RESULT_OK) {
			if (requestCode == 2) {
				// Inspect specific widget provider to see if it requires configuring
				int id = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
				AppWidgetProviderInfo providerInfo = appWidgetManager.getAppWidgetInfo(id);
				// With a configure activity, the id is stored now, but the service is told only
				// when code 3 returns OK.
				if (providerInfo.configure != null) {

					// We need to launch configuration
					Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
					intent.setComponent(providerInfo.configure);
					intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
					startActivityForResult(intent, 0x03);
					AppState.prefs.edit().putInt("widget" + String.valueOf(widgetLocation), id).commit();

				} else {
					AppState.prefs.edit()
							.putInt("widget" + String.valueOf(widgetLocation), data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)).commit();
					notifyOperator();

				}
			} else if (requestCode == 0x03) {
				// We have successfully configured the widget. we have to let the
				// operator know what's going on
				notifyOperator();

			} else if (requestCode == 0x04 && resultCode == RESULT_OK) {

				// Binding was allowed for selectedWidgetId, so the same configure-or-notify choice
				// as in bindSelectedWidget follows.
				if (selectedProvider.configure != null) {

					// We need to launch configuration
					Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
					intent.setComponent(selectedProvider.configure);
					intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, selectedWidgetId);
					startActivityForResult(intent, 0x03);

				} else notifyOperator();

				AppState.prefs.edit().putInt("widget" + String.valueOf(widgetLocation), selectedWidgetId).commit();
			}
		} else {

			// We have failed to select a widget. Remove the stored widget id and delete
			// the allocated id from the host
			AppState.prefs.edit().remove("widget" + String.valueOf(widgetLocation)).commit();
			widgetHost.deleteAppWidgetId(allocatedWidgetId);
		}

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_foreground);

		// Host id 1 matches Operator.hostId.
		widgetHost = new AppWidgetHost(this, 1);
		
		// Create the ad view
		adView = new AdView(this);
		adView.setAdSize(AdSize.c);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		// Construct AdRequest
		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading adView
		adView.loadAd(adRequest);

		LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		adParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		((LinearLayout) this.findViewById(R.id.holder)).addView(adView, adParams);

		 appWidgetManager = AppWidgetManager.getInstance(this);
		
		// Configure preferences
		PreferenceManager prefManager = getPreferenceManager();
		// The name must stay "preferences" so this screen, AppState.prefs
		// and the service all use the same file.
		prefManager.setSharedPreferencesMode(MODE_PRIVATE);
		prefManager.setSharedPreferencesName("preferences");

		AppState.prefs = getSharedPreferences("preferences", MODE_PRIVATE);

		// Show the splash screen if the stored version differs from the installed one

		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

			// Splash opens when the stored "current" version differs from the installed
			// versionName or none is stored; a failed lookup is only logged.
			if (!version.equals(AppState.prefs.getString("current", ""))) {

				startActivity(new Intent(this, Splash.class));
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}

		// Start service if app is enabled.

		if (AppState.prefs.getBoolean("enable_app", false)) {
			// The service starts here only when enable_app was saved as true; otherwise the
			// checkbox in PreferenceClickListener starts it.
			startService(new Intent(getApplicationContext(), Operator.class));
		}

		// Load preferences UI

		PreferenceScreen root = prefManager.inflateFromResource(this, R.xml.options, null);

		// One listener serves each top-level preference and branches on its key; nested
		// preferences get no listener from this loop.
		PreferenceClickListener clickListener = new PreferenceClickListener(this);

		for (int i = 0; i < root.getPreferenceCount(); i++) {

			root.getPreference(i).setOnPreferenceClickListener(clickListener);

		}

		setPreferenceScreen(root);

	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		adView.destroy();
	}

	@Override
	public void onPause() {

		super.onPause();

		// The ad view follows the activity: it is paused in onPause, resumed in onResume and
		// destroyed in onDestroy.
		adView.pause();

	}

	@Override
	public void onResume() {

		super.onResume();

		adView.resume();
	}

	/**
	 * Lists installed providers, filtered to home screen and keyguard categories above API 17, and
	 * sorts them by label ignoring case. After the sort, labels[i] and providers.get(i) share
	 * index i, which ProviderAdapter and ProviderItemClickListener depend on.
	 */
	@TargetApi(17)
	protected void showWidgetPicker(int widgetId) {
	
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		final PackageManager packageManager = getPackageManager();
		
		// Use version dependent widget API
		List<AppWidgetProviderInfo> providers;
		
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1){
			providers = appWidgetManager.getInstalledProviders();
		} else {
			providers = appWidgetManager.getInstalledProviders(AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN | AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD);
		}
		// Sort by label, ignoring case
		Collections.sort(providers, new ProviderComparator(this));

		// Create display array
		final String[] labels = new String[providers.size()];
		for (int i = 0; i < providers.size(); ++i) labels[i] = providers.get(i).label;

		// Create list view
        final ListView list = new ListView(this);
        // labels is passed both as the adapter's items and as the label array it draws rows from.
        ProviderAdapter adapter = new ProviderAdapter(this,this,android.R.layout.simple_list_item_1,labels,labels,packageManager,providers);

        // Display picker
        final AlertDialog dialog = builder.create();
        

        // Bind list and dialog together
        list.setAdapter(adapter);
        // The click handler gets the allocated id and the dialog, so one tap binds the chosen
        // provider and closes the list.
        list.setOnItemClickListener(new ProviderItemClickListener(this,widgetId,providers,dialog));

        dialog.setView(list);
        dialog.setTitle("Pick a Widget");
        dialog.show();

		
	}
}
