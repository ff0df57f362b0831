package com.fentador.widgetpagernew;

import android.app.AlertDialog;
import android.appwidget.AppWidgetProviderInfo;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class ProviderItemClickListener implements AdapterView.OnItemClickListener {

	final Foreground activity;
	final List providers;
	final int slot;
	final AlertDialog dialog;
	
	ProviderItemClickListener(Foreground _activity,int _slot, List _providers, AlertDialog _dialog){
		
		activity=_activity;
		providers=_providers;
		slot=_slot;
		dialog=_dialog;
		
		
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

    	// slot carries the widget id allocated in pickWidget, so selectedSlot ends up holding an
    	// id, not a slot number.
    	activity.selectedSlot=slot;

    	activity.selectedProvider = (AppWidgetProviderInfo) providers.get(position);

    	// Both fields must be set before this call, since bindSelectedWidget reads them.
    	activity.bindSelectedWidget();

        dialog.dismiss();
	}
}
