/*
 * Decodes the fourth header byte of a meter frame into one of four status marks; MultimeterBase
 * calls valueOf(int), which returns None for any code outside 1–4.
 */
package com.norribex.irmultimeter;

public enum MultimeterOtherMarkEnum {
	None(0,""),
	Hold(1,"HOLD"),
	LOCK(2,"LOCK"),
	PI(3,"PI"),
	DAR(4,"DAR");
	
	private int value = 0;
	private String valueStr = "";	
	
	private MultimeterOtherMarkEnum(int value, String label){
		this.value = value;
		this.valueStr = label;
	}
	
	public int Value(){
		return value;
	}
	
	public String ValueStr(){
		return valueStr;
	}
	
	public static MultimeterOtherMarkEnum valueOf(int value){
		MultimeterOtherMarkEnum mome = None;
		switch (value) {
		case 1:
			mome = Hold;
			break;
		case 2:
			mome = LOCK;
			break;
		case 3:
			mome = PI;
			break;
		case 4:
			mome = DAR;
			break;
		}
		return mome;
	}
}
