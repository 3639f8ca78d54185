/*
 * Passes a flagged DT389 bad-value packet to the base class unchanged.
 */
package com.norribex.multimeter;

public class Meter389BadValueObj extends MultimeterBaseObj{
    public Meter389BadValueObj(byte[] dataBytes) {
        super(dataBytes, MultimeterType.DT389);
    }
}
