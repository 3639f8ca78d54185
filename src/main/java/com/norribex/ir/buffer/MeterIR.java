/*
 * IR meter parser: it inherits the frame splitting of MultimeterPossData1 and fills the command
 * list with one multimeter command frame per data sub-command.
 */
package com.norribex.ir.buffer;

//IRMeter
public class MeterIR extends MultimeterPossData1 {
 

	/**
	 * Runs from the base constructor after cmdList exists; entries keep this Hold-to-IR order for
	 * getCmdList callers.
	 */
	@Override
	void initCMD() {
		 
		cmdList.add(getCMDObj(MeterCommand.MultimeterCMD, DataCmd.Hold));
		cmdList.add(getCMDObj(MeterCommand.MultimeterCMD, DataCmd.MaxMin));
		cmdList.add(getCMDObj(MeterCommand.MultimeterCMD, DataCmd.Rel));
		cmdList.add(getCMDObj(MeterCommand.MultimeterCMD, DataCmd.Peak));
		cmdList.add(getCMDObj(MeterCommand.MultimeterCMD, DataCmd.Range));
		cmdList.add(getCMDObj(MeterCommand.MultimeterCMD, DataCmd.Mode));
		cmdList.add(getCMDObj(MeterCommand.MultimeterCMD, DataCmd.IR));
	}
	@Override
	void analysisMeterData(byte[] obj) {
	 
	}
}
