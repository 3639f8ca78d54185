/*
 * Overload states: none, high, low, or high and low.
 */
package com.norribex.protocol;

/** Overload state of a reading. */
public enum Enum_OLType {
	None, High, Low, High_loW
}
