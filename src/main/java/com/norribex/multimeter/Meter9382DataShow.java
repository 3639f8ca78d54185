/*
 * Decodes one eight-byte slot into a value, decimal count, function, unit and extra mark. The
 * function and unit codes from the shared protocol enums are first remapped to this meter's
 * meanings. A decimal count of 240 or more becomes the "----" or "OL" status text with a zero
 * value. Otherwise the value is rescaled for the final unit and formatted with that many decimals,
 * and the getters return the results.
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

public class Meter9382DataShow {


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


    public Meter9382DataShow(byte[] data) {
        // Utils_Byte.bytesToFloat takes the value from the array's leading bytes; byte 4 is the
        // decimal count and bytes 5 to 7 are the function, unit and other mark codes.
        value = Utils_Byte.bytesToFloat(data);
        pointCount = Utils_Byte.unsignedByte(data[4]);
        showMark = data[5];
        showUnit = data[6];
        otherUnit = data[7];


        // The shared function codes carry other meanings on this meter, so each one is rewritten,
        // for example Fast to INRUSH and Avg to VFD.
        funMark = Enum_FunMark.valueOf(showMark);
        if (funMark == Enum_FunMark.Fast) {
            funMark = Enum_FunMark.INRUSH;
        }
        else if (funMark == Enum_FunMark.Slow) {
            funMark = Enum_FunMark.LOZ;
        }
        else if (funMark == Enum_FunMark.Avg) {
            funMark = Enum_FunMark.VFD;
        }
        else if (funMark == Enum_FunMark.TypeK) {
            funMark = Enum_FunMark.CYL6;
        }
        else if (funMark == Enum_FunMark.Himd) {
            funMark = Enum_FunMark.CYL8;
        }
         else if (funMark == Enum_FunMark.Vel) {
            funMark = Enum_FunMark.TRIG_up;
        }
         else if (funMark == Enum_FunMark.Light) {
            funMark = Enum_FunMark.TRIG_down;
        }
         else if (funMark == Enum_FunMark.HumdOnly) {
            funMark = Enum_FunMark.PERIOD;
        }
         else if (funMark == Enum_FunMark.Flow) {
            funMark = Enum_FunMark.None;
        }

        // This second chain runs on the output of the first, so it rewrites codes the first chain
        // left in place, such as T_Temp to dPF and IR_Temp to PF.
        if (funMark == Enum_FunMark.Area) {
            funMark = Enum_FunMark.None;
        }
        else if (funMark == Enum_FunMark.T_Temp) {
            funMark = Enum_FunMark.dPF;
        }
        else if (funMark == Enum_FunMark.IR_Temp) {
            funMark = Enum_FunMark.PF;
        }
        else if (funMark == Enum_FunMark.Flow) {
            funMark = Enum_FunMark.AC;
        }
        else if (funMark == Enum_FunMark.Area) {
            funMark = Enum_FunMark.DC;
        }


        // Units are remapped with the same else-if pattern, so only one branch runs: a raw CMM
        // ends as ActivePower, while a raw ActivePower ends as Thd.
        unitMark = Enmu_Unit.valueOf(showUnit);

        if (unitMark == Enmu_Unit.E) {
            unitMark = Enmu_Unit.V_DC;
        } else if (unitMark == Enmu_Unit.Lux) {
            unitMark = Enmu_Unit.Car_rpm;
        } else if (unitMark == Enmu_Unit.Fc) {
            unitMark = Enmu_Unit.Closure_angle;
        } else if (unitMark == Enmu_Unit.CMM) {
            unitMark = Enmu_Unit.ActivePower;
        } else if (unitMark == Enmu_Unit.CFM) {
            unitMark = Enmu_Unit.kVar;
        } else if (unitMark == Enmu_Unit.CM2) {
            unitMark = Enmu_Unit.ApparentPower;
        } else if (unitMark == Enmu_Unit.Ft2) {
            unitMark = Enmu_Unit.unit_c;
        } else if (unitMark == Enmu_Unit.in2) {
            unitMark = Enmu_Unit.unit_i;
        } else if (unitMark == Enmu_Unit.KWH) {
            unitMark = Enmu_Unit.unit_φ;
        } else if (unitMark == Enmu_Unit.KWF) {
            unitMark = Enmu_Unit.kWh;
        } else if (unitMark == Enmu_Unit.THD) {
            unitMark = Enmu_Unit.kVarh;
        } else if (unitMark == Enmu_Unit.Ramp) {
            unitMark = Enmu_Unit.kVAh;
        } else if (unitMark == Enmu_Unit.ActivePower) {
            unitMark = Enmu_Unit.Thd;
        }
        otherMark = Enum_OtherMark.valueOf(otherUnit);


        // Decimal counts 240 to 249 show "----" and 255 down to 250 show "OL"; both set the value
        // to 0.
        if (pointCount >= 240 && pointCount <= 249) {
            showvalue = "----";
            value = 0;
        }
        else if (pointCount >= 250 && pointCount <= 255) {
            showvalue = "OL";
            value = 0;
        }
        else {
            // Scaling follows the remapped unit: a raw CMM, now ActivePower, of 1500 becomes 1.5,
            // and uF divides by 1000 here, so 2200 becomes 2.2. Units without a case, Thd
            // included, keep their raw value.
            switch (unitMark) {

                case mV_DC:
                case mV_AC:
                case mV_ACDC:
                    value *= 1000;
                    break;
                case ActivePower:
                case kVar:
                case ApparentPower:
                case kWh:
                case kVAh:
                case kVarh:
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
                    value = value / 1000;
                    break;
                case pF:
                    value *= 1000;
                    break;
                case Sign:
                    value *= 100;
                    break;
                case Temp_F:
                    // Floors to pointCount decimals before formatting, so 98.67 with one decimal
                    // becomes 98.6 and is not rounded up to 98.7 by the String.format below.
                    value = Float.valueOf(formatDecimal(value, pointCount));
                    break;

            }

            // For example, 1.5 with a decimal count of 3 shows "1.500".
            showvalue = String.format("%." + pointCount + "f", value);

        }
    }

    public String formatDecimal(double x, int scale) {
        // US symbols keep the decimal separator a '.', so Float.valueOf can parse the result on
        // the Temp_F path; FLOOR rounding cuts extra digits toward negative infinity.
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
