/*
 * Holds one colour-meter frame as plain fields that DataBaseManger maps by reflection to the
 * DT_265DataBean table, one column per field, so adding or renaming a field changes the schema of
 * a newly created database.
 */
package com.norribex.database;

/** One recorded colour-meter frame of a file: sample and reference L, a, b and the difference. */
public class DT_265DataBean extends DataBean {
	/**
	 * Holds the owning file's row id as text. DataBaseManger finds and deletes frames by comparing
	 * this column with that id written as a string.
	 */
	private String fileId;
	private String projectId;
	private String dateTime;
	private int datacount;
	/**
	 * The six colour values and dif are text, so they are stored in TEXT columns and come back
	 * exactly as they were set.
	 */
	private String SL;
	private String Sa;
	private String Sb;
	private String BL;
	private String Ba;
	private String Bb;
	private String dif;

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

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public int getDatacount() {
		return datacount;
	}

	public void setDatacount(int datacount) {
		this.datacount = datacount;
	}

	public String getSL() {
		return SL;
	}

	public void setSL(String SL) {
		this.SL = SL;
	}

	public String getSa() {
		return Sa;
	}

	public void setSa(String Sa) {
		this.Sa = Sa;
	}

	public String getSb() {
		return Sb;
	}

	public void setSb(String Sb) {
		this.Sb = Sb;
	}

	public String getBL() {
		return BL;
	}

	public void setBL(String BL) {
		this.BL = BL;
	}

	public String getBa() {
		return Ba;
	}

	public void setBa(String Ba) {
		this.Ba = Ba;
	}

	public String getBb() {
		return Bb;
	}

	public void setBb(String Bb) {
		this.Bb = Bb;
	}

	public String getDif() {
		return dif;
	}

	public void setDif(String dif) {
		this.dif = dif;
	}
}
