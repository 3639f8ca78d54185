/*
 * A custom RelativeLayout that inflates dt_195_view_layout and shows meter readings in one of two
 * arrangements. One arrangement is a pair of main value views; the other is a group of four
 * reading views (ms, f, rh, cfm) together with the value_rl container. Each loadData overload and
 * load1880Data first switches visibility through show195Data, show1880Data or showOtherData, then
 * writes the text, so the visibility call always comes before the text is set. The child views are
 * looked up once in loadXML. The view also shows a Bluetooth icon, a name label and a sign label.
 */
package com.norribex.dt_195;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.DT90ALL.BaseData;
import com.norribex.DT90ALL.Class_DT1880;
import com.norribex.protocol.MeterAllDataShow;
import com.norribex.protocol.MeterBaseObj;
import com.norribex.supermeterbox.R;

/**
 * 仪表数据显示界面
 *
 */
public class DT195_View extends RelativeLayout{
	private TextView value_main;
	private TextView value_main2;
	private TextView ms_tv;
	private TextView f_tv;
	private TextView rh_tv;
	private TextView cfm_tv;
	private RelativeLayout value_rl;
	
	private ImageView blueIV;
	/**
	 * Set only by loadData(BaseData) and load1880Data; the loadData(MeterBaseObj, ...) overloads
	 * leave it unchanged.
	 */
	protected BaseData meterobj;
	private TextView blueTV;
	private Context context;
	
	private TextView ms_tv_unit;
	private TextView rh_tv_unit;
	private TextView f_tv_unit;
	private TextView _cfm_tv_unit;
	private TextView sign_tv;
	
