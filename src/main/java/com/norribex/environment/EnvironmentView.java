/*
 * Shows one meter's readings in an inflated layout that has two arrangements: a pair of main value
 * views, or a four-line panel held in value_rl. Each loader writes its text and then calls
 * show1880Data or showOtherData to switch which group is visible. The three show methods change a
 * view only when its visibility differs from the target. The Bluetooth icon, name text and click
 * listener are set through separate methods that ignore views that were never found.
 */
package com.norribex.environment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.DT90ALL.BaseData;
import com.norribex.DT90ALL.Class_DT1880;
import com.norribex.DT90ALL.Class_DT99B;
import com.norribex.protocol.MeterAllDataShow;
import com.norribex.protocol.MeterBaseObj;
import com.norribex.supermeterbox.R;

public class EnvironmentView extends RelativeLayout
{
	private TextView ms_tv;
	private TextView rh_tv;
	private TextView f_tv;
	private TextView cfm_tv;
	private RelativeLayout value_rl;
	private TextView value_main;
	private TextView value_main2;
	private TextView blueTV;
	private ImageView blueIV;
	/**
	 * Only the one-argument constructor sets this; the attribute constructor leaves it null.
	 */
	private Context context;
	/**
	 * Holds the last object passed to load99BData, load1880Data or loadData(BaseData);
	 * loadData(MeterBaseObj) leaves it unchanged.
	 */
	protected BaseData meterobj;
	private TextView envi_fun;
	private TextView envi_fun2;
	private TextView envi_mainfun;

    public EnvironmentView(Context context) {
        // This constructor inflates nothing, so every view field stays null; the null checks in
        // the show and Bluetooth methods make those calls do nothing here.
        super(context);
        this.context = context;
    }

