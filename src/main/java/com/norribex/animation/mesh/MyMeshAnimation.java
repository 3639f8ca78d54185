/*
 * Puts a full-screen copy of a new screenshot over the window and animates it shrinking toward the
 * shot button, then removes it.
 */
package com.norribex.animation.mesh;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** Shows a screenshot just taken over the screen, shrinking into the screenshot button. */
public class MyMeshAnimation {
	private final Activity activity;
	private final LinearLayout shotButton;

	public MyMeshAnimation(Activity activity, LinearLayout shotButton, Button recordButton) {
		this.activity = activity;
		this.shotButton = shotButton;
	}

	public void addScreenshot(Bitmap bitmap) {
		final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
		final ImageView shot = new ImageView(activity);
		shot.setImageBitmap(bitmap);
		// Added to the decor view so the copy covers the whole window, action bar included.
		root.addView(shot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Scaling happens around the view's centre, so the centre is moved by the button's
		// position minus half the root's size. For example, a 1080 x 1920 root and a button at
		// (900, 100) give (360, -860). With no button, the copy shrinks in place.
		float x = shotButton != null ? shotButton.getX() - root.getWidth() / 2f : 0;
		float y = shotButton != null ? shotButton.getY() - root.getHeight() / 2f : 0;
		shot.animate().scaleX(0.05f).scaleY(0.05f).translationX(x).translationY(y).setDuration(600)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						// Removes the copy once the 600 ms animation ends, so finished copies do
						// not pile up on the window.
						root.removeView(shot);
					}
				}).start();
	}
}
