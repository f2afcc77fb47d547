/*
 * A measure command that adds nothing beyond SMeasureCommand's constructor.
 */
package ht.svbase.measurecommand;

import ht.svbase.views.SView;

public class SLineLengthMeasureCommand extends SMeasureCommand {
	public SLineLengthMeasureCommand(SView sView) {
		super(sView);
	}
}
