package com.norribex.environment;

import com.norribex.supermeterbox.BaseActivity;

/** Declared so that its callers compile; the screen itself comes with the issue on history screens. */
public class IemHistoryImage extends BaseActivity {
}
