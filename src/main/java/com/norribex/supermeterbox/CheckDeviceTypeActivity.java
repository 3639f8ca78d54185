/*
 * Lets the user choose which device types are shown, using the comma-separated "1"/"0" flags
 * stored in MeterBoxPorConfig. Each flag position lines up with the same index in the
 * devicetypeArray names and the deviceresArray icons. Adapter check callbacks flip entries in
 * showItem, and onDestroy writes the whole array back and posts an AddDeviceTypeEvent so other
 * screens reload their lists.
 */
package com.norribex.supermeterbox;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.norribex.adapter.DeviceTypeApater;
import com.norribex.adapter.DeviceTypeBean;
import com.norribex.ildm.ui.menulistview.SwipeMenuListView;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.supermeterbox.obj.AddDeviceTypeEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CheckDeviceTypeActivity extends BaseActivity implements View.OnClickListener{
	private ImageView top_left;
	private SwipeMenuListView listview;
	private DeviceTypeApater adapter;
	private ArrayList<DeviceTypeBean> typeBeans;
	private int[] device_res;
	private String[] showItem;
	private String deviceType = "";
	private String[] devicetype_list;
	private MeterBoxPorConfig config;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkdevicetype_layout);
		config = MeterBoxPorConfig.getInstance();
		deviceType = config.getDeviceType();
		// showItem must have at least as many entries as devicetypeArray, or getDeviceTypeBean
		// runs past its end.
		showItem = deviceType.split(",");
		devicetype_list = getResources().getStringArray(R.array.devicetypeArray);
		device_res=getResIds(this, R.array.deviceresArray);
		top_left=(ImageView) findViewById(R.id.top_left);
		top_left.setOnClickListener(this);
		listview = (SwipeMenuListView) findViewById(R.id.devicetypeView);
		typeBeans = getDeviceTypeBean();
		adapter = new DeviceTypeApater(this, typeBeans);
		listview.setAdapter(adapter);
		adapter.setOnCheckTypeListener(new DeviceTypeApater.OnCheckTypeListener() {
			
			@Override
			public void onRemove(int positon) {
				// positon is the list row index, which equals the flag index because beans are
				// built in array order.
				showItem[positon] = "0";
			}
			
			@Override
			public void onCheck(int positon) {
				showItem[positon] = "1";
			}
		});
	}
	private int[] getResIds(Context context, int array) {
		TypedArray ar = context.getResources().obtainTypedArray(array);
		int len = ar.length();
		int[] resIds = new int[len];
		for (int i = 0; i < len; i++) {
			// Entries that are not resource references give 0; recycle then releases the
			// TypedArray.
			resIds[i] = ar.getResourceId(i, 0);
		}

		ar.recycle();
		return resIds;
	}
	private ArrayList<DeviceTypeBean> getDeviceTypeBean() {
		ArrayList<DeviceTypeBean> beans = new ArrayList<DeviceTypeBean>();
		for (int i = 0; i < devicetype_list.length; i++) {
			DeviceTypeBean bean = new DeviceTypeBean();
			bean.setDevicetype(devicetype_list[i]);
			bean.setIcon(device_res[i]);
			bean.setCheck(showItem[i].equals("1"));
			beans.add(bean);
		}
		return beans;
	}
	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left:
			onBackPressed();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saving on destroy means changes are kept on any exit, with or without the back button.
		saveDeviceType(showItem);
	}
	private void saveDeviceType(String[] types){
		String deviceType = "";
		for(String type:types){
			// Every flag gets a trailing comma, so ["1","0","1"] becomes "1,0,1,"; String.split
			// drops the trailing empty item, and reading it back gives three flags again.
			deviceType += type +",";
		}
		config.setDeviceType(deviceType);
		EventBus.getDefault().post(new AddDeviceTypeEvent("updateDeviceType"));
	}
}
