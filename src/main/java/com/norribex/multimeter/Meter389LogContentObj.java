/*
 * Parses one DT389 auto-record data packet into a list of timed float readings. The constructor
 * reads the payload length from bytes 2 and 3, the group index from bytes 4 and 5, and a start
 * time from bytes 6 to 11, then derives the number of readings. releasePacket then decodes each
 * four-byte reading and stamps it with the start time plus its position in seconds. byteToTime and
 * releasePacket share inputbuffer and run in that order.
 */
package com.norribex.multimeter;

import com.norribex.bluetooth.BleUtil;
import com.norribex.imm.ByteUtil;
import com.norribex.meter.tools.ByteArrayList;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Meter389LogContentObj extends MultimeterBaseObj {

    private int loggerSize;
    private int loggerIndex=1;// 组索引
    private int valueLength=0;
    /**
     * The eight bytes counted in valueLength before the readings: two index bytes and six time
     * bytes.
     */
    private int timeLength=8;
    private long timeStamp=0;
    /**
     * sdfTime parses the compact packet time; sdfTime2 formats each reading's time for display.
     */
    private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyyMMddHHmmss");
    private SimpleDateFormat sdfTime2 = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");

    private ByteArrayList inputbuffer = new ByteArrayList();

    private ArrayList<Meter389LogSingleValueObj> valueObjs=new ArrayList<Meter389LogSingleValueObj>();
    public Meter389LogContentObj(byte[] dataBytes) {
        super(dataBytes, MultimeterType.DT389);
        // Bytes 2 and 3 form a 16-bit length, high byte first, so 0x00, 0x30 gives 48.
        valueLength=ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{dataBytes[3]})) +256*ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{dataBytes[2]}));
        loggerIndex=ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{dataBytes[4],dataBytes[5]}));
        timeStamp=byteToTime(dataBytes);
        // The length minus the eight index and time bytes, counted in four-byte readings: (48 - 8)
        // / 4 gives 10.
        loggerSize =(valueLength-timeLength)/4;
        releasePacket(timeStamp,loggerSize,dataBytes);


    }

    public int getFrameIndex(){
        return loggerIndex;
    }
    public ArrayList<Meter389LogSingleValueObj> getValueObjs(){
        return valueObjs;
    }
    private void releasePacket(long time, int length, byte[] b) {
        byte[] bs = new byte[length];
        // Readings start at byte 12, right after the time bytes at positions 6 to 11.
        inputbuffer.AddRange(b, (4+timeLength), valueLength+5);
        byte[] databuf = inputbuffer.CopyTo(length * 4);

        byte [] valueBytes;

        for (int loop = 0; loop <= length - 1; loop++) {
            // Each reading's four bytes are reversed before decoding: the packet stores floats low
            // byte first, while ByteToFloat reads high byte first.
            valueBytes=new byte[]{databuf[loop*4+3],databuf[loop*4+2],databuf[loop*4+1],databuf[loop*4]};
            Meter389LogSingleValueObj obj= bytesObj(valueBytes);
            // Readings are one second apart: reading n gets the start time plus n seconds, shown
            // in the default time zone.
            String timse=sdfTime2.format(new Date((loop+time) *1000));
            obj.setTime(timse);
            valueObjs.add(obj);
        }

    }


    private Meter389LogSingleValueObj bytesObj( byte[]valueBytes){
        Meter389LogSingleValueObj obj=new Meter389LogSingleValueObj();
        // Every reading is labelled function 0 with unit "AC A", whatever the packet mode.
        obj.setFunction(0);
        obj.setUnitString("AC A");
        obj.setValue(ByteToFloat(valueBytes));
        return obj;
    }
    private float ByteToFloat (byte []bytes) {
        ByteBuffer buf = ByteBuffer.allocateDirect(4);
        buf.put(bytes);
        ((Buffer) buf).rewind();
        return buf.getFloat();
    }
    public int getLoggerSize(){
        return loggerSize;
    }

    private long byteToTime(byte[] timebyte){
        long time=0;
        inputbuffer.AddRange(timebyte, 6, 12);
        byte[] databuf=inputbuffer.CopyTo(6);
        StringBuilder  strBuilder =new StringBuilder();
        // Each byte is read as a plain number. The year byte n becomes "20" plus n padded to two
        // digits, and every other field is padded to two digits, so month 3 gives "03".
        String year="20"+ Integer.parseInt(BleUtil.dec_hex(new byte[]{databuf[0]}),16);
        if(Integer.parseInt(BleUtil.dec_hex(new byte[]{databuf[0]}),16)<10){
            year="200"+Integer.parseInt(BleUtil.dec_hex(new byte[]{databuf[0]}),16);
        }
        String month=""+Integer.parseInt(BleUtil.dec_hex(new byte[]{databuf[1]}),16);
        if(Integer.parseInt(BleUtil.dec_hex(new byte[]{databuf[1]}),16)<10){
            month="0"+Integer.parseInt(BleUtil.dec_hex(new byte[]{databuf[1]}),16);
        }
        String day=""+Integer.parseInt(BleUtil.dec_hex(new byte[]{databuf[2]}),16);
        if(Integer.parseInt(BleUtil.dec_hex(new byte[]{databuf[2]}),16)<10) {
            day="0"+Integer.parseInt(BleUtil.dec_hex(new byte[]{databuf[2]}),16);
        }
        String hh=""+Integer.parseInt(BleUtil.dec_hex(new byte[]{databuf[3]}),16);
        if(Integer.parseInt(BleUtil.dec_hex(new byte[]{databuf[3]}),16)<10) {
            hh="0"+Integer.parseInt(BleUtil.dec_hex(new byte[]{databuf[3]}),16);
        }
        String mm=""+Integer.parseInt(BleUtil.dec_hex(new byte[]{databuf[4]}),16);
        if(Integer.parseInt(BleUtil.dec_hex(new byte[]{databuf[4]}),16)<10) {
            mm="0"+Integer.parseInt(BleUtil.dec_hex(new byte[]{databuf[4]}),16);
        }
        String ss=""+Integer.parseInt(BleUtil.dec_hex(new byte[]{databuf[5]}),16);
        if(Integer.parseInt(BleUtil.dec_hex(new byte[]{databuf[5]}),16)<10) {
            ss="0"+Integer.parseInt(BleUtil.dec_hex(new byte[]{databuf[5]}),16);
        }
        strBuilder.append(year).append(month).append(day).append(hh).append(mm).append(ss);
        try {
            // The assembled yyyyMMddHHmmss text is parsed as local time and turned into epoch
            // seconds; if parsing fails, the start time stays 0.
            time = sdfTime.parse(strBuilder.toString()).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return  time;
    }
}
