// Stand-in for the ad service's banner sizes (com.google.android.gms.ads): the two sizes the app
// names, as plain markers.
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize a = new AdSize();
	public static final AdSize c = new AdSize();
}
