/*
 * Splits bytes buffered from a 9989-family meter into frames, and builds the meter's four-byte key
 * commands. PossMeterData calls possdata, which picks a frame layout by the inherited meterLogType
 * and realigns the inputbuffer on a byte-aligned hex header with filteData. It then checks the
 * leading bytes, the length and the final byte. Each frame, copied at its own length, goes to an
 * analysis method that wraps it with meterType and passes it to callBackOldMeterData. initCMD
 * fills the inherited cmdList with six commands whose bytes SendCMD builds.
 */
package com.norribex.multimeter;

import com.norribex.bluetooth.BleUtil;
import com.norribex.imm.ByteUtil;
import com.norribex.meter.tools.AppConfig;

/**
 * 9989通信协议
 */
public class Meter9989Class extends MultimeterBaseClass {
    /**
     * Hex-text prefixes for filteData: each names a first byte and the high nibble of the second,
     * so "A0A" matches 0xA0 followed by 0xA0 to 0xAF.
     */
    protected String DATA_A08 = "A08";
    protected String DATA_B08 = "B08";
    protected String DATA_A0A = "A0A";
    protected String DATA_B09 = "B09";

    /**
     * 0xA0 is the first byte checked in the log and None frames, and 0xA1 is the last byte of
     * every frame except the Measure_Length one.
     */
    protected byte METER_A0 = (byte) 0xA0;
    protected byte METER_A1 = (byte) 0xA1;

    /**
     * Second-byte values that isCheck9989Data maps to a frame length. 0xAA, 0xA8 and 0xA9 are the
     * second bytes of Log_Info, Log_Start and Log_Value frames.
     */
    protected byte METER_80 = (byte) 0x80;
    protected byte METER_81 = (byte) 0x81;
    protected byte METER_82 = (byte) 0x82;
    protected byte METER_83 = (byte) 0x83;
    protected byte METER_84 = (byte) 0x84;
    protected byte METER_85 = (byte) 0x85;
    protected byte METER_86 = (byte) 0x86;
    protected byte METER_AA = (byte) 0xAA;
    protected byte METER_A8 = (byte) 0xA8;
    protected byte METER_A9 = (byte) 0xA9;

    /**
     * 0xB0 leads Measure and Measure_Length frames. A Measure_Length frame also needs 0x9D at
     * index 1 and 0xB1 at index 4.
     */
    protected byte METER_B0 = (byte) 0xB0;
    protected byte METER_9D = (byte) 0x9D;
    protected byte METER_B1 = (byte) 0xB1;

    /**
     * Passed to each result object and to isCheck9989Data, where DT9989 gives the 0x86 frame a
     * length of 21.
     */
    protected MultimeterType meterType;

    public Meter9989Class(MultimeterType type) {
        meterType = type;
    }

    @Override
    void PossMeterData() {
        // Parses whatever the inputbuffer holds, according to the current meterLogType.
        possdata();
    }

    @Override
    void initCMD() {
        // Commands enter cmdList in this order: MODE, RANGE, HOLD, REL, MAXMIN, PEAK. Init, TRIG
        // and the two OFF values are not added.
        cmdList.add(getCMDObj(Meter9989CMD.MODE));
        cmdList.add(getCMDObj(Meter9989CMD.RANGE));
        cmdList.add(getCMDObj(Meter9989CMD.HOLD));
        cmdList.add(getCMDObj(Meter9989CMD.REL));
        cmdList.add(getCMDObj(Meter9989CMD.MAXMIN));
        cmdList.add(getCMDObj(Meter9989CMD.PEAK));
    }

    /**
     * Holds the latest frame copy. Each frame overwrites it before it is passed to an analysis
     * method.
     */
    protected byte[] bytes;


