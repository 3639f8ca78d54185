/*
 * A file's header row: its id, written as text, is the fileId of every record in it, and projectId
 * ties it to a project.
 */
package com.norribex.database;

/** One saved file: its records point at it by fileId. */
public class FileDataBean extends DataBean {
	private String fileName;
	private String createTime;
	/**
	 * Holds "0" for a file outside any project, otherwise a ProjectDataBean id as decimal text,
	 * which is the form DataBaseManger's queries compare against.
	 */
	private String projectId;
	/**
	 * One of the DataBeanType codes, matched by getFileDataBeans.
	 */
	private int dataType;
	private int fileType;
	private String imagePath;
	private String note;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
