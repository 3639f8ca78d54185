/*
 * Shows the about layout titled Guide and prepares a help PDF chosen by the "guidetype" extra,
 * then opens it in an external PDF viewer when the top-left button is tapped. onCreate starts a
 * thread that copies the matching asset into the app's files directory if it is not there yet. The
 * tap goes through ProcessHelp to getPdfFileIntent, which copies again if the file is still
 * missing. helpName is shared between that thread and the click handler.
 */
package com.norribex.supermeterbox;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class GuideActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleView;
	private ImageView backButton;
	private String helpName;
	private int guideType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		titleView = (TextView) this.findViewById(R.id.top_title);
		backButton = (ImageView) this.findViewById(R.id.top_leftbtn);
		titleView.setText(R.string.Guide);
		backButton.setBackground(getResources().getDrawable(
				R.drawable.button_back));
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		guideType = getIntent().getIntExtra("guidetype", 0);

		Thread splashTread = new Thread() {
			@Override
			public void run() {
				try {

					// Only guide types 1, 2 and 3 set helpName; any other value leaves it unset.
					if (guideType != 0) {
						switch (guideType) {
						case 1:// ildm
							helpName = "Meterbox_Help_ildm.pdf";
							break;

						case 2:// imm
							helpName = "Meterbox_Help_imm.pdf";
							break;

						case 3:// imit
							helpName = "Meterbox_Help_imit.pdf";
							break;
						}
					}
					File dir = GuideActivity.this.getFilesDir();
					File file = new File(dir.getPath() + "/" + helpName);
					if (!file.exists())
						getFileFromAssetFile(GuideActivity.this, helpName);
				} catch (Exception ex) {

				}
			}
		};

		splashTread.start();

	}

	private void ProcessHelp() {
		File dir = GuideActivity.this.getFilesDir();
		String path = dir.getPath() + "/" + helpName;
		try {
			Intent intent = getPdfFileIntent(GuideActivity.this, path);
			// Any failure, such as no installed app able to view a PDF, is swallowed and nothing
			// happens.
			startActivity(intent);
		} catch (Exception ex) {

		}

	}

	public Intent getPdfFileIntent(Context context, String path) {
		Intent i = new Intent("android.intent.action.VIEW");

		i.addCategory("android.intent.category.DEFAULT");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		File flie = new File(path);
		// the asset is copied by its file name, not by its full path
		if (!flie.exists())
			getFileFromAssetFile(context, flie.getName());
		Uri uri = Uri.fromFile(flie);
		i.setDataAndType(uri, "application/pdf");
		return i;
	}

	/**
	 * Copies the asset in 1024-byte chunks until read returns -1. On any exception it deletes the
	 * partly written file, so a later existence check triggers a fresh copy.
	 */
	public void getFileFromAssetFile(Context context, String fileName) {
		byte[] buf = new byte[1024];
		try {
			FileOutputStream fos = context.openFileOutput(fileName,
					Context.MODE_WORLD_READABLE);
			AssetManager am = context.getAssets();
			InputStream is = am.open(fileName);
			while (true) {
				int temp = is.read(buf, 0, buf.length);
				if (-1 == temp) {
					break;
				}
				fos.write(buf, 0, temp);
			}
			is.close();
			fos.close();
			Thread.sleep(100);
		} catch (Exception ex) {
			File dir = context.getFilesDir();
			File file = new File(dir.getPath() + "/" + fileName);
			if (file.exists()) {
				file.delete();
			}
			Log.e("=============>", "创建HELP文件错误：" + ex.getMessage());
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.top_leftbtn:
			ProcessHelp();
			break;
		}
	}

}
