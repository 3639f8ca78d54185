/*
 * ArrayList of boxed bytes used as a growable receive buffer: AddRange overloads append from
 * arrays, CopyTo unboxes a slice into a new array and can drop the consumed prefix, and
 * RemoveRange exposes ArrayList's protected removeRange.
 */
package com.norribex.meter.tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 自定义类  继承ArrayList
 */
public class ByteArrayList extends ArrayList<Byte> {
	
	public ByteArrayList(int initialCapacity) {
		super(initialCapacity);
	}
	
	public ByteArrayList() {
		super();
	}
	
	public void AddRange(Byte[] bytes) {
		final List<Byte> list = Arrays.asList(bytes);
		super.addAll(list);
	}
	
	public void AddRange(final byte[] bytes) {		 
		for (int i = 0; i < bytes.length; i++) {
			final Byte b=bytes[i];
			super.add(b);
		}
	}
	
	public void AddRange(final byte[] bytes,int length){
		for (int i = 0; i < length; i++) {
			final Byte b=bytes[i];
			super.add(b);
		}
	}
	
	public void AddRange(final byte[] bytes,int start,int end){
		for (int i = start; i < end; i++) {
			final Byte b=bytes[i];
			super.add(b);
		}
	}
	/**
	 * 转换list为byte数组
	 * @param length
	 * @return
	 */
	public byte[] CopyTo(int length) {
		// Takes and removes the first length bytes, so the list acts as a queue; a length above
		// size() throws from get.
		byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++) {
			bytes[i] = super.get(i);
		}
		RemoveRange(0, length);
		return bytes;
	}
	/**
	 * 
	 * @param start 要转换的起始位置
	 * @param end   要转换的结束位置
	 * @param index 要转换完成后 移除数据的结束位置
	 * @return
	 */
 
	public byte[] CopyTo(int start, int end,int index) {
		// Copies indices start to end-1, then removes indices 0 to index-1, or nothing when index
		// is negative; (4, 7, 8) returns three bytes and drops eight.
		byte[] bytes = new byte[end-start];
		for (int i = start; i < end; i++) {
			bytes[i-start] = super.get(i);
		}
		if (index>=0) {
			RemoveRange(0,index);
		}		
		return bytes;
	}
	/**
	 * 移除list数据
	 * @param fromIndex
	 * @param toIndex
	 */
	public void RemoveRange(int fromIndex, int toIndex) {
		// toIndex is exclusive, as in ArrayList.removeRange.
		super.removeRange(fromIndex, toIndex);
	}
	
	
}