	/**
	 * This constructor neither inflates the layout nor calls loadXML, so every view field stays
	 * null. The show, blue and sign methods then do nothing, while loadData and load1880Data
	 * dereference views directly and need an instance built by the two-argument constructor.
	 */
	public DT195_View(Context context) {
		super(context);
		this.context = context;
	}
	public DT195_View(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// attachToRoot true adds the inflated children straight into this layout, so loadXML can
		// find them with findViewById on this; it must run after the inflate.
		inflater.inflate(R.layout.dt_195_view_layout, this, true);
		loadXML();
	}
	private void loadXML(){
		blueIV = (ImageView) findViewById(R.id.blueIV);
		cfm_tv = (TextView) findViewById(R.id.cfm_tv);
		blueTV = (TextView) findViewById(R.id.blueTV);
		value_main = (TextView) findViewById(R.id.envi_value);
		value_main2 = (TextView) findViewById(R.id.envi_value2);
		ms_tv = (TextView) this.findViewById(R.id.ms_tv);
		rh_tv= (TextView) this.findViewById(R.id.rh_tv);
		f_tv= (TextView) this.findViewById(R.id.f_tv);
		value_rl = (RelativeLayout) this.findViewById(R.id.rl_1880);
		ms_tv_unit = (TextView) this.findViewById(R.id.ms_tv_unit);
		rh_tv_unit= (TextView) this.findViewById(R.id.rh_tv_unit);
		f_tv_unit= (TextView) this.findViewById(R.id.f_tv_unit);
		_cfm_tv_unit= (TextView) this.findViewById(R.id.cfm_tv_unit);
		sign_tv = (TextView) this.findViewById(R.id.sign_tv);
		// rh_tv and cfm_tv are forced visible at start; every other view keeps the visibility set
		// in the layout XML.
		rh_tv.setVisibility(View.VISIBLE);
		cfm_tv.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The layout is chosen by a case-sensitive contains on the connected Bluetooth name; a null
	 * name throws NullPointerException.
	 */
	public void loadData(MeterBaseObj meterBaseObj,String connectBleName){
		
		if (connectBleName.contains("DT-195")) {// 195数据的展示
			
			show195Data();
			// Fixed list positions 1, 5, 8 and 10 are read, so the list needs at least 11 entries
			// or get throws IndexOutOfBoundsException; the trailing space separates each number
			// from its unit view.
			ms_tv.setText(meterBaseObj.getMeterDatalist().get(1).getShowValue()+" ");
			ms_tv_unit.setText(meterBaseObj.getMeterDatalist().get(1).getUnitMark().ValueStr());
			rh_tv.setText(meterBaseObj.getMeterDatalist().get(5).getShowValue()+" ");
			rh_tv_unit.setText(meterBaseObj.getMeterDatalist().get(5).getUnitMark().ValueStr());
			f_tv.setText(meterBaseObj.getMeterDatalist().get(8).getShowValue()+" ");
			f_tv_unit.setText(meterBaseObj.getMeterDatalist().get(8).getUnitMark().ValueStr());
			cfm_tv.setText(meterBaseObj.getMeterDatalist().get(10).getShowValue()+" ");
			_cfm_tv_unit.setText(meterBaseObj.getMeterDatalist().get(10).getUnitMark().ValueStr());
			value_rl.setVisibility(View.VISIBLE);
		}else{
			// Only positions 0 and 1 are read: the values go to rh_tv and cfm_tv, the units to
			// value_main and value_main2. showOtherData hides value_rl, but it is made visible
			// again below, so both the main pair and the group show, with ms_tv and f_tv hidden
			// until show195Data shows them again.
			showOtherData();
			rh_tv.setText(meterBaseObj.getMeterDatalist().get(0).getShowValue());
			value_main.setText(String.valueOf(meterBaseObj.getMeterDatalist().get(0).getUnitMark().ValueStr()));// 单位要添加
			cfm_tv.setText(meterBaseObj.getMeterDatalist().get(1).getShowValue());
			value_main2.setText(String.valueOf(meterBaseObj.getMeterDatalist().get(1).getUnitMark().ValueStr()));
			value_rl.setVisibility(View.VISIBLE);
			ms_tv.setVisibility(View.INVISIBLE);
			f_tv.setVisibility(View.INVISIBLE);
		}
	}
	
	
	public void loadData(BaseData meterobjs){
		meterobj = meterobjs;
		showOtherData();
		// Each reading is formatted as show(unit), e.g. 23.5 with unit V gives "23.5(V)".
		value_main.setText(meterobjs.getMeterData1_show() + "(" + meterobjs.getMeterData1_unit() + ")");
		value_main2.setText(meterobjs.getMeterData2_show() + "(" + meterobjs.getMeterData2_unit() + ")");
		
		value_rl.setVisibility(View.INVISIBLE);
	}
	
	public void load1880Data(Class_DT1880 meterobj){
		this.meterobj = meterobj;
		show1880Data();
		// The four readings map in order to ms_tv, f_tv, rh_tv and cfm_tv, in the same show(unit)
		// format.
		ms_tv.setText(meterobj.getMeterData1_show() + "(" + meterobj.getMeterData1_unit() + ")");
		f_tv.setText(meterobj.getMeterData2_show() + "(" + meterobj.getMeterData2_unit() + ")");
		rh_tv.setText(meterobj.getMeterData3_show() + "(" + meterobj.getMeterData3_unit() + ")");
		cfm_tv.setText(meterobj.getMeterData4_show() + "(" + meterobj.getMeterData4_unit() + ")");
	}
	public void show195Data(){
		
		// setVisibility is called only when the state differs, and a null view is skipped. This
		// method hides the main pair and the name label and shows the four reading views, but
		// leaves value_rl for the caller to set.
		if (value_main != null && value_main.getVisibility() != View.INVISIBLE) {
			value_main.setVisibility(View.INVISIBLE);
		}
	
		if (value_main2 != null && value_main2.getVisibility() != View.INVISIBLE) {
			value_main2.setVisibility(View.INVISIBLE);
		}
		if (blueTV != null && blueTV.getVisibility() != View.INVISIBLE) {
			blueTV.setVisibility(View.INVISIBLE);
		}
		if (rh_tv != null && rh_tv.getVisibility() != View.VISIBLE) {
			rh_tv.setVisibility(View.VISIBLE);
		}
		if (ms_tv != null && ms_tv.getVisibility() != View.VISIBLE) {
			ms_tv.setVisibility(View.VISIBLE);
		}
		if (f_tv != null && f_tv.getVisibility() != View.VISIBLE) {
			f_tv.setVisibility(View.VISIBLE);
		}
		if (cfm_tv != null && cfm_tv.getVisibility() != View.VISIBLE) {
			cfm_tv.setVisibility(View.VISIBLE);
		}
	}
	public void show1880Data(){
		if (value_main != null && value_main.getVisibility() != View.INVISIBLE) {
			value_main.setVisibility(View.INVISIBLE);
		}
		if (value_main2 != null && value_main2.getVisibility() != View.INVISIBLE) {
			value_main2.setVisibility(View.INVISIBLE);
		}
		
		if (value_rl != null && value_rl.getVisibility() != View.VISIBLE) {
			value_rl.setVisibility(View.VISIBLE);
		}
	}
	

	public void showOtherData(){
		// This is the reverse of show1880Data: the main pair is shown and the value_rl group is
		// hidden.
		if (value_main != null && value_main.getVisibility() != View.VISIBLE) {
			value_main.setVisibility(View.VISIBLE);
		}
		if (value_main2 != null && value_main2.getVisibility() != View.VISIBLE) {
			value_main2.setVisibility(View.VISIBLE);
		}
		
		if (value_rl != null && value_rl.getVisibility() != View.INVISIBLE) {
			value_rl.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setBlueShow(boolean isblue){
		if (blueIV != null) {
			if (isblue) {
				blueIV.setImageResource(R.drawable.ildm_top_blue);
			}else{
				blueIV.setImageResource(R.drawable.imm_blue_dis);
			}
		}
	}
	
	public void showBlueName(String name){
		if (blueTV != null) {
			blueTV.setText(name);
		}
	}
	public void setBlueNameShow(boolean isShow){
		if (blueTV != null) {
			// INVISIBLE rather than GONE keeps the label's space, so the surrounding views do not
			// shift when the name is hidden.
			blueTV.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/** Names the channel that loadData(MeterBaseObj, int) shows. */
	public void setSign(String sign) {
		if (sign_tv != null) {
			sign_tv.setText(sign);
		}
	}

	/** Shows the reading's entry at position, value and unit, as the main value. */
	public void loadData(MeterBaseObj meterBaseObj, int position) {
		// A position outside the list throws IndexOutOfBoundsException; the value and unit are
		// joined by a space, e.g. 12.0 and V give "12.0 V".
		MeterAllDataShow show = meterBaseObj.getMeterDatalist().get(position);
		showOtherData();
		value_main.setText(show.getShowValue() + " " + show.getUnitMark().ValueStr());
	}
}
