package com.norribex.meter.activity;

import com.norribex.supermeterbox.BaseActivity;

/** Declared so that its callers compile; the screen itself comes with the issue on the IR thermal camera. */
public class IR_101Activity extends BaseActivity {
}
