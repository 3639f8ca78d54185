/*
 * Sets the layout rules for every record and gives byte access in both directions.
 */
package com.norribex.ir.file.image.struct;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javolution.io.Struct;

/**
 * The records of the .ir file: packed, little-endian C structs.
 */
public class BaseStruct extends Struct {

	@Override
	public ByteOrder byteOrder() {
		return ByteOrder.LITTLE_ENDIAN;
	}

	@Override
	public boolean isPacked() {
		return true;
	}

	/** The record's bytes. */
	public ByteBuffer ANStruct() {
		ByteBuffer buffer = getByteBuffer();
		// Positioned at the record's start, so reading from it begins with this record.
		buffer.position(getByteBufferPosition());
		return buffer;
	}

	/** Reads the record from the start of bytes. */
	public void UnStruct(byte[] bytes) {
		UnStruct(bytes, 0);
	}

	/** Reads the record from bytes at offset. */
	public void UnStruct(byte[] bytes, int offset) {
		// The bytes are wrapped, not copied, so fields set later write into the caller's array.
		setByteBuffer(ByteBuffer.wrap(bytes).order(byteOrder()), offset);
	}
}
