package com.norribex.meter.activity;

import com.norribex.supermeterbox.BaseActivity;

/** Declared so that its callers compile; the screen itself comes with the issue on the insulation tester. */
public class MeterIMitActivity extends BaseActivity {
}
