package com.norribex.imm;

import com.norribex.co2.Co2FileEdit;

/** Renames a saved recording and keeps a note with it, as Co2FileEdit does. */
public class ImmFileEdit extends Co2FileEdit {
}
