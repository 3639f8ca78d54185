/*
 * Decodes one five-byte record into an id, a temperature and an X/Y point, reading each byte as
 * unsigned.
 */
package com.norribex.irmultimeter;

public class UserRectInfo {

    private int id;
    private float temp;
    private float tempPoint;
    private int pointX;
    private int pointY;

    /**
     * The array needs at least five bytes; a shorter one throws ArrayIndexOutOfBoundsException.
     */
    public UserRectInfo(byte[] tempbyte){
        id = (int)tempbyte[0] & 0xFF;
        // 温度: 大端 16 位无符号值, 单位 0.1°C, 偏移 -40
        temp = (((tempbyte[1] & 0xFF) * 256) + (tempbyte[2] & 0xFF)) / 10f - 40;
        pointX = (int)tempbyte[3] & 0xFF;
        pointY = (int)tempbyte[4] & 0xFF;

    }

    public int getId() {
        return id;
    }

    public float getTemp() {
        return temp;
    }

    public float getTempPoint() {
        return tempPoint;
    }

    public int getPointX() {
        return pointX;
    }

    public int getPointY() {
        return pointY;
    }
}
