/*
 * Reads the active network each time a broadcast arrives and shows a toast only when there is none
 * or it is not connected. A restored connection produces nothing.
 */
package com.selsavan.muzika;

// Connectivity receiver registered by Main2Activity: warns when no network is connected.

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class Netwcont extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the device has no default network.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            Toast.makeText(context, "Нет подключения к интернету", Toast.LENGTH_LONG).show();
        }
    }
}
