/*
 * Shows a MeterProtocol1's readings on a MultimeterView. Bluetooth broadcasts drive it: state
 * changes switch the connected icon, and data bytes go to the protocol, which reports readings to
 * onChangeMeterData. The command grid sends the chosen command. The shot button saves the shown
 * view as a PNG and records it. The first screenshot of a visit creates one FileDataBean, and
 * later screenshots attach to its id.
 */
package com.norribex.meter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.bluetooth.blueble.BleDeviceState;
import com.norribex.adapter.FilePopuApater;
import com.norribex.bluetooth.BleUtil;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.database.ImmImageBear;
import com.norribex.multimeter.MultimeterType;
import com.norribex.protocol.MeterBaseObj;
import com.norribex.protocol.MeterDataCallback;
import com.norribex.protocol.MeterProtocol1;
import com.norribex.supermeterbox.BaseBleActivity;
import com.norribex.supermeterbox.R;
import com.norribex.supermeterbox.obj.AddFileEvent;
import com.norribex.supermeterbox.ui.MultimeterView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import de.greenrobot.event.EventBus;

/**
 * The laser distance meter's screen: the reading of the meter, whose name is the title, in a
 * MultimeterView, its commands, and screenshots saved under a file of its data type.
 */
public class MeterILDMActivity extends BaseBleActivity implements View.OnClickListener, MeterDataCallback {
	/**
	 * Parses the incoming bytes and supplies the command list.
	 */
	private final MeterProtocol1 meter = new MeterProtocol1(MultimeterType.CEMALL);
	private MultimeterView multimeterView;
	private GridView commands;
	private FilePopuApater adapter;
	/**
	 * 0 unless the screen was opened to add a file to a project.
	 */
	private long projectId;
	/**
	 * Id of the file made by the first screenshot; 0 until then, and shared by every later shot of
	 * this visit.
	 */
	private long imageFileId;

	/** The data type of the files this screen saves. */
	protected int dataType() {
		return DataBeanType.ILDM;
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (BleUtil.ACTION_DEVICE_STATE.equals(intent.getAction())) {
				// Only INITIALIZED counts as connected; every other state shows as disconnected.
				multimeterView.setBlueShow(intent.getSerializableExtra("state") == BleDeviceState.INITIALIZED);
			} else if (BleUtil.ACTION_BLE_DATA.equals(intent.getAction())) {
				// Raw bytes go to the protocol, which reports readings through the callback set in
				// onCreate.
				meter.AddMeterBuffer(intent.getByteArrayExtra("data"));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multimeter);
		meterBleClass.initSearchDialog(this);
		String name = getIntent().getStringExtra("MeterName");
		((TextView) findViewById(R.id.top_title)).setText(name != null ? name : getString(R.string.TypiLDM));
		if ("ProjectNewFile".equals(getIntent().getType())) {
			projectId = getIntent().getLongExtra("projectId", 0);
		}
		// Download and record are hidden on this screen.
		findViewById(R.id.top_downloadbtn).setVisibility(View.GONE);
		findViewById(R.id.recbtn).setVisibility(View.GONE);
		findViewById(R.id.top_backbtn).setOnClickListener(this);
		findViewById(R.id.top_shotbtn).setOnClickListener(this);
		findViewById(R.id.listbtn).setOnClickListener(this);
		multimeterView = (MultimeterView) findViewById(R.id.multimetersView);
		multimeterView.setOnBlueClick(this);
		adapter = new FilePopuApater(this);
		commands = (GridView) findViewById(R.id.immListView);
		commands.setAdapter(adapter);
		commands.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid positions match the protocol's command list, which the list button loads
				// into the adapter.
				sendBlueData(meter.getCmdList().get(position).getCmd());
			}
		});
		// The callback is set before the receiver registers, so the first bytes already have a
		// listener.
		meter.setMultimeterDataCallback(this);
		// The icon starts from the last known connection, and a search begins only when not
		// connected.
		multimeterView.setBlueShow(getLastConnectState());
		if (!getLastConnectState()) {
			searchDevice();
		}
		// Registered last, after the views the receiver uses exist.
		registerReceiver(receiver, bleIntentFilter());
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super, so no broadcast reaches a finished screen.
		unregisterReceiver(receiver);
		meterBleClass.disSearchDialog();
		super.onDestroy();
	}

	@Override
	public void onChangeMeterData(MeterBaseObj obj) {
		multimeterView.loadData(obj, obj.getCodeVersion());
	}

	@Override
	public void onChangeOtherVersionData(int ver, int newver, byte[] bytes) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backbtn:
			finish();
			break;
		case R.id.listbtn:
			// Reloads the commands each time, then shows or hides the grid.
			adapter.setDataList2(meter.getCmdList());
			adapter.notifyDataSetChanged();
			commands.setVisibility(commands.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.top_shotbtn:
			// Screenshots only while connected; otherwise a toast asks the user to connect.
			if (getLastConnectState()) {
				saveScreenshot();
			} else {
				Toast.makeText(this, R.string.connect_device, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.blueimage:
			if (!getLastConnectState()) {
				searchDevice();
			}
			break;
		default:
			break;
		}
	}

	/** The shown reading as a PNG, recorded under this visit's screenshot file. */
	private void saveScreenshot() {
		View main = findViewById(R.id.mainRelative);
		// The drawing cache gives a bitmap of the view, which is copied before the cache is turned
		// off, since turning it off frees the cache.
		main.setDrawingCacheEnabled(true);
		main.buildDrawingCache();
		Bitmap shot = main.getDrawingCache() == null ? null : Bitmap.createBitmap(main.getDrawingCache());
		main.setDrawingCacheEnabled(false);
		// With no cache, for example on a zero-size view, nothing is saved.
		if (shot == null) {
			return;
		}
		// Colons become underscores in the name and time, so 14:30:05 becomes 14_30_05.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		// Named by the current milliseconds, so successive shots get separate files.
		File path = new File(getExternalFilesDir(null), System.currentTimeMillis() + "_screen.png");
		try {
			new FileTool(this).saveScreenImage(shot, path.getAbsolutePath());
		} catch (IOException e) {
			// If the PNG cannot be written, no record is made.
			return;
		}
		// Only the first shot of this visit makes the file record; its id then groups the rest.
		if (imageFileId == 0) {
			FileDataBean file = new FileDataBean();
			file.setFileName("File+" + time.replace(":", "_"));
			file.setCreateTime(time.replace(":", "_"));
			file.setProjectId(projectId + "");
			file.setDataType(dataType());
			// File type 2 here; the IR screen uses 1.
			file.setFileType(2);
			file.setNote("");
			file.save();
			// The id is read after save, so it is the stored record's id.
			imageFileId = file.getId();
		}
		ImmImageBear image = new ImmImageBear();
		image.setFileId(imageFileId + "");
		image.setProjectId(projectId + "");
		image.setImagePath(path.getAbsolutePath());
		image.save();
		// Tells the file list to reload.
		EventBus.getDefault().post(new AddFileEvent("updateFiles"));
	}
}
