/*
 * Orders widget providers by label, ignoring case, so the picker list in Foreground is
 * alphabetical; for example, "clock" sorts before "Weather".
 */
package com.fentador.widgetpagernew;

import android.appwidget.AppWidgetProviderInfo;

import java.util.Comparator;

class ProviderComparator implements Comparator<AppWidgetProviderInfo> {

	final Foreground activity;
	
	ProviderComparator(Foreground activity){
		
		this.activity = activity;
		
	}
	
	public int compareProviders(AppWidgetProviderInfo a, AppWidgetProviderInfo b) {

		return a.label.compareToIgnoreCase(b.label);

	}

	@Override
	public int compare(AppWidgetProviderInfo lhs, AppWidgetProviderInfo rhs) {

		return compareProviders(lhs, rhs);
	}
}
