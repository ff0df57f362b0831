// Stand-in for the ad service's request (com.google.android.gms.ads): carries nothing, since the
// stand-in banner loads nothing.
package com.google.android.gms.ads;

public final class AdRequest {

	public static final class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
