/*
 * Holds one logged reading: its value as text and as a float, a time string, a function code, and
 * a unit string. setFunction stores the code and sets unitString from it through getUnit in one
 * step. unitString then matches the code until setUnitString replaces it.
 */
package com.norribex.multimeter;

/**
 * 9989记录类
 */

public class Meter9989LogSingleValueObj {
    /**
     * Display text of the reading; nothing in this class derives it from value.
     */
    private String valueString;
    private String unitString;
    private float value;
    //时间
    private String time;
    //功能
    private int function;

    public String getValueString() {
        return valueString;
    }

    public void setValueString(String valueString) {
        this.valueString = valueString;
    }

    public String getUnitString() {
        return unitString;
    }

    public void setUnitString(String unitString) {
        this.unitString = unitString;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getFunction() {
        return function;
    }

    /**
     * meterType only matters for codes 0 and 6, whose two temperature units getUnit swaps for
     * DT15190.
     */
    public void setFunction(int function,MultimeterType meterType) {
        this.function = function;
        unitString = getUnit(function, meterType);
    }

    /**
     * 拼接单位
     *
     * @param type
     * @param meterType
     * @return
     */
    protected String getUnit(int type, MultimeterType meterType) {
        // Codes with no case, such as 19, 20, 26 to 30, anything above 31 or any negative value,
        // return this empty string.
        String strunit = "";
        switch (type) {
            case 0:
                // Code 0 gives °C and code 6 gives °F, except for DT15190, where code 0 gives °F
                // and code 6 gives °C.
                if (meterType== MultimeterType.DT15190) {
                    strunit = "°F";
                }else {
                    strunit = "°C";
                }
                break;
            case 1:
                strunit = "V~";
                break;
            case 2:
                strunit = "V=";
                break;
            case 3:
                strunit = "mV=";
                break;
            case 4:
                strunit = "\u2126";
                break;
            case 5:
                strunit = "nF";
                break;
            case 6:
                if (meterType== MultimeterType.DT15190) {
                    strunit = "°C";
                }else {
                    strunit = "°F";
                }
                break;
            case 7:
                strunit = "A=";
                break;
            case 8:
                strunit = "mA=";
                break;
            case 9:
                strunit = "uA=";
                break;
            case 10:
                strunit = "%";
                break;
            case 11:
                strunit = "mV~";
                break;
            case 12:
                strunit = "A~";
                break;
            case 13:
                strunit = "mA~";
                break;
            case 14:
                strunit = "uA~";
                break;
            case 15:
                strunit = "->";
                break;
            // Codes 16 and 31 both give "HZ".
            case 16:
                strunit = "HZ";
                break;
            case 17:
                strunit = "VACL0";
                break;
            case 18:
                strunit = "RESBEEP";
                break;
            // Codes 21 to 25 use a plain hyphen, whereas codes 2, 3 and 7 to 9 end in "=".
            case 21:
                strunit = "V-";
                break;
            case 22:
                strunit = "mV-";
                break;
            case 23:
                strunit = "A-";
                break;
            case 24:
                strunit = "mA-";
                break;
            case 25:
                strunit = "uA-";
                break;
            case 31:
                strunit = "HZ";
                break;
        }
        return strunit;
    }
}
