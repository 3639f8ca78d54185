/*
 * Maps the auxiliary code attached to each meter reading to a named mark, such as Max, Min or Avg,
 * with a display label. valueOf checks the constants in turn and returns None for any unknown
 * code.
 */
package com.norribex.protocol;

public enum Enum_OtherMark {  
     None(0x00,""), Max(0x03,"Max"), Min(0x04,"Min"),Avg(0x11,"Avg"), PRM(0x30,""),
     X10PRM(0x31,""),IND(0x49,"");  
     
     private int datavalue=0x00;  
	 /**
	  * The label is empty for PRM, X10PRM and IND, so anything that shows the label shows nothing
	  * for them.
	  */
	 private String valueStr = "";
     private Enum_OtherMark(int value,String str) {  
         this.datavalue = value; 
         this.valueStr =str;
     }  
       // 按代码取标识，找不到时为 None
     public static Enum_OtherMark valueOf(int value) {  
         for (Enum_OtherMark xx : Enum_OtherMark.values()) {  
              if (xx.Value() == value) {  
                  return xx;  
              }  
          }  
        return None;  
      }  
       
     public int Value() {  
          return this.datavalue;  
     }

	public String ValueStr() {
		return valueStr;
	}  

}
