/*
 * Draws each picker row as its provider's label with the provider's icon on the left; each row
 * uses the labels entry and the providers entry at the same position.
 */
package com.fentador.widgetpagernew;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class ProviderAdapter extends ArrayAdapter<String> {

	final Foreground activity;
	final String[] labels;
	final PackageManager packageManager;
	final List<AppWidgetProviderInfo> providers;
	
	ProviderAdapter(Foreground activity, Context context, int resource, String[] objects,String[] labels, PackageManager packageManager, List<AppWidgetProviderInfo> providers) {
		
		super(context, resource, objects);
		this.activity = activity;
		this.labels = labels;
		this.packageManager = packageManager;
		this.providers = providers;
		
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		Drawable d;
		TextView textView;

		super.getView(position, view, viewGroup);
		
		// A recycled row is reused; otherwise a plain text row is inflated.
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, null);
		}

		textView = (TextView) view;
		textView.setText(labels[position]);

		try {

			// The icon comes from the provider package's own resources, and any failure falls back
			// to empty_icon.
			Resources resources = packageManager.getResourcesForApplication(providers.get(position).provider.getPackageName());

			d = resources.getDrawable(providers.get(position).icon);

		} catch (Exception e) {
			d = activity.getResources().getDrawable(R.drawable.empty_icon);
			e.printStackTrace();
		}
		
		// Every icon is scaled to 100 by 100 pixels, with 10 pixels of padding before the text.
		d.setBounds(0, 0, 100, 100);
		textView.setCompoundDrawablePadding(10);
		textView.setCompoundDrawables(d, null, null, null);
		
		
		return view;
	}
}
