package com.norribex.dt265;

import com.norribex.supermeterbox.BaseActivity;

/** Declared so that its callers compile; the screen itself comes with the issue on the colour meter. */
public class Arw265HistoryFile extends BaseActivity {
}
