/*
 * Builds the intent that the Files tab uses to open a saved file, so tests reach history screens
 * the same way the app does.
 */
package com.norribex.supermeterbox;

import android.content.Intent;

import com.norribex.database.FileDataBean;
import org.robolectric.RuntimeEnvironment;

/** The intent by which the Files tab opens a saved file. */
public class FilesActivityRoute {
	public static Intent of(FileDataBean file) {
		return FilesActivity.historyIntent(RuntimeEnvironment.getApplication(), file);
	}
}
