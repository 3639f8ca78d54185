/*
 * A two-channel sample whose fields are also inherited by Co2DataBean and IemValueBear, so a field
 * added here becomes a column of all three tables in a newly created database.
 */
package com.norribex.database;

/** One recorded multimeter sample of a file. */
public class ImmValueBear extends DataBean {
	/**
	 * Holds the owning file's row id as text. DataBaseManger selects and deletes samples by this
	 * column.
	 */
	private String fileId;
	private String projectId;
	private int codeVersion;
	/**
	 * Raw readings go into REAL columns, while the _show strings keep a separate text form.
	 */
	private float dataValue1;
	private float dataValue2;
	private String dataValue1_show;
	private String dataValue2_show;
	/**
	 * These default to empty strings, so unset units and functions are saved as empty text, not
	 * NULL.
	 */
	private String dataUnit1 = "";
	private String dataUnit2 = "";
	private String dataFun1 = "";
	private String dataFun2 = "";
	/**
	 * Saved as 1 or 0 and read back as true for any non-zero value.
	 */
	private boolean OL1;
	private boolean OL2;
	/**
	 * Kept as text exactly as set. Nothing here parses it, and query order comes from the row id,
	 * not from this time.
	 */
	private String dateTime;

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public int getCodeVersion() {
		return codeVersion;
	}

	public void setCodeVersion(int codeVersion) {
		this.codeVersion = codeVersion;
	}

	public float getDataValue1() {
		return dataValue1;
	}

	public void setDataValue1(float dataValue1) {
		this.dataValue1 = dataValue1;
	}

	public float getDataValue2() {
		return dataValue2;
	}

	public void setDataValue2(float dataValue2) {
		this.dataValue2 = dataValue2;
	}

	public String getDataValue1_show() {
		return dataValue1_show;
	}

	public void setDataValue1_show(String dataValue1_show) {
		this.dataValue1_show = dataValue1_show;
	}

	public String getDataValue2_show() {
		return dataValue2_show;
	}

	public void setDataValue2_show(String dataValue2_show) {
		this.dataValue2_show = dataValue2_show;
	}

	public String getDataUnit1() {
		return dataUnit1;
	}

	public void setDataUnit1(String dataUnit1) {
		this.dataUnit1 = dataUnit1;
	}

	public String getDataUnit2() {
		return dataUnit2;
	}

	public void setDataUnit2(String dataUnit2) {
		this.dataUnit2 = dataUnit2;
	}

	public String getDataFun1() {
		return dataFun1;
	}

	public void setDataFun1(String dataFun1) {
		this.dataFun1 = dataFun1;
	}

	public String getDataFun2() {
		return dataFun2;
	}

	public void setDataFun2(String dataFun2) {
		this.dataFun2 = dataFun2;
	}

	public boolean isOL1() {
		return OL1;
	}

	public void setOL1(boolean OL1) {
		this.OL1 = OL1;
	}

	public boolean isOL2() {
		return OL2;
	}

	public void setOL2(boolean OL2) {
		this.OL2 = OL2;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
}
