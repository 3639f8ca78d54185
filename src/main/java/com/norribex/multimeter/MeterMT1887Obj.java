/*
 * Decodes one MT1887 data packet into display strings and a numeric reading when constructed.
 * ReleasePacket resets all fields, reads sign and hold flags from byte 13, builds the unit from
 * bytes 11 and 12, reads mode marks from byte 14, and assembles digits from bytes 5 to 9 with the
 * decimal position in byte 10. The results fill the inherited meterData1 fields, and getters
 * expose the individual markers. Byte 4 also drives showarraw, showwifi and tag.
 */
package com.norribex.multimeter;

import com.norribex.imm.ByteUtil;

public class MeterMT1887Obj extends MultimeterBaseObj{

    private String strValue, strunit, strACDC, strHold, strRel, strMax, strMin, strAvg, strAuto;
    private String strunit2;
    private int tag;
    boolean showarraw;
    boolean showwifi;

    private MeterMT1887Obj(byte[] bytes, MultimeterType meterType) {
        super(bytes,meterType);

        int[] is = new int[bytes.length];

        System.arraycopy(bytes, 0, is, 0, is.length);
    }

    public MeterMT1887Obj(byte[] bytes) {
        super(bytes,MultimeterType.MT1887);

        int[] is = new int[bytes.length];

        is = ByteUtil.hexStringToBytes(ByteUtil.BytesHexString(bytes));
        ReleasePacket(is);
    }


    public void ReleasePacket(int[] databuf) {
        // Must run first: parseUnit may set strunit2 to "DIODE", which a later reset would erase.
        InitialString();
        // Byte 13 flags: 0x20 sets "LOZ" (after parseMark, which clears strMax), 0x40 sets
        // "HOLD", 0x80 marks a negative value.
        if ((databuf[13] & 0x40) != 0) {
            strHold = "HOLD";
        }

        boolean fuhao = false;
        if ((databuf[13] & 0x80) != 0) {
            fuhao = true;
        }


        strunit = parseUnit(databuf);
        parseMark(databuf);
        if ((databuf[13] & 0x20) != 0) {
            strMax = "LOZ";
        }
        parseValue(databuf);

        if (fuhao) {
            strValue = "-" + strValue;
        }

        if (databuf[4] == 0x0F) {
            showarraw =true;
        } else {
            showarraw=false;
        }

        if (databuf[4] == 0x20) {
            showwifi = true;
        } else {
            showwifi=false;
        }

        meterData1_fun=strACDC;
        meterData1_show=strValue;
        meterData1_unit=strunit;

        // Only a parseable reading updates meterData1; "OL", an empty value, or text Float rejects
        // such as "-OL" after the sign is added leaves it unchanged, and a comma from locale
        // formatting in parseValue becomes a dot first.
        try{
            if(strValue!=null&&!strValue.equals("OL")&&!strValue.equals("")){
                if(strValue.contains(",")){
                    strValue=strValue.replace(",",".");
                }
                meterData1=Float.valueOf(strValue);
            }
        }catch (Exception e){

        }
    }

    private void parseValue(int[] buffer) {
        // Byte 10 is printed in hex and read back as decimal, so 0x03 yields point 3.
        String strPoint = Integer.toHexString(buffer[10] & 0xFF);
        int point = Integer.valueOf(strPoint);
        String tempValue = "";
        // Bytes 9 down to 5 are joined as hex text without leading zeros, so bytes 9 to 5 holding
        // 1, 2, 3, 4, 5 become "12345".
        for (int i = 9; i >= 5; i--) {
            tempValue = Integer.toHexString(buffer[i] & 0xFF);
            if (tempValue != null)
                strValue += tempValue;
        }

        // Hex letters d, e, f and b are dropped and c becomes a minus sign before the text is read
        // as a number.
        strValue = strValue.replace("", "").replace("d", "").replace("e", "").replace("f", "").replace("b", "").replace("c", "-");

        if (strValue.endsWith("0a") || strValue.endsWith("0.a")) {
            strValue = "OL";
        } else {
            float value = 0;

            // Points 2 to 4 divide by 10 to 1000 and keep one to three decimals; with "12345" and
            // point 3 the value is 123.45 and the text "123.45". Point 1 keeps the raw integer
            // text.
            if (point == 2) {
                value = (float) Integer.valueOf(strValue) / 10;
                point = 1;
            } else if (point == 3) {
                value = (float) Integer.valueOf(strValue) / 100;
                point = 2;
            } else if (point == 1) {
                value = Integer.valueOf(strValue);
                point = 0;
            } else if (point == 4) {
                value = (float) Integer.valueOf(strValue) / 1000;
                point = 3;
            }

            if (strValue.length() > point && point > 0) {
                // String.format uses the default locale, which may write a comma as the decimal
                // separator.
                strValue = String.format("%." + point + "f", value);
            }
        }


    }

