package com.norribex.supermeterbox;

import com.norribex.supermeterbox.BaseActivity;

/** Declared so that its callers compile; the screen itself comes with the issue on the Files, Project and Settings tabs. */
public class HistoryActivity extends BaseActivity {
}