    public EnvironmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation attaches the layout to this view, so loadXML must run after it or findViewById
        // returns null.
        LayoutInflater.from(context).inflate(R.layout.environmentview, this, true);
		loadXML();
    }

	private void loadXML() {
		blueIV = (ImageView) findViewById(R.id.blueIV);
		blueTV = (TextView) findViewById(R.id.blueTV);
		value_main = (TextView) findViewById(R.id.envi_value);
		value_main2 = (TextView) findViewById(R.id.envi_value2);
		ms_tv = (TextView) findViewById(R.id.ms_tv);
		rh_tv = (TextView) findViewById(R.id.rh_tv);
		f_tv = (TextView) findViewById(R.id.f_tv);
		cfm_tv = (TextView) findViewById(R.id.cfm_tv);
		value_rl = (RelativeLayout) findViewById(R.id.rl_1880);
		envi_fun = (TextView) findViewById(R.id.envi_fun);
		envi_fun2 = (TextView) findViewById(R.id.envi_fun2);
		envi_mainfun = (TextView) findViewById(R.id.envi_fun3);
	}

	public void loadData(MeterBaseObj meterBaseObj, String connectBleName){
		// connectBleName must not be null. Entry 0 is read without a count check, so the data list
		// needs at least one entry.
		if (connectBleName.contains("DT-99B")) {
			MeterAllDataShow meterAllDataShow1 = meterBaseObj.getMeterDatalist().get(0);
			value_rl.setVisibility(View.VISIBLE);
			ms_tv.setVisibility(View.VISIBLE);
			f_tv.setVisibility(View.VISIBLE);
			rh_tv.setText(meterAllDataShow1.getFunMark().ValueStr()+"  "+meterAllDataShow1.getShowValue()+"  "+meterAllDataShow1.getUnitMark().ValueStr());
			// Each line reads "function  value  unit" with two spaces between parts. With a show
			// count above 1, missing later lines are cleared. For example, a show count of 3 fills
			// rh, cfm and ms and sets f_tv to "".
			if (meterBaseObj.getShowCount() > 1) {
				MeterAllDataShow meterAllDataShow2 = meterBaseObj.getMeterDatalist().get(1);
				cfm_tv.setText(meterAllDataShow2.getFunMark().ValueStr()+"  "+meterAllDataShow2.getShowValue()+"  "+meterAllDataShow2.getUnitMark().ValueStr());
				if (meterBaseObj.getShowCount() > 2) {
					MeterAllDataShow meterAllDataShow3 = meterBaseObj.getMeterDatalist().get(2);
					ms_tv.setText(meterAllDataShow3.getFunMark().ValueStr()+"  "+meterAllDataShow3.getShowValue()+"  "+meterAllDataShow3.getUnitMark().ValueStr());

					if (meterBaseObj.getShowCount() > 3) {
						MeterAllDataShow meterAllDataShow4 = meterBaseObj.getMeterDatalist().get(3);
						f_tv.setText(meterAllDataShow4.getFunMark().ValueStr()+"  "+meterAllDataShow4.getShowValue()+"  "+meterAllDataShow4.getUnitMark().ValueStr());
					} else {
						f_tv.setText("");
					}
				} else {
					ms_tv.setText("");
				}
			} else {
				// When the show count is 1 or less, the data count decides instead, and lines past
				// that count keep their old text. For example, a show count of 1 and a data count
				// of 4 fill all four lines.
				if (meterBaseObj.getDataCount() > 1) {
					MeterAllDataShow meterAllDataShow2 = meterBaseObj.getMeterDatalist().get(1);
					cfm_tv.setText(meterAllDataShow2.getFunMark().ValueStr()+"  "+meterAllDataShow2.getShowValue()+"  "+meterAllDataShow2.getUnitMark().ValueStr());
					if (meterBaseObj.getDataCount() > 2) {
						MeterAllDataShow meterAllDataShow3 = meterBaseObj.getMeterDatalist().get(2);
						ms_tv.setText(meterAllDataShow3.getFunMark().ValueStr()+"  "+meterAllDataShow3.getShowValue()+"  "+meterAllDataShow3.getUnitMark().ValueStr());

						if (meterBaseObj.getDataCount() > 3) {
							MeterAllDataShow meterAllDataShow4 = meterBaseObj.getMeterDatalist().get(3);
							f_tv.setText(meterAllDataShow4.getFunMark().ValueStr()+"  "+meterAllDataShow4.getShowValue()+"  "+meterAllDataShow4.getUnitMark().ValueStr());
						}
					}
				}
			}
		}else {
			// showOtherData shows the main values but hides value_rl, and the panel is shown again
			// below. Keeping that order leaves both groups visible, with ms_tv and f_tv hidden.
			showOtherData();
			if (meterBaseObj.getShowCount() > 0) {
				MeterAllDataShow meterAllDataShow = meterBaseObj.getMeterDatalist().get(0);
				// Entry 0's value goes to rh_tv and its unit to value_main. Entry 1 below mirrors
				// this, with its value in cfm_tv and its unit in value_main2.
				rh_tv.setText(meterAllDataShow.getShowValue());
				value_main.setText(meterAllDataShow.getUnitMark().ValueStr()+"");
				envi_fun.setText(meterAllDataShow.getFunMark().ValueStr());
				envi_fun2.setText(meterAllDataShow.getOtherMark().ValueStr());
				envi_mainfun.setText(meterBaseObj.getGlobaMark().ValueStr());
				if (meterBaseObj.getShowCount() > 1) {
					MeterAllDataShow meterAllDataShow2 = meterBaseObj.getMeterDatalist().get(1);

					cfm_tv.setText(meterAllDataShow2.getShowValue());

					value_main2.setText(meterAllDataShow2.getUnitMark().ValueStr()+"");
				}
			}

			value_rl.setVisibility(View.VISIBLE);
			// These stay hidden until the DT-99B branch, show1880Data or show195Data shows them.
			ms_tv.setVisibility(View.INVISIBLE);
			f_tv.setVisibility(View.INVISIBLE);
		}
	}


	/**
	 * Data1 through data4 go to ms, f, rh and cfm in that order as "value(unit)". show1880Data
	 * runs first, so the main values are hidden before the panel is filled.
	 */
	public void load99BData(Class_DT99B meterobj) {
		this.meterobj = meterobj;
		show1880Data();
		ms_tv.setText(meterobj.getMeterData1_show()+"("+meterobj.getMeterData1_unit()+")");
		f_tv.setText(meterobj.getMeterData2_show()+"("+meterobj.getMeterData2_unit()+")");
		rh_tv.setText(meterobj.getMeterData3_show()+"("+meterobj.getMeterData3_unit()+")");
		cfm_tv.setText(meterobj.getMeterData4_show()+"("+meterobj.getMeterData4_unit()+")");
	}

	/**
	 * Hides the main values and the Bluetooth name, then shows all four panel lines. value_rl's
	 * own visibility is left as it is.
	 */
	public void show195Data() {
		if(value_main!=null && value_main.getVisibility()!=View.INVISIBLE){
			value_main.setVisibility(View.INVISIBLE);
		}
		if(value_main2!=null && value_main2.getVisibility()!=View.INVISIBLE){
			value_main2.setVisibility(View.INVISIBLE);
		}
		if(blueTV!=null && blueTV.getVisibility()!=View.INVISIBLE){
			blueTV.setVisibility(View.INVISIBLE);
		}
		if(rh_tv!=null && rh_tv.getVisibility()!=View.VISIBLE){
			rh_tv.setVisibility(View.VISIBLE);
		}
		if(ms_tv!=null && ms_tv.getVisibility()!=View.VISIBLE){
			ms_tv.setVisibility(View.VISIBLE);
		}
		if(f_tv!=null && f_tv.getVisibility()!=View.VISIBLE){
			f_tv.setVisibility(View.VISIBLE);
		}
		if(cfm_tv!=null && cfm_tv.getVisibility()!=View.VISIBLE){
			cfm_tv.setVisibility(View.VISIBLE);
		}
	}

    /**
     * Fills only the two main values as "value(unit)" and leaves the four panel lines untouched.
     * The panel stays hidden.
     */
    public void loadData(BaseData meterobjs) {
		meterobj = meterobjs;
		showOtherData();
		value_main.setText(meterobjs.getMeterData1_show()+"("+meterobjs.getMeterData1_unit()+")");
		value_main2.setText(meterobjs.getMeterData2_show()+"("+meterobjs.getMeterData2_unit()+")");
		value_rl.setVisibility(View.INVISIBLE);
	}

	/**
	 * Uses the same data-to-view mapping as load99BData.
	 */
	public void load1880Data(Class_DT1880 meterobj) {
		this.meterobj = meterobj;
		show1880Data();
		ms_tv.setText(meterobj.getMeterData1_show()+"("+meterobj.getMeterData1_unit()+")");
		f_tv.setText(meterobj.getMeterData2_show()+"("+meterobj.getMeterData2_unit()+")");
		rh_tv.setText(meterobj.getMeterData3_show()+"("+meterobj.getMeterData3_unit()+")");
		cfm_tv.setText(meterobj.getMeterData4_show()+"("+meterobj.getMeterData4_unit()+")");
	}

	/**
	 * Shows the panel together with ms_tv and f_tv and hides the main values. rh_tv and cfm_tv
	 * keep whatever visibility they already had.
	 */
	public void show1880Data() {
		if(value_main!=null && value_main.getVisibility()!=View.INVISIBLE){
			value_main.setVisibility(View.INVISIBLE);
		}
		if(value_main2!=null && value_main2.getVisibility()!=View.INVISIBLE){
			value_main2.setVisibility(View.INVISIBLE);
		}
		if(value_rl!=null && value_rl.getVisibility()!=View.VISIBLE){
			value_rl.setVisibility(View.VISIBLE);
		}
		if(ms_tv!=null && ms_tv.getVisibility()!=View.VISIBLE){
			ms_tv.setVisibility(View.VISIBLE);
		}
		if(f_tv!=null && f_tv.getVisibility()!=View.VISIBLE){
			f_tv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reverse of show1880Data for the containers: the main values become visible and value_rl
	 * becomes invisible. The individual panel lines are not changed.
	 */
	public void showOtherData() {
		if(value_main!=null && value_main.getVisibility()!=View.VISIBLE){
			value_main.setVisibility(View.VISIBLE);
		}
		if(value_main2!=null && value_main2.getVisibility()!=View.VISIBLE){
			value_main2.setVisibility(View.VISIBLE);
		}
		if(value_rl!=null && value_rl.getVisibility()!=View.INVISIBLE){
			value_rl.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * true selects ildm_top_blue and false selects imm_blue_dis.
	 */
	public void setBlueShow(boolean hasBlue){
		if (blueIV!=null) {
			if (hasBlue) {
				blueIV.setImageResource(R.drawable.ildm_top_blue);
			}else {
				blueIV.setImageResource(R.drawable.imm_blue_dis);
			}
		}
	}

	public void showBlueName(String blueName){
		if (blueTV!=null) {
			blueTV.setText(blueName);
		}
	}

	public void setBlueNameShow(boolean isShow){
		if(blueTV!=null){
			// The hidden state uses INVISIBLE rather than GONE, so the name's space in the layout
			// is kept.
			blueTV.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public void setOnBlueClickCallBack(OnClickListener onClickListener){
		if (blueIV!=null) {
			blueIV.setOnClickListener(onClickListener);
		}
	}
}
