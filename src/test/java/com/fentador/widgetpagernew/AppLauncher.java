/*
 * Boots the app in Robolectric through the same launcher intent a home screen sends. It then
 * prints the open activity's name and title, and its top-level preference titles if it is a
 * PreferenceActivity. Last it prints the first activity and the first service the launch started.
 */
package com.fentador.widgetpagernew;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches the app under Robolectric as the launcher does and prints what a user then
 * sees. Not a test; the README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	@SuppressWarnings("unchecked")
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Resolving the intent, rather than naming a class, lets the package's declared launcher
		// entry decide which activity opens.
		String name = app.getPackageManager().resolveActivity(main, 0).activityInfo.name;
		// setup() runs the activity through create, start and resume. The cast is unchecked
		// because Class.forName gives no known class type.
		Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(name), main).setup().get();
		// Runs the tasks the activity posted to the paused main looper, so their effects appear in
		// the printout.
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("On screen: " + activity.getClass().getSimpleName() + " - " + activity.getTitle());
		if (activity instanceof PreferenceActivity) {
			PreferenceScreen screen = ((PreferenceActivity) activity).getPreferenceScreen();
			for (int i = 0; i < screen.getPreferenceCount(); i++) System.out.println("  " + screen.getPreference(i).getTitle());
		}
		// Only the first queued intent of each kind is taken; null means none was started.
		Intent opened = shadowOf(app).getNextStartedActivity();
		System.out.println("Opened: " + (opened == null ? "nothing" : opened.getComponent().getShortClassName()));
		Intent service = shadowOf(app).getNextStartedService();
		System.out.println("Service started: " + (service == null ? "none" : service.getComponent().getShortClassName()));
	}
}
