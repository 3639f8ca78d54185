/*
 * Callback that sets up one SoreButton page view, given its index.
 */
package com.norribex.supermeterbox.home.view;

import android.view.View;

/** Fills the page of a SoreButton at that index. */
public interface ViewControl {
	void setView(View view, int index);
}
