/*
 * Decodes one DT375 reading packet into display strings and copies the main value, unit and AC/DC
 * mode into the base-class fields meterData1, meterData1_show, meterData1_unit and meterData1_fun.
 * The byte constructor turns the raw bytes into an int array and runs ReleasePacket. ReleasePacket
 * first resets every field with InitialString, then reads the HOLD and sign bits from byte 12, the
 * unit from bytes 10, 11 and 4, the status marks from byte 13 and the digits from bytes 5 to 9.
 * The order matters: parseValue appends to the strValue that InitialString emptied, and it reads
 * the strunit that parseUnit has just set.
 */
package com.norribex.multimeter;

import com.norribex.imm.ByteUtil;

public class Meter375Obj extends MultimeterBaseObj {

    private String strValue;
    private String strunit;
    private String strunit2;
    private String strACDC;
    private String strHold;
    private String strAuto;
    private String strRel;
    private String strMax;
    private String strMin;
    private String str3000A;
    /**
     * Set by parseUnit: 0 by default, 1 for mode byte 0x20 or mode 6 with an ohm unit, and 2 for
     * mode 6 with a K prefix.
     */
    private int tag;
    /**
     * Set by ReleasePacket from byte 4: 14 sets showwifi and 15 sets showarraw, so at most one of
     * the two is true per packet.
     */
    boolean showwifi;
    boolean showarraw;

    /**
     * Only hands the bytes and type to the base class; no parsing runs, so the string fields stay
     * null and the display fields are not filled.
     */
    public Meter375Obj(byte[] dataBytes, MultimeterType meterType) {
        super(dataBytes, meterType);

    }

    public Meter375Obj(byte[] bytes) {
        super(bytes, MultimeterType.DT375);
        int[] buffer = new int[bytes.length];
        // The parsers index this array at positions 4 to 13, so it needs at least 14 entries.
        int[] databuf = ByteUtil.hexStringToBytes(ByteUtil.BytesHexString(bytes));

        ReleasePacket(databuf);
    }

    private void ReleasePacket(int[] databuf) {
        InitialString();
        // Bit 0x40 of byte 12 marks HOLD; otherwise strHold keeps the single space from
        // InitialString.
        if ((databuf[12] & 0x40) != 0) {
            strHold = "HOLD";
        }

        boolean fuhao = false;

        // Bit 0x80 of byte 12 marks a negative reading; the minus is added only after the digits
        // are built.
        if ((databuf[12] & 0x80) != 0) {
            fuhao = true;// 负号
        }

        // parseUnit must run before parseValue, which checks strunit for "mV" when it places the
        // decimal point.
        strunit = parseUnit(databuf);
        parseMark(databuf);
        parseValue(databuf);
        // Overload "OL" and an empty value never get a minus sign.
        if (fuhao && !strValue.equals("OL") && !strValue.equals("")) {
            strValue = "-" + strValue;
        }

        if (databuf[4] == 15) {
            showarraw = true;
        } else {
            showarraw = false;
        }

        if (databuf[4] == 14) {
            showwifi = true;
        } else {
            showwifi = false;
        }
        meterData1_fun = strACDC;
        meterData1_show = strValue;
        meterData1_unit = strunit;
        // Only a numeric string is stored as a float, so an "OL" or empty reading leaves
        // meterData1 unchanged; for example "-12.34" becomes -12.34f.
        if(strValue != null && !strValue.equals("OL") && !strValue.equals("")){
            this.meterData1 = Float.valueOf(strValue);
        }

    }

    // 解析value
    private void parseValue(int[] buffer) {
        // Byte 9 holds the decimal count. Its hex text is read back as a decimal number, so 0x02
        // gives 2 digits after the point.
        String strPoint = Integer.toHexString(buffer[9] & 0xff);
        int point = Integer.valueOf(strPoint);

        // Bytes 8 down to 5 are appended most significant first, each as unpadded hex: 0x01, 0x02,
        // 0x03, 0x04 give "1234", while a byte such as 0x12 adds two characters.
        for (int i = 8; i >= 5; i--) {
            String tempValue = Integer.toHexString(buffer[i] & 0xff);
            if (tempValue != null) {
                strValue += tempValue;
            }
        }

        strValue = strValue.replace("", "");
        // The hex letters d, e, f and b are dropped from the digit string and c becomes a dash.
        strValue = strValue.replace("d", "");
        strValue = strValue.replace("e", "");
        strValue = strValue.replace("f", "");
        strValue = strValue.replace("b", "");
        strValue = strValue.replace("c", "-");

        // A string ending in "0a" means overload: the reading becomes "OL" and no decimal point is
        // placed.
        if (strValue.endsWith("0a") || strValue.endsWith("0.a")) {
            strValue = "OL";
            return;
        }
        // A decimal count outside 1..3 falls back to 1 for a two-character string and to 3
        // otherwise.
        if (point >= 4 || point <= 0) {
            point = strValue.length() == 2 ? 1 : 3;
        }

        // Turns the count of digits after the point into an insert index from the left: "1234"
        // with 2 decimals gives index 2 and "12.34".
        point = strValue.length() - point;
        // In millivolts an index above 2 moves one place left, so "1234" with 1 decimal gives
        // index 3, then 2, and "12.34".
        if (strunit != null && strunit.equals("mV") && point > 2) {
            point--;
        }

        // The point goes in only strictly inside the string; "12" with 3 decimals gives index -1
        // and stays "12".
        if (strValue.length() > point && point > 0) {
            StringBuilder sb = new StringBuilder(strValue);
            sb.insert(point, ".");
            strValue = sb.toString();
        }
    }

