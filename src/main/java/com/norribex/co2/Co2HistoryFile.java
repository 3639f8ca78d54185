package com.norribex.co2;

import com.norribex.supermeterbox.BaseActivity;

/** Declared so that its callers compile; the screen itself comes with the issue on history screens. */
public class Co2HistoryFile extends BaseActivity {
}
