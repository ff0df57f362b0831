/*
 * Checks Foreground's preference screen and how it leads into the rest of the app. First launch
 * sends the user to Splash, and the enable switch starts and stops the Operator service. The size
 * slider resizes a preview handle, and the upgrade item opens a store page.
 */
package com.fentador.widgetpagernew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceScreen;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {

	@Test
	public void firstLaunchShowsPreferencesBannerAndNotice() {
		Foreground activity = launch();

		PreferenceScreen screen = activity.getPreferenceScreen();
		// The four top-level keys in screen order, each wired to a PreferenceClickListener.
		String[] keys = {"enable_app", "size_adjust", "setup_widgets", "pro"};
		assertEquals(keys.length, screen.getPreferenceCount());
		for (int i = 0; i < keys.length; i++) {
			assertEquals(keys[i], screen.getPreference(i).getKey());
			assertTrue(screen.getPreference(i).getOnPreferenceClickListener() instanceof PreferenceClickListener);
		}
		assertSame(activity.adView, ((LinearLayout) activity.findViewById(R.id.holder)).getChildAt(0));
		// Nothing is stored yet, so launch opens Splash and, with enable_app unset, starts no
		// service.
		assertEquals(Splash.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void enabledLaunchStartsService() {
		prefs().edit().putBoolean("enable_app", true).commit();

		launch();

		assertEquals(Operator.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void enableStartsServiceAndDisableStopsItForGood() {
		Foreground activity = launch();

		click(activity, "enable_app");
		assertEquals("Enabled", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(Operator.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Creating the service is what sets AppState.service; Robolectric does not run a service
		// merely because an intent started it.
		ServiceController<Operator> service = Robolectric.buildService(Operator.class).create();
		assertSame(service.get(), AppState.service);

		click(activity, "enable_app");
		assertFalse(prefs().getBoolean("enable_app", true));
		assertEquals("Application stopped", ShadowToast.getTextOfLatestToast());
		// After the switch-off, destroy clears AppState.service and queues no restart, unlike the
		// next test.
		service.destroy();
		assertNull(AppState.service);
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void serviceDestroyedWithoutStopRequestRestarts() {
		ServiceController<Operator> service = Robolectric.buildService(Operator.class).create();

		// Destroyed with no stop asked for, the service keeps its AppState.service entry and
		// queues a start of itself.
		service.destroy();

		assertSame(service.get(), AppState.service);
		assertEquals(Operator.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void sliderResizesPreviewHandleKeepingItsRatio() {
		// Width 100 and height 50 give a 2:1 ratio. The slider's progress is the width, capped at
		// 500.
		prefs().edit().putInt("handle_width", 100).putInt("handle_height", 50).commit();
		Foreground activity = launch();

		click(activity, "size_adjust");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Resize Button", shadowOf(dialog).getTitle());
		SeekBar slider = (SeekBar) shadowOf(dialog).getView();
		assertEquals(500, slider.getMax());
		assertEquals(100, slider.getProgress());
		// Once posted work runs, the preview handle is on screen at the stored height of 50.
		idle(100);
		View preview = activity.handleView;
		assertTrue(preview.isShown());
		assertEquals(50, preview.getHeight());

		// Progress 200 becomes width 200 and height 200 × 50 / 100 = 100, written both to
		// preferences and to the preview's layout.
		slider.setProgress(200);
		assertEquals(200, prefs().getInt("handle_width", 0));
		assertEquals(100, prefs().getInt("handle_height", 0));
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) activity.handleView.getLayoutParams();
		assertEquals(Gravity.BOTTOM | Gravity.LEFT, params.gravity);
		assertEquals(100, params.height);

		slider.setProgress(0);
		// Confirming the dialog, here after dragging to 0, takes the preview off the screen.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertFalse(preview.isShown());
	}

	@Test
	public void sliderStartsAt150WhenNoWidthIsStored() {
		Foreground activity = launch();

		click(activity, "size_adjust");

		// With no stored width the slider starts at 150, while the preview's layout width is 100.
		assertEquals(150, ((SeekBar) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getProgress());
		assertEquals(100, activity.handleParams.width);
	}

	@Test
	public void upgradeOpensTheMarketPage() {
		Foreground activity = launch();
		// Drops the Splash start from the first launch, so only the store intent is read.
		shadowOf(app).clearNextStartedActivities();

		click(activity, "pro");

		Intent market = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.example.widgetpagerpro", market.getDataString());
	}
}
