package com.norribex.DT90ALL;

/**
 * None stays in place until a name reply or a data frame sets a type.
 */
public enum Enum_MeterType {
	/**
	 * 什么都不是
	 */
	None,
	/**
	 * DT-90
	 */
	DT90,
	/**
	 * DT-91
	 */
	DT91,
	/**
	 * DT-92
	 */
	DT92,
	/**
	 * DT-93
	 */
	DT93,
	/**
	 * DT-95
	 */
	DT95,
	/**
	 * DT-1880
	 */
	DT1880,
	/**
	 * DT851
	 */
	DT851,
	/**
	 * DT-70BT
	 */
	DT70BT,
	/**
	 * DT-99B
	 */
	DT99B
}
