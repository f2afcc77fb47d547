/*
 * Runs an interactive property query on a picked point, edge, face or model, where the measure's
 * type code (100, 101, 103, 102 or 105) decides what is picked. Taps arrive two ways: as
 * MotionEvents through onTouchHandle, or as integer selector coordinates through the ESelector
 * listener. Both paths feed per-type dispatchers. Step 0 picks a shape and stores its ID in the
 * MeasureProperty; step 1 takes an anchor point, creates, saves, closes and starts a new command
 * of the same type. The inherited measureStep field tracks which step is next, and clearTmpSource
 * resets it. When the show style is 1, uiShowBegin and uiShowEnd wrap step 0 so that a successful
 * create shows results in a lazily built PropertyDialog at once.
 */
package ht.svbase.measurecommand;

import android.view.Gravity;
import android.view.MotionEvent;

import ht.svbase.base.BaseConstant;
import ht.svbase.command.ESelector;
import ht.svbase.dialog.PropertyDialog;
import ht.svbase.macro.MacroFactory;
import ht.svbase.measure.Measure;
import ht.svbase.measure.MeasureProperty;
import ht.svbase.model.SGeoAttribute;
import ht.svbase.model.SShape;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.util.UIHelper;
import ht.svbase.util.log.Log;
import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.List;

/**
 * measureStep is not declared here; it comes from the superclass, and every step method in this
 * class reads or writes it.
 */
public class MeasurePropertyCommand extends SMeasureCommand
{
	
    /**
     * Stays null until getPropertyDialog is first called, which happens when a result is shown or
     * when close() runs; setPropertyDialog can swap it.
     */
    private PropertyDialog propertyDialog = null;
    
    
    public MeasurePropertyCommand(SView sView)
    {
    	super(sView);
        setCommandType(SMeasureCommand.MeasureCommandType.MEASURE_PROPERTY);
        // The listener field is already set at this point, because Java runs instance field
        // initializers right after super() and before the rest of the constructor body.
        getESelector(sView).setOnListener(eselectorListener);
    }
    
    /**
     * Runs the superclass work first, then posts one empty message to UIHelper.mHandler chosen by
     * type: 100 posts 7, 101 posts 13, 103 posts 9, 102 posts 10 and 105 posts 12; any other type
     * posts nothing.
     */
    protected void onAsyncExecute(String... params)
    {
    	super.onAsyncExecute(params);
    	int currentMeasureType = getMeasure().getMeasureType();
    	
		if(currentMeasureType == Measure.MEASURE_TYPE_PNT_COORD){
			UIHelper.mHandler.sendEmptyMessage(7);
        }else if(currentMeasureType == Measure.MEASURE_TYPE_LENGTH){
        	UIHelper.mHandler.sendEmptyMessage(13);
        }else if(currentMeasureType == Measure.MEASURE_TYPE_CIRCLE){
        	UIHelper.mHandler.sendEmptyMessage(9);
        }else if(currentMeasureType == Measure.MEASURE_TYPE_ARC){
        	UIHelper.mHandler.sendEmptyMessage(10);
        }else if(currentMeasureType == Measure.MEASURE_TYPE_MODEL){
        	UIHelper.mHandler.sendEmptyMessage(12);
        }
		
    }
    
    /**
     * Tears down in order: first the temporary shape or highlight, then the dialog if visible,
     * then the superclass close. Calling getPropertyDialog here builds the dialog if it was never
     * created.
     */
    public void close()
    {
    	clearTmpSource();
    	if(getPropertyDialog().isShow()){
			getPropertyDialog().Hide();
		}
    	super.close();
    }
    