    private void possdata() {
        // Each branch loops while enough bytes are buffered and stops at the first header, length
        // or end-byte check that fails.
        if (meterLogType == MultimeterLogType.Measure_Length) {
            if (inputbuffer.size() >= 5 && meterLogType == MultimeterLogType.Measure_Length) {
                filteData(DATA_B09);
                while (inputbuffer.size() >= 5 && inputbuffer.get(0) == METER_B0 && inputbuffer.get(1) == METER_9D) {
                    // Exactly five bytes are copied: 0xB0, 0x9D, two bytes, then 0xB1. The loop
                    // then tests the head of the buffer again for a further frame.
                    bytes = inputbuffer.CopyTo(5);
                    if (bytes.length >= 5) {
                        if (bytes[4] == METER_B1) {
                            analysisMeterLength(bytes);
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        } else if (meterLogType == MultimeterLogType.Measure) {
            try {
                // The 9989 measure frame is 27 bytes, seven more than the 9979 one, with 0xA1 at
                // index 26. One frame is handed on at a time.
                while (inputbuffer.size() >= 27) {
                    filteData(DATA_B08);
                    if (inputbuffer.get(0) != METER_B0) {
                        break;
                    }
                    bytes = inputbuffer.CopyTo(27);
                    if (bytes.length >= 27) {
                        if (bytes[26] == METER_A1) {
                            analysisMeterMeasure(bytes);
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            } catch (Exception e) {
                // Any exception, such as an index read past the end of a short buffer, is printed
                // and ends this pass without reaching the caller.
                e.printStackTrace();
            }
        } else if (meterLogType == MultimeterLogType.Log_Info) {
            try {
                // Log_Info frames are exactly 26 bytes: 0xA0, 0xAA, 23 further bytes, then 0xA1.
                while (inputbuffer.size() >= 26) {
                    filteData(DATA_A0A);
                    if (inputbuffer.get(0) != METER_A0 || inputbuffer.get(1) != METER_AA) {
                        break;
                    }
                    bytes = inputbuffer.CopyTo(26);
                    if (bytes.length >= 26) {
                        if (bytes[25] == METER_A1) {
                            analysisMeterLogInfo(bytes);
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (meterLogType == MultimeterLogType.Log_Start) {
            try {
                // The length depends on the global AppConfig.Multitype rather than meterType: 30
                // for DT9989, otherwise 26. 0xA1 must be the last byte.
                int fullLen = 26;
                if (AppConfig.Multitype==MultimeterType.DT9989){
                    fullLen=30;
                }
                while (inputbuffer.size() >= fullLen) {
                    filteData(DATA_A0A);
                    if (inputbuffer.get(0) != METER_A0 || inputbuffer.get(1) != METER_A8) {
                        break;
                    }
                    bytes = inputbuffer.CopyTo(fullLen);
                    if (bytes.length >= fullLen) {
                        if (bytes[fullLen-1] == METER_A1) {
                            analysisMeterLogStart(bytes);
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (meterLogType == MultimeterLogType.Log_Value) {
            if (inputbuffer.size() >= 3) {
                // Byte 2 gives an unsigned count n, and the frame is n*8+8 bytes: 0x05 gives 48,
                // 0xFF gives 2048. It is read for each frame, after filteData realigns the buffer.
                try {
                    // The loop needs only the three bytes required to read the count. The full
                    // frame length is tested after the 0xA0 0xA9 header has matched.
                    while (inputbuffer.size() >= 3) {
                        filteData(DATA_A0A);
                        if (inputbuffer.get(0) != METER_A0 || inputbuffer.get(1) != METER_A9) {
                            break;
                        }
                        int length = ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{inputbuffer.get(2)})) * 8 + 8;
                        if (inputbuffer.size() < length) {
                            break;
                        }
                        bytes = inputbuffer.CopyTo(length);
                        if (bytes.length >= length) {
                            if (bytes[length - 1] == METER_A1) {
                                // functionType and dateTime are inherited fields, passed unchanged
                                // with every log value frame.
                                analysisMeterLogValue(functionType, dateTime, bytes);
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (meterLogType == MultimeterLogType.None) {
            // A buffer of more than 10 bytes is realigned once before the 27-byte minimum is
            // tested.
            if (inputbuffer.size() > 10) {
                filteData(DATA_A08);
            }
            try {
                // The loop waits for 27 bytes even though some frames are shorter. The 21-byte
                // 0x86 frame for DT9989, for example, is parsed only once 27 bytes are buffered.
                while (inputbuffer.size() >= 27) {
                    filteData(DATA_A08);
                    // isCheck9989Data maps byte 1 to the full frame length. An unknown value gives
                    // 0, which ends the loop.
                    int bytelen = isCheck9989Data(inputbuffer.get(1));
                    if (bytelen > 0 && (inputbuffer.size() >= bytelen && inputbuffer.get(0) == METER_A0)) {
                        // Only bytelen bytes are copied, and 0xA1 must sit at the last of them.
                        bytes = inputbuffer.CopyTo(bytelen);
                        if (bytes.length >= bytelen) {
                            if (bytes[bytelen - 1] == METER_A1) {
                                analysisMeterData(bytes);
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 分析Data数据
     *
     * @param bytes
     */
    private void analysisMeterLength(byte[] bytes) {
        // Each analysis method wraps the frame and meterType in its own result class and hands it
        // to callBackOldMeterData.
        Meter9989MeasureLenghObj meter9987MeasureObj = new Meter9989MeasureLenghObj(bytes, meterType);
        callBackOldMeterData(meter9987MeasureObj);
    }

    /**
     * 分析Data数据
     *
     * @param bytes
     */
    private void analysisMeterMeasure(byte[] bytes) {
        Meter9989MeasureObj meter9987MeasureObj = new Meter9989MeasureObj(bytes, meterType);
        callBackOldMeterData(meter9987MeasureObj);
    }

    /**
     * 分析Data数据
     *
     * @param bytes
     */
    private void analysisMeterLogInfo(byte[] bytes) {
        Meter9989LogInfoObj logInfoObj = new Meter9989LogInfoObj(bytes,meterType);
        callBackOldMeterData(logInfoObj);
    }

    /**
     * 分析Data数据
     *
     * @param bytes
     */
    private void analysisMeterLogStart(byte[] bytes) {
        Meter9989LogStartObj logStartObj = new Meter9989LogStartObj(bytes,meterType);
        callBackOldMeterData(logStartObj);
    }

    /**
     * 分析Data数据
     *
     * @param bytes
     */
    private void analysisMeterLogValue(int function, String timeDate, byte[] bytes) {

        // This result also takes the function code and time string, so it reflects functionType
        // and dateTime as they stand when the frame is parsed.
        Meter9989LogValueObj meter9989LogValueObj = new Meter9989LogValueObj(function, timeDate, bytes, meterType);
        callBackOldMeterData(meter9989LogValueObj);

    }


    /**
     * 分析Data数据
     *
     * @param bytes
     */
    private void analysisMeterData(byte[] bytes) {
        // Meter9989Obj receives frames from the None branch, whose length came from
        // isCheck9989Data.
        Meter9989Obj meter9989Obj = new Meter9989Obj(bytes,meterType);
        callBackOldMeterData(meter9989Obj);
    }

    /**
     * Drops everything before the first match of Head that starts on a byte. An index of 0 (already aligned) and -1
     * (absent) both take the else branch, which re-adds the copied bytes.
     */
    private void filteData(String Head) {
        byte[] bytes = inputbuffer.CopyTo(inputbuffer.size());
        String strData = BleUtil.dec_hex(bytes);
        int index = strData.indexOf(Head);
        // An odd index means the match straddles two bytes, so the search restarts from index+1.
        // For example, bytes 1A 08 A0 85 give the text "1A08A085": "A08" is found first at 1, then
        // at 4, so the two bytes before 0xA0 are dropped. If no match at an even index remains,
        // index ends as -1.
        while (index > 0 && index % 2 != 0) {
            index = strData.indexOf(Head, index + 1);
        }
        if (index > 0) {
            String newData = strData.substring(index, strData.length());
            byte[] _bytes = BleUtil.hex_dec(newData);
            if (inputbuffer.size() > 0) {
                inputbuffer.clear();
            }
            inputbuffer.AddRange(_bytes, _bytes.length);
        } else {
            inputbuffer.AddRange(bytes, bytes.length);
        }
    }

    /**
     * 9989数据检测
     *
     * @param bytes
     * @return
     */
    protected int isCheck9989Data(byte bytes) {
        // Returns the total frame length for a type byte, or 0 when the byte is unknown. For
        // example, 0x80 gives 27 and 0x84 gives 36, while 0x86 gives 21 for DT9989 and 30 for any
        // other type.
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
        } else if(bytes==METER_86){
            if (meterType==MultimeterType.DT9989) {
                len = 21;
            }else {
                len = 30;
            }
        }

        return len;
    }

    /**
     * 公共发送命令
     *
     * @param cmd
     * @return
     */
    private MultimeterCMDObj getCMDObj(Meter9989CMD cmd) {
        // Pairs the enum name, such as "PEAK", with that command's bytes for cmdList.
        return new MultimeterCMDObj(cmd.toString(), SendCMD(cmd));
    }

    /**
     * 获取发送命令
     *
     * @param cmd
     * @return
     */
    private byte[] SendCMD(Meter9989CMD cmd) {
        // Every command is 0xB0, a code byte, a parameter byte and 0xB1. Only the two OFF values
        // set the parameter byte: OFF_NotAuto gives B0 9A 00 B1, while MODE gives B0 97 00 B1.
        byte[] bytes = new byte[]{(byte) 0xB0, 0x00, 0x00, (byte) 0xB1};
        switch (cmd) {
            case Init:
                bytes[1] = (byte) 0xA0;
                break;
            case MODE:
                bytes[1] = (byte) 0x97;
                break;
            case RANGE:
                bytes[1] = (byte) 0x94;
                break;
            case HOLD:
                bytes[1] = (byte) 0x90;
                break;
            case REL:
                bytes[1] = (byte) 0x92;
                break;
            case MAXMIN:
                bytes[1] = (byte) 0x91;
                break;
            case PEAK:
                bytes[1] = (byte) 0x93;
                break;
            case TRIG:
                bytes[1] = (byte) 0x9B;
                break;
            case OFF_NotAuto:
                bytes[1] = (byte) 0x9A;
                bytes[2] = 0x00;
                break;
            case OFF_Auto:
                bytes[1] = (byte) 0x9A;
                bytes[2] = 0x01;
                break;
        }
        return bytes;
    }

    /**
     * Each value has its own code byte in SendCMD, and its toString name labels the command in
     * getCMDObj.
     */
    public enum Meter9989CMD {
        Init,//初始化
        MODE,//功能按键
        RANGE,//功能切换
        HOLD,//锁定
        REL,//相对值
        MAXMIN,//最大/最小
        PEAK,//峰值
        TRIG,//触发
        OFF_NotAuto,//关机不自动
        OFF_Auto//关机自动
    }
}
