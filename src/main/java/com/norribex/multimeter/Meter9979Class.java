/*
 * Turns bytes buffered from a 9979-family meter into result objects, and builds the meter's
 * four-byte key commands. PossMeterData copies the whole inherited inputbuffer into one
 * Meter9979Obj and passes it to callBackOldMeterData. possdata instead splits the buffer into
 * frames by the inherited meterLogType. In each branch, filteData drops the bytes ahead of a hex
 * header, then the branch checks the leading bytes, a fixed or computed length and the final byte,
 * and wraps each frame in a matching result object. initCMD registers no commands, while SendCMD
 * and getCMDObj still build bytes for every Meter9979CMD value.
 */
package com.norribex.multimeter;

import com.norribex.bluetooth.BleUtil;
import com.norribex.imm.ByteUtil;
import com.norribex.meter.tools.AppConfig;

/**
 * 9979通信协议
 */
public class Meter9979Class extends MultimeterBaseClass {
    /**
     * Hex-text prefixes for filteData, matched when the text is aligned on a byte. "A08" matches
     * byte 0xA0 followed by any byte from 0x80 to 0x8F, and "A0A" matches 0xA0 followed by 0xA0 to
     * 0xAF. "B08" and "B09" do the same after 0xB0.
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
     * Second-byte values that isCheck9987Data maps to a frame length in the None branch. 0xAA,
     * 0xA8 and 0xA9 are the second bytes of Log_Info, Log_Start and Log_Value frames.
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
     * Passed to every result object and to isCheck9987Data, where DT9979 changes the length of the
     * 0x86 frame.
     */
    protected MultimeterType meterType;

    public Meter9979Class(MultimeterType type) {
        meterType = type;
    }

    @Override
    void PossMeterData() {
        // Bypasses the framing in possdata: whatever meterLogType is, every byte now buffered
        // becomes a single Meter9979Obj.
        analysisMeterData(inputbuffer.CopyTo(inputbuffer.size()));
    }

    /**
     * Adds nothing, so this class puts no commands into cmdList.
     */
    @Override
    void initCMD() {

    }

    /**
     * Holds the latest copy taken in possdata. Each frame overwrites it, and the analysis methods
     * receive it as a parameter.
     */
    protected byte[] bytes;

