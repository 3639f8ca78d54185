package com.norribex.imit;

import com.norribex.supermeterbox.BaseActivity;

/** Declared so that its callers compile; the screen itself comes with the issue on the insulation tester. */
public class ImitDetailActivity extends BaseActivity {
}
