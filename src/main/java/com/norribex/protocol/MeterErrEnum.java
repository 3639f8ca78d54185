/*
 * Three error kinds, for the start, end and count of data, each reported through MeterErrInfo.
 */
package com.norribex.protocol;

public enum MeterErrEnum {
	DataStartErr, DataEndErr, DataCountErr
}
