/*
 * Six named constants, None first, with no behaviour of their own.
 */
package com.norribex.protocol;

public enum MeterLogType {
	None, Measure_Length, Measure, Log_Info, Log_Start, Log_Value
}