    /**
     * Resets measureStep to 0 before the null check, so the step resets even when there is no
     * measure. For type 100 the stored shape is removed from the native view when its ID is valid;
     * for every other type the shape's pre-selection highlight is switched off.
     */
    private void clearTmpSource(){
    	Measure measure = getMeasure();
    	measureStep = 0;
    	if (measure == null) return;
    	if(measure.getMeasureType() == Measure.MEASURE_TYPE_PNT_COORD && (measure instanceof MeasureProperty)){
    		int shapeID = ((MeasureProperty)measure).getPropertyShape();
    		if (Natives.nativeIDValid(shapeID)) {
    			ShapeNatives.RemoveShape(shapeID,getsView().getNativeViewID());
			}
    	}
    	else {
    		int shapeID = ((MeasureProperty)measure).getPropertyShape();
    		getsView().preSelect(shapeID,false);
		}
    }
	/**
	 * Handles raw touches. Events that are not single clicks are left unconsumed. The rest are
	 * routed by measure type, and the method returns true only for the five handled types.
	 */
	@Override
	public boolean onTouchHandle(Object sender, MotionEvent ev) {
		if(!isSingleClick(ev)){
			return false;
		}
		
    	Measure measure = getMeasure();
        if (measure == null) return false;
        
        int measureType= measure.getMeasureType();
        boolean bIsHandle = false;
        if(measureType == Measure.MEASURE_TYPE_PNT_COORD){
    		coordPorperty(ev);
        	bIsHandle=true;
        }else if(measureType == Measure.MEASURE_TYPE_LENGTH){
        	lengthPorperty(ev);
        	bIsHandle=true;
        }else if(measureType == Measure.MEASURE_TYPE_CIRCLE){
        	circlePorperty(ev);
        	bIsHandle=true;
        }else if(measureType == Measure.MEASURE_TYPE_ARC){
        	arcPorperty(ev);
        	bIsHandle=true;
        }else if(measureType == Measure.MEASURE_TYPE_MODEL){
        	modelPorperty(ev);
        	bIsHandle=true;
        }
        
		return bIsHandle;
	}
	
	/**
	 * Each dispatcher has two overloads: the MotionEvent one serves onTouchHandle and the int one
	 * serves the ESelector listener. Each runs step 0 or step 1 according to measureStep; any
	 * other step value does nothing.
	 */
	private void coordPorperty(MotionEvent ev){
		if (measureStep == 0) {
    		coordPorpertyStep0(ev);
		}
		else if(measureStep == 1) {
			coordPorpertyStep1(ev);
		}
	}
	private void coordPorperty(int x,int y){
		if (measureStep == 0) {
    		coordPorpertyStep0(x,y);
		}
		else if(measureStep == 1) {
			coordPorpertyStep1(x,y);
		}
	}
	
	private void lengthPorperty(MotionEvent ev){
		if(measureStep == 0) {
			lengthPorpertyStep0(ev);
		}
		else if (measureStep == 1) {
			lengthPorpertyStep1(ev);
		}
	}
	private void lengthPorperty(int x ,int y){
		if(measureStep == 0) {
			lengthPorpertyStep0(x,y);
		}
		else if (measureStep == 1) {
			lengthPorpertyStep1(x,y);
		}
	}
	
	private void circlePorperty(MotionEvent ev){
		if (measureStep == 0) {
			circlePorpertyStep0(ev);
		}
		else if (measureStep == 1) {
			circlePorpertyStep1(ev);
		}
	}
	private void circlePorperty(int x,int y){
		if (measureStep == 0) {
			circlePorpertyStep0(x,y);
		}
		else if (measureStep == 1) {
			circlePorpertyStep1(x,y);
		}
	}
	
	private void arcPorperty(MotionEvent ev){
		if (measureStep == 0) {
			arcPorpertyStep0(ev);
		}
		else if (measureStep == 1) {
			arcPorpertyStep1(ev);
		}
	}
	private void arcPorperty(int x,int y){
		if (measureStep == 0) {
			arcPorpertyStep0(x,y);
		}
		else if (measureStep == 1) {
			arcPorpertyStep1(x,y);
		}
	}
	
