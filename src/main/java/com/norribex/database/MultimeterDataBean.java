package com.norribex.database;

/** A multimeter reading kept by MultimeterView; nothing saves one. */
public class MultimeterDataBean extends DataBean {
}
