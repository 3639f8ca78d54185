package com.norribex.IR_101;

import com.norribex.supermeterbox.BaseActivity;

/** Declared so that its callers compile; the screen itself comes with the issue on the IR thermal camera. */
public class IR_101HistoryFile extends BaseActivity {
}
