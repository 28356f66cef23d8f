/*
 * Reports whether the device has a connected network, asking the system ConnectivityManager.
 */
package com.orange.contacts.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * IO utility class
 */
public class IOUtilities
{
	public static boolean isConnected(final Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the manager returns null, which counts as not connected.
		return info != null && info.isConnected();
	}
}
