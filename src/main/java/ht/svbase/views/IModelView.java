/*
 * Abstract GLSurfaceView base for a 3D model view. It keeps the loaded SModel, the draw mode, the
 * selection types and the Selector, PriSelector and Ssearch helpers, while subclasses do
 * rendering, picking, clipping, explosion and camera work through the abstract methods. The
 * constructor gives each view a sequential id and calls Initialize, which builds the helpers,
 * makes every Selector event call refresh, and opens the "config" preferences that hold the
 * rotate-center flag. The open overloads load data through an OpenFileCommand run on the SView's
 * command manager, and fire an SViewEvent with code 2 once the command completes.
 */
package ht.svbase.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.view.inputmethod.InputMethodManager;

import ht.svbase.command.OpenFileCommand;
import ht.svbase.command.SCommand;
import ht.svbase.command.SCommandListener;
import ht.svbase.model.SColor;
import ht.svbase.model.SGeoAttribute;
import ht.svbase.model.SGeoAttribute.GeoType;
import ht.svbase.model.SMeasureDiameterNote;
import ht.svbase.model.SMeasureLengthNote;
import ht.svbase.model.SMeasureRadiusNote;
import ht.svbase.model.SModel;
import ht.svbase.model.SModelView;
import ht.svbase.model.SNote;
import ht.svbase.model.SPoint;
import ht.svbase.model.SShape;
import ht.svbase.model.SShape.ShapeType;

import java.util.ArrayList;

public abstract class IModelView extends GLSurfaceView {
	/**
	 * Default draw mode is 4; getDrawMode returns it until setDrawMode or a subclass changes it.
	 */
	protected int drawMode = 4;

	/**
	 * Holds the most recent OpenFileCommand; each open call replaces it before executing the new
	 * one.
	 */
	public OpenFileCommand command;
	protected int id = -1;
	/**
	 * Static counter shared by all views: the first view built gets id 0, the next gets 1, and so
	 * on.
	 */
	private static int newID = 0;

	protected int nativeViewID = -1;

	private PriSelector priSelector = null;
	protected Selector selector;

	protected Ssearch modelSearch;

	/**
	 * Selection starts at Model, which matches the SHAPE_MODEL starting value of selShapeType.
	 */
	protected SelectType selectType = SelectType.Model;

	protected GeoType selGeoType = GeoType.M3D_GEOATTR_TYPE_UNKNOWN;
	protected ShapeType selShapeType = ShapeType.SHAPE_MODEL;

	protected SModel smodel;

	protected SView sview;

	private boolean isAutoSeletRotateCenter = true;
	private String key_isAutoSeletRotateCenter = "isAutoSeletRotateCenter";
	/**
	 * Opened once in Initialize from the "config" file in private mode; the rotate-center getter
	 * and setter both go through it.
	 */
	private SharedPreferences sp;
	protected SViewListener.TouchListener touchListener = null;

	/**
	 * Initialize runs from this constructor after sview is stored, so a subclass override of
	 * Initialize can use sview but runs before the subclass's own field initializers.
	 */
	public IModelView(SView sview) {
		super(sview.getContext());
		this.sview = sview;
		id = newID++;
		Initialize();
	}

	/**
	 * Empties the selection and drops the model reference; the command field and the GL surface
	 * are not touched.
	 */
	public void close() {
		selector.clear();
		if (smodel != null) {
			smodel = null;
		}
	}

	public abstract void aviStop();

	public abstract boolean aviPlay();

	public abstract void allowRedraw(boolean redraw);

	public abstract void allowRefresh(boolean redraw);

	public void cancelOpen() {

	}


	/**
	 * Base version always returns null, so callers get null unless a subclass overrides it.
	 */
	public SColor getShapeColor(int nID, ShapeType sType) {
		return null;
	}

	public abstract void setShapeColor(int nID, ShapeType sType, SColor color) ;

	public abstract void clearClipPlane();
	
	public abstract void clearExplosive() ;

	/**
	 * The three measurement-note factories return null here, so callers must handle null unless a
	 * subclass overrides them.
	 */
	public SMeasureLengthNote createMeasureLineLengthNote(int nViewID, float x0,
			float y0) {
		return null;
	}

	public SMeasureDiameterNote createMeasureDiameterNote(int nViewID, float x0,
			float y0) {
		return null;
	}

	public SMeasureRadiusNote createMeasureRadiusNote(int nViewID, float x0,
			float y0) {
		return null;
	}

	public abstract int addHandle(SPoint pnt, ShapeType type);

	public abstract int addNote(SNote pnt, ShapeType type);

	public abstract void doOnlyOnceRefresh();

	public void ExecuteTest() {

	}

	public abstract void fitWindow();

	public abstract void getModelPlcMtx(String modelName, float[] mtxs);

	public abstract NativeShapesManager getNativeObjectManager();

	public abstract boolean getOrthographic();

	public abstract SScene getScene();

