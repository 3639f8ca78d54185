/*
 * Splits a byte stream from a multimeter into frames and hands each complete frame to
 * analysisMeterData. For the DT9989, DT15190 and DT9589 models, the current meterLogType picks the
 * frame's header and trailer bytes and how its length is found: fixed, from a table, or from a
 * count byte. DT9979 uses its own length table, and any other model uses a frame that opens with
 * 0xD5, carries its length in the header and closes with 0x0D. Every path works on the shared
 * inputbuffer, which filteData realigns by rebuilding it from the first header match. A partial
 * frame ends the pass, so the next PossMeterData call resumes from whatever bytes are still
 * buffered.
 */
package com.norribex.protocol;

import com.norribex.bluetooth.BleUtil;
import com.norribex.imm.ByteUtil;
import com.norribex.meter.tools.AppConfig;
import com.norribex.multimeter.MultimeterType;

public abstract class MeterPossData1 extends MeterBaseClass {
    /**
     * Total size of the D5 frame last decoded, header and trailer included; it is set to -1 when
     * the computed size does not fit in an int.
     */
    private int datalength = 4;
    private byte dataStartByte = (byte) 0xD5;
    private byte dataEndByte1 = (byte) 0x0D;
    /**
     * Markers that filteData looks for in the text BleUtil.dec_hex makes from the buffer, not in
     * the raw bytes.
     */
    protected String DATA_A08 = "A08";
    protected String DATA_B08 = "B08";
    protected String DATA_A0A = "A0A";
    protected String DATA_B09 = "B09";
    /**
     * Frame most recently cut from the buffer by the model-specific loops before it is passed to
     * analysisMeterData.
     */
    protected byte[] bytes;

    /**
     * Header, trailer and type bytes compared against the buffer; 0x80 to 0x86 pick the frame
     * length in the two isCheck tables.
     */
    protected byte METER_A0 = (byte) 0xA0;
    protected byte METER_A1 = (byte) 0xA1;
    protected byte METER_80 = (byte) 0X80;
    protected byte METER_81 = (byte) 0X81;
    protected byte METER_82 = (byte) 0X82;
    protected byte METER_83 = (byte) 0X83;
    protected byte METER_84 = (byte) 0X84;
    protected byte METER_85 = (byte) 0X85;
    protected byte METER_86 = (byte) 0X86;

    protected byte METER_AA = (byte) 0xAA;
    protected byte METER_A8 = (byte) 0xA8;
    protected byte METER_A9 = (byte) 0xA9;

    protected byte METER_B0 = (byte) 0xB0;
    protected byte METER_9D = (byte) 0x9D;
    protected byte METER_B1 = (byte) 0xB1;

    /**
     * Entry point for newly buffered data; it only delegates to possdata, which may call itself
     * once for each D5 frame.
     */
    @Override
    public void PossMeterData() {
        possdata();
    }

