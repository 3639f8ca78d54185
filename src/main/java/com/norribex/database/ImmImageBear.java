/*
 * Stores only the path of a screenshot, tied to its file by fileId text; deleteFile removes these
 * rows along with the file but does not touch the image on disk.
 */
package com.norribex.database;

/** One screenshot of a file. */
public class ImmImageBear extends DataBean {
	private String fileId;
	private String projectId;
	private String imagePath;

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

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
