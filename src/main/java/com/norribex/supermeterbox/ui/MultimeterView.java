/*
 * Custom RelativeLayout that shows one multimeter reading. It inflates a fixed layout, binds its
 * widgets, and fills them from either an older per-model meter object or a newer protocol object.
 * Old-protocol data enters through loadData(MultimeterBaseObj), which writes the main value, unit
 * and function label. It then picks the single-row path (showRowData) or the multi-row path
 * (showMoreRowData) from the meter's data size; both stage overlay and row text in shared str
 * fields before writing them to the views. New-protocol data goes through loadData(MeterBaseObj,
 * int) and showNewMoreRowData, which write views directly from a list of display entries, while
 * closeLinear switches which row containers are visible.
 */
package com.norribex.supermeterbox.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.database.MultimeterDataBean;
import com.norribex.multimeter.AT9996DataShow;
import com.norribex.multimeter.AT9996Obj;
import com.norribex.multimeter.Meter3369Obj;
import com.norribex.multimeter.Meter3374Obj;
import com.norribex.multimeter.Meter3383Obj;
import com.norribex.multimeter.Meter375Obj;
import com.norribex.multimeter.Meter388Obj;
import com.norribex.multimeter.Meter389Obj;
import com.norribex.multimeter.Meter6508BDataShow;
import com.norribex.multimeter.Meter6508Obj;
import com.norribex.multimeter.Meter9382DataShow;
import com.norribex.multimeter.Meter9382Obj;
import com.norribex.multimeter.Meter9481DataShow;
import com.norribex.multimeter.Meter9481Obj;
import com.norribex.multimeter.Meter951Obj;
import com.norribex.multimeter.Meter960Obj;
import com.norribex.multimeter.Meter9660Obj;
import com.norribex.multimeter.Meter987Obj;
import com.norribex.multimeter.Meter9979Obj;
import com.norribex.multimeter.Meter9989Obj;
import com.norribex.multimeter.MeterMT1887Obj;
import com.norribex.multimeter.MultimeterBaseObj;
import com.norribex.multimeter.MultimeterType;
import com.norribex.protocol.Enum_FunMark;
import com.norribex.protocol.Enum_Gear;
import com.norribex.protocol.Enum_GlobaMark;
import com.norribex.protocol.MeterAllDataShow;
import com.norribex.protocol.MeterBaseObj;
import com.norribex.supermeterbox.R;

import java.util.ArrayList;
import java.util.List;

public class MultimeterView extends RelativeLayout {
	private Context context;
	/**
	 * Last object passed to loadData(MultimeterBaseObj). showRowData and showMoreRowData read this
	 * field and cast it by its meter type, so they may only run after that method has stored it.
	 * The new-protocol loadData never assigns it, because its parameter of the same name shadows
	 * the field.
	 */
	protected MultimeterBaseObj meterobj;
	/**
	 * Text staged for the multi-row layout. showMoreRowData clears these through initString, fills
	 * them for the current meter type, then copies them into the more* views.
	 */
	protected String strMainValue;
	protected String strMainUnit;
	protected TextView moreMainValueTV;
	protected TextView moreMainUnitTV;
	protected ImageView moreMainUnitImage;

	protected String strMaxSign;
	protected String strAvgSign;
	protected String strMinSign;
	protected TextView moreMaxSignTV;
	protected TextView moreAvgSignTV;
	protected TextView moreMinSignTV;

	protected String strMaxValue;
	protected String strAvgValue;
	protected String strMinValue;
	protected TextView moreMaxValueTV;
	protected TextView moreAvgValueTV;
	protected TextView moreMinValueTV;

	protected String strMaxUnit;
	protected String strAvgUnit;
	protected String strMinUnit;
	protected TextView moreMaxUnitTV;
	protected TextView moreAvgUnitTV;
	protected TextView moreMinUnitTV;

	/**
	 * Overlay labels written to the hold, auto, max, min, rel and inrush views. showRowData sets
	 * only the ones its branch handles and resets none, so a label left unset carries over from
	 * the previous update.
	 */
	protected String strHold;
	protected String strPeak;
	protected String strRel;
	protected String strMax;
	protected String strMin;
	protected String strInrush;
	protected String strAuto;
	protected String strMaxMin;

	protected String strDCAC;
	protected TextView DCACTV;

	protected ImageView mainUnitImage;
	protected TextView mainUnitTV;
	protected ImageView apoimage;
	protected ImageView blueImage;
	protected TextView mainValueTV;

	protected TextView maxTV;
	protected TextView minTV;
	protected TextView relTV;
	protected TextView inrushTV;
	protected TextView autoTV;
	protected TextView holdTV;
	protected TextView blueTV;

	protected LinearLayout mainLinear;
	protected LinearLayout moreMainLinear;
	protected LinearLayout moreMaxLinear;
	protected LinearLayout moreAvgLinear;
	protected LinearLayout moreMinLinear;

	protected LinearLayout liearMaxMinRel;

	/**
	 * Modes for closeLinear: the main row alone, the second row with the max and avg rows, or all
	 * four multi-row containers.
	 */
	protected final int DATA_SHOW_ONE = 1;
	protected final int DATA_SHOW_TWO = 2;
	protected final int DATA_SHOW_THREE = 3;

	private ArrayList<MultimeterDataBean> arrayList = new ArrayList<MultimeterDataBean>();

