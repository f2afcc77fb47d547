/*
 * Measure command that inherits all SMeasureCommand behaviour unchanged.
 */
package ht.svbase.measurecommand;

import ht.svbase.views.SView;

public class SRadiusMeasureCommand extends SMeasureCommand{

	public SRadiusMeasureCommand(SView sView) {
		super(sView);
	}

}
