/*
 * Adds a third and a fourth value slot to BaseData, each with a value, unit, display text, decimal
 * count and overload type, and each with a getter and a setter. The constructor only passes the
 * bytes to BaseData and decodes nothing into these slots. Until a setter is called they keep their
 * field defaults: 0, null, or OL None.
 */
package com.norribex.DT90ALL;

import com.norribex.protocol.Enum_OLType;

public class Class_DT99B extends BaseData {
    /**
     * The third slot mirrors the meterData1 fields that subclasses such as Class_DT95 fill in, but
     * here it is written only through its setters.
     */
    protected float meterData3;
    protected String meterData3_unit;
    protected String meterData3_show;
    protected int meterData3_decima;
    /**
     * This starts as None rather than null, so reading the overload state before any setter runs
     * still gives a defined value.
     */
    protected Enum_OLType meterData3_OL = Enum_OLType.None;

    protected float meterData4;
    protected String meterData4_unit;
    protected String meterData4_show;
    protected int meterData4_decima;
    /**
     * The same default as the third slot applies here for the same reason.
     */
    protected Enum_OLType meterData4_OL = Enum_OLType.None;

    /**
     * 构造函数
     *
     * @param dataBytes 数据Byte[]
     */
    public Class_DT99B(byte[] dataBytes) {
        // Only BaseData's handling of the bytes runs here. Nothing in this constructor fills slots
        // three or four.
        super(dataBytes);
    }

    public float getMeterData3() {
        return meterData3;
    }

    public void setMeterData3(float meterData3) {
        this.meterData3 = meterData3;
    }

    public String getMeterData3_show() {
        return meterData3_show;
    }

    public void setMeterData3_show(String meterData3_show) {
        this.meterData3_show = meterData3_show;
    }

    public String getMeterData3_unit() {
        return meterData3_unit;
    }

    public void setMeterData3_unit(String meterData3_unit) {
        this.meterData3_unit = meterData3_unit;
    }

    public int getMeterData3_decima() {
        return meterData3_decima;
    }

    public void setMeterData3_decima(int meterData3_decima) {
        this.meterData3_decima = meterData3_decima;
    }

    public Enum_OLType getMeterData3_OL() {
        return meterData3_OL;
    }

    public void setMeterData3_OL(Enum_OLType meterData3_OL) {
        this.meterData3_OL = meterData3_OL;
    }

    public float getMeterData4() {
        return meterData4;
    }

    public void setMeterData4(float meterData4) {
        this.meterData4 = meterData4;
    }

    public String getMeterData4_show() {
        return meterData4_show;
    }

    public void setMeterData4_show(String meterData4_show) {
        this.meterData4_show = meterData4_show;
    }

    public String getMeterData4_unit() {
        return meterData4_unit;
    }

    public void setMeterData4_unit(String meterData4_unit) {
        this.meterData4_unit = meterData4_unit;
    }

    public Enum_OLType getMeterData4_OL() {
        return meterData4_OL;
    }

    public void setMeterData4_OL(Enum_OLType meterData4_OL) {
        this.meterData4_OL = meterData4_OL;
    }

    public int getMeterData4_decima() {
        return meterData4_decima;
    }

    public void setMeterData4_decima(int meterData4_decima) {
        this.meterData4_decima = meterData4_decima;
    }



}
