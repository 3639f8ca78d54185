/*
 * Lists the files of one data type, read from the database on every resume and sorted by
 * createTime, descending. A tap opens the chosen file through FilesActivity.historyIntent. The
 * list and the adapter share one list of beans, which onResume replaces before passing it to the
 * adapter, so a tapped position always indexes the rows on screen.
 */
package com.norribex.supermeterbox;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norribex.adapter.FileApater;
import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.meter.tools.SortListUtil;

import java.util.ArrayList;

/**
 * The saved files of one data type (extra historyType), newest first, each opened as the Files
 * tab opens it.
 */
public class HistoryActivity extends BaseActivity {
	private ArrayList<FileDataBean> files = new ArrayList<FileDataBean>();
	private FileApater adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_activity);
		((TextView) findViewById(R.id.top_title)).setText(R.string.history);
		findViewById(R.id.top_leftbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The adapter starts with the empty list and gets the real one from onResume.
		adapter = new FileApater(this, files, getResources().getDisplayMetrics().widthPixels);
		ListView list = (ListView) findViewById(R.id.history_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes files, the same list the adapter was last given.
				startActivity(FilesActivity.historyIntent(HistoryActivity.this, files.get(position)));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume so files saved while this screen was hidden appear; a missing
		// historyType extra reads type 0.
		files = DataBaseManger.getInstance().getFileDataBeans(getIntent().getIntExtra("historyType", 0));
		// Sorted by createTime, descending, before the adapter is updated, so list order and tap
		// positions agree.
		SortListUtil.sort(files, "createTime", "desc");
		adapter.updateData(files);
	}
}
