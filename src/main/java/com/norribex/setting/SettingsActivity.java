/*
 * Edits the recording settings and the alarms held by the shared MeterBoxPorConfig instance, on
 * two pages of one fragment that showAlarm switches between. Rate and duration are kept in
 * milliseconds and shown in seconds, so each is divided by 1000 when displayed and multiplied back
 * when saved. The alarm page has one row per entry of MeterBoxPorConfig.ALARMS, built in that
 * order. Its save button reads the rows back by index and by view tag, so row order and tags must
 * stay in step with alarmRow.
 */
package com.norribex.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.supermeterbox.R;

/**
 * The Settings tab: the sampling rate and duration of a recording, in seconds, and on its alarm
 * page each alarm's switch with its high and low limits, as the meter screens read them.
 */
public class SettingsActivity extends Fragment {
	/** The alarm page is open. */
	public static boolean alarm;
	/**
	 * The one shared config instance, read to fill the fields and written by both save buttons.
	 */
	private final MeterBoxPorConfig config = MeterBoxPorConfig.getInstance();
	private View mainPage, alarmPage;
	private EditText rate, duration;
	private LinearLayout alarmList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_setting, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		((TextView) view.findViewById(R.id.top_title)).setText(R.string.setting);
		mainPage = view.findViewById(R.id.setting_main_page);
		alarmPage = view.findViewById(R.id.setting_alarm_page);
		alarmList = (LinearLayout) view.findViewById(R.id.setting_alarm_list);
		rate = (EditText) view.findViewById(R.id.setting_rate_et);
		duration = (EditText) view.findViewById(R.id.setting_duration_et);
		// The rate is divided as a float, so 1500 ms shows as 1.5.
		rate.setText(String.valueOf(config.getMultimeterSamplingRate() / 1000f));
		// The duration uses integer division, so 90500 ms shows as 90 and the half second is
		// dropped.
		duration.setText(String.valueOf(config.getMultimeterDurationTime() / 1000));
		view.findViewById(R.id.setting_save_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Seconds back to milliseconds, rounded: "2.5" saves 2500, and empty or unreadable
				// text saves 0.
				config.setMultimeterSamplingRate(Math.round(number(rate) * 1000));
				config.setMultimeterDurationTime(Math.round(number(duration) * 1000));
				Toast.makeText(getActivity(), R.string.save2, Toast.LENGTH_SHORT).show();
			}
		});
		view.findViewById(R.id.setting_alarm_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlarm(true);
			}
		});
		view.findViewById(R.id.setting_alarm_save_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Row i was added for ALARMS[i] by the loop that builds the rows, so index i pairs
				// each row with its key.
				for (int i = 0; i < MeterBoxPorConfig.ALARMS.length; i++) {
					View row = alarmList.getChildAt(i);
					// The limit fields of "_Alarm" rows are hidden but still read and saved with
					// whatever text they hold.
					config.setAlarm(MeterBoxPorConfig.ALARMS[i], ((CheckBox) row.findViewWithTag("on")).isChecked(),
							number((EditText) row.findViewWithTag("high")), number((EditText) row.findViewWithTag("low")));
				}
				retrunAlarm();
			}
		});
		// Rows are appended in ALARMS order, which is the order the save loop depends on.
		for (String key : MeterBoxPorConfig.ALARMS) {
			alarmList.addView(alarmRow(key));
		}
	}

	/**
	 * Empty or non-numeric text gives 0 rather than an exception, since Float.parseFloat throws
	 * NumberFormatException on both.
	 */
	private static float number(EditText et) {
		try {
			return Float.parseFloat(et.getText().toString());
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	/** A switch, and for a limit its high and low values. */
	private View alarmRow(String key) {
		LinearLayout row = new LinearLayout(getActivity());
		CheckBox on = new CheckBox(getActivity());
		on.setTag("on");
		on.setText(key.replace('_', ' '));
		on.setChecked(config.isOn(key));
		row.addView(on, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
		// The tags "high" and "low" are what the alarm save loop looks up with findViewWithTag.
		for (String bound : new String[] { "high", "low" }) {
			EditText et = new EditText(getActivity());
			et.setTag(bound);
			et.setHint(bound.equals("high") ? R.string.Max : R.string.Min);
			et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
					| InputType.TYPE_NUMBER_FLAG_SIGNED);
			// Each field starts with the value stored in the config for its key and bound.
			et.setText(String.valueOf(bound.equals("high") ? config.getHigh(key) : config.getLow(key)));
			// Keys ending in "_Alarm" show only the switch; any other key also shows both limits.
			et.setVisibility(key.endsWith("_Alarm") ? View.GONE : View.VISIBLE);
			row.addView(et, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		return row;
	}

	private void showAlarm(boolean open) {
		// Records in the static alarm flag which page is showing before the two pages swap
		// visibility.
		alarm = open;
		mainPage.setVisibility(open ? View.GONE : View.VISIBLE);
		alarmPage.setVisibility(open ? View.VISIBLE : View.GONE);
	}

	/** Back from the alarm page to the settings. */
	public void retrunAlarm() {
		showAlarm(false);
	}
}
