/*
 * Shows a one-button dialog when NetworkChecker reports the network as blocked, throttled by a
 * timestamp kept in shared preferences. showIfNeeded reads the last shown time, compares it with
 * now, and writes the new time after the attempt to show.
 */
package com.syledor.tools.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.PreferencesUtils;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.tapatalk.pocketpcch.R;

public final class NetworkBlockDialog {
	
	private Context context;
	public AlertDialog dialog;
	private SharedPreferences prefs; 
	
	public NetworkBlockDialog(Context context) {
		this.context = context == null ? TapatalkApp.getInstance().getApplicationContext() : context;
	}
	
	public void showIfNeeded(boolean forceHint){
		prefs = PreferencesUtils.getPreferences(context);
		// Defaults to 0, so on first run the interval test passes whenever the network is blocked.
		long showedtime = prefs.getLong(PreferencesUtils.NETWORK_BLOCK_DIALOG_SHOWN_TIME, 0);
		long currenttime = System.currentTimeMillis();
		
		// shown at most once every two days
		if(NetworkChecker.isNetworkBlocked(context) && (currenttime - showedtime)> 172800000L)
		{
			try{
				dialog = new AlertDialog.Builder(context).create();
				LayoutInflater inflater = LayoutInflater.from(context);
				View view = inflater.inflate(R.layout.dialog_network_block, null);
				TtfTypeTextView positiveBtn = view.findViewById(R.id.positive_btn);
				dialog.setView(view);
				positiveBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}catch (Exception e) {
				e.printStackTrace();
			}
			// Saved even if building or showing the dialog threw, so a failed attempt also waits
			// the full two days.
			prefs.edit().putLong(PreferencesUtils.NETWORK_BLOCK_DIALOG_SHOWN_TIME, currenttime).commit();
		}
	}
}
