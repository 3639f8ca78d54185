package com.norribex.meter.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.norribex.database.DataBaseManger;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.supermeterbox.BaseActivity;
import com.norribex.supermeterbox.R;
import com.norribex.supermeterbox.obj.AddFileEvent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Screen for one IThermo file record. The intent type picks the mode: open a stored record, or
 * build a new one that is saved when the activity closes.
 */
public class MeterithermoActivity extends BaseActivity {

	private DataBaseManger dbManager;
	private FileDataBean fileDataBean;
	private SimpleDateFormat sdfTime = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * -1 means there is no stored record id. Only the FileHistory type sets this, from the
	 * "fileId" extra.
	 */
	private long fileId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multimeter);
		dbManager = DataBaseManger.getInstance();
		TextView tv_title = (TextView) this.findViewById(R.id.top_title);
		tv_title.setText("IThermo");
		if (getIntent() != null && getIntent().getType() != null) {
			if (getIntent().getType().equals("FileHistory")) {
				fileId = getIntent().getLongExtra("fileId", -1);
				if (fileId != -1) {
					fileDataBean = dbManager.getFileDataBean(fileId);
				}

			} else if (getIntent().getType().equals("newIthermo")) {
				fileDataBean = new FileDataBean();
				String time = sdfTime
						.format(new Date(System.currentTimeMillis()));
				fileDataBean.setFileName("File+" + time);
				fileDataBean.setCreateTime(time);
				// A standalone new file uses project id "0".
				fileDataBean.setProjectId("0");
				fileDataBean.setDataType(DataBeanType.ITHERMO);

			} else if (getIntent().getType().equals("ProjectNewFile")) {
				fileDataBean = new FileDataBean();
				fileDataBean.setProjectId(""
						+ getIntent().getLongExtra("projectId", -1));
				String time = sdfTime
						.format(new Date(System.currentTimeMillis()));
				fileDataBean.setFileName("File+" + time);
				fileDataBean.setCreateTime(time);
				fileDataBean.setDataType(DataBeanType.ITHERMO);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Writing happens only here, so changes reach storage when the activity is destroyed (not
		// when it is only recreated for a configuration change).
		// Stored records go through update(fileId). New ones go through save() and then post an
		// event so file lists refresh.
		if (getIntent() != null && getIntent().getType() != null) {
			if (getIntent().getType().equals("FileHistory")) {
				if (fileDataBean != null) {
					fileDataBean.update(fileId);
				}

			} else if (isChangingConfigurations()) {
				// The recreated screen saves its new record once, when it goes for good.
			} else if (getIntent().getType().equals("newIthermo")) {
				fileDataBean.save();
				EventBus.getDefault().post(
						new AddFileEvent("updateFiles"));

			} else if (getIntent().getType().equals("ProjectNewFile")) {
				fileDataBean.save();
				EventBus.getDefault().post(
						new AddFileEvent("updateFiles"));
			}
		}
	}
}
