/*
 * Parses a multi-slot reading frame: a header with command, 16-bit data count, gear, slot count
 * and global mark, followed by seven-byte slots from offset 8. Each slot is repacked, decoded by
 * Meter6508BDataShow and kept in meterDatalist. The first slot alone fills the inherited
 * meterData1 fields used by single-value displays. The global mark sets hold and the PI, DAR and
 * lock flags, and is also passed into every slot as its extra mark.
 */
package com.norribex.multimeter;

import com.bluetooth.blueble.utils.Utils_Byte;
import com.norribex.bluetooth.BleUtil;
import com.norribex.meter.tools.log;
import com.norribex.protocol.Enum_CMD;
import com.norribex.protocol.Enum_Gear;
import com.norribex.protocol.Enum_GlobaMark;
import com.norribex.protocol.Enum_UserMark;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 多组显示 数据协议
 */
public class Meter6508Obj extends MultimeterBaseObj {


    protected byte cmd;

    protected int dataCount;

    protected byte gear;

    protected byte showCount;
    protected byte dataSize;

    protected byte globalMark;

    protected byte userType;
    private Enum_GlobaMark globaMark;
    private Enum_Gear gearMark;

    private boolean showPI;
    private boolean showDAR;
    private boolean showLock;
    protected boolean showwifi;

    protected List<Meter6508BDataShow> meterDatalist;


    public Meter6508Obj(byte[] dataBytes) {
        super(dataBytes, MultimeterType.DT6508B);
        log.e("----------"+ BleUtil.dec_hex(dataBytes));
        dataSize=7;
        mData = dataBytes;
        meterDatalist = new ArrayList<>();

        int dataindex=8;

        cmd = dataBytes[1];
        // Big-endian count from bytes 2 and 3, so 0x01 followed by 0x2C gives 300.
        dataCount = ((dataBytes[2] << 8)&0xFFFF) | (dataBytes[3] &0xff);
        gear = dataBytes[4];
        meterDataSize = dataBytes[6];
        showCount = dataBytes[6];
        globalMark = dataBytes[7];


        gearMark = Enum_Gear.valueOf(gear);
        globaMark = Enum_GlobaMark.valueOf(globalMark);


        // At most one of these flags can be true, since each compares the same decoded mark.
        hold = globaMark.equals(Enum_GlobaMark.HOLD);
        showPI = globaMark.equals(Enum_GlobaMark.PI);
        showDAR = globaMark.equals(Enum_GlobaMark.DAR);
        showLock = globaMark.equals(Enum_GlobaMark.LOCK);




        // showCount is a signed byte, so a value above 127 reads as negative and no slots are
        // parsed.
        for (int i = 0; i < showCount; i++) {
            // Slot i covers bytes 8+7i up to 14+7i, so slot 1 starts at byte 15.
            int statrindex = dataindex + dataSize * i;
            int endindex = statrindex + dataSize;

            byte databyte[] = Arrays.copyOfRange(dataBytes, statrindex,endindex );

            // The value bytes are reversed ahead of the decimal count, function and unit, and the
            // global mark fills the eighth byte, which Meter6508BDataShow reads as its other mark.
            byte dataForDS[] = new byte[]{
                    databyte[3], databyte[2], databyte[1], databyte[0],
                    databyte[4],
                    databyte[5],
                    databyte[6],
                    globalMark
            };
            Meter6508BDataShow ds = new Meter6508BDataShow(dataForDS);

            if (i == 0) {
                meterData1_fun = ds.getFunMark().ValueStr();
                meterData1_show = ds.getShowValue();
                meterData1_unit = ds.getUnitMark().ValueStr();
                // A unit text of "@" switches the wifi indicator on; any other unit turns it off.
                if (meterData1_unit.equals("@")){
                    showwifi =true;
                }else {
                    showwifi =false;
                }
                meterData1 = ds.getValue();

                // nF readings below the status codes (240 and up) are divided by 1000 and reformatted with the slot's own decimal
                // count, so 4700 with 2 decimals shows "4.70".
                int xiaoshuAll = Utils_Byte.unsignedByte(databyte[4]);
                if (meterData1_unit.equals("nF") && xiaoshuAll < 240){
                    meterData1 = ds.getValue()/1000.0f;
                    meterData1_show = String.format("%." + xiaoshuAll + "f", meterData1);
                }
            }

            meterDatalist.add(ds);
        }

    }

    public boolean isShowwifi() {
        return showwifi;
    }

    public void setShowwifi(boolean showwifi) {
        this.showwifi = showwifi;
    }

    /**
     * Limits x to scale fraction digits, rounding toward negative infinity; the symbols come from
     * the default locale.
     */
    public String formatDecimal(double x, int scale) {
        DecimalFormat formater = new DecimalFormat();
        formater.setMaximumFractionDigits(scale);
        formater.setGroupingSize(0);
        formater.setRoundingMode(RoundingMode.FLOOR);
        String str = formater.format(x);
        return str;

    }

    public Enum_CMD getCmdMark() {
        return Enum_CMD.valueOf(cmd);
    }


    public Enum_GlobaMark getGlobaMark() {
        return Enum_GlobaMark.valueOf(globalMark);
    }

    public Enum_UserMark getUserMark() {
        return Enum_UserMark.valueOf(userType);
    }

    public Enum_Gear getGearMark() {
        return Enum_Gear.valueOf(gear);
    }

    public byte getShowCount() {
        return showCount;
    }

    public int getDataCount() {
        return dataCount;
    }

    public List<Meter6508BDataShow> getMeterDatalist() {
        return meterDatalist;
    }


}
