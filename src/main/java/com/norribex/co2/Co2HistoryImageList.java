package com.norribex.co2;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norribex.database.DataBaseManger;
import com.norribex.database.ImmImageBear;
import com.norribex.ir.file.image.report.ImageType;
import com.norribex.ir.file.image.report.LoadLocalImageUtil;
import com.norribex.meter.tools.BitmapUtil;
import com.norribex.supermeterbox.BaseActivity;
import com.norribex.supermeterbox.R;

import java.io.File;
import java.util.List;

/** The screenshots of a file (extra fileId) as a list; a tap shows one full screen. */
public class Co2HistoryImageList extends BaseActivity {

	/**
	 * Lists the screenshots stored under the file chosen by the fileId extra, each row a thumbnail
	 * and the image's file name. Tapping a row opens that image large through BitmapUtil.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_activity);
		// The default id is 0, and the file lookup must succeed, since its name becomes the title.
		long fileId = getIntent().getLongExtra("fileId", 0);
		((TextView) findViewById(R.id.top_title)).setText(
				DataBaseManger.getInstance().getFileDataBean(fileId).getFileName());
		findViewById(R.id.top_leftbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The image lookup takes the id as text.
		final List<ImmImageBear> images = DataBaseManger.getInstance().getldImmImageBeans(fileId + "");
		ListView list = (ListView) findViewById(R.id.history_list);
		// Resource id 0 is never used, because getView builds every row itself.
		list.setAdapter(new ArrayAdapter<ImmImageBear>(this, 0, images) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A fresh row is built on every call, and convertView is never reused.
				LinearLayout row = new LinearLayout(getContext());
				ImageView thumb = new ImageView(getContext());
				LoadLocalImageUtil.getInstance().displayImage(ImageType.SDFile, images.get(position).getImagePath(),
						thumb);
				// Each thumbnail is fixed at 160 by 120 pixels.
				row.addView(thumb, new LinearLayout.LayoutParams(160, 120));
				TextView name = new TextView(getContext());
				// Shows only the last path segment, for example "a.png" from "/x/y/a.png".
				name.setText(new File(images.get(position).getImagePath()).getName());
				row.addView(name);
				return row;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes the SD-card image type as its ordinal together with the stored path.
				BitmapUtil.showBigImg(Co2HistoryImageList.this, ImageType.SDFile.ordinal(),
						images.get(position).getImagePath());
			}
		});
	}
}
