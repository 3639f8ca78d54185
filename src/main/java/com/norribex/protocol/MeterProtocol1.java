/*
 * Wraps one MeterBaseClass parser chosen from the meter type and forwards buffers, callbacks,
 * command lists and protocol flags to it. Only CEMALL gets a parser (MeterAllProtocol); for any
 * other type it stays null and the forwarding calls do nothing. The date/time and function type
 * are kept here and pushed to the parser after each buffer is added.
 */
package com.norribex.protocol;

import com.norribex.multimeter.MultimeterType;

import java.util.List;

public class MeterProtocol1 {
    /**
     * Null for every type except CEMALL, so every forwarder except addCMDList checks it first.
     */
    private MeterBaseClass meterBaseClass;
    private MultimeterType meterType = MultimeterType.None;
    private MeterLogType meterLogType = MeterLogType.None;
    /**
     * An empty string and 0 mean unset, and unset values are never sent to the parser.
     */
    private String dateTime = "";
    private int functionType = 0;

    public MeterProtocol1(MultimeterType type) {
        this.meterType = type;
        switch (type) {
            case CEMALL:
                meterBaseClass = new MeterAllProtocol();
                break;
        }
    }

    /**
     * Needs a parser, since it calls one without a null check, so this object must be built with
     * CEMALL.
     */
    public void addCMDList(List<MeterCMD> cmdList) {
        meterBaseClass.setCmdList(cmdList);
    }

    public int getFunctionType() {
        return functionType;
    }

    public void setFunctionType(int functionType) {
        this.functionType = functionType;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public MeterLogType getMeterLogType() {
        return meterLogType;
    }

    /**
     * Also passes it to the parser when there is one, and keeps a copy so the getter works without the parser.
     */
    public void setMeterLogType(MeterLogType meterLogType) {
        this.meterLogType = meterLogType;
        if (meterBaseClass != null)
            meterBaseClass.setMultimeterLogType(meterLogType);
    }

    public MultimeterType getMeterType() {
        return meterType;
    }

    /**
     * Settings are re-sent after the buffer on every call, so a cleared date or a zero function
     * type here leaves the parser's last values in place.
     */
    public void AddMeterBuffer(byte[] buffer) {
        if (meterBaseClass != null) {
            meterBaseClass.AddMeterBuffer(buffer);
            if (dateTime != null && !dateTime.equals("")) {
                meterBaseClass.setDateTime(dateTime);
            }
            if (functionType != 0) {
                meterBaseClass.setFunctionType(functionType);
            }
        }
    }


    /***
     * 解析数据回调
     *
     * @param callback
     */
    public void setMultimeterDataCallback(MeterDataCallback callback) {
        if (meterBaseClass != null) {
            meterBaseClass.setMultimeterDataCallback(callback);
        }
    }

    /***
     * 错误信息回调
     *
     * @param callback
     */
    public void setMultimeterErrCallback(MeterErrInfo callback) {
        if (meterBaseClass != null) {
            meterBaseClass.setMultimeterErrCallback(callback);
        }
    }

    /**
     * Returns null, not an empty list, when there is no parser.
     */
    public List<MeterCMD> getCmdList() {
        if (meterBaseClass != null) {
            return this.meterBaseClass.getCmdList();
        }
        return null;
    }

    /***
     * 是否为1880新协议
     *
     * @param version
     */
    public void setPVersionCode1880(boolean version){
        // Without a parser the flag is ignored and not stored here.
        if (meterBaseClass != null) {
            this.meterBaseClass.setPVersionCode1880(version);
        }
    }

    /***
     * 是否为6605新协议
     *
     * @param version
     */
    public void setPVersionCode6605(boolean version) {
        if (meterBaseClass != null) {
            this.meterBaseClass.setPVersionCode6605(version);
        }
    }

    /**
     * 是否使用326指令协议
     * @param version
     */
    public void setPVersionCode326(boolean version) {
        if (meterBaseClass != null) {
            this.meterBaseClass.setPVersionCode326(version);
        }
    }

    /**
     * 是否使用855S指令协议
     * @param version
     */
    public void setPVersionCode855S(boolean version) {
        if (meterBaseClass != null) {
            this.meterBaseClass.setPVersionCode855S(version);
        }
    }
    /**
     * 是否使用3349W指令协议
     * @param version
     */
    public void setPVersionCode3349W(boolean version) {
        if (meterBaseClass != null) {
            this.meterBaseClass.setPVersionCode3349W(version);
        }
    }
}
