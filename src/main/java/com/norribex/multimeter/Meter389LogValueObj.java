/*
 * Decodes a DT389 block of logged readings into Meter389LogSingleValueObj entries. The constructor
 * takes the record count from byte 2 and copies count × 8 bytes starting at byte 5. bytestofloat
 * then splits these into eight-byte records, each a little-endian float reading followed by a
 * little-endian offset in seconds. Each entry gets a display string, the given function code and a
 * time equal to the base dateTime plus its offset.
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

public class Meter389LogValueObj extends MultimeterBaseObj {

    private String dateTime="";
    private int function=0;
    private final String decimalFormat4 = "######0.0000";
    /**
     * A base time equal to this text makes every entry get an empty time.
     */
    private String METER_DATATIME ="2000-00-01 00:00:00";
    private  String YYMMDD_HHMMSS = "yyyy-MM-dd HH:mm:ss";
    private ByteArrayList inputbuffer ;
    private List<Meter389LogSingleValueObj> valueObjs;
    private int valueLength=0;



    public Meter389LogValueObj(int function, String timeDate, byte[] dataBytes, MultimeterType meterType) {
        super(dataBytes, MultimeterType.DT389);
        this.dateTime = timeDate;
        this.function=function;
        inputbuffer = new ByteArrayList();
        valueObjs=new ArrayList<Meter389LogSingleValueObj>();
        // A single byte gives the record count, so there are at most 255 records, or 2040 bytes.
        valueLength=ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{dataBytes[2]}));
        releasePacket(function,valueLength,dataBytes,meterType);
    }

    public List<Meter389LogSingleValueObj> getValueObjs() {
        return valueObjs;
    }

    public void setValueObjs(List<Meter389LogSingleValueObj> valueObjs) {
        this.valueObjs = valueObjs;
    }

    public int getValueLength() {
        return valueLength;
    }

    public void setValueLength(int valueLength) {
        this.valueLength = valueLength;
    }

    private void releasePacket(int function, int length, byte[] b,MultimeterType mt) {
        byte[] bs = new byte[length * 8];
        inputbuffer.AddRange(b, 5, length*8+5);
        byte[] value = inputbuffer.CopyTo(length * 8);
        bytestofloat(function,length,value,mt);
    }

    private void bytestofloat(int function, int length, byte[] databuf,MultimeterType mt) {
        String strMainValue="";
        for (int loop = 0; loop <= length - 1; loop++) {
            Meter389LogSingleValueObj obj=new Meter389LogSingleValueObj();
            byte [] valueBytes=new byte[]{databuf[loop*8],databuf[loop*8+1],databuf[loop*8+2],databuf[loop*8+3]};
            float mainValue=ByteToFloat(valueBytes);
                // Float.toString switches to scientific notation below 0.001, so small values go
                // through a four-decimal pattern instead: 0.0004 prints "0.0004", while 12.5
                // prints "12.5".
                if(Math.abs(mainValue)<0.001){
                    DecimalFormat df = new DecimalFormat(decimalFormat4);
                    strMainValue=df.format(mainValue);
                }else {
                    strMainValue=""+mainValue;
                }
            byte [] timeBytes=new byte[]{databuf[loop*8+4],databuf[loop*8+5],databuf[loop*8+6],databuf[loop*8+7]};
            // The offset is read low byte first, so 3C 00 00 00 gives 60 seconds.
            int second=getByteToInt(timeBytes, true);

            String tempDateTime;
           // Date arithmetic is skipped for the placeholder base time; any other text is parsed
           // and shifted.
           if(dateTime.equals(METER_DATATIME)){
               tempDateTime="";
           }else {
               tempDateTime=addDateToString(dateTime, second);
           }
            obj.setValueString(strMainValue);
            obj.setTime(tempDateTime);
            obj.setValue(mainValue);
            obj.setFunction(function);
            valueObjs.add(obj);
        }
    }
    /**
     * Assembles four bytes low byte first into IEEE 754 bits, so 00 00 80 3F gives 0x3F800000,
     * which is 1.0.
     */
    private  float ByteToFloat (byte [] b) {
        int accum = 0;
        accum = accum | (b[0] & 0xff) << 0;
        accum = accum | (b[1] & 0xff) << 8;
        accum = accum | (b[2] & 0xff) << 16;
        accum = accum | (b[3] & 0xff) << 24;
        return Float.intBitsToFloat(accum);
    }
    /**
     * Packs up to four bytes into an int: asc true treats the last byte as most significant, and
     * false treats the first byte as most significant. Null or more than four bytes throw
     * IllegalArgumentException.
     */
    private int getByteToInt(byte[] buf, boolean asc) {
        if (buf == null) {
            throw new IllegalArgumentException(
                    "byte array is null!");
        }
        if (buf.length > 4) {
            throw new IllegalArgumentException(
                    "byte array size > 4 !");
        }
        int r = 0;
        if (asc) {
            for (int i = buf.length - 1; i >= 0; i--) {
                r <<= 8;
                r |= (buf[i] & 0x00ff);
            }
        } else {
            for (int i = 0; i < buf.length; i++) {
                r <<= 8;
                r |= (buf[i] & 0x00ff);
            }
        }

        return r;
    }
    /**
     * Parses the base time as yyyy-MM-dd HH:mm:ss, adds the seconds and reformats it in the same
     * pattern, so an offset of 60 moves it one minute later. A base that fails to parse gives "".
     */
    private String addDateToString(String dateTime, int second) {
        String dateTimes="";
        SimpleDateFormat fs = new SimpleDateFormat(
                YYMMDD_HHMMSS);
        try {
            Date tm =new Date(fs.parse(dateTime).getTime()
                    + ((long) second) * 1000);
            dateTimes = fs.format(tm);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTimes;
    }
}