    /**
     * Each branch loops while enough bytes are buffered and stops at the first header, length or
     * end-byte check that fails.
     */
    private void possdata() {

        if (meterLogType == MultimeterLogType.Measure_Length) {
            if (inputbuffer.size() >= 5 && meterLogType == MultimeterLogType.Measure_Length) {
                filteData(DATA_B09);
                // A frame is five bytes: 0xB0, 0x9D, two bytes, then 0xB1. The copy is the whole
                // buffer, so analysisMeterLength also receives any bytes that follow the frame.
                while (inputbuffer.size() >= 5 && inputbuffer.get(0) == METER_B0 && inputbuffer.get(1) == METER_9D) {
                    bytes = inputbuffer.CopyTo(inputbuffer.size());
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
                // Frames need 20 bytes, with 0xB0 first and 0xA1 at index 19. Here too the whole
                // buffer is copied and handed on.
                while (inputbuffer.size() >= 20) {
                    filteData(DATA_B08);
                    if (inputbuffer.get(0) != METER_B0) {
                        break;
                    }
                    bytes = inputbuffer.CopyTo(inputbuffer.size());
                    if (bytes.length >= 20) {
                        if (bytes[19] == METER_A1) {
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
                // Only those 26 bytes are copied.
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
                // The length comes from the global AppConfig.Multitype, not from meterType: 30
                // bytes for DT9979, otherwise 26. 0xA1 must be last, at index 29 for DT9979.
                int fullStartLength = 26;
                if (AppConfig.Multitype==MultimeterType.DT9979) {
                    fullStartLength=30;
                }
                while (inputbuffer.size() >=fullStartLength) {
                    filteData(DATA_A0A);
                    if (inputbuffer.get(0) != METER_A0 || inputbuffer.get(1) != METER_A8) {
                        break;
                    }
                    bytes = inputbuffer.CopyTo(fullStartLength);
                    if (bytes.length >= fullStartLength) {
                        if (bytes[fullStartLength-1] == METER_A1) {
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
                // Byte 2 is read as an unsigned count n, and the frame is n*8+8 bytes, so 0x03
                // gives 32 and 0x00 gives 8. It is computed once from the buffer as it stands
                // before filteData runs, and every frame in this pass is cut at that length.
                int length = ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{inputbuffer.get(2)})) * 8 + 8;
                try {
                    while (inputbuffer.size() >= length) {
                        filteData(DATA_A0A);
                        if (inputbuffer.get(0) != METER_A0 || inputbuffer.get(1) != METER_A9) {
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
            // A buffer of more than 10 bytes is realigned once before the 14-byte minimum is
            // tested.
            if (inputbuffer.size() > 10) {
                filteData(DATA_A08);
            }
            try {
                while (inputbuffer.size() >= 14) {
                    filteData(DATA_A08);
                    // isCheck9987Data maps byte 1 to the full frame length. An unknown value gives
                    // 0, which ends the loop.
                    int bytelen = isCheck9987Data(inputbuffer.get(1));
                    if (bytelen > 0 && (inputbuffer.size() >= bytelen && inputbuffer.get(0) == METER_A0)) {
                        // bytelen only decides how many bytes must be present and where 0xA1 must
                        // sit; the whole buffer is still handed to analysisMeterData.
                        bytes = inputbuffer.CopyTo(inputbuffer.size());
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
        Meter9989LogInfoObj logInfoObj = new Meter9989LogInfoObj(bytes, meterType);
        callBackOldMeterData(logInfoObj);
    }

    /**
     * 分析Data数据
     *
     * @param bytes
     */
    private void analysisMeterLogStart(byte[] bytes) {
        Meter9989LogStartObj logStartObj = new Meter9989LogStartObj(bytes, meterType);
        callBackOldMeterData(logStartObj);
    }

    /**
     * 分析Data数据
     *
     * @param bytes
     */
    private void analysisMeterLogValue(int function, String timeDate, byte[] bytes) {

        // Unlike the others, this result also takes the function code and time string, so it
        // reflects functionType and dateTime as they stand when the frame is parsed.
        Meter9989LogValueObj meter9989LogValueObj = new Meter9989LogValueObj(function, timeDate, bytes, meterType);
        callBackOldMeterData(meter9989LogValueObj);

    }

    /**
     * 分析Data数据
     *
     * @param bytes
     */
    private void analysisMeterData(byte[] bytes) {
        // Meter9979Obj is the only result class used here that Meter9989Class does not also use.
        Meter9979Obj meter9979Obj = new Meter9979Obj(bytes, meterType);
        callBackOldMeterData(meter9979Obj);
    }

    /**
     * Converts the buffer to hex text and, if Head first appears after position 0, rebuilds the
     * buffer from that position on. For example, with Head "A08" and text "12A08F", the index is
     * 2, so byte 0x12 is dropped and the buffer starts A0 8F. An index of 0 (already aligned) or
     * -1 (absent) takes the else branch.
     */
    private void filteData(String Head) {
        byte[] bytes = inputbuffer.CopyTo(inputbuffer.size());
        String strData = BleUtil.dec_hex(bytes);
        int index = strData.indexOf(Head);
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
     * 9987数据检测
     *
     * @param bytes
     * @return
     */
    protected int isCheck9987Data(byte bytes) {
        // Returns the total frame length for a type byte, or 0 when the byte is unknown. For
        // example, 0x82 gives 28, while 0x86 gives 14 for DT9979 and 30 for any other type.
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
        } else if(bytes==METER_86){
            if (meterType==MultimeterType.DT9979){
                len = 14;
            }else {
                len=30;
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
    private MultimeterCMDObj getCMDObj(Meter9979CMD cmd) {
        // Pairs the enum name, such as "HOLD", with that command's bytes.
        return new MultimeterCMDObj(cmd.toString(), SendCMD(cmd));
    }

    /**
     * 获取发送命令
     *
     * @param cmd
     * @return
     */
    private byte[] SendCMD(Meter9979CMD cmd) {
        // Every command is 0xB0, a code byte, a parameter byte and 0xB1. Only the two OFF values
        // set the parameter byte: OFF_Auto gives B0 9A 01 B1, while HOLD gives B0 90 00 B1.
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
    public enum Meter9979CMD {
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
