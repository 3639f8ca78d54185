/*
 * Bridges a parser's input buffer into a shared framer and back. The framer finds whole frames and
 * calls the subclass's analysisMeterData.
 */
package com.norribex.multimeter;

import com.norribex.protocol.MeterPossData1;

/**
 * Frames the old meters' byte stream with the framing of protocol.MeterPossData1 and hands each
 * whole frame to analysisMeterData.
 */
abstract class MultimeterPossData1 extends MultimeterBaseClass {
	/**
	 * Only the framing is used here, so initCMD is left empty.
	 */
	private final MeterPossData1 framer = new MeterPossData1() {
		@Override
		protected void initCMD() {
		}

		@Override
		protected void analysisMeterData(byte[] frame) {
			MultimeterPossData1.this.analysisMeterData(frame);
		}
	};

	@Override
	void PossMeterData() {
		// Each call hands the framer everything inputbuffer holds at that moment.
		framer.AddMeterBuffer(inputbuffer.CopyTo(inputbuffer.size()));
	}

	abstract void analysisMeterData(byte[] bytes);
}
