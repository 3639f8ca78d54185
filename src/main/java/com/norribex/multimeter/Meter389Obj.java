/*
 * Decodes one fixed-layout reading frame into display fields, and the constructor does all the
 * decoding. Byte 9 picks the function with its AC/DC text and unit, and byte 10 sets at most one
 * of the hold, log and inrush flags. Byte 8 places the decimal point and bytes 7 down to 4 give
 * the digits. The built text and unit are copied into the inherited meterData1 fields; the getters
 * and setters afterwards only read or overwrite stored flags and values.
 */
package com.norribex.multimeter;

public class Meter389Obj extends MultimeterBaseObj {


    /**
     * Offset of the function byte; the status flags are read from the byte right after it.
     */
    private int dataIndex = 9;


    private Meter389Fun fun;

    /**
     * Number of digits after the decimal point, taken from byte 8; 1 to 3 insert a point, and any
     * other value leaves the four digits joined.
     */
    public int point = 1;

    private float data;

    private String str1;
    private String str2;
    private String str3;
    private String str4;

    private String strValue;
    private String strunit;
    private String strACDC;


  private boolean bo;
    private boolean isBluetoothEnable;
    private boolean logFalg;
    private boolean showINRUSH;


    public Meter389Obj(byte[] res) {
        super(res, MultimeterType.DT389);
        if (res[dataIndex] == 0x01) {
            fun = Meter389Fun.ACA;
            strACDC = "AC";
            strunit = "A";
        } else if (res[dataIndex] == 0x02) {
            fun = Meter389Fun.Hz;
            strunit = "HZ";
            strACDC = "";
        } else {
            fun = Meter389Fun.None;
            strACDC = "";
            strunit = "";
        }

        // Flags are tested in bit order and only the first set bit wins, so a byte of 0x06 turns
        // on logFalg but not showINRUSH.
        if ((res[dataIndex + 1] & 0x01) != 0) {
            hold = true;
            logFalg = false;
            showINRUSH = false;
        } else if ((res[dataIndex + 1] & 0x02) != 0) {
            hold = false;
            logFalg = true;
            showINRUSH = false;
        } else if ((res[dataIndex + 1] & 0x04) != 0) {
            hold = false;
            logFalg = false;
            showINRUSH = true;
        } else {
            hold = false;
            logFalg = false;
            showINRUSH = false;
        }
        point = res[8];

        // Byte 7 holds the leftmost digit and byte 4 the rightmost; a byte of 0x0F blanks that
        // position.
        if (res[7] == 0x0F)
            str1 = "";
        else
            str1 = byteToInt(res[7]);
        if (res[6] == 0x0F)
            str2 = "";
        else
            str2 = byteToInt(res[6]);
        if (res[5] == 0x0F)
            str3 = "";
        else
            str3 = byteToInt(res[5]);
        if (res[4] == 0x0F)
            str4 = "";
        else
            str4 = byteToInt(res[4]);
        if (res[4] == 0x0B && res[5] == 0x0A && res[6] == 0x00 && res[7] == 0x0B) {//OL
            strValue = " OL ";
        } else {
            // With digits 1, 2, 3, 4 in bytes 7 to 4, point 1 gives "123.4", point 2 gives "12.34"
            // and point 3 gives "1.234".
            if (point == 1) {
                strValue = str1 + str2 + str3 + "." + str4;
            } else if (point == 2) {
                strValue = str1 + str2 + "." + str3 + str4;
            } else if (point == 3) {
                strValue = str1 + "." + str2 + str3 + str4;
            } else {
                strValue = str1 + str2 + str3 + str4;
            }
        }

        // Checked after the point logic, so four 0x0C bytes show "----" whatever the point value.
        if (res[4] == 0xC && res[5] == 0xC && res[6] == 0xC && res[7] == 0xC) {
            strValue = "----";
        }
        meterData1_fun = strACDC;
        meterData1_show = strValue;
        meterData1_unit = strunit;
        // Only numeric text is parsed. " OL ", empty text, a lone "." and "----" leave meterData1
        // unchanged.
        if (strValue != null && !strValue.trim().equals("OL") && !strValue.equals("") && !strValue.equals(".") && !strValue.equals("----"))
            meterData1 = Float.valueOf(strValue);

    }


    public float getData() {
        return data;
    }

    public void setData(float data) {
        this.data = data;
    }

    public boolean isBluetoothEnable() {
        return isBluetoothEnable;
    }

    public void setBluetoothEnable(boolean bluetoothEnable) {
        isBluetoothEnable = bluetoothEnable;
    }


    public boolean isLogFalg() {
        return logFalg;
    }

    public void setLogFalg(boolean logFalg) {
        this.logFalg = logFalg;
    }

    public void setFun(Meter389Fun fun) {
        this.fun = fun;
    }

    public void setShowINRUSH(boolean showINRUSH) {
        this.showINRUSH = showINRUSH;
    }


    public Meter389Fun getFun() {
        return fun;
    }


    public boolean isShowINRUSH() {
        return showINRUSH;
    }

    /**
     * Returns the decimal text of the signed byte value, so 0x05 becomes "5".
     */
    private String byteToInt(byte bt) {
        int d0 = bt;
        return d0 + "";
    }
}
