package com.torreto.photoeditor.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torreto.photoeditor.PhotoEditorApplication;

/**
 * Reports whether the device has a connection. It is only asked, never registered.
 */
public class ConnectivityReceiver {

    public static boolean isConnected() {
        // Relies on the application instance, so this works only after the app's onCreate has run.
        ConnectivityManager manager = (ConnectivityManager) PhotoEditorApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network counts as not connected.
        return network != null && network.isConnected();
    }
}
