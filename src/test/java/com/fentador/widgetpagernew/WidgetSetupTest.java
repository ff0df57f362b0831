/*
 * Covers choosing a widget for slot 2 from Foreground's setup overlay. Every path ends with the
 * allocated id 7 stored as widget2 and UPDATE_WIDGETS sent to the Operator for location 2. A
 * provider with a configure activity first goes through request 3, a refused bind through request
 * 4, and below API 16 the system picker (request 2) chooses the widget. Providers are added to the
 * shadow widget manager so the app's own list can be checked for order and icons.
 */
package com.fentador.widgetpagernew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class WidgetSetupTest extends AppTestBase {

	static final int WIDGET_ID = 7;
	final ComponentName settings = new ComponentName("com.example.widgets", "Settings");

	Foreground activity;
	ProviderListShadow widgets;

	@Before
	public void openSetup() {
		// The stored version lets launch skip Splash, and the service is created before launch, so
		// AppState.service is set while setup runs.
		prefs().edit().putString("current", "1.0").commit();
		Robolectric.buildService(Operator.class).create();
		activity = launch();
		// Shadow.extract yields ProviderListShadow because AppTestBase's config installs it for
		// AppWidgetManager.
		widgets = Shadow.extract(activity.appWidgetManager);
		// Binding is allowed, so a pick binds at once; refusedBindAsksPermissionThenStores turns
		// this off.
		widgets.setAllowedToBindAppWidgets(true);
		// The host hands out WIDGET_ID as the id it allocates.
		shadowOf(activity.widgetHost).setAppWidgetIdToAllocate(WIDGET_ID);
		click(activity, "setup_widgets");
	}

	AppWidgetProviderInfo provider(String label, ComponentName configure) {
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.label = label;
		// The provider lives in a foreign package with the label as its class name, so each
		// provider's component differs.
		info.provider = new ComponentName("com.example.widgets", label);
		info.configure = configure;
		widgets.addInstalledProvider(info);
		return info;
	}

	/** Taps slot 2 on the setup overlay and returns the provider list it shows. */
	ListView openPicker() {
		activity.pickerLayout.findViewById(R.id.addWidget2).performClick();
		// The picker dialog's content view is the provider list.
		return (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
	}

	void pick(int position) {
		// Position and id are both the row index; idle(0) runs what the choice posts.
		openPicker().performItemClick(null, position, position);
		idle(0);
	}

	void assertSlot2Reloaded() {
		Intent reload = shadowOf(app).getNextStartedService();
		assertEquals("UPDATE_WIDGETS", reload.getAction());
		assertEquals(2, reload.getIntExtra("widget_location", 0));
	}

	@Test
	public void pickedProviderIsBoundStoredAndReloaded() {
		provider("gamma", null);
		AppWidgetProviderInfo beta = provider("Beta", null);
		AppWidgetProviderInfo own = provider("alpha", null);
		// Only this provider lies in the app's own package and sets an icon.
		own.provider = new ComponentName(app, "Own");
		own.icon = R.drawable.activation_image;
		assertTrue(activity.pickerLayout.isShown());

		ListView list = openPicker();
		assertFalse(activity.pickerLayout.isShown());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Pick a Widget", shadowOf(dialog).getTitle());
		// Rows come out alphabetical ignoring case, with "Beta" between "alpha" and "gamma". The
		// foreign providers, which set no icon, show empty_icon.
		String[] order = {"alpha", "Beta", "gamma"};
		int[] icons = {R.drawable.activation_image, R.drawable.empty_icon, R.drawable.empty_icon};
		for (int i = 0; i < order.length; i++) {
			TextView row = (TextView) list.getAdapter().getView(i, null, list);
			assertEquals(order[i], row.getText().toString());
			Drawable icon = row.getCompoundDrawables()[0];
			assertEquals(icons[i], shadowOf(icon).getCreatedFromResId());
		}

		// After sorting, row 1 is Beta.
		list.performItemClick(null, 1, 1);
		assertFalse(dialog.isShowing());
		assertEquals(WIDGET_ID, prefs().getInt("widget2", 0));
		assertEquals(beta.provider, activity.appWidgetManager.getAppWidgetInfo(WIDGET_ID).provider);
		assertSlot2Reloaded();
	}

	@Test
	public void providerWithSettingsIsConfiguredBeforeReload() {
		provider("clock", settings);
		pick(0);

		ShadowActivity.IntentForResult configure = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(3, configure.requestCode);
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, configure.intent.getAction());
		assertEquals(settings, configure.intent.getComponent());
		assertEquals(WIDGET_ID, configure.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		// Drops service starts from before the result, so assertSlot2Reloaded sees the reload that
		// RESULT_OK triggers.
		shadowOf(app).clearStartedServices();

		shadowOf(activity).receiveResult(configure.intent, Activity.RESULT_OK, new Intent());
		assertEquals(WIDGET_ID, prefs().getInt("widget2", 0));
		assertSlot2Reloaded();
	}

	@Test
	public void cancelledConfigurationClearsTheSlot() {
		provider("clock", settings);
		pick(0);

		// A cancelled configure removes the widget2 key altogether.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

		assertFalse(prefs().contains("widget2"));
	}

	@Test
	public void refusedBindAsksPermissionThenStores() {
		widgets.setAllowedToBindAppWidgets(false);
		AppWidgetProviderInfo clock = provider("clock", null);
		pick(0);

		ShadowActivity.IntentForResult bind = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(4, bind.requestCode);
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, bind.intent.getAction());
		assertEquals(clock.provider, bind.intent.getParcelableExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER));
		// Nothing is stored until the bind permission comes back with RESULT_OK.
		assertFalse(prefs().contains("widget2"));

		shadowOf(activity).receiveResult(bind.intent, Activity.RESULT_OK, new Intent());
		assertEquals(WIDGET_ID, prefs().getInt("widget2", 0));
		assertSlot2Reloaded();
	}

	@Test
	public void belowApi16TheSystemPickerChoosesTheWidget() {
		// Below 16 the app skips its own list and starts ACTION_APPWIDGET_PICK. The bound provider
		// has a configure activity, so the picked id then goes on to request 3.
		AppState.sdkVersion = 15;
		widgets.addBoundWidget(WIDGET_ID, provider("clock", settings));

		activity.pickerLayout.findViewById(R.id.addWidget2).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(2, pick.requestCode);
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.intent.getAction());

		Intent picked = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, WIDGET_ID);
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked);
		assertEquals(3, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		assertEquals(WIDGET_ID, prefs().getInt("widget2", 0));
	}
}