    // 解析单位
    private String parseUnit(int[] buffer) {
        // Byte 10 selects the base unit and byte 11 the metric prefix; the hex round trip yields
        // the byte value 0..255.
        String unit = Integer.toHexString(buffer[10] & 0xff);
        int unitNumber = Integer.parseInt(unit, 16);
        String mainUnit = mainUnit(unitNumber);

        String unit2 = Integer.toHexString(buffer[11] & 0xff);
        int unitNumber2 = Integer.parseInt(unit2, 16);
        String secondUnit = mainSecodUnit(unitNumber2);

        String temps = Integer.toHexString(buffer[4] & 0xff);
        int danwei = Integer.parseInt(temps, 16);
        // Byte 4 is the mode. A mode of 0x20, or mode 6 with an ohm unit, marks tag 1.
        if (buffer[4] == 0x20
                || (danwei == 0x06 && (mainUnit.equals("\u2126")))) {// 连通性
            tag = 1;
        }
        // This check runs after the tag 1 check, so mode 6 with an ohm unit and a K prefix ends
        // with tag 2.
        if (danwei == 0x06 && secondUnit.equals("K")) {// 二极管
            tag = 2;
        }
        // The prefix goes before the unit, so prefix code 1 and unit code 3 give "KΩ"; an unknown
        // code contributes "".
        return secondUnit + mainUnit;
    }

    // 初始化
    private void InitialString() {
        // strValue must start empty because parseValue appends digits to it; the flag strings
        // default to a single space rather than to an empty string.
        strValue = strunit = strunit2 = "";
        strHold = strAuto = strRel = strMax = strMin = str3000A = " ";
        strACDC = "";
        tag = 0;
    }

    // 单位
    private String mainUnit(int number) {
        String unit = "";
        // Codes 1 to 10 map to a unit, with codes 3 and 6 both giving ohms; any other code gives
        // an empty unit.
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
                // Code 7 is the only place that sets strunit2 to "DIODE", as a side effect of the
                // lookup; InitialString clears it before each packet.
                strunit2 = "DIODE";// 电压上的显示
                unit = "V";// 电压上的显示
                break;
            case 8:
                unit = "°C";
                break;
            case 9:
                unit = "°F";
                break;
            case 10:
                unit = "%";
                break;
        }
        return unit;
    }

    // 取第二单位
    private String mainSecodUnit(int number) {
        String unit = "";
        // Codes 5 and 6 both give milli; code 0 or any other value gives no prefix.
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

    // 解析底栏标志符
    private void parseMark(int[] bytes) {
        // Byte 13 packs four two-bit fields: bits 7-6 coupling, 5-4 AUTO or REL, 3-2 MAX or MIN,
        // and 1-0 current range. For example 0x96 splits into 2, 1, 1, 2, giving AC, AUTO, MAX and
        // 300A.
        int valHi = (bytes[13] & 0xC0) >> 6;
        int valThree = (bytes[13] & 0x3F) >> 4;
        int valTwo = (bytes[13] & 0x0F) >> 2;
        int valLow = bytes[13] & 0x03;
        // A field value of 0 sets nothing and leaves the default from InitialString.
        if (valHi == 1) {
            this.strACDC = "DC";
        }
        if (valHi == 2) {
            this.strACDC = "AC";
        }
        if (valHi == 3) {
            this.strACDC = "AC+DC";
        }
        // A value of 3 in bits 5-4 sets neither AUTO nor REL.
        if (valThree == 0x01) {
            this.strAuto = "AUTO";
        }
        if (valThree == 0x02) {
            this.strRel = "REL";
        }
        if (valTwo == 0x01) {
            this.strMax = "MAX";
        }
        if (valTwo == 0x02) {
            this.strMin = "MIN";
        }
        // Value 3 writes "MAXMIN" into strMax while strMin stays at its default.
        if (valTwo == 0x03) {// MAXMIN
            this.strMax = "";
            this.strMax = "MAXMIN";
        }
        if (valLow == 0x01) {
            this.str3000A = "30A";
        }
        if (valLow == 0x02) {
            this.str3000A = "300A";
        }
        if (valLow == 0x03) {
            this.str3000A = "3000A";
        }
    }

    /**
     * Holds the final display text: digits with point and sign, "OL", or empty.
     */
    public String getStrValue() {
        return strValue;
    }

    public void setStrValue(String strValue) {
        this.strValue = strValue;
    }

    public String getStrunit() {
        return strunit;
    }

    public void setStrunit(String strunit) {
        this.strunit = strunit;
    }

    public String getStrunit2() {
        return strunit2;
    }

    public void setStrunit2(String strunit2) {
        this.strunit2 = strunit2;
    }

    public String getStrACDC() {
        return strACDC;
    }

    public void setStrACDC(String strACDC) {
        this.strACDC = strACDC;
    }

    public String getStrHold() {
        return strHold;
    }

    public void setStrHold(String strHold) {
        this.strHold = strHold;
    }

    public String getStrAuto() {
        return strAuto;
    }

    public void setStrAuto(String strAuto) {
        this.strAuto = strAuto;
    }

    public String getStrRel() {
        return strRel;
    }

    public void setStrRel(String strRel) {
        this.strRel = strRel;
    }

    public String getStrMax() {
        return strMax;
    }

    public void setStrMax(String strMax) {
        this.strMax = strMax;
    }

    public String getStrMin() {
        return strMin;
    }

    public void setStrMin(String strMin) {
        this.strMin = strMin;
    }

    public String getStr3000A() {
        return str3000A;
    }

    public void setStr3000A(String str3000a) {
        str3000A = str3000a;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

}
