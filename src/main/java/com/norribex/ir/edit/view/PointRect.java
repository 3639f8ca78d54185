package com.norribex.ir.edit.view;

/** The handle of an object being touched: its body, or one of its corners (a line's two ends). */
public enum PointRect {
	None, Move, Point1, Point2, Point3, Point4
}
