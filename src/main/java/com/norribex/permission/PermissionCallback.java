/*
 * Positions passed here are indexes into the manifest's requested permission list.
 */
package com.norribex.permission;

/** The outcome of HiPermission's request. */
public interface PermissionCallback {
	void onClose();

	void onFinish();

	void onDeny(String permission, int position);

	void onGuarantee(String permission, int position);

	void onExit();
}
