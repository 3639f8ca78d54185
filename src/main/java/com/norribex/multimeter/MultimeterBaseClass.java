/*
 * Base for meter protocol handlers, holding the command list, an input buffer, log state and the
 * data callback. The constructor calls initCMD so subclasses fill cmdList, oldAddMeterBuffer
 * appends raw bytes and calls PossMeterData to parse them, and parsed objects reach the callback
 * through callBackOldMeterData.
 */
package com.norribex.multimeter;

import com.norribex.meter.tools.ByteArrayList;

import java.util.ArrayList;
import java.util.List;

abstract class MultimeterBaseClass {

    protected String dateTime = "";
    protected int functionType = 0;
    protected MultimeterLogType meterLogType = MultimeterLogType.None;
    protected MultimeterDataCallback callback = null;
    protected List<MultimeterCMDObj> cmdList = new ArrayList<MultimeterCMDObj>();
    protected ByteArrayList inputbuffer = new ByteArrayList();

    public MultimeterBaseClass() {
        // Runs before subclass field initializers, so initCMD must not rely on subclass fields;
        // cmdList already exists here.
        initCMD();
    }

    public void oldAddMeterBuffer(byte[] buffer) {
        if (buffer != null) {
            inputbuffer.AddRange(buffer);
            if (inputbuffer.size() > 0) {
                // A null first entry discards the whole buffer instead of parsing it.
                if (inputbuffer.get(0) == null) {
                    inputbuffer.clear();
                } else {
                    PossMeterData();
                }
            }
        }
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

    public void setoldMultimeterLogType(MultimeterLogType type) {
        this.meterLogType = type;
    }

    public MultimeterLogType getOldMeterLogType() {
        return this.meterLogType;
    }

    public List<MultimeterCMDObj> getCmdList() {
        return cmdList;
    }

    protected void callBackOldMeterData(MultimeterBaseObj obj) {
        // Without a registered callback, parsed data is dropped.
        if (callback != null) {
            callback.onOldChangeMeterData(obj);
        }
    }

    public void setMultimeterDataCallback(MultimeterDataCallback callback) {
        this.callback = callback;
    }

    abstract void initCMD();

    abstract void PossMeterData();
}
