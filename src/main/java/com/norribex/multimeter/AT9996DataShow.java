/*
 * Decodes a meter reading once, in the constructor. It reads a float through
 * Utils_Byte.bytesToFloat and the decimal count, then looks up the function, unit and other marks.
 * A decimal count of 240 or more turns the reading into placeholder text with value 0. Otherwise
 * the value is rescaled for its unit and formatted with that many decimals. The getters only
 * return what the constructor computed, and bytes needs at least 8 entries.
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

/**
 * Decodes one 8-byte reading. Byte 4 is the decimal count, 5 the function mark, 6 the unit and 7
 * the other mark.
 */
public class AT9996DataShow {

    private float value;
    private int pointCount;
    private Enum_FunMark funMark;
    private Enmu_Unit unitMark;
    private Enum_OLType olMark = Enum_OLType.None;
    private Enum_OtherMark otherMark;
    private String showvalue;
    private byte showMark;
    private byte otherUnit;
    private byte showUnit;


    public AT9996DataShow(byte[] bytes) {
        value = Utils_Byte.bytesToFloat(bytes);
        // unsignedByte gives 0 to 255, so the three ranges below cover every possible count.
        pointCount = Utils_Byte.unsignedByte(bytes[4]);
        showMark=bytes[5];
        showUnit=bytes[6];
        otherUnit=bytes[7];

        funMark = Enum_FunMark.valueOf(showMark);
        unitMark = Enmu_Unit.valueOf(showUnit);
        // Unit code E is shown as V_DC.
        if (unitMark==Enmu_Unit.E){
            unitMark=Enmu_Unit.V_DC;
        }
        otherMark=Enum_OtherMark.valueOf(otherUnit);

        // Decimal counts 240-249 display "----" and 250-255 display "OL". In both cases value is
        // zeroed so the raw float is never exposed.
        if (pointCount >= 240 && pointCount <= 249) {
            showvalue = "----";
            value = 0;
        } else if (pointCount >= 250 && pointCount <= 255) {
            showvalue = "OL";
            value = 0;
        } else {

            // scale the raw value to the displayed unit
            switch (unitMark) {
                // Units not listed, V_DC among them and so also E, keep the raw value. Example: a
                // raw 0.0123 with mV_DC becomes 12.3.
                case mV_DC:
                case mV_AC:
                case mV_ACDC:
                    value = value * 1000;
                    break;
                case KV_AC:
                case KV_ACDC:
                case KV_DC:
                case KHz:
                case KΩ:
                    // Example: a raw 4700 with KΩ becomes 4.7.
                    value = value / 1000;
                    break;
                case MHz:
                case MΩ:
                    // Divided by 1000 twice, so a raw 2,200,000 becomes 2.2.
                    value = value / 1000 / 1000;
                    break;
                case uF:
                    value = value / 1000;
                    break;
                case mF:
                    value = value / 1000 / 1000;
                    break;
                case pF:
                    value = value * 1000;
                    break;
                case A_AC:
                case A_ACDC:
                case A_DC:
                    // Amps are divided by a million, as MΩ is, so a raw 1,500,000 becomes 1.5.
                    value = value / 1000 / 1000;
                    break;
                case Sign:
                    // Example: 0.25 becomes 25.
                    value = value * 100;
                    break;
                case Temp_F:
                    // Temp_F is floored to pointCount decimals before the rounding format below,
                    // so 98.67 with one decimal shows 98.6, not 98.7.
                    value = Float.valueOf(formatDecimal(value, pointCount));
                    break;
            }
            // Counts 0-239 are used directly as the precision, and the decimal separator follows
            // the default locale.
            showvalue = String.format("%." + pointCount + "f", value);
        }
    }

    /**
     * FLOOR rounds toward negative infinity, so -1.25 at one decimal becomes -1.3.
     */
    public String formatDecimal(double value, int digitals) {
        // Locale.US keeps the separator a dot so Float.valueOf can parse the result. Pattern "0"
        // adds no trailing zeros, so 2.50 at two decimals gives "2.5".
        DecimalFormat formater = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US));
        formater.setMaximumFractionDigits(digitals);
        formater.setGroupingSize(0);
        formater.setRoundingMode(RoundingMode.FLOOR);
        String result = formater.format(value);
        return result;
    }


    /**
     * 0 for both the "----" and "OL" readings; only getShowValue tells those apart from a true
     * zero.
     */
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
