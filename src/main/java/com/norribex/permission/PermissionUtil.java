/*
 * Checks whether the GPS location provider is on; when the location service is missing, the answer
 * is false.
 */
package com.norribex.permission;

import android.content.Context;
import android.location.LocationManager;

public class PermissionUtil {

	/** Is the GPS location provider on. */
	public static boolean isGpsProvider(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
