/*
 * Parses DT9979 frames exactly as DT9989 ones, keeping the type passed in.
 */
package com.norribex.multimeter;

/**
 * A DT9979 frame, laid out as the DT9989 one.
 */
public class Meter9979Obj extends Meter9989Obj {
	public Meter9979Obj(byte[] bytes, MultimeterType type) {
		super(bytes, type);
	}
}
