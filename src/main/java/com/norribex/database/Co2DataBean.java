package com.norribex.database;

/** One recorded CO2 sample of a file. */
public class Co2DataBean extends ImmValueBear {
}
