/*
 * Maps the one-byte global status code of a meter frame to a named mark with a display label.
 * valueOf checks every constant in turn and falls back to None for any code it doesn't know.
 */
package com.norribex.protocol;

public enum Enum_GlobaMark {  
	     None(0x00,""), HOLD(0x01,"HOLD"), LOCK(0x02,"LOCK"),PI(0x03,""),DAR(0x04,""),
	     X10(0x05,""),X10HOLD(0x06,"HOLD");
	      
	     
	     private int datavalue=0x00;  
		 /**
		  * The label is empty for codes that have no text, and X10HOLD shares the label HOLD with
		  * HOLD.
		  */
		 private String valueStr = "";
	     private Enum_GlobaMark(int value,String str) {  
	         this.datavalue = value; 
	         this.valueStr =str;
	     }  
	       // 按代码取标识，找不到时为 None
	     public static Enum_GlobaMark valueOf(int value) {  
	         for (Enum_GlobaMark xx : Enum_GlobaMark.values()) {  
	              if (xx.Value() == value) {  
	                  return xx;  
	              }  
	          }  
	         return None;  
	      }  
	       
	     public int  Value() {  
	          return this.datavalue;  
	     }

		public String ValueStr() {
			return valueStr;
		}  
}
