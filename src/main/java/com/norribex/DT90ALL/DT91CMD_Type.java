package com.norribex.DT90ALL;

/** The DT-91's command set, named by MeterDataClass.getMeterCMD(). */
public class DT91CMD_Type {
}
