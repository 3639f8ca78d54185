/*
 * Turns one eight-byte slot into a displayable value made of a float read by
 * Utils_Byte.bytesToFloat, a decimal count, and function, unit and extra mark codes. The
 * constructor maps the codes to enums. It replaces status decimal counts with "----" or "OL";
 * otherwise it rescales the value for the unit and formats it with that many decimals. The getters
 * only return these results.
 */
package com.norribex.multimeter;

import com.bluetooth.blueble.utils.Utils_Byte;
import com.norribex.protocol.Enmu_Unit;
import com.norribex.protocol.Enum_FunMark;
import com.norribex.protocol.Enum_OLType;
import com.norribex.protocol.Enum_OtherMark;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Meter6508BDataShow {


    private float value;

    private int pointCount;

    private Enum_FunMark funMark;

    private Enmu_Unit unitMark;

    private Enum_OLType olMark = Enum_OLType.None;

    private Enum_OtherMark otherMark;

    private byte showMark;

    private byte showUnit;

    private byte otherUnit;

    private String showvalue;


    public Meter6508BDataShow(byte[] data) {
        // Meter6508Obj places the slot's four value bytes in reverse order at the front of this
        // array before calling here.
        value = Utils_Byte.bytesToFloat(data);
        pointCount = Utils_Byte.unsignedByte(data[4]);
        showMark = data[5];
        showUnit = data[6];
        otherUnit = data[7];


        // On this meter Avg function codes are shown as LPF, and E units are shown as V_DC.
        funMark = Enum_FunMark.valueOf(showMark);

        if (funMark == Enum_FunMark.Avg) {
            funMark = Enum_FunMark.LPF;
        }
        unitMark = Enmu_Unit.valueOf(showUnit);

        if (unitMark == Enmu_Unit.E) {
            unitMark = Enmu_Unit.V_DC;
        }
        otherMark = Enum_OtherMark.valueOf(otherUnit);



        // Decimal counts of 240 to 255 are status codes, not precisions; both status branches set
        // the value to 0.
        if (pointCount >= 240 && pointCount <= 249) {
            showvalue = "----";
            value = 0;
        }
        else if (pointCount >= 250 && pointCount <= 255) {
            showvalue = "OL";
            value = 0;
        } else {
            // Rescales to the displayed unit: for example, 0.0123 under mV_DC becomes 12.3 and
            // 4700 under KΩ becomes 4.7, while units with no case keep the raw value.
            switch (unitMark) {

                case mV_DC:
                case mV_AC:
                case mV_ACDC:
                    value *= 1000;
                    break;
                case KV_AC:
                case KV_ACDC:
                case KV_DC:
                case KHz:
                case KΩ:
                    value = value / 1000;
                    break;
                case MHz:
                case MΩ:
                    value = value / 1000 / 1000;
                    break;
                case mF:
                    value = value / 1000 / 1000;
                    break;
                case uF:
                    value = value / 1000 / 1000;
                    break;
                case pF:
                    value *= 1000;
                    break;
                case Sign:
                    value *= 100;
                    break;
                case Temp_F:
                    // Cuts the value down to pointCount decimals toward negative infinity, so
                    // 98.67 with one decimal becomes 98.6.
                    value = Float.valueOf(formatDecimal(value, pointCount));
                    break;

            }

            // pointCount sets the number of decimals, so 12.3 with a count of 2 gives "12.30".
            showvalue = String.format("%." + pointCount + "f", value);

        }
    }

    public String formatDecimal(double x, int scale) {
        // US symbols keep the decimal separator a '.', which the Float.valueOf call on the Temp_F
        // path relies on.
        DecimalFormat formater = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US));
        formater.setMaximumFractionDigits(scale);
        formater.setGroupingSize(0);
        formater.setRoundingMode(RoundingMode.FLOOR);
        String str = formater.format(x);
        return str;
    }


    public float getValue() {
        return value;
    }



    public String getShowValue() {
        return showvalue;
    }

    public int getPointCount() {
        return pointCount;
    }

    public Enum_FunMark getFunMark() {
        return funMark;
    }

    public Enmu_Unit getUnitMark() {
        return unitMark;
    }

    public Enum_OLType getOLMark() {
        return olMark;
    }

    public Enum_OtherMark getOtherMark() {
        return otherMark;
    }
}
