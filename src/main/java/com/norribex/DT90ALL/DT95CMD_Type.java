package com.norribex.DT90ALL;

/** The DT-95's command set, named by MeterDataClass.getMeterCMD(). */
public class DT95CMD_Type {
}
