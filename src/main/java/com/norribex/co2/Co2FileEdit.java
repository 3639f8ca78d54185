/*
 * Edits the name and note of a saved file chosen by the fileId extra. On save it writes the bean
 * back, posts an updateFiles event and closes.
 */
package com.norribex.co2;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.supermeterbox.BaseActivity;
import com.norribex.supermeterbox.R;
import com.norribex.supermeterbox.obj.AddFileEvent;

import de.greenrobot.event.EventBus;

/** Renames a saved file (extra fileId) and keeps a note with it. */
public class Co2FileEdit extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_edit);
		// The default id is 0. The bean lookup must succeed, since its fields fill the form right
		// away.
		final long fileId = getIntent().getLongExtra("fileId", 0);
		final FileDataBean file = DataBaseManger.getInstance().getFileDataBean(fileId);
		((TextView) findViewById(R.id.top_title)).setText(R.string.edit);
		final EditText name = (EditText) findViewById(R.id.edit_name_et);
		final EditText note = (EditText) findViewById(R.id.edit_note_et);
		name.setText(file.getFileName());
		note.setText(file.getNote());
		findViewById(R.id.edit_save_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank or spaces-only name keeps the old name; the note is saved exactly as
				// typed, untrimmed.
				if (name.getText().toString().trim().length() > 0) {
					file.setFileName(name.getText().toString().trim());
				}
				file.setNote(note.getText().toString());
				file.update(fileId);
				// Posted after the update so that subscribers reloading their file lists see the
				// new name.
				EventBus.getDefault().post(new AddFileEvent("updateFiles"));
				finish();
			}
		});
	}
}