	public abstract SPoint getSelectPoint(float x, float y) ;

	public abstract int getShape(float x, float y, boolean isFace);

	public abstract SShape getShape(int shapeID);

	public abstract Bitmap getSnapshotImage();

	public abstract int getWalkThrough() ;

	public abstract boolean isModelDataChanged(); 
	
	public abstract boolean isSceneDataChanged();
	
	public abstract boolean isShowPMI();

	public abstract void lockTouch(boolean isLockTouch);

	public abstract void onDestroy();

	public abstract int priSelectShape(float x, float y);

	public abstract void refresh();

	public abstract void removeShape(int shapeID);

	public abstract void removeShape(SShape shape);

	public abstract void restoreModel(SModel model);

	public abstract void restoreRotationCenter();

	public abstract void restoreView();

	public abstract void save();

	public abstract void select(int nIndex);

	public abstract void selectShape(float x, float y);

	public abstract void selectShape(int shapeID);

	public abstract void setCamera(float f_near, float[] camera);

	public abstract void setClipPlane(int index, float a, boolean b, boolean c,
			boolean d);

	public abstract void setExplosive(int index,float distance) ;

	public abstract void setDragMode(boolean bDrag);

	public abstract void setModelColor(int id, float[] color);

	public abstract void setModelDataChanged(boolean changed);
	
	public abstract void setModelPlcMtx(String modelName, float[] mtxs) ;
	
	public abstract void setSceneDataChanged(boolean changed) ;

	public abstract void setModelTransparent(SModel model,boolean bTrans) ;
	
	public abstract void setModelVisible(SModel model, boolean visible, boolean child);
	
	public abstract void setMultiClipPlane(int nPlaneID,int type,int n1, float tolerance, float x, float y,boolean a,boolean b,boolean f) ;
	
	public abstract void setNativeObjectManager(NativeShapesManager manager);

	public abstract void setOrthographic(boolean isOrthographic);

	public abstract void setPerspective(int fovy);

	public abstract void setWalkThrough(int walk);

	public abstract void showExplosiveView() ;

	public abstract void showModelView(SModelView smodelview);

	public abstract void showPMI();

	public abstract void showPMI(int capPlane);

	public abstract void showShape(String modelName, int id, boolean visible);

	public abstract void setSectionEnable(boolean bSection);

	public abstract void unSelect(int nIndex);

	public abstract void unSelectShape(int shapeID);

	public SModel getModel() {
		return smodel;
	}

	/**
	 * Looks up a model by id through the loaded model's GetModel, and returns null when no model
	 * is loaded.
	 */
	public SModel getModel(int id) {

		if (smodel != null)
			return smodel.GetModel(id);
		return null;
	}

	public int getDrawMode() {
		return drawMode;

	}

	public int getID() {
		return id;
	}

	public int getNativeViewID() {
		return nativeViewID;
	}

	public PriSelector getPriSelector() {
		return priSelector;
	}

	public Selector getSelector() {
		return selector;
	}

	public Ssearch getSearch() {
		return modelSearch;
	}

	public SelectType getSelectType() {
		return selectType;
	}

	public GeoType getSelGeoType() {
		return selGeoType;
	}

	public ShapeType getSelShapeType() {
		return selShapeType;
	}

	public SView getSView() {
		return sview;
	}

	/**
	 * Builds the helpers in order: the Selector and PriSelector on the SView, then Ssearch on this
	 * view, then a listener so that every Selector message redraws the view. The preferences are
	 * fetched only while sp is still null.
	 */
	protected void Initialize() {
		selector = new Selector(sview);

		priSelector = new PriSelector(sview);

		modelSearch = new Ssearch(this);

		selector.addListener(new Selector.SelectorListener() {

			@Override
			public void onHandle(Object message, int nMsgID) {
				// Qualified with IModelView.this because a plain this here would be the anonymous
				// listener.
				IModelView.this.refresh();
				super.onHandle(message, nMsgID);
			}
		});
		if (sp == null)
			sp = sview.getContext().getSharedPreferences("config",
					Context.MODE_PRIVATE);

	}

	/**
	 * Reads the stored flag from preferences and defaults to true when none was saved; the cached
	 * field is not consulted.
	 */
	public boolean isAutoSeletRotateCenter() {
		return sp.getBoolean(key_isAutoSeletRotateCenter, true);
	}

	/**
	 * Updates the cached field and writes the flag with commit(), which saves synchronously before
	 * returning.
	 */
	public void setAutoSeletRotateCenter(boolean isAutoSeletRotateCenter) {
		this.isAutoSeletRotateCenter = isAutoSeletRotateCenter;
		sp.edit()
				.putBoolean(key_isAutoSeletRotateCenter,
						isAutoSeletRotateCenter).commit();
	}

