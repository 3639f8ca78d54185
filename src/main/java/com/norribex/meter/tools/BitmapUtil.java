/*
 * Opens a full-screen, title-less dialog holding a single ImageView that LoadLocalImageUtil fills
 * from path. The click listener captures the final dialog, so tapping anywhere on the picture
 * dismisses it.
 */
package com.norribex.meter.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.norribex.ir.file.image.report.LoadLocalImageUtil;

public class BitmapUtil {

	/** Shows the picture full screen; a tap closes it. type as LoadLocalImageUtil takes it. */
	public static void showBigImg(Context context, int type, String path) {
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ImageView image = new ImageView(context);
		LoadLocalImageUtil.getInstance().displayImage(type, path, image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(image);
		dialog.show();
	}
}