	private void modelPorperty(MotionEvent ev){
		if (measureStep == 0) {
			modelPorpertyStep0(ev);
		}
		else if (measureStep == 1) {
			modelPorpertyStep1(ev);
		}
	}
	private void modelPorperty(int x ,int y){
		if (measureStep == 0) {
			modelPorpertyStep0(x,y);
		}
		else if (measureStep == 1) {
			modelPorpertyStep1(x,y);
		}
	}
	
	
	/**
	 * Picks a point near the tap through selectedPnt, honoring isUseFeaturePnt. The guard compares
	 * a constant with itself, so the body always runs. The ID is stored even when it is -1, but
	 * only a hit advances measureStep to 1.
	 */
	private void coordPorpertyStep0(MotionEvent ev){
		MeasureProperty measurePorperty = (MeasureProperty)getMeasure();
        if(SShape.ShapeType.SHAPE_COORDINATE == SShape.ShapeType.SHAPE_COORDINATE){
        	uiShowBegin(measurePorperty);
            int propertyShadpeID = selectedPnt(ev.getX(), ev.getY(),isUseFeaturePnt());
            measurePorperty.setPropertyShape(propertyShadpeID);
            if (propertyShadpeID != -1) {
            	UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SHOW_RESULT);
                measureStep ++;
            }
            uiShowEnd(measurePorperty);
        }
	}
	/**
	 * Same flow as the MotionEvent overload, using coordinates the listener has already cast to
	 * int.
	 */
	private void coordPorpertyStep0(int x ,int y){
		MeasureProperty measurePorperty = (MeasureProperty)getMeasure();
        if(SShape.ShapeType.SHAPE_COORDINATE == SShape.ShapeType.SHAPE_COORDINATE){
        	uiShowBegin(measurePorperty);
            int propertyShadpeID = selectedPnt(x,y,isUseFeaturePnt());
            measurePorperty.setPropertyShape(propertyShadpeID);
            if (propertyShadpeID != -1) {
            	UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SHOW_RESULT);
                measureStep ++;
            }
            
            uiShowEnd(measurePorperty);
        }
	}
	
	/**
	 * The second tap supplies the label anchor. Only a successful create resets the step, saves,
	 * closes and starts a new command. If create fails, measureStep stays 1, so the next tap
	 * retries the anchor. The type is read before close() so it can be handed to executeNew.
	 */
	private void coordPorpertyStep1(MotionEvent ev){
		MeasureProperty measurePorperty = (MeasureProperty)getMeasure();
        measurePorperty.setAnchorX(ev.getX());
        measurePorperty.setAnchorY(ev.getY());
        if (measurePorperty.create()) {

                measureStep = 0;
                UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);
                saveMeasure(measurePorperty);
                int nType = measurePorperty.getMeasureType();
                close();
                
				executeNew(nType);
        }
	}
	/**
	 * Same anchor flow as the MotionEvent overload, with integer coordinates.
	 */
	private void coordPorpertyStep1(int x, int y){
		MeasureProperty measurePorperty = (MeasureProperty)getMeasure();
        measurePorperty.setAnchorX(x);
        measurePorperty.setAnchorY(y);
        if (measurePorperty.create()) {

                measureStep = 0;
                UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);
                saveMeasure(measurePorperty);
                int nType = measurePorperty.getMeasureType();
                close();
                
				executeNew(nType);
        }
	}
	
    /**
     * Parses getMeasureProperties as entries joined by ";;", each written "key::value". Example:
     * "Name::Part1;;Length::10" gives two rows, and for type 105 the first entry's value "Part1"
     * replaces the title. Entries that do not split into exactly two parts, such as "a::b::c" or
     * "flag", are dropped. A null string yields no rows, and with no rows the dialog is left
     * untouched.
     */
    private void showPropertiesDialog(MeasureProperty measurePorperty)
	{
    	String strProperties = measurePorperty.getMeasureProperties();
		List<PropertyDialog.Property> propertyList = new ArrayList<PropertyDialog.Property>();
		
		String strTitle = getOriTitle(measurePorperty);
		if (strProperties != null) {
			String[] keyvalue = strProperties.split(";;");
			for (int i = 0; i < keyvalue.length; i++) {
				if(measurePorperty.getMeasureType() == Measure.MEASURE_TYPE_MODEL&& i ==0){
    				String[] modelkv = keyvalue[i].split("::");
    				if(modelkv.length == 2){
    					strTitle= modelkv[1];
    				}
    			}
				String[] kv = keyvalue[i].split("::");
				if (kv.length == 2)
					propertyList.add(new PropertyDialog.Property(kv[0], kv[1]));
			}
		}
		// In the IsForAPP build, rows keyed as volume or area are removed; the Chinese keys match
		// exactly and the English keys match ignoring case. The i-- step re-checks the row that
		// slides into the removed slot.
		if(BaseConstant.IsForAPP)
    	{
    		for (int i = 0; i < propertyList.size(); i++)
    		{
    			PropertyDialog.Property property = propertyList.get(i);
    			if(property.getKey().equals("体积")||property.getKey().equalsIgnoreCase("volume"))
    			{
    				propertyList.remove(property);
    				i--;
    			}
    			if(property.getKey().equals("面积")||property.getKey().equalsIgnoreCase("area"))
    			{
    				propertyList.remove(property);
    				i--;
    			}
    		}
    	}
		
		// Sets the title and rows, then refreshes. The dialog is shown only if hidden, so repeated
		// results reuse one window.
		if(propertyList.size()>0){
			PropertyDialog dialog = getPropertyDialog();
			dialog.setTitle(strTitle);
			
			dialog.setProperties(propertyList);
			dialog.refresh();
			
			if (!dialog.isShow()) {
				dialog.Show();
			}
		}
	}
    
    /**
     * Maps the measure type to a localized title key; any other type returns null.
     */
    private String getOriTitle(MeasureProperty measurePorperty){
    	String strTitle = null;
    	int nType = measurePorperty.getMeasureType();
    	getsView().getContext();
  	    if (nType == Measure.MEASURE_TYPE_PNT_COORD) {
				strTitle = UIHelper.getStr("Measure_pproperty");
			} else if (nType == Measure.MEASURE_TYPE_LENGTH) {
				strTitle = UIHelper.getStr("Measure_lproperty");
			} else if (nType == Measure.MEASURE_TYPE_CIRCLE) {
				strTitle = UIHelper.getStr("Measure_fproperty");
			} else if (nType == Measure.MEASURE_TYPE_ARC) {
				strTitle = UIHelper.getStr("Measure_arcproperty");
			} else if (nType == Measure.MEASURE_TYPE_MODEL) {
				strTitle = UIHelper.getStr("Measure_modelproperty");
			}
    	return strTitle;
    }
    
	/**
	 * Picks an edge under the tap in the native view. A hit is pre-selected, so it stays
	 * highlighted until clearTmpSource turns the highlight off, and the step advances to 1.
	 */
	private void lengthPorpertyStep0(MotionEvent ev){
		MeasureProperty measurePorperty = (MeasureProperty)getMeasure();
        if(SShape.ShapeType.SHAPE_EDGE == SShape.ShapeType.SHAPE_EDGE)
        {
        	uiShowBegin(measurePorperty);
            int shapeID = ShapeNatives.selectShape(ev.getX(), ev.getY(), SShape.ShapeType.SHAPE_EDGE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(),getsView().getNativeViewID());
            measurePorperty.setPropertyShape(shapeID);
            if (shapeID != -1) {
            	UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SHOW_RESULT);

                getsView().preSelect(shapeID, true);
                measureStep ++;
            }
            uiShowEnd(measurePorperty);
        }
	}
	private void lengthPorpertyStep0(int x ,int y){
		MeasureProperty measurePorperty = (MeasureProperty)getMeasure();
        if(SShape.ShapeType.SHAPE_EDGE == SShape.ShapeType.SHAPE_EDGE)
        {
        	uiShowBegin(measurePorperty);
            int shapeID = ShapeNatives.selectShape(x, y, SShape.ShapeType.SHAPE_EDGE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(),getsView().getNativeViewID());
            measurePorperty.setPropertyShape(shapeID);
            if (shapeID != -1) {
            	UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SHOW_RESULT);

                getsView().preSelect(shapeID, true);
                measureStep ++;
            }
            uiShowEnd(measurePorperty);
        }
	}
	
	/**
	 * Same anchor flow as the coordinate step 1, but after saving, this overload also records the
	 * measure through MacroFactory.addMeasureMacro.
	 */
	private void lengthPorpertyStep1(MotionEvent ev){
		MeasureProperty measurePorperty = (MeasureProperty)getMeasure();
        measurePorperty.setAnchorX(ev.getX());
        measurePorperty.setAnchorY(ev.getY());
        if (measurePorperty.create()) {

                measureStep = 0;
                UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);
                saveMeasure(measurePorperty);
                MacroFactory.addMeasureMacro(getsView(), measurePorperty);
                
                int nType = measurePorperty.getMeasureType();
                close();
                
				executeNew(nType);
        }
	}
	private void lengthPorpertyStep1(int x, int y){
		MeasureProperty measurePorperty = (MeasureProperty)getMeasure();
        measurePorperty.setAnchorX(x);
        measurePorperty.setAnchorY(y);
        if (measurePorperty.create()) {

                measureStep = 0;
                UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);
                saveMeasure(measurePorperty);
                
                int nType = measurePorperty.getMeasureType();
                close();
                
				executeNew(nType);
        }
	}
	 

	/**
	 * Picks a face under the tap; a hit is pre-selected and advances the step. No 501 message is
	 * posted here.
	 */
	private void circlePorpertyStep0(MotionEvent ev){
		MeasureProperty measurePorperty = (MeasureProperty)getMeasure();
        if(SShape.ShapeType.SHAPE_FACE == SShape.ShapeType.SHAPE_FACE){
        	uiShowBegin(measurePorperty);
            int shapeID = ShapeNatives.selectShape(ev.getX(), ev.getY(), SShape.ShapeType.SHAPE_FACE.getValue(),SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(),getsView().getNativeViewID());
            measurePorperty.setPropertyShape(shapeID);
            Log.e("面的属性");
            if (shapeID != -1) {
                getsView().preSelect(shapeID, true);
                measureStep ++;
            }
            uiShowEnd(measurePorperty);
        }
	}
	private void circlePorpertyStep0(int x, int y){
		MeasureProperty measurePorperty = (MeasureProperty)getMeasure();
        if(SShape.ShapeType.SHAPE_FACE == SShape.ShapeType.SHAPE_FACE){
        	uiShowBegin(measurePorperty);
            int shapeID = ShapeNatives.selectShape(x, y, SShape.ShapeType.SHAPE_FACE.getValue(),SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(),getsView().getNativeViewID());
            measurePorperty.setPropertyShape(shapeID);
            Log.e("面的属性");
            if (shapeID != -1) {
                getsView().preSelect(shapeID, true);
                measureStep ++;
            }
            uiShowEnd(measurePorperty);
        }
	}
	
	/**
	 * On success it posts 500, resets the step, saves, then closes and restarts with the same
	 * type.
	 */
	private void circlePorpertyStep1(MotionEvent ev){
		MeasureProperty measurePorperty = (MeasureProperty)getMeasure();
        measurePorperty.setAnchorX(ev.getX());
        measurePorperty.setAnchorY(ev.getY());
        if (measurePorperty.create()) {
        	UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);

            measureStep = 0;
            saveMeasure(measurePorperty);
            
            int nType = measurePorperty.getMeasureType();
            close();
            
			executeNew(nType);
        }
	}
	private void circlePorpertyStep1(int x, int y){
		MeasureProperty measurePorperty = (MeasureProperty)getMeasure();
        measurePorperty.setAnchorX(x);
        measurePorperty.setAnchorY(y);
        if (measurePorperty.create()) {
        	UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);

            measureStep = 0;
            saveMeasure(measurePorperty);
            
            int nType = measurePorperty.getMeasureType();
            close();
            
			executeNew(nType);
        }
	}
	
	
	/**
	 * Picks an edge under the tap, as the edge step does, and pre-selects a hit before advancing.
	 */
	private void arcPorpertyStep0(MotionEvent ev){
		MeasureProperty measurePorperty = (MeasureProperty)getMeasure();
        if(SShape.ShapeType.SHAPE_FACE == SShape.ShapeType.SHAPE_FACE){
        	uiShowBegin(measurePorperty);
            int shapeID = ShapeNatives.selectShape(ev.getX(), ev.getY(), SShape.ShapeType.SHAPE_EDGE.getValue(),SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(),getsView().getNativeViewID());
            Log.e("圆弧的属性");
            measurePorperty.setPropertyShape(shapeID);
            if (shapeID != -1) {
                getsView().preSelect(shapeID, true);
                measureStep ++;
            }
            uiShowEnd(measurePorperty);
        }
	}
	private void arcPorpertyStep0(int x, int y){
		MeasureProperty measurePorperty = (MeasureProperty)getMeasure();
        if(SShape.ShapeType.SHAPE_FACE == SShape.ShapeType.SHAPE_FACE){
        	uiShowBegin(measurePorperty);
            int shapeID = ShapeNatives.selectShape(x, y, SShape.ShapeType.SHAPE_EDGE.getValue(),SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(),getsView().getNativeViewID());
            Log.e("圆弧的属性");
            measurePorperty.setPropertyShape(shapeID);
            if (shapeID != -1) {
                getsView().preSelect(shapeID, true);
                measureStep ++;
            }
            uiShowEnd(measurePorperty);
        }
	}
	
	/**
	 * Finishes the anchor step for type 102 with the same create, save, close and restart
	 * sequence.
	 */
	private void arcPorpertyStep1(MotionEvent ev){
		MeasureProperty measurePorperty = (MeasureProperty)getMeasure();
        measurePorperty.setAnchorX(ev.getX());
        measurePorperty.setAnchorY(ev.getY());
        if (measurePorperty.create()) {
        	UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);

            measureStep = 0;
            saveMeasure(measurePorperty);
            
            int nType = measurePorperty.getMeasureType();
            close();
            
			executeNew(nType);
        }
	}
	private void arcPorpertyStep1(int x , int y){
		MeasureProperty measurePorperty = (MeasureProperty)getMeasure();
        measurePorperty.setAnchorX(x);
        measurePorperty.setAnchorY(y);
        if (measurePorperty.create()) {
        	UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);

            measureStep = 0;
            saveMeasure(measurePorperty);
            
            int nType = measurePorperty.getMeasureType();
            close();
            
			executeNew(nType);
        }
	}
	
	
	/**
	 * Clears the view's selector before picking a whole model. Unlike the other step 0 methods,
	 * measureStep advances even on a miss, so the next tap reaches step 1 with a property shape of
	 * -1.
	 */
	private void modelPorpertyStep0(MotionEvent ev){
		MeasureProperty measurePorperty = (MeasureProperty)getMeasure();
        if(SShape.ShapeType.SHAPE_MODEL == SShape.ShapeType.SHAPE_MODEL){
        	uiShowBegin(measurePorperty);
            float x = ev.getX(); float y= ev.getY();
            getsView().getSelector().clear();
            int shapeID = ShapeNatives.selectShape(x, y, SShape.ShapeType.SHAPE_MODEL.getValue(),SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(),getsView().getNativeViewID());
            measurePorperty.setPropertyShape(shapeID);
            if (shapeID != -1) {
                getsView().preSelect(shapeID, true);
                measureStep ++;
            }
            else {
                measureStep ++;
			}
            uiShowEnd(measurePorperty);
        }
	}
	private void modelPorpertyStep0(int x, int y){
		MeasureProperty measurePorperty = (MeasureProperty)getMeasure();
        if(SShape.ShapeType.SHAPE_MODEL == SShape.ShapeType.SHAPE_MODEL)
        {
        	uiShowBegin(measurePorperty);
            getsView().getSelector().clear();
            int shapeID = ShapeNatives.selectShape(x, y, SShape.ShapeType.SHAPE_MODEL.getValue(),SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(),getsView().getNativeViewID());
            measurePorperty.setPropertyShape(shapeID);
            if (shapeID != -1) {
                getsView().preSelect(shapeID, true);
                measureStep ++;
            }
            else {
                measureStep ++;
			}
            uiShowEnd(measurePorperty);
        }
	}
	
	/**
	 * Finishes a model query on the anchor tap. With show style 1 this step is normally skipped,
	 * because uiShowEnd already reset measureStep after a successful create.
	 */
	private void modelPorpertyStep1(MotionEvent ev){
		MeasureProperty measurePorperty = (MeasureProperty)getMeasure();
        measurePorperty.setAnchorX(ev.getX());
        measurePorperty.setAnchorY(ev.getY());
        if (measurePorperty.create()) {
        	UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);

            measureStep = 0;
            saveMeasure(measurePorperty);
            
            int nType = measurePorperty.getMeasureType();
            close();
            
			executeNew(nType);
        }
	}
	private void modelPorpertyStep1(int x, int y){
		MeasureProperty measurePorperty = (MeasureProperty)getMeasure();
        measurePorperty.setAnchorX(x);
        measurePorperty.setAnchorY(y);
        if (measurePorperty.create()) {
        	UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);

            measureStep = 0;
            saveMeasure(measurePorperty);
            
            int nType = measurePorperty.getMeasureType();
            close();
            
			executeNew(nType);
        }
	}
    /**
     * With show style 1, clears the previous pick before a new one, so only the latest shape is
     * kept or highlighted.
     */
    private void uiShowBegin(MeasureProperty measurePorperty) {
    	if(measurePorperty.getShowStyle() == 1){
    		clearTmpSource();
    	}
    }
    
    /**
     * With show style 1, creates the measure right after the pick instead of waiting for an anchor
     * tap. Trace: a step 0 hit sets measureStep to 1; if create succeeds, measureStep returns to 0
     * and the dialog shows. If create fails, clearTmpSource resets measureStep to 0 as well. Type
     * 105 shows the dialog even with no shape picked, while other types need an ID other than -1.
     */
    private void uiShowEnd(MeasureProperty measurePorperty) {
    	if(measurePorperty.getShowStyle() == 1){
    		if(measurePorperty.create()){
    			if (measurePorperty.getMeasureType() == Measure.MEASURE_TYPE_MODEL) {
                    measureStep = 0;
                	UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);
                    showPropertiesDialog(measurePorperty);
                    return;
                }
    			if(measurePorperty.getPropertyShape() != -1){
    				measureStep = 0;
                	UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);
                    showPropertiesDialog(measurePorperty);
    			}
    		}else{
    			clearTmpSource();
    		}
    	}
    }
    
    /**
     * Handles selector events. processEditAndDrag gets the first chance, and a result of 1
     * consumes the event. The fields x and y keep the last raw pointer position between DOWN and
     * MOVE.
     */
    private ESelector.onListener eselectorListener = new ESelector.onListener() {
    	float x,y;
        public boolean onHandle(Object sender, ESelector.ESelectorEvent ev) {
        	MotionEvent event = ev.getMotionEvent();
        	int res = processEditAndDrag(sender, event);
        	if(res == 1){
        		return true;
        	}
        	Measure measure = getMeasure();
        	
            if (measure == null) return false;
            int type = measure.getMeasureType();
            boolean bIsHandle = false;
            
            switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            {
            	// On release, pre-selects under the pointer, then advances the property step at
            	// the same selector coordinates, cast to int.
            	getsView().priSelectShape((int) ev.getSelX(), (int) ev.getSelY());
            	if(type == Measure.MEASURE_TYPE_PNT_COORD){
                	coordPorperty((int) ev.getSelX(), (int) ev.getSelY());
                	bIsHandle = true;
                }else if(type == Measure.MEASURE_TYPE_LENGTH){
                	lengthPorperty((int) ev.getSelX(), (int) ev.getSelY());
                	bIsHandle = true;
                }else if(type == Measure.MEASURE_TYPE_CIRCLE){
                	circlePorperty((int) ev.getSelX(), (int) ev.getSelY());
                	bIsHandle = true;
                }else if(type == Measure.MEASURE_TYPE_ARC){
                	arcPorperty((int) ev.getSelX(), (int) ev.getSelY());
                	bIsHandle = true;
                }else if(type == Measure.MEASURE_TYPE_MODEL){
                	modelPorperty((int) ev.getSelX(), (int) ev.getSelY());
                	bIsHandle = true;
                }
            }
                break;
            case MotionEvent.ACTION_DOWN:
                x = event.getRawX();
                y = event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                // Pre-selection is skipped when either delta is at least 2 in size. From a DOWN at
                // (100, 100), a MOVE to (101, 101) gives deltas (1, 1), so it still pre-selects,
                // while (105, 101) gives (5, 1) and skips. Negative deltas count by their size.
                float deltaX = event.getRawX() - x;
                float deltaY = event.getRawY() - y;

                x = event.getRawX();
                y = event.getRawY();

                // only small moves pre-select the shape under the pointer
                if(Math.abs(deltaX) >= 2 || Math.abs(deltaY) >= 2) break;
            	getsView().priSelectShape((int) ev.getSelX(), (int) ev.getSelY());

            	break;
            }
            // DOWN and MOVE always return false, so the selector never treats them as consumed.
            return bIsHandle;
        }
    };
    
    
    
    /**
     * Builds the dialog once and caches it. Width is a third of the screen on a pad and three
     * fifths otherwise, so a 1080 px screen gives 360 or 648. Height is 180 dp, and the dialog is
     * anchored top-left just below the status bar plus 45 dp.
     */
    public PropertyDialog getPropertyDialog() {
		if (propertyDialog == null) {
			int width = 0;
			if(UIHelper.isPad()){
				width = UIHelper.GetScreenWidth() / 3;
			}else{
				width = UIHelper.GetScreenWidth() * 3 / 5;
			}
			propertyDialog = new PropertyDialog(sView, sView, 0,width,UIHelper.dip2px(180.0F));
			propertyDialog.setLocation(null, Gravity.LEFT | Gravity.TOP, 0,UIHelper.getStatusBarHight() + UIHelper.dip2px(45.0F),true);
		}

		return propertyDialog;
	}

	/**
	 * Replaces the cached dialog; passing null makes the next getPropertyDialog call build a fresh
	 * one.
	 */
	public void setPropertyDialog(PropertyDialog propertyDialog) {
		this.propertyDialog = propertyDialog;
	}

   
}