	/**
	 * Loads from an in-memory byte array with the given extension. The command is attached to the
	 * SView's command manager before the listener is added and execute is called. On
	 * Cmd_Completed_Msg the listener fires SViewEvent code 2, after the base handler has run.
	 */
	public void open(byte[] arrByte, String strExtesion) {
		OpenFileCommand lastCommand = command;
		command = new OpenFileCommand(arrByte, strExtesion, sview);

		command.setManager(getSView().getCommandManager());
		command.addListener(new SCommandListener() {
			@Override
			public void onHandle(SCommand command, int msgID) {
				super.onHandle(command, msgID);
				if (msgID == SCommand.Cmd_Completed_Msg) {
					// Here this is the anonymous SCommandListener, so the listener, not the view,
					// is the event source.
					sview.fireEvent(new SViewEvent(this, SViewEvent.OpenFile_end));
				}
			}
		});
		command.execute();
	
	}

	/**
	 * Same flow as the byte-array overload, but loading from a Uri.
	 */
	public void open(Uri uri) {
		OpenFileCommand lastCommand = command;
		command = new OpenFileCommand(uri, sview);

		command.setManager(getSView().getCommandManager());
		command.addListener(new SCommandListener() {
			@Override
			public void onHandle(SCommand command, int msgID) {
				super.onHandle(command, msgID);
				if (msgID == SCommand.Cmd_Completed_Msg) {
					sview.fireEvent(new SViewEvent(this, SViewEvent.OpenFile_end));
				}
			}
		});
		command.execute();
	}

	/**
	 * Same flow again, loading from a list of part file paths.
	 */
	public void open(ArrayList<String> partsPathList) {
		command = new OpenFileCommand(partsPathList, sview);

		command.setManager(sview.getCommandManager());
		command.addListener(new SCommandListener() {
			@Override
			public void onHandle(SCommand command, int msgID) {
				super.onHandle(command, msgID);
				if (msgID == SCommand.Cmd_Completed_Msg) {
					sview.fireEvent(new SViewEvent(this, SViewEvent.OpenFile_end));
				}
			}
		});
		command.execute();
	}

	/**
	 * Gives the view keyboard and touch focus, then hides any soft keyboard shown for this view's
	 * window token.
	 */
	public void pripareTouch() {
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
	}

	public void refreshDelayDraw() {
		 
	}

	public void setDrawMode(int mode) {
		this.drawMode = mode;
	}

	public void setModel(SModel model) {
		this.smodel = model;
	}

	public void setNativeViewID(int nativeViewID) {
		this.nativeViewID = nativeViewID;
	}

	public void setPriSelector(PriSelector priSelector) {
		this.priSelector = priSelector;
	}

	/**
	 * Does nothing when the type is unchanged. Otherwise it clears the current selection and
	 * recomputes selShapeType from the SView's select type, not from the argument. Only after that
	 * does it fire the select event, so listeners see the new state.
	 */
	public void setSelectType(SelectType selectType) {
		if (this.selectType != selectType) {
			this.selectType = selectType;
			selector.clear();
			this.selShapeType = getShapeTypeFromSelType(sview.getSelectType());
			selector.fireSelectEvent();

		}
	}

	public void setSelGeoType(GeoType selGeoType) {
		this.selGeoType = selGeoType;
	}

	/**
	 * Resets the geometric type to UNKNOWN, so a caller setting both must call this before
	 * setSelGeoType, as PriSelector does.
	 */
	public void setSelShapeType(ShapeType selShapeType) {
		this.selShapeType = selShapeType;
		this.selGeoType = SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN;
	}

	/**
	 * Maps a select type to a shape type: Surface gives SHAPE_FACE, Edge SHAPE_EDGE, Note
	 * SHAPE_NOTE and Point SHAPE_POINT; Model, PMI and any other value keep the SHAPE_MODEL
	 * default.
	 */
	private ShapeType getShapeTypeFromSelType(SelectType selType) {
		ShapeType shapeType = SShape.ShapeType.SHAPE_MODEL;
		if (selType == SelectType.Model) {
			shapeType = SShape.ShapeType.SHAPE_MODEL;
		} else if (selType == SelectType.Surface) {
			shapeType = SShape.ShapeType.SHAPE_FACE;
		} else if (selType == SelectType.Edge) {
			shapeType = SShape.ShapeType.SHAPE_EDGE;
		} else if (selType == SelectType.Note) {
			shapeType = SShape.ShapeType.SHAPE_NOTE;
		} else if (selType == SelectType.PMI)

		{

		} else if (selType == SelectType.Point) {
			shapeType = SShape.ShapeType.SHAPE_POINT;
		}
		return shapeType;
	}

	/**
	 * Default no-op; startRefresh, stopRefresh and refreshDelayDraw do nothing unless a subclass
	 * overrides them.
	 */
	public void startRefresh(int time) {
		 
	}
	
	public void stopRefresh() {
		 
	}

	public SViewListener.TouchListener getTouchListener() {
		return touchListener;
	}

	public void setTouchListener(SViewListener.TouchListener touchListener) {
		this.touchListener = touchListener;
	}

}
