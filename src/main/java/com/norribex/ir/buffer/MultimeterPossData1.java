/*
 * Splits the shared inputbuffer into frames of start byte 0xd5, command byte, two length bytes,
 * payload and end byte 0x0d, and passes each payload to the callback. In normal mode it reads the
 * length, waits for the whole frame while reporting IR data progress, checks the end byte, removes
 * the frame and recurses for any following frame. An IRZipStart frame sets zipData, after which
 * raw bytes gather until a stop frame sits in the last seven bytes. Any other step waits for the
 * next AddMeterBuffer call.
 */
package com.norribex.ir.buffer;

import com.bluetooth.blueble.utils.Utils_Byte;
import com.velvonex.Tools.log;

/**
 * 处理从万用表/温枪接收的数据
 * 
 *          DF<br>
 *          ID<br>
 *          LEN<br>
 *          DATA<br>
 */
abstract class MultimeterPossData1 extends MultimeterBaseClass {

	 
	private int datalength = 5;
	private byte dataStartByte = (byte) 0xd5;
	private byte dataEndByte1 = 0x0d;

	@Override
	void  PossMeterData() {
		possdata();
	}

	private void possdata() {
		//随机长度的检查
 
		if (inputbuffer.size() >= 5) {
			
			if (!zipData) {
				
				if (inputbuffer.get(0) == dataStartByte) {
					// Total frame size is the payload length plus five framing bytes; a length of
					// 3 gives datalength 8, with the end byte expected at index 7.
					datalength = Utils_Byte
							.bytesToShort(new byte[] {
									inputbuffer.get(2), inputbuffer.get(3) })
							+ 5;

					// A negative decoded length leaves datalength under 5, and the buffer is
					// cleared below.
					if (datalength >= 5) {
						MeterCommand cmd =MeterCommand.valueOf(Utils_Byte.unsignedByte(inputbuffer.get(1)));	
					
						if (inputbuffer.size() >= datalength) {
							
							if ((inputbuffer.get(datalength - 1) != dataEndByte1)) {
								log.e("包尾校验失败，移除数据");
								// Drops the first datalength-1 bytes, leaving the byte at the
								// checked end position at the front for the header scan on a later
								// call.
								inputbuffer.RemoveRange(0, datalength - 1);							    	
							} else {
								 		
								if (cmd == MeterCommand.IRZipStart) {
									zipData = true;
									// The start frame itself is discarded; later bytes go to the
									// compressed branch.
									inputbuffer.clear();
								} else {
									if(cmd == MeterCommand.IRZipStop) {
										zipData = false;
									}
	 
									// Returns indices 4 to datalength-2 and removes the whole
									// frame; for datalength 8 that is a 3-byte payload.
									byte[] outbytes = inputbuffer.CopyTo(4,datalength -1,datalength);
								 
									callBackMeterData(cmd, outbytes);
									// Parses further complete frames already buffered; it stops
									// when fewer than five bytes or a partial frame remain.
									possdata();
								}
							}
						} else {
						 
							if(cmd == MeterCommand.IRData || cmd == MeterCommand.IRData_2) {
							
								// Percent of the frame received so far; 512 of 1029 bytes gives
								// 49.
								float  pross=(float)(inputbuffer.size() )/(datalength*1F);
								callBackIRProgress(0, (int)(pross*100));
							}
 
						}
					} else {
						log.e("数据长度错误，清楚数据");
						inputbuffer.clear();
					}
				}else {
					// Skips to the next 0xd5 so a later call starts on a possible header.
					while (inputbuffer.size() > 0) {
						if (inputbuffer.get(0) != dataStartByte){(inputbuffer).remove(0);}else{break;}
					}
					log.e("包头校验失败，移除数据");
				}
			} else {
				//压缩包的处理
				if (inputbuffer.size() >= 7 && inputbuffer.get(inputbuffer.size() - 7) == dataStartByte) {
					// Length comes from the stop frame's own length bytes at the buffer tail, and
					// is then used as an index from the front of the buffer.
					datalength = Utils_Byte.bytesToInt(new byte[] {
							inputbuffer.get(inputbuffer.size() - 7 + 2),
							inputbuffer.get(inputbuffer.size() - 7 + 3) });
					if (datalength > 0 && datalength <= inputbuffer.size()) {
						// Type 1 progress reports the buffered byte count, not a percentage.
						callBackIRProgress(1, inputbuffer.size());
						if (inputbuffer.get(datalength - 1) != dataEndByte1) {
							inputbuffer.RemoveRange(0, datalength - 1);
						} else {
							// The command is the stop frame's own, the byte after its start byte.
							MeterCommand cmd =MeterCommand.valueOf(Utils_Byte.unsignedByte(inputbuffer.get(inputbuffer.size() - 7 + 1)));
							if (cmd == MeterCommand.IRZipStop) {
								zipData = false;
								// The first datalength bytes, up to the checked end byte, are
								// returned whole and removed.
								byte[] outbytes = inputbuffer.CopyTo(datalength);
								callBackMeterData(cmd, outbytes);
								possdata();
							}
						}
					}
				}
			}
		}

	}

	/**
	 * 解析仪表数据
	 * @param obj
	 */
	abstract void analysisMeterData(byte[] obj);

}
