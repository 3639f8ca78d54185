package com.norribex.DT90ALL;

/** The DT-92's command set, named by MeterDataClass.getMeterCMD(). */
public class DT92CMD_Type {
}
