/*
 * On a tap in the widget list, hands the allocated id and the provider at the tapped position to
 * Foreground, binds it, then closes the dialog.
 */
package com.fentador.widgetpagernew;

import android.app.AlertDialog;
import android.appwidget.AppWidgetProviderInfo;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class ProviderItemClickListener implements AdapterView.OnItemClickListener {

	final Foreground activity;
	final List<AppWidgetProviderInfo> providers;
	final int widgetId;
	final AlertDialog dialog;
	
	ProviderItemClickListener(Foreground activity,int widgetId, List<AppWidgetProviderInfo> providers, AlertDialog dialog){
		
		this.activity=activity;
		this.providers=providers;
		this.widgetId=widgetId;
		this.dialog=dialog;
		
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    	activity.selectedWidgetId=widgetId;

    	// position indexes the same sorted list that the adapter shows.
    	activity.selectedProvider = providers.get(position);

    	activity.bindSelectedWidget();

        dialog.dismiss();
	}
}
