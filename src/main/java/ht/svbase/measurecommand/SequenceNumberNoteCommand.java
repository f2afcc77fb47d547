/*
 * Places numbered notes. A tap picks a point on the model, and a note is created there carrying
 * the next number from a counter that all instances share. processEditAndDrag runs first, so a
 * click that selects nothing is the only event that reaches the note code. After a successful
 * create the command closes and executeNew starts another, so numbering goes on tap after tap.
 */
package ht.svbase.measurecommand;

import android.os.Build;
import android.view.MotionEvent;

import ht.svbase.measure.Measure;
import ht.svbase.model.SShape;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.note.SequenceNumberNote;
import ht.svbase.util.TimerHelper;
import ht.svbase.views.SView;

public class SequenceNumberNoteCommand extends SMeasureCommand{
	private String notetext;
	/**
	 * Static, so the numbering continues across command instances.
	 */
	private static int counter=0;
	private static int lastBeginNum=0;
	public SequenceNumberNoteCommand(SView sView) {
		super(sView);
		this.setCommandType(MeasureCommandType.MEASURE_SEQUENCE_NUM);
	}
	
	@Override
	public void close() {
		clearTmpSource();
		super.close();		
	}
	/**
	 * Resets the step and, for a type-152 SequenceNumberNote, removes the native shape whose ID is
	 * stored as its first shape. It runs on every close, including the one after a successful
	 * create.
	 */
	private void clearTmpSource(){
		Measure measure = getMeasure();
    	measureStep = 0;
    	if(measure == null){
    		return;
    	}
    		
    	
    	if (measure.getMeasureType() == Measure.MEASURE_SEQUENCE_NUMBER_NOTE
    			&& measure instanceof SequenceNumberNote){
    	int dImageID = ((SequenceNumberNote)measure).getFirstShape();
    	if(dImageID != -1){
    			ShapeNatives.RemoveShape(dImageID, getsView().getNativeViewID());
    		}
    		
    	}		
	}
	@Override
	public boolean onTouchHandle(Object sender, MotionEvent event) {
		int editResult = processEditAndDrag(sender, event);
		boolean isHandle=false;
        if(editResult==1) {
        	return true;
        }
        else if(editResult==2){
        	return false;
        }
		Measure measure =	getMeasure();
		if(measure==null){
			return false;
		}
		// Only a type-152 measure is handled; any other type leaves the event unconsumed.
		switch (measure.getMeasureType()) {
			case Measure.MEASURE_SEQUENCE_NUMBER_NOTE:
				sequenceNumberNote(event);
			isHandle=true;
			break;
		default:
			break;
		}
		return isHandle;
	}
	private void sequenceNumberNote(MotionEvent event) {
		switch (measureStep) {
		case 0:sequenceNumberNoteStep0(event);
		break;
		default:
			break;
	  }
	
	}
	
	private void sequenceNumberNoteStep0(MotionEvent event){
		SequenceNumberNote measure =(SequenceNumberNote) getMeasure();
		SShape.ShapeType type = SShape.ShapeType.SHAPE_POINT;
		if(SShape.ShapeType.SHAPE_POINT == type){
			float x = event.getX();
			float y = event.getY();
			int shapeID = selectedPnt(x,y,isUseFeaturePnt());
			if(shapeID != -1){
				measure.setFirstShape(shapeID);
				int height = getsView().getHeight();
				measure.setAnchorX(x);
				// The anchor is pushed 100 pixels away from the vertical centre; on an
				// 800-pixel-high view a tap at y=300 gives 200, and one at y=500 gives 600.
				if (y < height / 2) {
					measure.setAnchorY(y - 100);
				} else {
					measure.setAnchorY(y + 100);
				}
				getSequenceNumber();	
			}
		}
	}
	public void getSequenceNumber(){
		notetext = "";
		notetext=createSequenceNumber(0);
		sequenceNumberNoteStep2();
	}
    /**
     * With start 0 and lastBeginNum 0, the reset is skipped and successive calls return "1", "2"
     * and so on. If lastBeginNum was set to 5, the next call resets both values to 0 and returns
     * "1".
     */
    private String createSequenceNumber(int start){
    	if (lastBeginNum!=start){
            setLastBeginNum(start);
    		counter=0;
    		counter=counter+lastBeginNum;
    	}
		counter+=1;
		return String.valueOf(counter);
    }
	private void sequenceNumberNoteStep2(){
		SequenceNumberNote measure = 	(SequenceNumberNote) getMeasure();
		if (notetext.equals(""))
			notetext = " ";
		measure.setText(notetext);
		measure.setAuthor(Build.MODEL);
		measure.setCreateDate(TimerHelper.getDateFromString(TimerHelper.getCurrentTime("yyyy-MM-dd HH:mm:ss")));
		SShape.ShapeType type = SShape.ShapeType.SHAPE_COORDINATE;
		if(SShape.ShapeType.SHAPE_COORDINATE == type){
			// Only a successful create closes this command and starts the next one; on failure the
			// command stays open with the anchor already set.
			if(measure.create()){
				measureStep = 0;
				saveMeasure(measure);
				int beforeType = measure.getMeasureType();
				close();
				executeNew(beforeType);
				
			}
		}
	}
	@Override
	public void cancel() {
		onUndo();
	}
	@Override
	public void undo() {
		onUndo();
	}
	
	private void onUndo(){
		close();
	}

	/**
	 * The next note will be numbered 1, because createSequenceNumber increments before it returns.
	 */
	public static void setCounterZero(){
		counter = 0;
	}

	public static void setLastBeginNum(int lastBeginNum) {
		SequenceNumberNoteCommand.lastBeginNum = lastBeginNum;
	}
}
