package com.norribex.DT90ALL;

/** The DT-90's command set, named by MeterDataClass.getMeterCMD(). */
public class DT90CMD_Type {
}
