package com.norribex.DT90ALL;

/** The DT-93's command set, named by MeterDataClass.getMeterCMD(). */
public class DT93CMD_Type {
}
