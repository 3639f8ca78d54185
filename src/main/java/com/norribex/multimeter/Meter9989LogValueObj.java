/*
 * Decodes one logged-records packet at construction into a list of Meter9989LogSingleValueObj, one
 * per stored reading. The constructor reads the record count from byte 2 and clamps it to the
 * whole 8-byte records after the 5-byte header, and releasePacket hands that record area to
 * bytestofloat. Each record holds a little-endian float value and a little-endian count of seconds
 * added to the packet's start time. When the start time equals METER_DATATIME, records get an
 * empty time string.
 */
package com.norribex.multimeter;

import com.norribex.imm.ByteUtil;
import com.norribex.meter.tools.ByteArrayList;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Meter9989LogValueObj extends MultimeterBaseObj {

    private String dateTime = "";
    private int function = 0;
    private final String decimalFormat4="######0.0000";
    /**
     * Start time that marks the log as having no usable clock, so records then carry an empty
     * time.
     */
    private String METER_DATATIME="2000-00-01 00:00:00";

    private String YYMMDD_HHMMSS="yyyy-MM-dd HH:mm:ss";

    private List<Meter9989LogSingleValueObj> valueObjs;
    private ByteArrayList inputbuffer;
    private int valueLength=0;

    public Meter9989LogValueObj(int function, String timeDate, byte[] bytes, MultimeterType type) {
        super(bytes,type);
        this.dateTime = timeDate;
        this.function = function;
        inputbuffer = new ByteArrayList();
        valueObjs = new ArrayList<Meter9989LogSingleValueObj>();
        valueLength=ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{bytes[2]}));
        // Only whole 8-byte records after the 5-byte header count, so a 29-byte packet allows (29
        // - 5) / 8 = 3 records, and the clamp below keeps a larger stated count from reading past
        // the array.
        int available = bytes.length > 5 ? (bytes.length - 5) / 8 : 0;
        if (valueLength < 0) {
            valueLength = 0;
        } else if (valueLength > available) {
            valueLength = available;
        }
        releasePacket(function, valueLength, bytes, type);
    }

    public List<Meter9989LogSingleValueObj> getValueObjs() {
        return valueObjs;
    }

    public void setValueObjs(List<Meter9989LogSingleValueObj> valueObjs) {
        this.valueObjs = valueObjs;
    }

    public int getValueLength() {
        return valueLength;
    }

    public void setValueLength(int valueLength) {
        this.valueLength = valueLength;
    }

    private void releasePacket(int function, int valueLength, byte[] bytes, MultimeterType type) {
        byte[] valuebytes = new byte[8 * valueLength];
        // Stages the record area, which begins at offset 5, and takes back exactly 8 bytes per
        // record.
        inputbuffer.AddRange(bytes, 5, 8 * valueLength + 5);
        byte[] datas = inputbuffer.CopyTo(8 * valueLength);
        bytestofloat(function, valueLength, datas, type);
    }


    private void bytestofloat(int function, int valueLength, byte[] databuf, MultimeterType type) {
        for (int i = 0; i <= valueLength - 1; i++) {
            Meter9989LogSingleValueObj obj = new Meter9989LogSingleValueObj();
            byte[] b = new byte[]{databuf[i * 8 + 0], databuf[i * 8 + 1], databuf[i * 8 + 2], databuf[i * 8 + 3]};
            float value = ByteToFloat(b);
            String valueStr="";
            // Magnitudes under 0.001 get four fixed decimals, so 0.0004 reads "0.0004" and 0.00004
            // reads "0.0000"; other values use Float's own text.
            if (Math.abs(value) < 0.001) {
                DecimalFormat df = new DecimalFormat(decimalFormat4);
                valueStr = df.format(value);
            } else {
                valueStr =value+ "";
            }
            byte[] b1 = new byte[]{databuf[i * 8 + 4], databuf[i * 8 + 5], databuf[i * 8 + 6], databuf[i * 8 + 7]};
            // Bytes 4 to 7 of the record are read least significant first, so {0x3C, 0, 0, 0}
            // gives 60 seconds past the start time.
            int second = getByteToInt(b1, true);

            String tempDateTime = "";
            if (dateTime.equals(METER_DATATIME)) {
                tempDateTime = "";
            } else {
                tempDateTime = addDateToString(dateTime, second);
            }
            obj.setValueString(valueStr);
            obj.setTime(tempDateTime);
            obj.setValue(value);
            obj.setFunction(function, type);
            valueObjs.add(obj);

        }
    }

    /**
     * Converts four little-endian bytes to a float.
     */
    private float ByteToFloat(byte[] b) {
        int l;
        l = b[0];
        // Each mask drops the sign-extension bits a negative byte spread upward before the next
        // byte is merged; the top byte needs none because its shift fills the high bits.
        l &= 0xff;
        l |= ((long) b[1] << 8);
        l &= 0xffff;
        l |= ((long) b[2] << 16);
        l &= 0xffffff;
        l |= ((long) b[3] << 24);

        return Float.intBitsToFloat(l);
    }


    /**
     * With asc true the last byte is most significant, otherwise the first; a null array or more
     * than four bytes throws IllegalArgumentException.
     */
    private int getByteToInt(byte[] buf, boolean asc) {

        if (buf == null) {
            throw new IllegalArgumentException("byte array is null!");
        }
        if (buf.length > 4) {
            throw new IllegalArgumentException("byte array size > 4 !");
        }
        int r = 0;
        if (asc) {
            for (int i = buf.length - 1; i >= 0; i--) {
                r <<= 8;
                r |= (buf[i] & 0x000000FF);
            }
        } else {
            for (int i = 0; i < buf.length; i++) {
                r <<= 8;
                r |= (buf[i] & 0x000000FF);
            }
        }
        return r;
    }

    private String  addDateToString(String dateTime, int second){
        String dateTimes = "";
        SimpleDateFormat fs = new SimpleDateFormat(YYMMDD_HHMMSS);
        try {
            // Offsets the parsed start by second seconds, so 10:59:00 plus 90 becomes 11:00:30,
            // and multiplying by 1000L keeps large counts from overflowing int; an unparsable
            // start yields an empty string.
            Date tm = new Date(fs.parse(dateTime).getTime() + second * 1000L);
            dateTimes = fs.format(tm);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTimes;
    }
}
