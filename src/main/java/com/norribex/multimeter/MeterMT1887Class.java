/*
 * Defines the command frames the MT1887 meter accepts and turns each received data packet into a
 * MeterMT1887Obj passed to the data callback. initCMD fills cmdList with named frames built by
 * SendCMD, and analysisMeterData decodes incoming bytes.
 */
package com.norribex.multimeter;

public class MeterMT1887Class extends MultimeterPossData1 {

    public enum MT1887CMD{
        Init,
        HOLD,
        MAXMIN,
        REL,
        PEAK,
        RANGE,
        LIGHT,
        MODE,
        RECORD
    }

    @Override
    void initCMD() {
        cmdList.add(getCMDObj(MT1887CMD.MODE));
        cmdList.add(getCMDObj(MT1887CMD.HOLD));
        cmdList.add(getCMDObj(MT1887CMD.MAXMIN));
        cmdList.add(getCMDObj(MT1887CMD.REL));
        cmdList.add(getCMDObj(MT1887CMD.PEAK));
        cmdList.add(getCMDObj(MT1887CMD.RANGE));
    }

    @Override
    void analysisMeterData(byte[] bytes) {
        MeterMT1887Obj obj = new MeterMT1887Obj(bytes);
        callBackOldMeterData(obj);
    }

    private MultimeterCMDObj getCMDObj(MT1887CMD cmd){
        // The enum constant's name becomes the command's label.
        MultimeterCMDObj obj = new MultimeterCMDObj(cmd.toString(),SendCMD(cmd));
        return obj;
    }

    private byte[] SendCMD(MT1887CMD cmd) {
        // Every frame is five bytes and differs only in byte 2; a fresh array per call keeps the
        // frames independent.
        byte[] bytes = new byte[]{(byte) 0xd5,(byte) 0xfc,0x00,0x00,0x0d};
        switch (cmd) {
            case Init:
                bytes[2] = (byte)0xa0;
                break;
            case HOLD:
                bytes[2] = (byte)0x90;
                break;
            case MAXMIN:
                bytes[2] = (byte)0x91;
                break;
            case REL:
                bytes[2] = (byte)0x92;
                break;
            case PEAK:
                bytes[2] = (byte)0x93;
                break;
            case RANGE:
                bytes[2] = (byte)0x94;
                break;
            case LIGHT:
                bytes[2] = (byte)0x95;
                break;
            case MODE:
                bytes[2] = (byte)0x97;
                break;
            case RECORD:
                bytes[2] = (byte)0x9a;
                break;
        }
        return bytes;
    }
}
