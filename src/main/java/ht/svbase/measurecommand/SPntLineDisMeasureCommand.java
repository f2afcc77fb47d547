/*
 * Measure command that keeps SMeasureCommand's behaviour unchanged.
 */
package ht.svbase.measurecommand;

import ht.svbase.views.SView;

public class SPntLineDisMeasureCommand extends SMeasureCommand{

	public SPntLineDisMeasureCommand(SView sView) {
		super(sView);
		
	}

}
