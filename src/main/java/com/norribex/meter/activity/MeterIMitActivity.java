/*
 * Reuses the laser distance meter screen as is; only dataType changes, so saved files are tagged
 * DataBeanType.IMIT.
 */
package com.norribex.meter.activity;

import com.norribex.database.DataBeanType;

/** The insulation tester's screen: the laser distance meter's, saving files of its own type. */
public class MeterIMitActivity extends MeterILDMActivity {
	@Override
	protected int dataType() {
		return DataBeanType.IMIT;
	}
}