	/**
	 * Only stores the context. It neither inflates the layout nor binds the widget fields, so on
	 * this path those fields stay null, and every data and Bluetooth method relies on the
	 * attribute constructor instead.
	 */
	public MultimeterView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Inflation into this view has to come before loadXML, because every findViewById there
	 * searches the inflated children.
	 */
	public MultimeterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.multimeterview, this,
				true);
		loadXML();
	}

	/**
	 * Fills the display from an old-protocol meter object. Four list-based types (DT9382, AT9996,
	 * DT6508B, DT9481) read a list of display entries; every other type uses the base-class
	 * first-data getters. Each path writes the main row before calling a row helper, and those
	 * helpers may then override the function label or blank the second row.
	 */
	public void loadData(MultimeterBaseObj meterobjs) {
		this.meterobj = meterobjs;
		if (meterobj.getMeterType() == MultimeterType.DT9382) {
			List<Meter9382DataShow> metershows = ((Meter9382Obj) meterobj)
					.getMeterDatalist();
			// A null list leaves every view unchanged. An empty list fails both size checks below,
			// so it changes nothing either.
			if (metershows == null)
				return;
			// With one or two entries, the first entry drives the main row. Three or more go
			// straight to the multi-row path, which fills its rows only when the object's show
			// count is 3.
			if (metershows.size() > 0 && metershows.size() < 3) {
				Meter9382DataShow datashow = metershows.get(0);
				String showValue = datashow.getShowValue();
				mainValueTV.setText(showValue);
				mainUnitTV.setText(datashow.getUnitMark().ValueStr());
				// The function mark's text goes to the DC/AC label; showRowData may replace it
				// afterwards.
				DCACTV.setText(datashow.getFunMark().ValueStr());

				// The raw unit mark "@" is displayed as the ohm sign.
				if (datashow.getUnitMark().ValueStr().equals("@")) {
					mainUnitTV.setText("Ω");
				}
				// For nF the raw value is divided by 1000 and formatted with the entry's point
				// count as the number of decimals. For example, value 4700 with point count 2
				// gives "%.2f" of 4.7, which is "4.70". String.format uses the default locale, so
				// the decimal separator can be a comma.
				if (datashow.getUnitMark().ValueStr().equals("nF")) {

					showValue = String.format(
							"%." + datashow.getPointCount() + "f",
							datashow.getValue() / 1000F);
					mainValueTV.setText(showValue);
				}
				boolean showwifi = ((Meter9382Obj) meterobj).isShowwifi();
				boolean showArrow = ((Meter9382Obj) meterobj).isShowArrow();

				// Here wifi takes precedence over the arrow. The generic branch further down
				// checks the arrow first.
				if (showwifi) {
					mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.wifi);
				} else if (showArrow) {
					mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.arrow);
				} else {
					mainUnitImage.setVisibility(View.GONE);
				}
				// A data size of 1 selects the single-row layout. Any other size uses the
				// multi-row layout, whose row visibility then depends on the size being 2, 3 or 4.
				if (meterobj.getMeterDataSize() == 1) {
					showRowData();
				} else {
					showMoreRowData();
				}
				// This must run after showMoreRowData. When the show count is not 3, that method
				// writes its empty strMainValue and strMainUnit into the second-row views. Writing
				// entry 1 here afterwards keeps it on screen.
				if (((Meter9382Obj) meterobj).getShowCount() == 2) {
					Meter9382DataShow datashow2 = metershows.get(1);
					moreMainValueTV.setText(datashow2.getShowValue());
					moreMainUnitTV.setText(datashow2.getUnitMark().ValueStr());
				}
			} else if (metershows.size() >= 3) {
				showMoreRowData();
			}
		} else if (meterobj.getMeterType() == MultimeterType.AT9996) {
			List<AT9996DataShow> metershows = ((AT9996Obj) meterobj)
					.getMeterDatalist();
			if (metershows == null)
				return;
			// Same size rules as the DT9382 branch.
			if (metershows.size() > 0 && metershows.size() < 3) {
				AT9996DataShow datashow = metershows.get(0);
				String showValue = datashow.getShowValue();
				mainValueTV.setText(showValue);
				mainUnitTV.setText(datashow.getUnitMark().ValueStr());

				// Five AT9996 function marks are shown as fixed labels instead of their own text.
				// Any other mark shows its ValueStr.
				if (datashow.getFunMark() == Enum_FunMark.Vel) {
					DCACTV.setText("TRIG+");
				} else if (datashow.getFunMark() == Enum_FunMark.Light) {
					DCACTV.setText("TRIG-");
				} else if (datashow.getFunMark() == Enum_FunMark.HumdOnly) {
					DCACTV.setText("PERIOD");
				} else if (datashow.getFunMark() == Enum_FunMark.Himd) {
					DCACTV.setText("8CYL");
				} else if (datashow.getFunMark() == Enum_FunMark.TypeK) {
					DCACTV.setText("6CYL");
				} else {
					DCACTV.setText(datashow.getFunMark().ValueStr());
				}

				// The wifi decision is made first so that the Fc unit case below can force the
				// unit image visible with a different drawable, overriding it.
				boolean showwifi = ((AT9996Obj) meterobj).isShowwifi();
				if (showwifi) {
					mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.wifi);
				} else {
					mainUnitImage.setVisibility(View.GONE);
				}

				if (datashow.getUnitMark().ValueStr().equals("@")) {
					mainUnitTV.setText("Ω");
				} else if (datashow.getUnitMark().ValueStr().equals("Fc")) {
					mainUnitTV.setText("");
					mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.xiangweijiao);
				} else if (datashow.getUnitMark().ValueStr().equals("Lux")) {
					// A Lux unit mark is displayed as RPM.
					mainUnitTV.setText("RPM");
				}
				if (datashow.getUnitMark().ValueStr().equals("nF")) {
					showValue = String.format(
							"%." + datashow.getPointCount() + "f",
							datashow.getValue() / 1000F);
					mainValueTV.setText(showValue);
				}

				if (meterobj.getMeterDataSize() == 1) {
					showRowData();
				} else {
					showMoreRowData();
				}
				if (((AT9996Obj) meterobj).getShowCount() == 2) {
					AT9996DataShow datashow2 = metershows.get(1);
					moreMainValueTV.setText(datashow2.getShowValue());
					moreMainUnitTV.setText(datashow2.getUnitMark().ValueStr());
				}
			} else if (metershows.size() >= 3) {
				showMoreRowData();
			}
		} else if (meterobj.getMeterType() == MultimeterType.DT6508B) {
			// Same handling as the DT9382 branch, except there is no arrow flag: the unit image
			// either shows wifi or is hidden.
			List<Meter6508BDataShow> metershows = ((Meter6508Obj) meterobj)
					.getMeterDatalist();
			if (metershows == null)
				return;
			if (metershows.size() > 0 && metershows.size() < 3) {
				Meter6508BDataShow datashow = metershows.get(0);
				String showValue = datashow.getShowValue();
				mainValueTV.setText(showValue);
				mainUnitTV.setText(datashow.getUnitMark().ValueStr());
				DCACTV.setText(datashow.getFunMark().ValueStr());

				if (datashow.getUnitMark().ValueStr().equals("@")) {
					mainUnitTV.setText("Ω");
				}
				if (datashow.getUnitMark().ValueStr().equals("nF")) {
					showValue = String.format(
							"%." + datashow.getPointCount() + "f",
							datashow.getValue() / 1000F);
					mainValueTV.setText(showValue);
				}
				boolean showwifi = ((Meter6508Obj) meterobj).isShowwifi();
				if (showwifi) {
					mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.wifi);
				} else {
					mainUnitImage.setVisibility(View.GONE);
				}
				if (meterobj.getMeterDataSize() == 1) {
					showRowData();
				} else {
					showMoreRowData();
				}
				if (((Meter6508Obj) meterobj).getShowCount() == 2) {
					Meter6508BDataShow datashow2 = metershows.get(1);
					moreMainValueTV.setText(datashow2.getShowValue());
					moreMainUnitTV.setText(datashow2.getUnitMark().ValueStr());
				}
			} else if (metershows.size() >= 3) {
				showMoreRowData();
			}
		} else if (meterobj.getMeterType() == MultimeterType.DT9481) {
			// Same handling as the DT6508B branch, reading Meter9481 entries.
			List<Meter9481DataShow> metershows = ((Meter9481Obj) meterobj)
					.getMeterDatalist();
			if (metershows == null)
				return;
			if (metershows.size() > 0 && metershows.size() < 3) {
				Meter9481DataShow datashow = metershows.get(0);
				String showValue = datashow.getShowValue();
				mainValueTV.setText(showValue);
				mainUnitTV.setText(datashow.getUnitMark().ValueStr());
				DCACTV.setText(datashow.getFunMark().ValueStr());

				if (datashow.getUnitMark().ValueStr().equals("@")) {
					mainUnitTV.setText("Ω");
				}
				if (datashow.getUnitMark().ValueStr().equals("nF")) {
					showValue = String.format(
							"%." + datashow.getPointCount() + "f",
							datashow.getValue() / 1000F);
					mainValueTV.setText(showValue);
				}
				boolean showwifi = ((Meter9481Obj) meterobj).isShowwifi();
				if (showwifi) {
					mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.wifi);
				} else {
					mainUnitImage.setVisibility(View.GONE);
				}
				if (meterobj.getMeterDataSize() == 1) {
					showRowData();
				} else {
					showMoreRowData();
				}
				if (((Meter9481Obj) meterobj).getShowCount() == 2) {
					Meter9481DataShow datashow2 = metershows.get(1);
					moreMainValueTV.setText(datashow2.getShowValue());
					moreMainUnitTV.setText(datashow2.getUnitMark().ValueStr());
				}
			} else if (metershows.size() >= 3) {
				showMoreRowData();
			}
		} else {
			// Generic path: value, unit and function text come straight from the base-class
			// getters, with no ohm or nF rewriting.
			mainValueTV.setText(meterobj.getMeterData1_show());
			mainUnitTV.setText(meterobj.getMeterData1_unit());
			DCACTV.setText(meterobj.getMeterData1_fun());
			if (meterobj.getMeterDataSize() == 1) {// 只有主要的数据
				showRowData();
			} else {// 多行数据
				showMoreRowData();
			}
			// For the six types checked below, the arrow flag wins over wifi. Any other type in
			// this branch leaves the unit image in whatever state the previous update left it.
			if (meterobj.getMeterType() == MultimeterType.DT3374) {
				boolean showarraw = ((Meter3374Obj) meterobj).isShowarraw();
				boolean showwifi = ((Meter3374Obj) meterobj).isShowwifi();
				if (showarraw) {
					mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.arrow);
				} else if (showwifi) {
					mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.wifi);
				} else {
					mainUnitImage.setVisibility(View.GONE);
				}
			} else if (meterobj.getMeterType() == MultimeterType.DT951) {
				boolean showarraw = ((Meter951Obj) meterobj).isShowarraw();
				boolean showwifi = ((Meter951Obj) meterobj).isShowwifi();
				if (showarraw) {
					mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.arrow);
				} else if (showwifi) {
					mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.wifi);
				} else {
					mainUnitImage.setVisibility(View.GONE);
				}
			} else if (meterobj.getMeterType() == MultimeterType.DT3383) {
				boolean showarraw = ((Meter3383Obj) meterobj).isShowarraw();
				boolean showwifi = ((Meter3383Obj) meterobj).isShowwifi();
				if (showarraw) {
					mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.arrow);
				} else if (showwifi) {
					mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.wifi);
				} else {
					mainUnitImage.setVisibility(View.GONE);
				}
			} else if (meterobj.getMeterType() == MultimeterType.DT960) {
				boolean showarraw = ((Meter960Obj) meterobj).isShowarraw();
				boolean showwifi = ((Meter960Obj) meterobj).isShowwifi();
				if (showarraw) {
					mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.arrow);
				} else if (showwifi) {
					mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.wifi);
				} else {
					mainUnitImage.setVisibility(View.GONE);
				}
			} else if (meterobj.getMeterType() == MultimeterType.DT375) {
				boolean showarraw = ((Meter375Obj) meterobj).isShowarraw();
				boolean showwifi = ((Meter375Obj) meterobj).isShowwifi();
				if (showarraw) {
					mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.arrow);
				} else if (showwifi) {
					mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.wifi);
				} else {
					mainUnitImage.setVisibility(View.GONE);
				}
			} else if (meterobj.getMeterType() == MultimeterType.MT1887) {
				boolean showarraw = ((MeterMT1887Obj) meterobj).isShowarraw();
				boolean showwifi = ((MeterMT1887Obj) meterobj).isShowwifi();
				if (showarraw) {
					mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.arrow);
				} else if (showwifi) {
					mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.wifi);
				} else {
					mainUnitImage.setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * 加载新协议数据
	 *
	 */
	public void loadData(MeterBaseObj meterobj, int protocalVersion) {
		// New-protocol entry point. A null object, or a null or empty entry list, leaves the
		// display untouched. Otherwise the hold label is set first, then the show count chooses
		// the single-row layout (count 1) or showNewMoreRowData (any other count). The object is
		// not stored in the meterobj field.
		if (meterobj != null) {
			List<MeterAllDataShow> metershows = meterobj.getMeterDatalist();
			if (metershows == null || metershows.size() <= 0) {
				return;
			}
			// Only a global mark whose text is exactly HOLD shows HOLD; any other mark clears the
			// label.
			if (meterobj.getGlobaMark().ValueStr().equals("HOLD")) {
				holdTV.setText("HOLD");
			} else {
				holdTV.setText("");
			}
			if (meterobj.getShowCount() == 1) {
				// Sets the same visibility as closeLinear(DATA_SHOW_ONE), written inline.
				mainLinear.setVisibility(View.VISIBLE);
				moreMainLinear.setVisibility(View.INVISIBLE);
				moreMaxLinear.setVisibility(View.INVISIBLE);
				moreAvgLinear.setVisibility(View.INVISIBLE);
				moreMinLinear.setVisibility(View.INVISIBLE);
				MeterAllDataShow datashow = metershows.get(0);
				String showValue = datashow.getShowValue();
				mainValueTV.setText(showValue);

				// Unit marks are remapped as follows. "@" shows the wifi drawable with the ohm
				// sign, and "E" shows the arrow drawable with V. In protocol version 2 a "K" mark
				// also shows as V, but without an image. Every other mark hides the image and
				// shows its own text.
				if (datashow.getUnitMark().ValueStr().equals("@")) {
					mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.wifi);
					mainUnitTV.setText("Ω");
				} else if (datashow.getUnitMark().ValueStr().equals("E")) {
					mainUnitImage.setVisibility(View.VISIBLE);
					mainUnitImage.setImageResource(R.drawable.arrow);
					mainUnitTV.setText("V");
				} else {
					mainUnitImage.setVisibility(View.GONE);
					if (protocalVersion == 2
							&& datashow.getUnitMark().ValueStr().equals("K")) {
						mainUnitTV.setText("V");
					} else {
						mainUnitTV.setText(datashow.getUnitMark().ValueStr());
					}
				}
				DCACTV.setText(datashow.getFunMark().ValueStr());
			} else {
				// The function label is cleared because the multi-row layout shows function marks
				// in the max sign view instead.
				DCACTV.setText("");
				showNewMoreRowData(metershows);
			}
		}
	}

	/**
	 * Single-row update for old-protocol meters. It switches to the main-row layout, collects
	 * overlay labels per meter type into the str fields, then writes all six overlay views. It
	 * does not call initString, so a label a branch leaves unset is written again with its
	 * previous value, for example one set by showHold or by an earlier multi-row update.
	 */
	private void showRowData() {// 单行数据的显示
		closeLinear(DATA_SHOW_ONE);
		if (meterobj.getMeterType() == MultimeterType.DT9989) {
			Meter9989Obj dt9989 = (Meter9989Obj) meterobj;
			strAuto = dt9989.GetAutosign();
			// Both checks skip null or empty signs. The rel sign is checked last, so a non-empty
			// rel sign replaces a peak sign in strHold.
			if (dt9989.GetPeaksign() != null
					&& dt9989.GetPeaksign().length() > 0) {
				strHold = dt9989.GetPeaksign();
			}
			if (dt9989.GetRelSign() != null && dt9989.GetRelSign().length() > 0) {
				strHold = dt9989.GetRelSign();
			}
		} else if (meterobj.getMeterType() == MultimeterType.DT9979) {
			Meter9979Obj dt9979 = (Meter9979Obj) meterobj;
			strAuto = dt9979.GetAutosign();
			if (dt9979.GetPeaksign() != null
					&& dt9979.GetPeaksign().length() > 0) {
				strHold = dt9979.GetPeaksign();
			}
			if (dt9979.GetRelSign() != null && dt9979.GetRelSign().length() > 0) {
				strHold = dt9979.GetRelSign();
			}
		} else if (meterobj.getMeterType() == MultimeterType.DT3369) {
			Meter3369Obj dt = (Meter3369Obj) meterobj;
			strAuto = dt.getAutoRel();
			strMax = dt.getMaxMin();
			strMin = dt.getPMaxMin();
			if (dt.isShowINRUSH()) {
				strInrush = "INRUSH";
			} else {
				strInrush = "";
			}
			// The DC/AC state is appended to the unit as "=" or "~". For example, unit V with DC
			// gives "V=". Any other state leaves the unit as it is.
			if (dt.getDCAC().equals("DC")) {
				strMainUnit = dt.getMeterData1_unit() + "=";
			} else if (dt.getDCAC().equals("AC")) {
				strMainUnit = dt.getMeterData1_unit() + "~";
			} else {
				strMainUnit = dt.getMeterData1_unit();
			}
		} else if (meterobj.getMeterType() == MultimeterType.DT3374) {
			Meter3374Obj dt = (Meter3374Obj) meterobj;
			strAuto = dt.GetStrAuto();
			strMainUnit = dt.getMeterData1_unit();
			strInrush = dt.GetStrInrush();
			strRel = dt.GetStrRel();
			strMax = dt.GetStrMax();
			strMin = dt.GetStrMin();
			strHold = dt.GetStrHold();
		} else if (meterobj.getMeterType() == MultimeterType.DT9660) {
			Meter9660Obj dt = (Meter9660Obj) meterobj;
			strAuto = dt.GetStrAuto();
			strMainUnit = dt.getMeterData1_unit();
			strMax = dt.GetStrMax();
			strMin = dt.GetStrMin();
			strRel = dt.GetStrRel();
			strHold = dt.GetStrHold();
		} else if (meterobj.getMeterType() == MultimeterType.DT987) {
			Meter987Obj dt = (Meter987Obj) meterobj;
			strAuto = dt.getAutoRel();
			strMainUnit = dt.getMeterData1_unit();
			strMax = dt.getMaxMin();
			strMin = dt.getPMaxMin();
		} else if (meterobj.getMeterType() == MultimeterType.DT3383) {
			Meter3383Obj dt = (Meter3383Obj) meterobj;
			strAuto = dt.getAuto();
			strMax = dt.getMaxMin();
			strMin = dt.getPMaxMin();
			// ZERO and TRMS are only ever set in this branch, never cleared, so they stay until
			// initString runs in a multi-row update.
			if (dt.getIsZeroEnable()) {
				strRel = "ZERO";
			}
			if (dt.getIsTrmsEnable()) {
				strInrush = "TRMS";
			}
		} else if (meterobj.getMeterType() == MultimeterType.DT960) {
			Meter960Obj dt = (Meter960Obj) meterobj;
			strAuto = dt.getStrAuto();
			strHold = dt.getStrHold();
			strMax = dt.getStrMax();
			strMin = dt.getStrMin();
			strRel = dt.getStrRel();
			strAvgSign = dt.getStrAvg();
		} else if (meterobj.getMeterType() == MultimeterType.DT951) {
			Meter951Obj dt = (Meter951Obj) meterobj;
			strAuto = dt.getStrAuto();
			strMax = dt.getStrMax();
			strMin = dt.getStrMin();
			strRel = dt.getStrRel();
			strHold = dt.getStrHold();
			strInrush = dt.getStrunit2();
		} else if (meterobj.getMeterType() == MultimeterType.DT375) {
			Meter375Obj dt = (Meter375Obj) meterobj;
			strAuto = dt.getStrAuto();
			strHold = dt.getStrHold();
			strMax = dt.getStrMax();
			strMin = dt.getStrMin();
			strRel = dt.getStrRel();
			strInrush = dt.getStr3000A();
		} else if (meterobj.getMeterType() == MultimeterType.DT388) {
			Meter388Obj dt = (Meter388Obj) meterobj;
			if (dt.isHold()) {
				strHold = "HOLD";
			} else {
				strHold = "";
			}
			if (dt.isShowINRUSH()) {
				strInrush = "INRUSH";
			} else {
				strInrush = "";
			}
		} else if (meterobj.getMeterType() == MultimeterType.DT389) {
			Meter389Obj dt = (Meter389Obj) meterobj;
			if (dt.isHold()) {
				strHold = "HOLD";
			} else {
				strHold = "";
			}
			// INRUSH takes priority. MEM shows in the same view only when inrush is off and the
			// log flag is set.
			if (dt.isShowINRUSH()) {
				strInrush = "INRUSH";
			} else {
				if (dt.isLogFalg()) {
					strInrush = "MEM";
				} else {
					strInrush = "";
				}
			}
		} else if (meterobj.getMeterType() == MultimeterType.DT9382) {

			// The LoZ AC-voltage gear puts LoZ in the rel label; any other gear leaves strRel as
			// it was.
			if (((Meter9382Obj) meterobj).getGearMark() == Enum_Gear.CH_LOZ_ACV) {
				strRel = "LoZ";
			}
			// This runs after loadData has written the function label, so on screen a Slow
			// function is replaced by Manual.
			if (meterobj.getMeterData1_fun() != null
					&& meterobj.getMeterData1_fun().equals("Slow"))
				DCACTV.setText("Manual");

		} else if (meterobj.getMeterType() == MultimeterType.AT9996) {

			if (((AT9996Obj) meterobj).getGearMark() == Enum_Gear.CH_LOZ_ACV) {
				strRel = "LoZ";
			}

			// The global mark has a single value, so at most one of these checks matches. When
			// none matches, strHold keeps its previous value.
			if (((AT9996Obj) meterobj).getGlobaMark() == Enum_GlobaMark.HOLD)
				strHold = Enum_GlobaMark.HOLD.ValueStr();
			if (((AT9996Obj) meterobj).getGlobaMark() == Enum_GlobaMark.X10)
				strHold = Enum_GlobaMark.X10.ValueStr();
			if (((AT9996Obj) meterobj).getGlobaMark() == Enum_GlobaMark.X10HOLD)
				strHold = Enum_GlobaMark.X10HOLD.ValueStr();

			if (meterobj.getMeterData1_fun() != null
					&& meterobj.getMeterData1_fun().equals("Slow"))
				DCACTV.setText("Manual");

		} else if (meterobj.getMeterType() == MultimeterType.DT6508B) {

			// LoZ sets the rel label. For the five listed current gears strRel is left unchanged,
			// and any other gear clears it.
			if (((Meter6508Obj) meterobj).getGearMark() == Enum_Gear.CH_LOZ_ACV) {
				strRel = "LoZ";
			} else if (((Meter6508Obj) meterobj).getGearMark() != Enum_Gear.CH_1000A
					&& ((Meter6508Obj) meterobj).getGearMark() != Enum_Gear.CH_600A
					&& ((Meter6508Obj) meterobj).getGearMark() != Enum_Gear.CH_60A
					&& ((Meter6508Obj) meterobj).getGearMark() != Enum_Gear.CH_100A_AC
					&& ((Meter6508Obj) meterobj).getGearMark() != Enum_Gear.CH_100A_DC) {
				strRel = "";
			}

			if (((Meter6508Obj) meterobj).getGlobaMark() == Enum_GlobaMark.HOLD)
				strHold = Enum_GlobaMark.HOLD.ValueStr();
			if (((Meter6508Obj) meterobj).getGlobaMark() == Enum_GlobaMark.LOCK)
				strHold = Enum_GlobaMark.LOCK.ValueStr();
			if (((Meter6508Obj) meterobj).getGlobaMark() == Enum_GlobaMark.PI)
				strHold = Enum_GlobaMark.PI.ValueStr();
			if (((Meter6508Obj) meterobj).getGlobaMark() == Enum_GlobaMark.DAR)
				strHold = Enum_GlobaMark.DAR.ValueStr();

			if (meterobj.getMeterData1_fun() != null
					&& meterobj.getMeterData1_fun().equals("Slow"))
				DCACTV.setText("Manual");

		} else if (meterobj.getMeterType() == MultimeterType.DT9481) {

			// Same gear, global-mark and Slow handling as the DT6508B branch.
			if (((Meter9481Obj) meterobj).getGearMark() == Enum_Gear.CH_LOZ_ACV) {
				strRel = "LoZ";
			} else if (((Meter9481Obj) meterobj).getGearMark() != Enum_Gear.CH_1000A
					&& ((Meter9481Obj) meterobj).getGearMark() != Enum_Gear.CH_600A
					&& ((Meter9481Obj) meterobj).getGearMark() != Enum_Gear.CH_60A
					&& ((Meter9481Obj) meterobj).getGearMark() != Enum_Gear.CH_100A_AC
					&& ((Meter9481Obj) meterobj).getGearMark() != Enum_Gear.CH_100A_DC) {
				strRel = "";
			}

			if (((Meter9481Obj) meterobj).getGlobaMark() == Enum_GlobaMark.HOLD)
				strHold = Enum_GlobaMark.HOLD.ValueStr();
			if (((Meter9481Obj) meterobj).getGlobaMark() == Enum_GlobaMark.LOCK)
				strHold = Enum_GlobaMark.LOCK.ValueStr();
			if (((Meter9481Obj) meterobj).getGlobaMark() == Enum_GlobaMark.PI)
				strHold = Enum_GlobaMark.PI.ValueStr();
			if (((Meter9481Obj) meterobj).getGlobaMark() == Enum_GlobaMark.DAR)
				strHold = Enum_GlobaMark.DAR.ValueStr();

			if (meterobj.getMeterData1_fun() != null
					&& meterobj.getMeterData1_fun().equals("Slow"))
				DCACTV.setText("Manual");

		} else if (meterobj.getMeterType() == MultimeterType.MT1887) {
			// MT1887 supplies four labels directly. Auto and inrush keep their earlier values.
			strRel = ((MeterMT1887Obj) meterobj).getStrRel();
			strMax = ((MeterMT1887Obj) meterobj).getStrMax();
			strMin = ((MeterMT1887Obj) meterobj).getStrMin();
			strHold = ((MeterMT1887Obj) meterobj).getStrHold();
		}
		// Writes every overlay field, including those that no branch above set on this call.
		holdTV.setText(strHold);
		autoTV.setText(strAuto);
		maxTV.setText(strMax);
		minTV.setText(strMin);
		relTV.setText(strRel);
		inrushTV.setText(strInrush);

		// An INRUSH or ZERO function text overrides whatever the branch put in the inrush view.
		if (meterobj.getMeterData1_fun() != null
				&& meterobj.getMeterData1_fun().equals("INRUSH")) {
			inrushTV.setText(meterobj.getMeterData1_fun());
		} else if (meterobj.getMeterData1_fun() != null
				&& meterobj.getMeterData1_fun().equals("ZERO")) {
			inrushTV.setText(meterobj.getMeterData1_fun());
		}
	}

	/**
	 * 显示新协议的数据
	 * 
	 */
	private void showNewMoreRowData(List<MeterAllDataShow> metershows) {
		// Lays new-protocol entries across the second, max and avg rows. All five containers are
		// made visible first. Only list sizes 2 and 3 then hide the main and min rows and fill
		// text, so any other size shows every row with its previous text. initString resets the
		// shared str fields, although this method writes the views directly.
		initString();
		mainLinear.setVisibility(View.VISIBLE);
		moreMainLinear.setVisibility(View.VISIBLE);
		moreMaxLinear.setVisibility(View.VISIBLE);
		moreAvgLinear.setVisibility(View.VISIBLE);
		moreMinLinear.setVisibility(View.VISIBLE);

		// For three entries: entry 1 becomes the large second-row value, entry 0 the max row and
		// entry 2 the avg row. The max sign comes from entry 1's function mark, not entry 0's.
		if (metershows.size() == 3) {
			mainLinear.setVisibility(View.INVISIBLE);
			moreMinLinear.setVisibility(View.INVISIBLE);
			moreMainValueTV.setText(metershows.get(1).getShowValue());
			moreMainUnitTV.setText(metershows.get(1).getUnitMark().ValueStr());

			moreMaxValueTV.setText(metershows.get(0).getShowValue());
			moreMaxUnitTV.setText(metershows.get(0).getUnitMark().ValueStr());

			moreAvgValueTV.setText(metershows.get(2).getShowValue());
			moreAvgUnitTV.setText(metershows.get(2).getUnitMark().ValueStr());
			moreMaxSignTV.setText(metershows.get(1).getFunMark().ValueStr());
		} else if (metershows.size() == 2) {
			mainLinear.setVisibility(View.INVISIBLE);
			moreMinLinear.setVisibility(View.INVISIBLE);

			moreMainValueTV.setText(metershows.get(1).getShowValue());
			moreMainUnitTV.setText(metershows.get(1).getUnitMark().ValueStr());

			moreMaxValueTV.setText(metershows.get(0).getShowValue());
			moreMaxUnitTV.setText(metershows.get(0).getUnitMark().ValueStr());

			moreMaxSignTV.setText(metershows.get(0).getFunMark().ValueStr());

			// Entry 0's unit controls the second-row image. "@" shows wifi and turns the max-row
			// unit into the ohm sign, "E" shows the arrow with V, and anything else hides the
			// image.
			if (metershows.get(0).getUnitMark().ValueStr().equals("@")) {
				moreMainUnitImage.setVisibility(View.VISIBLE);
				moreMainUnitImage.setImageResource(R.drawable.wifi);
				moreMaxUnitTV.setText("Ω");
			} else if (metershows.get(0).getUnitMark().ValueStr().equals("E")) {
				moreMainUnitImage.setVisibility(View.VISIBLE);
				moreMainUnitImage.setImageResource(R.drawable.arrow);
				moreMaxUnitTV.setText("V");
			} else {
				moreMainUnitImage.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Multi-row update for old-protocol meters. It resets the str fields, fills them per meter
	 * type, writes them to the overlay and row views, then lets getMeterDataSize choose the row
	 * layout. A type with no branch here, or a list-based type whose show count is not 3, gets
	 * blank rows because the fields stay empty.
	 */
	private void showMoreRowData() {// 显示多行的数据
		initString();
		// DT15190 and DT9589 are also read through the Meter9989Obj cast, so their objects must be
		// of that class.
		if (meterobj.getMeterType() == MultimeterType.DT9989
				|| meterobj.getMeterType() == MultimeterType.DT15190
				|| meterobj.getMeterType() == MultimeterType.DT9589) {
			Meter9989Obj dt = (Meter9989Obj) meterobj;
			strAuto = dt.GetAutosign();
			// strHold takes the first non-empty of three signs: the rel sign, the max/min sign
			// (DT9989 only) and the peak sign.
			if (dt.GetRelSign().length() > 0) {
				strHold = dt.GetRelSign();
			} else if (dt.GetMaxminsign().length() > 0
					&& meterobj.getMeterType() == MultimeterType.DT9989) {
				strHold = dt.GetMaxminsign();
			} else if (dt.GetPeaksign().length() > 0) {
				strHold = dt.GetPeaksign();
			}

			// When the max/min sign reads "Min Max", the min sign and value go into the max row
			// and the max sign and value into the min row.
			if (dt.GetMaxminsign().equals("Min Max")) {
				strMaxSign = dt.GetMinsign();
				strMinSign = dt.GetMaxsign();
				strMaxValue = dt.GetMinvalue();
				strMinValue = dt.GetMaxvalue();
			} else {
				strMaxSign = dt.GetMaxsign();
				strMinSign = dt.GetMinsign();
				strMaxValue = dt.GetMaxvalue();
				strMinValue = dt.GetMinvalue();
			}
			strMainValue = dt.GetMainValue();
			strMainUnit = dt.GetMainUnit();
			strAvgSign = dt.GetAvgsign();
			strAvgValue = dt.GetAvgvalue();

			strMaxUnit = dt.GetMaxUnit();
			strMinUnit = dt.GetMinUnit();
			strAvgUnit = dt.GetAvgUnit();
		} else if (meterobj.getMeterType() == MultimeterType.DT9979) {
			Meter9979Obj dt = (Meter9979Obj) meterobj;
			strAuto = dt.GetAutosign();
			if (dt.GetRelSign().length() > 0) {
				strHold = dt.GetRelSign();
			} else if (dt.GetMaxminsign().length() > 0
					&& meterobj.getMeterType() == MultimeterType.DT9979) {
				strHold = dt.GetMaxminsign();
			} else if (dt.GetPeaksign().length() > 0) {
				strHold = dt.GetPeaksign();
			}

			if (dt.GetMaxminsign().equals("Min Max")) {
				strMaxSign = dt.GetMinsign();
				strMinSign = dt.GetMaxsign();
				strMaxValue = dt.GetMinvalue();
				strMinValue = dt.GetMaxvalue();
			} else {
				strMaxSign = dt.GetMaxsign();
				strMinSign = dt.GetMinsign();
				strMaxValue = dt.GetMaxvalue();
				strMinValue = dt.GetMinvalue();
			}
			strMainValue = dt.GetMainValue();
			strMainUnit = dt.GetMainUnit();
			strAvgSign = dt.GetAvgsign();
			strAvgValue = dt.GetAvgvalue();

			strMaxUnit = dt.GetMaxUnit();
			strMinUnit = dt.GetMinUnit();
			strAvgUnit = dt.GetAvgUnit();
		} else if (meterobj.getMeterType() == MultimeterType.DT3383) {
			Meter3383Obj dt = (Meter3383Obj) meterobj;
			strAuto = dt.getAuto();
			strMax = dt.getMaxMin();
			strMin = dt.getPMaxMin();
			if (dt.getIsZeroEnable()) {
				strRel = "ZERO";
			}
			if (dt.getIsTrmsEnable()) {
				strInrush = "TRMS";
			}
			// For DT3383 the hold and auto flags override the labels, and its down value and unit
			// fill the max row.
			if (dt.isHold()) {
				strHold = "HOLD";
			}
			if (dt.getIsAutoEnable()) {
				strAuto = "AUTO";
			}
			strMainValue = dt.getMainNumberValue();
			strMainUnit = dt.getMainUpUnit();
			strMaxValue = dt.getDownNumberValue();
			strMaxUnit = dt.getDownUnit();
		} else if (meterobj.getMeterType() == MultimeterType.DT9382) {
			Meter9382Obj dt = (Meter9382Obj) meterobj;
			// Only a show count of 3 fills the main, max and avg rows, from entries 0, 1 and 2,
			// which needs the list to hold at least three entries. With any other count these
			// fields stay empty.
			if (dt.getShowCount() == 3) {
				strMainValue = dt.getMeterDatalist().get(0).getShowValue();
				strMainUnit = dt.getMeterDatalist().get(0).getUnitMark()
						.ValueStr();
				strMaxValue = dt.getMeterDatalist().get(1).getShowValue();
				strMaxUnit = dt.getMeterDatalist().get(1).getUnitMark()
						.ValueStr();
				strMaxSign = dt.getMeterDatalist().get(1).getFunMark()
						.ValueStr();
				strAvgValue = dt.getMeterDatalist().get(2).getShowValue();
				strAvgUnit = dt.getMeterDatalist().get(2).getUnitMark()
						.ValueStr();
				strAvgSign = dt.getMeterDatalist().get(2).getFunMark()
						.ValueStr();
			}
		} else if (meterobj.getMeterType() == MultimeterType.AT9996) {
			AT9996Obj dt = (AT9996Obj) meterobj;
			if (dt.getShowCount() == 3) {
				strMainValue = dt.getMeterDatalist().get(0).getShowValue();
				strMainUnit = dt.getMeterDatalist().get(0).getUnitMark()
						.ValueStr();
				strMaxValue = dt.getMeterDatalist().get(1).getShowValue();
				strMaxUnit = dt.getMeterDatalist().get(1).getUnitMark()
						.ValueStr();
				strMaxSign = dt.getMeterDatalist().get(1).getFunMark()
						.ValueStr();
				strAvgValue = dt.getMeterDatalist().get(2).getShowValue();
				strAvgUnit = dt.getMeterDatalist().get(2).getUnitMark()
						.ValueStr();
				strAvgSign = dt.getMeterDatalist().get(2).getFunMark()
						.ValueStr();
				// AT9996 also shows entry 0's function mark as the function label.
				DCACTV.setText(dt.getMeterDatalist().get(0).getFunMark()
						.ValueStr());

			}
		} else if (meterobj.getMeterType() == MultimeterType.DT6508B) {
			Meter6508Obj dt = (Meter6508Obj) meterobj;
			if (dt.getShowCount() == 3) {
				strMainValue = dt.getMeterDatalist().get(0).getShowValue();
				strMainUnit = dt.getMeterDatalist().get(0).getUnitMark()
						.ValueStr();
				strMaxValue = dt.getMeterDatalist().get(1).getShowValue();
				strMaxUnit = dt.getMeterDatalist().get(1).getUnitMark()
						.ValueStr();
				strMaxSign = dt.getMeterDatalist().get(1).getFunMark()
						.ValueStr();
				strAvgValue = dt.getMeterDatalist().get(2).getShowValue();
				strAvgUnit = dt.getMeterDatalist().get(2).getUnitMark()
						.ValueStr();
				strAvgSign = dt.getMeterDatalist().get(2).getFunMark()
						.ValueStr();
			}
			// strRel ends empty for every gear; the global mark then sets strHold the same way as
			// in showRowData.
			if (((Meter6508Obj) meterobj).getGearMark() == Enum_Gear.CH_FLEXIBLE_COIL) {
				strRel = "";
			} else {
				strRel = "";
			}
			if (((Meter6508Obj) meterobj).getGlobaMark() == Enum_GlobaMark.HOLD)
				strHold = Enum_GlobaMark.HOLD.ValueStr();
			if (((Meter6508Obj) meterobj).getGlobaMark() == Enum_GlobaMark.LOCK)
				strHold = Enum_GlobaMark.LOCK.ValueStr();
			if (((Meter6508Obj) meterobj).getGlobaMark() == Enum_GlobaMark.PI)
				strHold = Enum_GlobaMark.PI.ValueStr();
			if (((Meter6508Obj) meterobj).getGlobaMark() == Enum_GlobaMark.DAR)
				strHold = Enum_GlobaMark.DAR.ValueStr();

		} else if (meterobj.getMeterType() == MultimeterType.DT9481) {
			Meter9481Obj dt = (Meter9481Obj) meterobj;
			if (dt.getShowCount() == 3) {
				strMainValue = dt.getMeterDatalist().get(0).getShowValue();
				strMainUnit = dt.getMeterDatalist().get(0).getUnitMark()
						.ValueStr();
				strMaxValue = dt.getMeterDatalist().get(1).getShowValue();
				strMaxUnit = dt.getMeterDatalist().get(1).getUnitMark()
						.ValueStr();
				strMaxSign = dt.getMeterDatalist().get(1).getFunMark()
						.ValueStr();
				strAvgValue = dt.getMeterDatalist().get(2).getShowValue();
				strAvgUnit = dt.getMeterDatalist().get(2).getUnitMark()
						.ValueStr();
				strAvgSign = dt.getMeterDatalist().get(2).getFunMark()
						.ValueStr();
			}
			if (((Meter9481Obj) meterobj).getGearMark() == Enum_Gear.CH_FLEXIBLE_COIL) {
				strRel = "";
			} else {
				strRel = "";
			}
			if (((Meter9481Obj) meterobj).getGlobaMark() == Enum_GlobaMark.HOLD)
				strHold = Enum_GlobaMark.HOLD.ValueStr();
			if (((Meter9481Obj) meterobj).getGlobaMark() == Enum_GlobaMark.LOCK)
				strHold = Enum_GlobaMark.LOCK.ValueStr();
			if (((Meter9481Obj) meterobj).getGlobaMark() == Enum_GlobaMark.PI)
				strHold = Enum_GlobaMark.PI.ValueStr();
			if (((Meter9481Obj) meterobj).getGlobaMark() == Enum_GlobaMark.DAR)
				strHold = Enum_GlobaMark.DAR.ValueStr();

		}
		// The overlay row is forced visible. inrushTV is not written on this path.
		liearMaxMinRel.setVisibility(View.VISIBLE);
		relTV.setText(strRel);
		maxTV.setText(strMax);
		minTV.setText(strMin);
		holdTV.setText(strHold);
		autoTV.setText(strAuto);
		moreMainValueTV.setText(strMainValue);
		moreMainUnitTV.setText(strMainUnit);
		moreMaxSignTV.setText(strMaxSign);
		moreAvgSignTV.setText(strAvgSign);
		moreMaxValueTV.setText(strMaxValue);
		moreAvgValueTV.setText(strAvgValue);
		moreMaxUnitTV.setText(strMaxUnit);
		moreAvgUnitTV.setText(strAvgUnit);
		// The data size picks the layout. Size 4 shows all rows and fills the min row. Size 3
		// hides the min row and blanks it. Size 2 also blanks the avg row, though its container
		// stays visible. Any other size leaves visibility and min-row text as they were.
		if (meterobj.getMeterDataSize() == 4) {
			closeLinear(DATA_SHOW_THREE);
			moreMinSignTV.setText(strMinSign);
			moreMinValueTV.setText(strMinValue);
			moreMinUnitTV.setText(strMinUnit);
		} else if (meterobj.getMeterDataSize() == 3) {
			closeLinear(DATA_SHOW_TWO);
			moreMinValueTV.setText(" ");
			moreMinSignTV.setText(" ");
			moreMinUnitTV.setText(" ");
		} else if (meterobj.getMeterDataSize() == 2) {
			closeLinear(DATA_SHOW_TWO);
			moreMinValueTV.setText(" ");
			moreMinSignTV.setText(" ");
			moreMinUnitTV.setText(" ");
			moreAvgValueTV.setText(" ");
			moreAvgUnitTV.setText(" ");
			moreAvgSignTV.setText(" ");
		}
	}

	/**
	 * Resets every staged label and row text so that a multi-row update starts without values from
	 * the previous reading.
	 */
	private void initString() {
		strDCAC = " ";
		strMainValue = "";
		strMainUnit = "";
		strMaxSign = "";
		strAvgSign = "";
		strMinSign = "";
		strMaxValue = "";
		strAvgValue = "";
		strMinValue = "";
		strMaxUnit = "";
		strAvgUnit = "";
		strMinUnit = "";
		strAuto = "";
		strHold = "";
		strPeak = "";
		strRel = "";
		strMax = "";
		strMin = "";
		strInrush = "";
		strMaxMin = "";
	}

	/**
	 * Any value other than DATA_SHOW_ONE or DATA_SHOW_TWO falls to the last case and shows all
	 * four multi-row containers. Hiding uses INVISIBLE, so hidden rows keep their space and the
	 * layout does not shift between modes.
	 */
	protected void closeLinear(int i) {
		if (DATA_SHOW_ONE == i) {
			mainLinear.setVisibility(View.VISIBLE);
			moreMainLinear.setVisibility(View.INVISIBLE);
			moreMaxLinear.setVisibility(View.INVISIBLE);
			moreAvgLinear.setVisibility(View.INVISIBLE);
			moreMinLinear.setVisibility(View.INVISIBLE);
		} else if (DATA_SHOW_TWO == i) {
			mainLinear.setVisibility(View.INVISIBLE);
			moreMainLinear.setVisibility(View.VISIBLE);
			moreMaxLinear.setVisibility(View.VISIBLE);
			moreAvgLinear.setVisibility(View.VISIBLE);
			moreMinLinear.setVisibility(View.INVISIBLE);
		} else {
			mainLinear.setVisibility(View.INVISIBLE);
			moreMainLinear.setVisibility(View.VISIBLE);
			moreMaxLinear.setVisibility(View.VISIBLE);
			moreAvgLinear.setVisibility(View.VISIBLE);
			moreMinLinear.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Binds widget fields by id after inflation; several fields use ids with different names, for
	 * example DCACTV is bound to funTV. The Bluetooth image starts with the same background that
	 * setBlueShow(false) applies.
	 */
	private void loadXML() {
		ImageView img = (ImageView) findViewById(R.id.top_line);
		mainValueTV = (TextView) findViewById(R.id.mainValueTV);
		mainUnitTV = (TextView) findViewById(R.id.mainUnitVT);
		DCACTV = (TextView) findViewById(R.id.funTV);
		mainUnitImage = (ImageView) findViewById(R.id.mainUnitImage);
		apoimage = (ImageView) findViewById(R.id.apoimage);
		blueImage = (ImageView) findViewById(R.id.blueimage);
		blueImage.setBackgroundResource(R.drawable.imm_blue_dis);
		moreMainUnitTV = (TextView) findViewById(R.id.moreMainUnitVT);
		moreMainValueTV = (TextView) findViewById(R.id.moreMainValueTV);
		moreMainUnitImage = (ImageView) findViewById(R.id.moreUnitImage);
		moreMaxSignTV = (TextView) findViewById(R.id.maxSignTV);
		moreMaxValueTV = (TextView) findViewById(R.id.maxValueTV);
		moreMaxUnitTV = (TextView) findViewById(R.id.maxUnitTV);

		moreAvgSignTV = (TextView) findViewById(R.id.avgSignTV);
		moreAvgValueTV = (TextView) findViewById(R.id.avgValueTV);
		moreAvgUnitTV = (TextView) findViewById(R.id.avgUnitTV);

		moreMinSignTV = (TextView) findViewById(R.id.minSignTV);
		moreMinValueTV = (TextView) findViewById(R.id.minValueTV);
		moreMinUnitTV = (TextView) findViewById(R.id.minUnitTV);
		maxTV = (TextView) findViewById(R.id.maxTV);
		minTV = (TextView) findViewById(R.id.minTV);
		relTV = (TextView) findViewById(R.id.relTV);
		inrushTV = (TextView) findViewById(R.id.inrushTV);

		liearMaxMinRel = (LinearLayout) findViewById(R.id.liearMaxMinRel);
		autoTV = (TextView) findViewById(R.id.autoTV);
		holdTV = (TextView) findViewById(R.id.holdTV);
		blueTV = (TextView) findViewById(R.id.blueTV);

		mainLinear = (LinearLayout) findViewById(R.id.mainLinear);
		moreMainLinear = (LinearLayout) findViewById(R.id.moreMainLinear);
		moreMaxLinear = (LinearLayout) findViewById(R.id.moreMaxLinear);
		moreAvgLinear = (LinearLayout) findViewById(R.id.moreAvgLinear);
		moreMinLinear = (LinearLayout) findViewById(R.id.moreMinLinear);

	}

	/**
	 * 多路在线，显示蓝牙名称
	 * 
	 */
	public void showBlueName(String blueName) {
		// A null name is ignored, and the previous name stays shown.
		if (blueName != null) {
			blueTV.setText(blueName);
		}
	}

	/**
	 * 是否显示蓝牙名
	 */
	public void setBlueNameShow(boolean bo) {
		// Hiding uses INVISIBLE, so the name keeps its space in the layout.
		if (bo) {
			blueTV.setVisibility(View.VISIBLE);
		} else {
			blueTV.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 蓝牙是否连接
	 * 
	 */
	public void setBlueShow(boolean bo) {
		// true and false switch the Bluetooth image between two backgrounds; false restores the
		// one loadXML sets.
		if (blueTV != null) {
			if (bo) {
				blueImage.setBackgroundResource(R.drawable.ildm_top_blue);
			} else {
				blueImage.setBackgroundResource(R.drawable.imm_blue_dis);
			}
		}
	}

	/**
	 * 蓝牙的点击事件
	 */
	public void setOnBlueClick(OnClickListener listener) {
		// A null listener is ignored, so this method cannot remove an existing listener.
		if (blueImage != null && listener != null) {
			blueImage.setOnClickListener(listener);
		}
	}

	/**
	 * 显示hold图标的
	 */
	public void showHold(boolean b) {
		// Also updates strHold. showRowData writes strHold to holdTV again on its next call unless
		// the meter's branch reassigns it, while showMoreRowData clears it through initString.
		if (!b) {
			strHold = "";
		} else {
			strHold = "HOLD";
		}
		if (holdTV != null) {
			holdTV.setText(strHold);
		}
	}
}
