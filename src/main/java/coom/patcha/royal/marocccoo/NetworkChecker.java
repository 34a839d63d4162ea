/*
 * Singleton that reports whether the device has an active network that is both available and
 * connected. getInstance only records the context and returns the eagerly created instance;
 * isOnline queries ConnectivityManager afresh on every call.
 */
package coom.patcha.royal.marocccoo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkChecker {
	private static NetworkChecker instance = new NetworkChecker();
	static Context appContext;
	ConnectivityManager _cm;
	/**
	 * Holds the last result; if isOnline throws, the previous value is returned unchanged, which
	 * is false on the first call.
	 */
	boolean connected = false;

	/**
	 * Stores the given context and returns the shared instance
	 * */
	public static NetworkChecker getInstance(Context c) {
		appContext = c;

		return instance;
	}

	public boolean isOnline(Context c) 
	{
        try 
        {
            _cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);

            // getActiveNetworkInfo returns null when there is no default network, which the check
            // below treats as offline.
            NetworkInfo netInfo = _cm.getActiveNetworkInfo();

            if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected())
            {
                connected = true;
            }
            else
                connected = false;

        } 
        catch (Exception e) 
        {
            System.out.println("CheckConnectivity Exception: " + e.getMessage());
            Log.v("connectivity", e.toString());
        }

        return connected;
	}

}
