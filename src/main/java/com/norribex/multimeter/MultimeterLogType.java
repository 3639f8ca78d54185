/*
 * Names the stored-data kinds: measure count, measures, log info, log start, log values.
 */
package com.norribex.multimeter;

public enum MultimeterLogType {
	None, Measure_Length, Measure, Log_Info, Log_Start, Log_Value
}
