/*
 * Adds channels 3 and 4 to the multimeter sample, so its table carries all of ImmValueBear's
 * columns plus these, and its rows are saved, read and deleted by fileId in the same way.
 */
package com.norribex.database;

/** One recorded environment sample of a file, with up to four channels. */
public class IemValueBear extends ImmValueBear {
	private String valueType;
	/**
	 * The floats go into REAL columns. The _show strings hold a separate text form, and nothing
	 * here keeps the two in step.
	 */
	private float dataValue3;
	private float dataValue4;
	private String dataValue3_show;
	private String dataValue4_show;
	/**
	 * Units and functions start as empty strings rather than null, so a sample saved without
	 * setting them stores empty text instead of NULL.
	 */
	private String dataUnit3 = "";
	private String dataUnit4 = "";
	private String dataFun3 = "";
	private String dataFun4 = "";
	/**
	 * Stored as 1 or 0 and read back as true for any non-zero value.
	 */
	private boolean OL3;
	private boolean OL4;

	public String getValueType() {
		return valueType;
	}

	public void setValueType(String valueType) {
		this.valueType = valueType;
	}

	public float getDataValue3() {
		return dataValue3;
	}

	public void setDataValue3(float dataValue3) {
		this.dataValue3 = dataValue3;
	}

	public float getDataValue4() {
		return dataValue4;
	}

	public void setDataValue4(float dataValue4) {
		this.dataValue4 = dataValue4;
	}

	public String getDataValue3_show() {
		return dataValue3_show;
	}

	public void setDataValue3_show(String dataValue3_show) {
		this.dataValue3_show = dataValue3_show;
	}

	public String getDataValue4_show() {
		return dataValue4_show;
	}

	public void setDataValue4_show(String dataValue4_show) {
		this.dataValue4_show = dataValue4_show;
	}

	public String getDataUnit3() {
		return dataUnit3;
	}

	public void setDataUnit3(String dataUnit3) {
		this.dataUnit3 = dataUnit3;
	}

	public String getDataUnit4() {
		return dataUnit4;
	}

	public void setDataUnit4(String dataUnit4) {
		this.dataUnit4 = dataUnit4;
	}

	public String getDataFun3() {
		return dataFun3;
	}

	public void setDataFun3(String dataFun3) {
		this.dataFun3 = dataFun3;
	}

	public String getDataFun4() {
		return dataFun4;
	}

	public void setDataFun4(String dataFun4) {
		this.dataFun4 = dataFun4;
	}

	public boolean isOL3() {
		return OL3;
	}

	public void setOL3(boolean OL3) {
		this.OL3 = OL3;
	}

	public boolean isOL4() {
		return OL4;
	}

	public void setOL4(boolean OL4) {
		this.OL4 = OL4;
	}
}
