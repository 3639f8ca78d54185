/*
 * Supplies the reading parser and the button command list for this meter type. Each incoming frame
 * becomes a Meter6508Obj that is handed to callBackOldMeterData, and initCMD fills cmdList with
 * named six-byte command frames built by SendCMD.
 */
package com.norribex.multimeter;

public class Meter6508BClass extends MultimeterPossData1 {



    @Override
    void analysisMeterData(byte[] data) {
        Meter6508Obj obj = new Meter6508Obj(data);
        callBackOldMeterData(obj);
    }





    @Override
    void initCMD() {
        // Init is not added here, so the list holds six entries in the order HOLD, MAXMIN, REL,
        // PEAK, RANGE, MODE.
        cmdList.add(getCMDObj(Meter6508CMD.HOLD));
        cmdList.add(getCMDObj(Meter6508CMD.MAXMIN));
        cmdList.add(getCMDObj(Meter6508CMD.REL));
        cmdList.add(getCMDObj(Meter6508CMD.PEAK));
        cmdList.add(getCMDObj(Meter6508CMD.RANGE));
        cmdList.add(getCMDObj(Meter6508CMD.MODE));
    }


    private MultimeterCMDObj getCMDObj(Meter6508CMD cmd) {
        MultimeterCMDObj multimeterCMDObj = new MultimeterCMDObj(cmd.toString(), SendCMD(cmd));
        return multimeterCMDObj;
    }

    private byte[] SendCMD(Meter6508CMD cmd) {
        // A fresh frame is built on each call, so no two commands share a buffer; only byte 3
        // varies, and HOLD yields D0 00 02 90 00 0D.
        byte sendCMD[] = new byte[]{(byte) 0xD0, 0x00, 0x02, 0x00, 0x00, 0x0D};

        switch (cmd) {
            case Init:
                sendCMD[3] = (byte) 0xA0;
                break;
            case HOLD:
                sendCMD[3] = (byte) 0x90;
                break;
            case MAXMIN:
                sendCMD[3] = (byte) 0x91;
                break;
            case REL:
                sendCMD[3] = (byte) 0x92;
                break;
            case PEAK:
                sendCMD[3] = (byte) 0x93;
                break;
            case RANGE:
                sendCMD[3] = (byte) 0x94;
                break;
            case MODE:
                sendCMD[3] = (byte) 0x97;
                break;
        }
        return sendCMD;
    }


    public enum Meter6508CMD {Init, HOLD, MAXMIN, REL, PEAK, RANGE, MODE}

}
