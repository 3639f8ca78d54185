package com.norribex.imm;

import com.norribex.supermeterbox.BaseActivity;

/** Declared so that its callers compile; the screen itself comes with the issue on history screens. */
public class ImmHistoryFileList extends BaseActivity {
}
