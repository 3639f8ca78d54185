/*
 * Parses framed packets from a meter and turns them into callback events. A name reply sets
 * meterName and the meter type. A data packet is decoded by the BaseData subclass chosen by that
 * type and handed to the registered callback. The single instance from getInstance keeps the type
 * and name between packets, so data is decoded only after a name reply, a setMetertype call, or
 * the 851/855 and 1880 data frames that set the type themselves. The class also builds the command
 * frames sent to the meter.
 */
package com.norribex.DT90ALL;

import com.norribex.meter.tools.log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class MeterDataClass {
    private static MeterDataClass mymeterclass;
    private int StartCode;
    private int CMDCode;
    private int Length;
    private int EndCode;
    /**
     * This static template is reused by getMeterCMDBytes, which changes only byte 2 and returns
     * the same array each time. An earlier result is therefore overwritten by the next call.
     */
    private static byte[] sendbytes = new byte[]{(byte) 0xd5, (byte) 0xfc, (byte) 0x0, (byte) 0x0d};
    /**
     * This works like sendbytes, except that getMeterCMDBytes2 overwrites byte 4 of this shared
     * array.
     */
    private static byte[] sendbytes2 = new byte[]{(byte) 0xd5, (byte) 0x00, (byte) 0x02, (byte) 0xfc, (byte) 0x0, (byte) 0x0d};

    protected String meterName;
    protected String deviceName;
    protected Enum_MeterType metertype = Enum_MeterType.None;
    protected byte[] Data;

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    private MeterDataCallback datacallback;

    public void setMetertype(Enum_MeterType metertype) {
        this.metertype = metertype;
    }

    /**
     * Lazily creates the single instance. The method is synchronized so that two threads calling
     * at once cannot build two instances.
     */
    public static synchronized MeterDataClass getInstance() {
        if (mymeterclass == null)
            mymeterclass = new MeterDataClass();
        return mymeterclass;
    }

    /**
     * Frames shorter than four bytes are dropped. Byte 0 is stored as StartCode and the last byte
     * as EndCode, but neither is checked; the command code alone decides how Length and the
     * payload start are read.
     */
    public void LoadData(byte[] bytes) {
        if (bytes == null || bytes.length < 4)
            return;
        StartCode = MeterTools.getShort(bytes[0]);
        // For 11- and 19-byte frames from a device whose name contains 1880, the command sits at
        // byte 3. Every other frame carries it at byte 1.
        if (bytes.length == 11 || bytes.length == 19) {
            if (deviceName != null && deviceName.contains("1880"))
                CMDCode = MeterTools.getShort(bytes[3]);
            else
                CMDCode = MeterTools.getShort(bytes[1]);
        } else
            CMDCode = MeterTools.getShort(bytes[1]);

        int start = 4;
        // 161: meter name reply, 240: measurement data
        if (CMDCode == 161) {
            if (bytes.length == 11 && deviceName != null && deviceName.contains("1880")) {
                // In the 11-byte 1880 name reply, the count at byte 2 is one more than the name
                // length, so a count of 6 copies bytes 4-8.
                Length = MeterTools.getShort(bytes[2]) - 1;
                start = 4;
            } else {
                Length = MeterTools.getShort(bytes[2]);
                start = 3;
            }
        } else if (CMDCode == 240) {
            // A 12-byte frame from an 851 or 855 device carries a fixed seven-byte payload at
            // offset 4 and sets the type here, so no name reply is needed first.
            if (bytes.length == 12 && deviceName != null && (deviceName.contains("851") || deviceName.contains("855"))) {
                Length = 7;
                start = 4;
                metertype = Enum_MeterType.DT851;
            } else if (bytes.length == 19 && deviceName != null && deviceName.contains("1880")) {
                Length = MeterTools.getShort(bytes[2]);
                start = 3;
                metertype = Enum_MeterType.DT1880;
            } else {
                Length = MeterTools.getint(bytes, 2);
                start = 4;
            }
        }
        // A negative length would put the end index before start and make copyOfRange throw. If
        // start + Length runs past the array, copyOfRange pads Data with zero bytes rather than
        // failing.
        if (Length < 0 || start > bytes.length)
            return;
        Data = Arrays.copyOfRange(bytes, start, start + Length);
        EndCode = MeterTools.getShort(bytes[bytes.length - 1]);

        switch (CMDCode) {
            case 161:
                try {
                    // The name is trimmed so surrounding spaces do not defeat the exact
                    // comparisons below. A name that matches no branch leaves the previous
                    // metertype in place.
                    meterName = new String(Data, "ASCII").trim();
                    if (meterName.equalsIgnoreCase("DT-90"))
                        metertype = Enum_MeterType.DT90;
                    else if (meterName.equalsIgnoreCase("DT-91"))
                        metertype = Enum_MeterType.DT91;
                    else if (meterName.equalsIgnoreCase("DT-92"))
                        metertype = Enum_MeterType.DT92;
                    else if (meterName.equalsIgnoreCase("DT-93"))
                        metertype = Enum_MeterType.DT93;
                    else if (meterName.equalsIgnoreCase("DT-95"))
                        metertype = Enum_MeterType.DT95;
                    else if (meterName.equalsIgnoreCase("1880A") || meterName.contains("1880"))
                        metertype = Enum_MeterType.DT1880;
                    else if (meterName.equalsIgnoreCase("DT-851") || meterName.contains("851") || meterName.contains("855S"))
                        metertype = Enum_MeterType.DT851;
                    // The name is reported even when it matched no known type.
                    if (datacallback != null)
                        datacallback.onMeterName(meterName);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case 240:
                BaseData meterdata = null;
                switch (metertype) {
                    case DT90:
                        meterdata = new Class_DT90(Data);
                        break;
                    case DT91:
                        meterdata = new Class_DT91(Data);
                        break;
                    case DT92:
                        meterdata = new Class_DT92(Data);
                        break;
                    case DT93:
                        meterdata = new Class_DT93(Data);
                        break;
                    case DT95:
                        // Class_DT95 reads Data[4] and Data[5], so a shorter payload yields a null
                        // reading instead of an exception.
                        if (Data.length >= 6)
                            meterdata = new Class_DT95(Data);
                        break;
                    case DT1880:
                        log.e("===134===" + deviceName);
                        meterdata = new Class_DT1880(Data);
                        break;
                    case DT851:
                        log.e("===135===" + deviceName);
                        meterdata = new Class_DT851(Data);
                        break;
                    default:
                        break;
                }
                // The callback receives null for types with no case here, such as DT70BT or DT99B,
                // and for a short DT95 payload. The meter name is copied into the reading only
                // when one was built.
                if (datacallback != null) {
                    if (null != meterdata)
                        meterdata.setMeterName(meterName);
                    datacallback.onMeterData(meterdata);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the Class of the command enum for the current type. The result is null for None,
     * DT851, DT70BT and DT99B.
     */
    public Object getMeterCMD() {
        Object cmd = null;
        switch (metertype) {
            case DT90:
                cmd = DT90CMD_Type.class;
                break;
            case DT91:
                cmd = DT91CMD_Type.class;
                break;
            case DT92:
                cmd = DT92CMD_Type.class;
                break;
            case DT93:
                cmd = DT93CMD_Type.class;
                break;
            case DT95:
                cmd = DT95CMD_Type.class;
                break;
            case DT1880:
                cmd = DT1880CMD_Type.class;
                break;
        }
        return cmd;
    }

    public byte[] getMeterCMDBytes(byte cmdbyte) {
        sendbytes[2] = cmdbyte;
        return sendbytes;
    }

    public byte[] getMeterCMDBytes2(byte cmdbyte) {
        sendbytes2[4] = cmdbyte;
        return sendbytes2;
    }

    /**
     * This builds a new array on every call, unlike the two shared getMeterCMDBytes templates.
     */
    public byte[] getMeterName_CMD() {
        return new byte[]{(byte) 0xd5, (byte) 0xa1, (byte) 0x0d};
    }

    public String getMeterName() {
        return meterName;
    }

    public void setMeterName(String meterName) {
        this.meterName = meterName;
    }

    public Enum_MeterType getMetertype() {
        return metertype;
    }

    /**
     * Only one callback is kept: a new one replaces the old, and null stops delivery because
     * LoadData checks for it.
     */
    public void setOnDataCallback(MeterDataCallback datacallback) {
        this.datacallback = datacallback;
    }
}