    private void possdata() {
        // These three models use fixed-header frames whose layout depends on meterLogType; a log
        // type not handled below leaves the buffer as it is.
        if (AppConfig.Multitype == MultimeterType.DT9989||AppConfig.Multitype==MultimeterType.DT15190||AppConfig.Multitype==MultimeterType.DT9589) {
            if (meterLogType== MeterLogType.Measure_Length) {
                // Realignment only starts once five bytes, one full frame, are present.
                if(inputbuffer.size()>=5){
                    if (meterLogType == MeterLogType.Measure_Length) {
                        filteData(DATA_B09);
                        the:
                        while (inputbuffer.size() >= 5 && inputbuffer.get(0)==METER_B0&&inputbuffer.get(1)==METER_9D) {
                            bytes = inputbuffer.CopyTo(5);//原始数据
                            if (bytes.length >= 5) {
                                // Only 0xB1 in the fifth byte makes a valid frame; any other value
                                // ends the loop.
                                if (bytes[4] == METER_B1) {
                                    analysisMeterData(bytes);
                                } else {
                                    break the;
                                }
                            } else {
                                break the;
                            }
                        }
                    }
                }
            } else if (meterLogType == MeterLogType.Measure) {
                try {
                    the:
                    while (inputbuffer.size() >= 27) {
                        filteData(DATA_B08);
                        if (inputbuffer.get(0) == METER_B0) {
                            bytes = inputbuffer.CopyTo(27);//原始数据
                            if (bytes.length >= 27) {
                                if (bytes[26] == METER_A1) {
                                    analysisMeterData(bytes);
                                } else {
                                    break the;
                                }
                            } else {
                                break the;
                            }
                        } else {
                            break the;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (meterLogType == MeterLogType.Log_Info) {
                try {
                    the:
                    while (inputbuffer.size() >= 26) {
                        filteData(DATA_A0A);
                        if (inputbuffer.get(0) == this.METER_A0) {
                            if (inputbuffer.get(1) == this.METER_AA){
                                bytes = inputbuffer.CopyTo(26);
                                if (bytes.length >= 26) {
                                    if (bytes[25] == METER_A1) {
                                        analysisMeterData(bytes);
                                    } else {
                                        break the;
                                    }
                                } else {
                                    break the;
                                }
                            } else {
                                break the;
                            }
                        } else {
                            break the;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (meterLogType == MeterLogType.Log_Start) {
                try {
                    // DT9989 sends a 30-byte start frame and the other two models send 26, so for
                    // DT9989 the trailer is checked at index 29.
                    int fullStartLength = 26;
                    if (AppConfig.Multitype == MultimeterType.DT9989) {
                        fullStartLength = 30;
                    }
                    the:
                    while (inputbuffer.size() >= fullStartLength) {
                        filteData(DATA_A0A);
                        if (inputbuffer.get(0) == this.METER_A0) {
                            if (inputbuffer.get(1) == this.METER_A8){
                                bytes = inputbuffer.CopyTo(fullStartLength);
                                if (bytes.length >= fullStartLength) {
                                    if (bytes[fullStartLength-1] == METER_A1){
                                        analysisMeterData(bytes);
                                    } else {
                                        break the;
                                    }
                                } else {
                                    break the;
                                }
                            } else {
                                break the;
                            }
                        } else {
                            break the;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (meterLogType == MeterLogType.Log_Value) {
                if(inputbuffer.size()>=3){//获取长度的
                    // The frame length is the third byte's value times 8, plus 8, so a count of 3
                    // gives 32 bytes. It is worked out for each frame once filteData has realigned
                    // the buffer.
                    try {
                        the:
                        while (inputbuffer.size() >= 3) {
                            filteData(DATA_A0A);
                            if (inputbuffer.get(0) == this.METER_A0) {
                                if (inputbuffer.get(1) == this.METER_A9){
                                    int length=ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{(byte) inputbuffer.get(2)}))*8+8;//获取数据的长度
                                    // Breaking here, before CopyTo, leaves the partial frame to be
                                    // completed by later data.
                                    if (inputbuffer.size() < length) {
                                        break the;
                                    }
                                    bytes = inputbuffer.CopyTo(length);
                                    if (bytes.length >= length) {
                                        if (bytes[length-1] == METER_A1){
                                            analysisMeterData(bytes);
                                        } else {
                                            break the;
                                        }
                                    } else {
                                        break the;
                                    }
                                } else {
                                    break the;
                                }
                            } else {
                                break the;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (meterLogType == MeterLogType.None) {
                // First realignment, once more than ten bytes are buffered, so the size test below
                // counts from a DATA_A08 match when there is one.
                if (inputbuffer.size() > 10) {
                    filteData(DATA_A08);
                }

                try {
                    the:
                    while (inputbuffer.size() >= 27) {
                        filteData(DATA_A08);
                        int bytelen = isCheck9989Data(inputbuffer.get(1));
                        // A zero length means the second byte is not in the table, which stops
                        // parsing rather than skipping a byte.
                        if (bytelen > 0) {
                            if (inputbuffer.size() >= bytelen) {
                                if (inputbuffer.get(0) == this.METER_A0) {
                                    bytes = inputbuffer.CopyTo(bytelen);
                                    if (bytes.length >= bytelen) {
                                        if (bytes[(bytelen - 1)] == METER_A1) {
                                            analysisMeterData(bytes);
                                        } else {
                                            break the;
                                        }
                                    } else {
                                        break the;
                                    }
                                } else {
                                    break the;
                                }
                            } else {
                                break the;
                            }
                        } else {
                            break the;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else//==================自带协议,数据头固定D5
        {
            // DT9979 uses A0 framing with the isCheck9987Data table and returns before the D5
            // path; only the None log type is parsed for it.
            if (AppConfig.Multitype == MultimeterType.DT9979) {
                if (meterLogType == MeterLogType.None) {
                    if (inputbuffer.size() > 10) {
                        filteData(DATA_A08);
                    }

                    try {
                        the:
                        while (inputbuffer.size() >= 14) {
                            filteData(DATA_A08);
                            int bytelen = isCheck9987Data(inputbuffer.get(1));
                            if (bytelen > 0) {
                                if (inputbuffer.size() >= bytelen) {
                                    if (inputbuffer.get(0) == this.METER_A0) {
                                        bytes = inputbuffer.CopyTo(bytelen);
                                        if (bytes.length >= bytelen) {
                                            if (bytes[(bytelen - 1)] == METER_A1) {
                                                analysisMeterData(bytes);
                                            } else {
                                                break the;
                                            }
                                        } else {
                                            break the;
                                        }
                                    } else {
                                        break the;
                                    }
                                } else {
                                    break the;
                                }
                            } else {
                                break the;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            // Seven bytes cover every header byte read below, up to index 5, before any length is
            // known.
            if (inputbuffer.size() < 7) {
                return;
            }
            if (inputbuffer.get(0) == dataStartByte)//数据头 判断 0xD5
            {

                // Default length is bytes 2 and 3 big-endian, e.g. 0x01 0x20 gives 288 and, with
                // five bytes of framing, a 293-byte frame.
                int lenth=((inputbuffer.get(2)<<8)&0xffff)|(inputbuffer.get(3)&0xff);
                long frameLength;

                //判断数据长度
                if (inputbuffer.get(1)>=0x03) {
                    if(inputbuffer.get(1)>=0x06){//新协议
                        // From 0x06 the 32-bit length is little-endian, so bytes 0x10 0x00 0x00
                        // 0x00 give 16 and a 23-byte frame; below 0x06 the same bytes are read
                        // big-endian.
                        lenth=(inputbuffer.get(5)&0xff)<<24|(inputbuffer.get(4)&0xff)<<16|(inputbuffer.get(3)&0xff)<<8|(inputbuffer.get(2)&0xff)&~0;
                    }else{//旧协议
                        lenth=(inputbuffer.get(2)&0xff)<<24|(inputbuffer.get(3)&0xff)<<16|(inputbuffer.get(4)&0xff)<<8|(inputbuffer.get(5)&0xff)&~0;
                    }
                    // Masking with 0xffffffffL reads the length as unsigned, so a set top bit
                    // gives a large positive long instead of a negative value.
                    frameLength = (lenth & 0xffffffffL) + 7;
                }else{//第三、四个字节为长度
                    frameLength = (lenth & 0xffffffffL) + 5;
                }

                // DT9660 adds 8 to whichever length was decoded above, replacing the framing size
                // chosen there.
                if(AppConfig.Multitype==MultimeterType.DT9660){
                    frameLength = (lenth & 0xffffffffL) + 8;
                }

                // The 1880 flag overrides everything before it: byte 2 alone plus 4, e.g. 0x0C
                // gives a 16-byte frame.
                if (iemVersion1880) {
                    frameLength = (inputbuffer.get(2)&0xff) + 4;
                }

                // A length that does not fit in an int becomes -1 and is reported below as a count
                // error.
                datalength = frameLength <= Integer.MAX_VALUE ? (int) frameLength : -1;

                if(datalength>0){
                    // When fewer bytes than the frame are buffered, nothing is removed and the
                    // call returns to wait for more data.
                    if (inputbuffer.size() >= datalength) {
                        //判断数据尾
                        if (inputbuffer.get(datalength - 1) == dataEndByte1) {
                            // After a good frame, possdata runs again so several frames in one
                            // buffer are parsed in one call, one recursion level each.
                            byte[] outbytes = inputbuffer.CopyTo(datalength);
                            analysisMeterData(outbytes);
                            possdata();
                        }
                        else {
                            // After a bad trailer the error is reported without recursing, so any
                            // later bytes wait for the next call.
                            inputbuffer.RemoveRange(0, datalength - 1);
                            callBackMeterErr(MeterErrEnum.DataEndErr, "数据尾错误");
                        }
                    }
                }else {
                    // Clearing drops the whole buffer, so parsing restarts from fresh data.
                    callBackMeterErr(MeterErrEnum.DataCountErr, "数据长度：" + datalength);
                    inputbuffer.clear();
                }
            } else {
                // Reports once, then drops bytes until the next 0xD5 or an empty buffer; parsing
                // resumes on the next call.
                callBackMeterErr(MeterErrEnum.DataStartErr, "数据头错误");
                //移除到下一个数据头
                while (inputbuffer.size() > 0 && inputbuffer.get(0) != dataStartByte)
                {
                    inputbuffer.remove(0);
                }
            }
        }
    }


    /**
     * When Head appears on a byte boundary after the start of the hex text, only the bytes from
     * that point on are put back. A match at index 0, or no match, adds back every copied byte.
     */
    private void filteData(String Head) {
        // Copies out every buffered byte; one of the two AddRange calls below always puts data
        // back.
        byte[] bytes = inputbuffer.CopyTo(inputbuffer.size());
        String strData = BleUtil.dec_hex(bytes);

        int index = strData.indexOf(Head);//查找
        // Skips matches at odd character positions, which would straddle two bytes; a match at
        // index 0 ends the loop at once.
        while (index > 0 && index % 2 != 0) {
            index = strData.indexOf(Head, index + 1);
        }
        // Text before the match is discarded, e.g. a match at index 6 drops the first three bytes.
        if (index > 0) {
            String newData = strData.substring(index, strData.length());
            byte[] _bytes = BleUtil.hex_dec(newData);
            if (inputbuffer.size() > 0) {
                inputbuffer.clear();
            }
            inputbuffer.AddRange(_bytes, _bytes.length);//新增数据
        } else {
            inputbuffer.AddRange(bytes, bytes.length);//新增数据
        }
    }


    /***
     * 判断数据长度
     *
     * @param bytes
     */
    protected int isCheck9989Data(byte bytes) {
        // Returns the full frame length for the type byte, or 0 when it is not one of 0x80 to
        // 0x86; for 0x86 it gives 21 on DT9989 and 30 on any other model.
        int len = 0;

        if (bytes == METER_80) {
            len = 27;
        } else if (bytes == METER_81) {
            len = 59;
        } else if (bytes == METER_82) {
            len = 35;
        } else if (bytes == METER_83) {
            len = 47;
        } else if (bytes == METER_84) {
            len = 36;
        } else if (bytes == METER_85) {
            len = 27;
        } else if (bytes == METER_86) {
            if (AppConfig.Multitype == MultimeterType.DT9989)
                len = 21;
            else
                len = 30;
        }
        return len;
    }

    /***
     * 判断数据长度
     *
     * @param bytes
     */
    protected int isCheck9987Data(byte bytes) {
        // Same scheme for the DT9979 path, with shorter frames for 0x80, 0x82, 0x84 and 0x86; 0
        // still marks an unknown type byte.
        int len = 0;

        if (bytes == METER_80) {
            len = 20;
        } else if (bytes == METER_81) {
            len = 59;
        } else if (bytes == METER_82) {
            len = 28;
        } else if (bytes == METER_83) {
            len = 47;
        } else if (bytes == METER_84) {
            len = 29;
        } else if (bytes == METER_85) {
            len = 27;
        } else if (bytes == METER_86) {
            if (AppConfig.Multitype == MultimeterType.DT9979)
                len = 14;
            else
                len = 30;
        }
        return len;
    }


    /**
     * Receives each complete frame, header and trailer included, in the order the frames were
     * found.
     */
    protected abstract void analysisMeterData(byte[] buffer);
}
