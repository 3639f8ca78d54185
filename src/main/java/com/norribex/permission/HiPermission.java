/*
 * Reads the app's requested permissions from its package info, keeps the dangerous ones, reports
 * those already granted and asks the system for the rest in one batch. It can only ask through the
 * Activity it was created with; with any other kind of context nothing is requested.
 */
package com.norribex.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the dangerous permissions that the manifest names and that are not granted yet.
 */
public class HiPermission {
	private final Context context;

	private HiPermission(Context context) {
		this.context = context;
	}

	public static HiPermission create(Context context) {
		return new HiPermission(context);
	}

	/** The system's own request dialog is used, so the animation is not applied. */
	public HiPermission animStyle(int style) {
		// Returns itself so calls can be chained.
		return this;
	}

	/**
	 * Reports each permission already granted through onGuarantee, asks for the others, and then
	 * onFinish.
	 */
	public void checkMutiPermission(PermissionCallback callback) {
		List<String> missing = new ArrayList<String>();
		PackageManager pm = context.getPackageManager();
		String[] requested = new String[0];
		try {
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
			if (info.requestedPermissions != null) {
				requested = info.requestedPermissions;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// no package, nothing to ask for
		}
		// The position passed on is the index in the manifest's full list, not among the dangerous
		// ones only.
		for (int i = 0; i < requested.length; i++) {
			try {
				PermissionInfo p = pm.getPermissionInfo(requested[i], 0);
				// Normal and signature permissions are granted at install, so only dangerous ones
				// are checked.
				if ((p.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) != PermissionInfo.PROTECTION_DANGEROUS) {
					continue;
				}
			} catch (PackageManager.NameNotFoundException e) {
				continue; // a permission this system does not know is not asked for
			}
			if (ContextCompat.checkSelfPermission(context, requested[i]) == PackageManager.PERMISSION_GRANTED) {
				callback.onGuarantee(requested[i], i);
			} else {
				missing.add(requested[i]);
			}
		}
		if (!missing.isEmpty() && context instanceof Activity) {
			// Request code 0; the answer arrives later in the Activity's
			// onRequestPermissionsResult.
			ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), 0);
		}
		// Runs right after the request is sent, before the user answers.
		callback.onFinish();
	}
}
