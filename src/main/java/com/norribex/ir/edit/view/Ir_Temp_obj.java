/*
 * A plain holder with getters and setters and nothing derived. Callers must keep the temperatures,
 * their AD values and their points in step themselves.
 */
package com.norribex.ir.edit.view;

import android.graphics.PointF;

/**
 * The temperatures of an object on an IR image, its measuring settings (emissivity, distance,
 * offset) and which of its temperatures are shown; all are shown at first.
 */
public class Ir_Temp_obj {
	/**
	 * Temperatures as the caller set them; all start at 0.
	 */
	private float maxTemp;
	private float minTemp;
	private float avgTemp;
	/**
	 * The raw AD readings behind the three temperatures.
	 */
	private int maxTempAD;
	private int minTempAD;
	private int avgTempAD;
	/**
	 * Both start as (0, 0); setters store the caller's PointF itself, so later changes to it show
	 * here.
	 */
	private PointF maxTempPoint = new PointF();
	private PointF minTempPoint = new PointF();
	private int eess;
	private float dist;
	private int offset;
	private boolean showMaxTemp = true, showMinTemp = true, showAvgTemp = true, showMark = true;

	public float getMaxTemp() {
		return maxTemp;
	}

	public void setMaxTemp(float maxTemp) {
		this.maxTemp = maxTemp;
	}

	public float getMinTemp() {
		return minTemp;
	}

	public void setMinTemp(float minTemp) {
		this.minTemp = minTemp;
	}

	public float getAvgTemp() {
		return avgTemp;
	}

	public void setAvgTemp(float avgTemp) {
		this.avgTemp = avgTemp;
	}

	public int getMaxTempAD() {
		return maxTempAD;
	}

	public void setMaxTempAD(int maxTempAD) {
		this.maxTempAD = maxTempAD;
	}

	public int getMinTempAD() {
		return minTempAD;
	}

	public void setMinTempAD(int minTempAD) {
		this.minTempAD = minTempAD;
	}

	public int getAvgTempAD() {
		return avgTempAD;
	}

	public void setAvgTempAD(int avgTempAD) {
		this.avgTempAD = avgTempAD;
	}

	public PointF getMaxTempPoint() {
		// Returns the stored PointF itself, so a caller changing it changes this object.
		return maxTempPoint;
	}

	public void setMaxTempPoint(PointF maxTempPoint) {
		this.maxTempPoint = maxTempPoint;
	}

	public PointF getMinTempPoint() {
		return minTempPoint;
	}

	public void setMinTempPoint(PointF minTempPoint) {
		this.minTempPoint = minTempPoint;
	}

	public int getEess() {
		return eess;
	}

	public void setEess(int eess) {
		this.eess = eess;
	}

	public float getDist() {
		return dist;
	}

	public void setDist(float dist) {
		this.dist = dist;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public boolean isShowMaxTemp() {
		return showMaxTemp;
	}

	public void setShowMaxTemp(boolean show) {
		showMaxTemp = show;
	}

	public boolean isShowMinTemp() {
		return showMinTemp;
	}

	public void setShowMinTemp(boolean show) {
		showMinTemp = show;
	}

	public boolean isShowAvgTemp() {
		return showAvgTemp;
	}

	/**
	 * Sets the flag that isShowAvgTemp reads.
	 */
	public void setShowAvg(boolean show) {
		showAvgTemp = show;
	}

	public boolean isShowMark() {
		return showMark;
	}

	public void setShowMark(boolean show) {
		showMark = show;
	}
}
