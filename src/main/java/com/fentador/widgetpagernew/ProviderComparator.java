package com.fentador.widgetpagernew;

import android.appwidget.AppWidgetProviderInfo;

import java.util.Comparator;

class ProviderComparator implements Comparator {

	final Foreground activity;
	
	ProviderComparator(Foreground activity){
		
		this.activity = activity;
		
	}
	
	public int compareProviders(AppWidgetProviderInfo a, AppWidgetProviderInfo b) {

		// Case-insensitive order by label. Labels are assumed to be non-null.
		return a.label.compareToIgnoreCase(b.label);

	};

	@Override
	public int compare(Object lhs, Object rhs) {

		return compareProviders((AppWidgetProviderInfo) lhs, (AppWidgetProviderInfo) rhs);
	}
}
