/*
 * A project row. Files join it by holding its id as decimal text in projectId, and deleting a file
 * never deletes its project.
 */
package com.norribex.database;

/** One project: files measured in it carry its id as their projectId. */
public class ProjectDataBean extends DataBean {
	private String projectName;
	private String createTime;

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
