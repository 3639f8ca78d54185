package com.norribex.meter.activity;

import com.norribex.supermeterbox.BaseActivity;

/** Declared so that its callers compile; the screen itself comes with the issue on the laser distance meter. */
public class MeterILDMActivity extends BaseActivity {
}
