// Stand-in for the ad service's banner view (com.google.android.gms.ads): an empty view that takes
// the calls the app makes and does nothing with them. It shows no ad and uses no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Extends View here; the library's AdView is a ViewGroup.
 */
public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}

	public void pause() {
	}

	public void resume() {
	}
}