    /**
     * Returns prefix plus unit, so byte 12 = 1 and byte 11 = 3 give "KΩ".
     */
    private String parseUnit(int[] buffer) {
        String unit = Integer.toHexString(buffer[11] & 0xFF);
        int unitNumber = Integer.parseInt(unit, 16);
        String mainUnit = mainUnit(unitNumber);

        String unit2 = Integer.toHexString(buffer[12] & 0xFF);
        int unitNumber2 = Integer.parseInt(unit2, 16);
        String secondUnit = mainSecodUnit(unitNumber2);


        String temps = Integer.toHexString(buffer[4] & 0xFF);
        int danwei = Integer.parseInt(temps, 16);

        // Tag 1 marks byte 4 equal to 0x20, or 0x06 with an Ω unit; tag 2, checked later, wins
        // when byte 4 is 0x06 and the prefix is K.
        if (buffer[4] == 0x20 || (danwei == 0x06 && mainUnit.equals("\u2126"))) {
            tag = 1;
        }

        if(danwei == 0x06 && secondUnit.equals("K")){
            tag = 2;
        }

        return secondUnit + mainUnit;
    }

    /**
     * Codes 3 and 6 both mean Ω, code 7 also sets strunit2 to "DIODE", and unknown codes give an
     * empty unit.
     */
    private String mainUnit(int number) {
        String unit = "";
        switch (number) {
            case 1:
                unit = "V";
                break;
            case 2:
                unit = "A";
                break;
            case 3:
                unit = "\u2126";
                break;
            case 4:
                unit = "Hz";
                break;
            case 5:
                unit = "F";
                break;
            case 6:
                unit = "\u2126";
                break;
            case 7:
                unit = "V";
                strunit2 = "DIODE";
                break;
            case 8:
                unit = "\u00B0C";
                break;
            case 9:
                unit = "\u00B0F";
                break;
            case 10:
                unit = "%";
                break;
            default:
                break;
        }
        return unit;
    }

    /**
     * Codes 5 and 6 both give "m"; unknown codes give no prefix.
     */
    private String mainSecodUnit(int number) {
        String unit = "";

        switch (number) {
            case 1:
                unit = "K";
                break;
            case 2:
                unit = "M";
                break;
            case 3:
                unit = "n";
                break;
            case 4:
                unit = "u";
                break;
            case 5:
                unit = "m";
                break;
            case 6:
                unit = "m";
                break;
            default:
                break;
        }
        return unit;
    }


    public boolean isShowwifi() {
        return showwifi;
    }

    public void setShowwifi(boolean showwifi) {
        this.showwifi = showwifi;
    }

    public boolean isShowarraw() {
        return showarraw;
    }

    public void setShowarraw(boolean showarraw) {
        this.showarraw = showarraw;
    }


    /**
     * Byte 14 holds four 2-bit fields, read high to low; 0x61 splits into 1, 2, 0, 1 and gives DC,
     * REL, strMax "PEAK " and strMin "MAX".
     */
    private void parseMark(int[] bytes) {
        int valHi, valThree, valTwo, valLow;
        valHi = (bytes[14] & 0xC0) >> 6;
        valThree = (bytes[14] & 0x3F) >> 4;
        valTwo = (bytes[14] & 0x0F) >> 2;
        valLow = bytes[14] & 0x03;

        // A zero high field leaves strACDC empty from InitialString.
        if (valHi == 1) {
            strACDC = "DC";
        }

        if (valHi == 2) {
            strACDC = "AC";
        }

        if (valHi == 3) {
            strACDC = "AC+DC";
        }

        if (valThree == 1) {
            strAuto = "AUTO";
        } else {
            strAuto = "";
        }

        if (valThree == 2) {
            strRel = "REL";
        } else {
            strRel = "";
        }

        if (valTwo == 1) {
            strMax = "MAX";
        } else {
            strMax = "";
        }

        if (valTwo == 2) {
            strMin = "MIN";
        } else {
            strMin = "";
        }

        if (valTwo == 3) {
            strMax = "";
            strMin = "AVG";
        }

        // The lowest field is checked last, so any nonzero value overrides the MAX, MIN or AVG set
        // from valTwo.
        if (valLow == 1) {
            strMax = "PEAK ";
            strMin = "MAX";
        }

        if (valLow == 2) {
            strMax = "PEAK ";
            strMin = "MIN";
        }

        if (valLow == 3) {
            strMax = "";
            strMin = "";
        }


    }

    /**
     * Several markers start as a single space rather than empty, and tag returns to 0.
     */
    private void InitialString() {
        strValue = "";
        strunit = "";
        strunit2 = "";
        strHold = " ";
        strAuto = " ";
        strACDC = "";
        strRel = " ";
        strMax = " ";
        strMin = " ";
        strAvg = " ";
        tag = 0;
    }

    public String getStrACDC() {
        return strACDC;
    }

    public String getStrRel() {
        return strRel;
    }

    public String getStrMax() {
        return strMax;
    }

    public String getStrMin() {
        return strMin;
    }

    public String getStrAvg() {
        return strAvg;
    }

    public int getTag() {
        return tag;
    }

    public String getStrValue() {
        return strValue;
    }

    public String getStrUnit() {
        return strunit;
    }

    public String getStrUnit2() {
        return strunit2;
    }

    public String getStrHold() {
        return strHold;
    }

    public String getStrAuto() {
        return strAuto;
    }

}
