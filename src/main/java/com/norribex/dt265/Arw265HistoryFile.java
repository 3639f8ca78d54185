/*
 * Shows one saved colour-meter file. It looks up the file by the id passed in the intent, puts the
 * file's name in the title bar, and lists every frame of that file as one text row each.
 */
package com.norribex.dt265;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norribex.database.DT_265DataBean;
import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.supermeterbox.BaseActivity;
import com.norribex.supermeterbox.R;

/**
 * A saved colour-meter file: its name, and its frames in the order recorded, each the sample's
 * (the batch, B) and the reference's (the standard, S) L, a, b and the colour difference.
 */
public class Arw265HistoryFile extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_activity);
		long fileId = getIntent().getLongExtra("fileId", 0);
		FileDataBean file = DataBaseManger.getInstance().getFileDataBean(fileId);
		((TextView) findViewById(R.id.top_title)).setText(file.getFileName());
		findViewById(R.id.top_leftbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ArrayAdapter<String> rows = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		// Frames store fileId as text, so the long id is turned into a string; the rows come back
		// in insert order.
		for (DT_265DataBean b : DataBaseManger.getInstance().getDT265DataBeans(fileId + "")) {
			// Each row holds the date-time and a line break, then two triples of colour values,
			// then the difference after the localized label.
			rows.add(b.getDateTime() + "\nS " + b.getBL() + " " + b.getBa() + " " + b.getBb() + "   R " + b.getSL() + " "
					+ b.getSa() + " " + b.getSb() + "   " + getString(R.string.ColorDif) + " " + b.getDif());
		}
		((ListView) findViewById(R.id.history_list)).setAdapter(rows);
	}
}
