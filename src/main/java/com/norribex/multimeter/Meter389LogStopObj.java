/*
 * Marks a DT389 log-stop packet as interrupted when its type byte is 0xF4 and bytes 4 and 5 are
 * both 0xFF (-1 as signed bytes).
 */
package com.norribex.multimeter;

public class Meter389LogStopObj extends MultimeterBaseObj {

    private boolean interrupt;

    public Meter389LogStopObj(byte[] dataBytes) {
        super(dataBytes, MultimeterType.DT389);
        if(dataBytes[1]==-12&&dataBytes[4]==-1&&dataBytes[5]==-1){
            interrupt= true;
        }else {
            interrupt= false;
        }
    }

    public boolean isInterrupt(){
        return interrupt;
    }
}
