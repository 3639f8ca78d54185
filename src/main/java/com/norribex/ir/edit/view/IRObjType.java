/*
 * Object kinds; UserObjToBytes writes Point, Line and Rect as types 1 to 3.
 */
package com.norribex.ir.edit.view;

/** The kinds of object drawn on an IR image; the first letter names the object. */
public enum IRObjType {
	None, Point, Line, Rect, Global, Center
}
