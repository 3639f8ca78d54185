/*
 * Base for meter parsers: it builds outgoing command frames and collects incoming bytes.
 * AddMeterBuffer appends each received chunk to inputbuffer, drops stale bytes after a gap longer
 * than 5000 ms, and calls the subclass's PossMeterData to parse. Parsed results leave through
 * callBackMeterData and callBackIRProgress to the registered MultimeterDataCallback. The
 * constructor creates cmdList and the buffer before calling initCMD, so subclasses can fill
 * cmdList there.
 */
package com.norribex.ir.buffer;

import com.bluetooth.blueble.utils.Utils_Byte;
import com.norribex.meter.tools.ByteArrayList;

import java.util.ArrayList;
import java.util.List;

abstract class MultimeterBaseClass {
	/** buffer */
	protected ByteArrayList inputbuffer;
	/** 超时时间 ms */
	private int overtime = 5000;
	/**
	 * Time of the previous AddMeterBuffer call; it starts at 0, so the first call always takes the
	 * timeout branch and clears the empty buffer.
	 */
	private long readtime;

	protected List<IRMeterCMDObj> cmdList;

	/**
	 * True between compressed-transfer start and stop frames; the subclass parser sets and reads
	 * it, and a timeout resets it.
	 */
	protected boolean zipData;
 
	protected MultimeterDataCallback callback = null;

	public MultimeterBaseClass() {
		cmdList = new ArrayList<IRMeterCMDObj>();
		inputbuffer = new ByteArrayList();
		initCMD();
	}

	@SuppressWarnings("static-access")
	public void AddMeterBuffer(byte[] buffer) {
		long time = System.currentTimeMillis();
		// A gap longer than overtime abandons any partial frame, including an unfinished
		// compressed transfer.
		if (time - this.readtime > overtime) {
			this.inputbuffer.clear();
			zipData = false;
		}
		this.readtime = time;
		if (buffer != null) {
			this.inputbuffer.AddRange(buffer);
			if (this.inputbuffer.size() > 0) {
				// The subclass compares get(0) against a primitive byte, which would fail on a
				// null element, so the whole buffer is dropped instead.
				if (inputbuffer.get(0) == null) {
					this.inputbuffer.clear();
				} else {
					PossMeterData();
				}
			}
		}
	}

	/**
	 * 发送接收的数据 子类处理
	 */
	abstract void  PossMeterData();
	abstract void initCMD();

	public List<IRMeterCMDObj> getCmdList() {
		return cmdList;
	}

 
	public IRMeterCMDObj getCMDObj(MeterCommand cmd) {
		IRMeterCMDObj obj =new IRMeterCMDObj(cmd.toString(),SendCMD(cmd));
		 return obj;
	}
	public IRMeterCMDObj getCMDObj(MeterCommand cmd,DataCmd datacmd) {
		IRMeterCMDObj obj =new IRMeterCMDObj(datacmd.toString(),SendCMD(cmd, datacmd));
		 return obj;
	}
	public IRMeterCMDObj getCMDObj(MeterCommand cmd, byte[] cmuSelf) {
		IRMeterCMDObj obj =new IRMeterCMDObj(cmd.toString(),cmuSelf);
		 return obj;
	}
	/**
	 * 发数据命令
	 * 
	 * @param cmd
	 */
	private byte[] SendCMD(MeterCommand cmd) {
		return SendCMD(cmd, DataCmd.None);
	}
	/**
	 * 生成命令字节，datacmd 为空或 None 时不带数据
	 * 
	 * @param cmd
	 */
	private byte[] SendCMD(MeterCommand cmd, DataCmd datacmd) {
		  
		// Without a sub-command the frame is 5 bytes: 0xd5, command, two zero bytes, 0x0d.
		if (datacmd == null || datacmd == DataCmd.None) {
			byte[] send = new byte[5];
			send[0] = (byte) 0xd5;
			send[1] = (byte) cmd.value();
			send[4]=(byte)0x0d;;
			return send;
		} else {
			// With a sub-command the frame is 7 bytes: byte 3 holds the length of the shortToBytes
			// array, bytes 4 and 5 hold that array in reverse order, and 0x0d ends it.
			byte[] databyte = Utils_Byte.shortToBytes((short) datacmd.value());
			byte[] send = new byte[7];
			send[0] = (byte) 0xd5;
			send[1] = (byte) cmd.value();
			send[3] = (byte) databyte.length;
			send[4] = databyte[1];
			send[5] = databyte[0];
			send[6]=(byte)0x0d;
			return send;
		}

	}

	/**
	 * 带参数
	 * 
	 * @param cmd
	 * @param list
	 */
	private byte[] getData(byte cmd, byte[] list) {
		// Frame is 0xd5, command, two length bytes (bb reversed as in SendCMD), payload, then
		// 0x0d, so a 3-byte payload gives 8 bytes with the payload at indices 4 to 6.
		byte[] bytes = new byte[5 + list.length];
		bytes[0] = (byte) 0xd5;
		bytes[1] = cmd;
		byte[] bb = Utils_Byte.shortToBytes((short) list.length);
		bytes[2] = bb[1];
		bytes[3] = bb[0];
		System.arraycopy(list, 0, bytes, 4, list.length);
		bytes[bytes.length - 1] = 0x0d;
		return bytes;
	}
	/**
	 * 回调Metere 数据
	 * @param obj
	 */
	protected void callBackMeterData(MeterCommand cmd, byte[] obj) {
		// With no callback set, the result is dropped.
		if (callback != null) {
			callback.onChangeMeterData(cmd, obj);
		}
	}
	protected void callBackIRProgress(int type, int progress) {
		if (callback != null) {
			callback.onIRProgress(type, progress);
		}
	}
	/**
	 * @param callback
	 *            the callback to set
	 */
	public void setMultimeterDataCallback(MultimeterDataCallback callback) {
		this.callback = callback;
	}
}
