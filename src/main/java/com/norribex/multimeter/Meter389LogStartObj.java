/*
 * Reads the total number of log groups the DT389 will send from bytes 4 and 5, high byte first, so
 * 0x01, 0x02 gives 258.
 */
package com.norribex.multimeter;

import com.norribex.imm.ByteUtil;

public class Meter389LogStartObj extends MultimeterBaseObj {

    private int loggerframeSize;//所有组数
    public Meter389LogStartObj(byte[] dataBytes) {
        super(dataBytes, MultimeterType.DT389);
        loggerframeSize=ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{dataBytes[5]}))+ 256*ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{dataBytes[4]}));

    }

    public int getLoggerFrameSize(){
        return loggerframeSize;
    }
}
