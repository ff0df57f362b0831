/*
 * Before each test, clears the static state of AppState, Operator and MessageToast. Offers helpers
 * to read the app's preferences file, advance the main looper, launch Foreground and click its
 * preferences. Installs a shadow so that getInstalledProviders calls with a category filter answer
 * from the providers a test adds.
 */
package com.fentador.widgetpagernew;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceScreen;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;
import java.util.List;

/** Starts each test from a clean app: the statics that outlive a test are reset here. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.ProviderListShadow.class)
abstract class AppTestBase {

	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void resetStatics() {
		AppState.service = null;
		AppState.prefs = null;
		// Taken from the emulated SDK, so a test that lowers it (WidgetSetupTest sets 15) does not
		// carry that into the next test.
		AppState.sdkVersion = Build.VERSION.SDK_INT;
		Operator.windowManager = null;
		Operator.stopRequested = false;
		MessageToast.instance = null;
		MessageToast.messageView = null;
		MessageToast.windowManager = null;
		MessageToast.context = null;
		MessageToast.pendingMessages.clear();
	}

	SharedPreferences prefs() {
		return app.getSharedPreferences("preferences", 0);
	}

	static void idle(long millis) {
		// Moves the paused looper's clock forward by millis and runs every task due by then; 0
		// runs only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static Foreground launch() {
		return Robolectric.buildActivity(Foreground.class).setup().get();
	}

	/** Clicks a top-level preference through the screen's list, as a user's tap does. */
	static void click(Foreground activity, String key) {
		PreferenceScreen screen = activity.getPreferenceScreen();
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			// There is no break, so every preference with that key gets clicked; position and id
			// are both the index.
			if (key.equals(screen.getPreference(i).getKey())) activity.getListView().performItemClick(null, i, i);
		}
		idle(0);
	}

	/** The host's part: the hidden getInstalledProviders(int) answers from the installed providers. */
	@Implements(AppWidgetManager.class)
	public static class ProviderListShadow extends ShadowAppWidgetManager {

		@Implementation
		protected List<AppWidgetProviderInfo> getInstalledProviders(int categoryFilter) {
			// The filter is dropped, so every registered provider is returned whatever category is
			// asked.
			return getInstalledProviders();
		}
	}
}
