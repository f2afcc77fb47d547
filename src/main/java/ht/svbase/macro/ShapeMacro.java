/*
 * Records shape-level actions on an SView and replays them: selection, transform, restore,
 * visibility, color and transparency. Each static create method turns a shape id into its path
 * with ShapeNatives.getPath and stores the path with an Operator code and operands as a JSON
 * string. onHandler dispatches on that code, resolves the path back to an id for the current
 * native view with ShapeNatives.getId, and calls the matching private handler. The parameter
 * string keeps paths, not ids, so replay finds shapes by path.
 */
package ht.svbase.macro;

import ht.svbase.model.SColor;
import ht.svbase.model.SModel;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

public class ShapeMacro extends Macro {
	/**
	 * 宏的关键字
	 */
	public static final String NAME = "Shape";
	/**
	 * 操作码
	 */
	public static final String OPERATOR = "Operator";

	/**
	 * Operator codes written by the create methods and matched by the if-chain in onHandler.
	 */
	public static final String SELECT_SHAPE = "SelectShape";
	public static final String UNSELECT_SHAPE = "UnSelectShape";
	public static final String CLEAR_SELECTOR = "ClearSelector";
	public static final String SET_SHAPE_TRANSFORM = "SetShapeTransform";
	public static final String RESTORE_SHAPE = "RestoreShape";
	public static final String SET_SHAPE_VISIABLE = "SetShapeVisiable";
	public static final String SET_SHAPE_COLOR = "SetShapeColor"; // 记录颜色
	public static final String SET_SHAPE_TRANSPARENT = "SetShapeTransparent";//设置透明

	/**
	 * 零件路径
	 */
	public static final String PATH = "Path";
	/**
	 * 零件矩阵
	 */
	public static final String TRANSFORM = "Tran";
	/**
	 * 是否可见
	 */
	public static final String VISIABLE = "Visiable";
	/**
	 * Holds the four color components joined by semicolons, in the form createShapeColorMacro
	 * writes them.
	 */
	public static final String COLOR = "Color";
	/* 标识*/ 
	public static final String ID = "ID";
	/**
	 * 零件的透明度
	 */
	public static final String TRANSPARENT = "Transparent";
	
	

	public ShapeMacro(SView sView) {
		super(sView);
		setName(NAME);
	}

	@Override
	public boolean onHandler() {
		String parameters = getParameters();
		SView sView = getSView();
		try {
			JSONObject jsonObject = new JSONObject(parameters);
			String sOp = jsonObject.getString(ShapeMacro.OPERATOR);
			if (sOp.equals(ShapeMacro.SELECT_SHAPE)) {
				selectedShape(sView, jsonObject);
			} else if (sOp.equals(ShapeMacro.UNSELECT_SHAPE)) {
				unSelectedShape(sView, jsonObject);
			} else if (sOp.equals(ShapeMacro.CLEAR_SELECTOR)) {
				unSelectedALL(sView, jsonObject);
			} else if (sOp.equals(ShapeMacro.SET_SHAPE_TRANSFORM)) {
				setShapeTransform(sView, jsonObject);
			} else if (sOp.equals(ShapeMacro.RESTORE_SHAPE)) {
				restoreShape(sView, jsonObject);
			} else if (sOp.equals(ShapeMacro.SET_SHAPE_VISIABLE)) {
				setShapeVisiable(sView, jsonObject);
			} else if(sOp.equals(ShapeMacro.SET_SHAPE_COLOR)) {
				setShapeColor(sView, jsonObject);
			}else if(sOp.equals(ShapeMacro.SET_SHAPE_TRANSPARENT)) {
				setShapeTransparent(sView, jsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	private boolean setShapeTransform(SView sView, JSONObject jsonObject)
			throws JSONException {
		boolean ret = false;

		// The stored path is resolved to an id in this view's native context, and the stored
		// transform string is handed back unchanged.
		int id = ShapeNatives.getId(jsonObject.getString(PATH),
				sView.getNativeViewID());
		
		ShapeNatives.setTransform(id, jsonObject.getString(TRANSFORM), sView.getNativeViewID());
		ret = false;
		return ret;

	}
	
	private boolean setShapeColor(SView sView, JSONObject jsonObject) throws JSONException {
		boolean ret = false;
		int nID = ShapeNatives.getId(jsonObject.getString(ShapeMacro.PATH),
				sView.getNativeViewID());
		
		String rgbs = jsonObject.getString(COLOR);
		// Example: "1.0;0.5;0.0;1.0" splits into four parts and rebuilds SColor(1.0, 0.5, 0.0,
		// 1.0). Fewer than four parts throws ArrayIndexOutOfBoundsException and a non-numeric part
		// throws NumberFormatException; the JSONException catch in onHandler handles neither.
		String [] vs = rgbs.split(";");
		//更新颜色
		SColor color = new SColor(Float.valueOf(vs[0]), Float.valueOf(vs[1]), Float.valueOf(vs[2]), Float.valueOf(vs[3]));
		//下面用setInstanceColor
		SModel model = sView.getModel(nID);
		// The string is parsed before this check, so a malformed color fails even when no model
		// exists; with no model nothing is changed or redrawn.
		if(UIHelper.isNull(model)){
			return ret;
		}
		model.setInstanceColor(color);
		//更新
		sView.setDataChangeFlg("material", true);
		// Both flags are marked before the selector is cleared and the view is redrawn.
		sView.setDataChangeFlg("bom", true);
		
		//清选择器并刷新
		sView.getSelector().clear();
		sView.refresh();
		
		ret = false;
		return ret;
	}
	private boolean setShapeTransparent(SView sView, JSONObject jsonObject) throws JSONException{
		boolean ret = false;
		int nID = ShapeNatives.getId(jsonObject.getString(ShapeMacro.PATH),
				sView.getNativeViewID());
		boolean bTrans = jsonObject.getBoolean(TRANSPARENT);
		// Hands the model for the resolved id, the stored flag and the native view id to
		// ViewNatives, with false always passed as the second argument.
		ViewNatives.setModelTransparent(sView.getModel(nID), false, bTrans, sView.getNativeViewID());
		
		//清选择器并刷新
		sView.getSelector().clear();
		sView.refresh();
		
		ret = false;
		return ret;
		
	}

	private boolean selectedShape(SView sView, JSONObject jsonObject) throws JSONException {
		boolean ret = false;
		// 实现重放
		
		int nId = ShapeNatives.getId(jsonObject.getString(PATH), sView.getNativeViewID());
		// Selection is replayed through sView.select alone; the selector is not cleared first.
		sView.select(nId);
		
		return ret;
	}

	private boolean unSelectedALL(SView sView, JSONObject jsonObject) {
		// Ignores jsonObject and returns true after clearing the selector and redrawing.
		boolean ret = true;
		sView.getSelector().clear();
		sView.refresh();
		return ret;
	}

	private boolean unSelectedShape(SView sView, JSONObject jsonObject)
			throws JSONException {
		boolean ret = true;
		// Clears both the model's own selected flag and the view's selection for this id; a
		// missing model is skipped, and true is returned either way.
		int nId = ShapeNatives.getId(
				jsonObject.getString(ShapeMacro.PATH),
				sView.getNativeViewID());
		SModel model = sView.getModel(nId);
		if (model != null) {
			model.setSelected(false);
			sView.unSelect(nId);
		}
		return ret;
	}

	private boolean restoreShape(SView sView, JSONObject jsonObject)
			throws JSONException {
		boolean ret = false;
		// The model is found by the resolved id and restored with 0 as the second argument; true
		// is returned only when a model was found.
		SModel model = sView.getModel(ShapeNatives.getId(
				jsonObject.getString(ShapeMacro.PATH),
				sView.getNativeViewID()));
		if (model != null) {
			sView.restore(model, 0);
			ret = true;
		}
		return ret;
	}

	private boolean setShapeVisiable(SView sView, JSONObject jsonObject)
			throws JSONException {
		boolean ret = true;
		SModel model = sView.getModel(ShapeNatives.getId(
				jsonObject.getString(ShapeMacro.PATH),
				sView.getNativeViewID()));
		boolean bVisiable = jsonObject.getBoolean(ShapeMacro.VISIABLE);
		if (model != null) {
			// 指示宏记录
			model.setVisible(bVisiable, true);
			// The visibility is set on the SModel and in the native view. The selector is then
			// cleared and a select event fired before the redraw, and a missing model returns
			// false.
			ViewNatives.setModelVisible(model, bVisiable, true, sView.getNativeViewID());

			sView.getSelector().clear();
			sView.getSelector().fireSelectEvent();
			sView.refresh();
		} else {
			ret = false;
		}
		return ret;
	}

	/* 记录 */

	/**
	 * 记录：选中模型
	 * 
	 * @return 零件宏
	 */
	public static ShapeMacro createSelectedShapeMacro(SView sView,
			int shapeId) {
		// Shared pattern of the create methods: return null for a null view. Otherwise the
		// parameters are set only if every put succeeds, while the description is set either way.
		if (sView != null) {
			ShapeMacro macro = new ShapeMacro(sView);
			String sPath = ShapeNatives.getPath(shapeId, sView.getNativeViewID());
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put(OPERATOR, SELECT_SHAPE);
				jsonObject.put(PATH, sPath);
				macro.setParameters(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			macro.setDescription(DIS_SEL_SHAPE);
			return macro;
		} else
			return null;
	}

	/**
	 * 记录：反选
	 * 
	 * @param sView
	 * @param shapeId
	 * @return Macro
	 */
	public static ShapeMacro createUnSelectedShapeMacro(SView sView,
			int shapeId) {
		if (sView != null) {
			ShapeMacro macro = new ShapeMacro(sView);
			String sPath = ShapeNatives.getPath(shapeId, sView.getNativeViewID());
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put(OPERATOR, UNSELECT_SHAPE);
				jsonObject.put(PATH, sPath);
				macro.setParameters(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			macro.setDescription(DIS_UNSEL_SHAPE);
			return macro;
		} else
			return null;
	}

	public static ShapeMacro createSetShapeTransformMacro(SView sView,
			int shapeId) {
		if (sView != null) {
			ShapeMacro macro = new ShapeMacro(sView);
			String sPath = ShapeNatives.getPath(shapeId, sView.getNativeViewID());
			// The transform is read from the native side at recording time as a string, the same
			// form setShapeTransform passes back.
			String sTransform = ShapeNatives.getTransform(shapeId,
					sView.getNativeViewID());
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put(OPERATOR, SET_SHAPE_TRANSFORM);
				jsonObject.put(PATH, sPath);
				jsonObject.put(TRANSFORM, sTransform);
				macro.setParameters(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			macro.setDescription(DIS_TRAN_SHAPE);
			return macro;
		} else
			return null;
	}

	public static ShapeMacro createClearSelectorMacro(SView sView) {
		if (sView != null) {
			ShapeMacro macro = new ShapeMacro(sView);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put(OPERATOR, CLEAR_SELECTOR);
				macro.setParameters(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Shares DIS_UNSEL_SHAPE with createUnSelectedShapeMacro.
			macro.setDescription(DIS_UNSEL_SHAPE);
			return macro;
		} else
			return null;
	}

	public static ShapeMacro createRestoreShapeMacro(SView sView,
			int shapeId) {
		if (sView != null) {
			ShapeMacro macro = new ShapeMacro(sView);
			JSONObject jsonObject = new JSONObject();
			try {
				String sPath = ShapeNatives.getPath(shapeId,
						sView.getNativeViewID());
				jsonObject.put(OPERATOR, RESTORE_SHAPE);
				jsonObject.put(PATH, sPath);
				macro.setParameters(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			macro.setDescription(DIS_RESTORE_SHAPE);
			return macro;
		} else
			return null;
	}

	/**
	 * 记录：显示/隐藏选中的模型
	 * 
	 * @param sView
	 * @param shapeId
	 * @param bVi
	 */
	public static ShapeMacro createSetShapeVisiableMacro(SView sView,
			int shapeId, boolean bVi) {
		if (sView != null) {
			ShapeMacro macro = new ShapeMacro(sView);
			JSONObject jsonObject = new JSONObject();
			try {
				String sPath = ShapeNatives.getPath(shapeId,
						sView.getNativeViewID());
				jsonObject.put(OPERATOR, SET_SHAPE_VISIABLE);
				jsonObject.put(PATH, sPath);
				jsonObject.put(VISIABLE, bVi);
				macro.setParameters(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// bVi chooses the show or hide description, matching the Visiable value stored above.
			if (bVi)
				macro.setDescription(DIS_SET_SHAPE_SHOW);
			else
				macro.setDescription(DIS_SET_SHAPE_HIDE);
			return macro;
		} else
			return null;
	}

	
	/**
	 * 设置颜色：记录宏
	 * @param sView
	 * @param shapeId
	 * @param color
	 */
	public static ShapeMacro createShapeColorMacro(SView sView, int shapeId, SColor color) {
		if (sView != null) {
			ShapeMacro macro = new ShapeMacro(sView);
			JSONObject jsonObject = new JSONObject();
			try {
				String sPath = ShapeNatives.getPath(shapeId, sView.getNativeViewID());
				jsonObject.put(OPERATOR, SET_SHAPE_COLOR);
				// color must be non-null because its fields are read directly; a
				// NullPointerException here escapes the JSONException catch. R=0.2, G=0.4, B=0.6,
				// A=1.0 gives "0.2;0.4;0.6;1.0".
				String sColor = String.valueOf(color.R) + ";" + String.valueOf(color.G) + ";" +String.valueOf(color.B) 
						+";" +String.valueOf(color.A);
				jsonObject.put(COLOR, sColor);
				jsonObject.put(PATH, sPath);
				macro.setParameters(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}	
			macro.setDescription(DIS_SET_SHAPE_COLOR);
			return macro;
		} else
			return null;
	}
	
	
	/**
	 * 记录透明设置
	 * @param sView
	 * @param shapeId
	 * @param bTransparent
	 */
	public static ShapeMacro createShapeTransparentMacro(SView sView, int shapeId, boolean bTransparent){
		
		if (sView != null) {
			ShapeMacro macro = new ShapeMacro(sView);
			JSONObject jsonObject = new JSONObject();
			try {
				String sPath = ShapeNatives.getPath(shapeId, sView.getNativeViewID());
				jsonObject.put(OPERATOR, SET_SHAPE_TRANSPARENT);
				jsonObject.put(TRANSPARENT, bTransparent);
				jsonObject.put(PATH, sPath);
				macro.setParameters(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The flag chooses between two fixed description literals instead of shared DIS_
			// constants.
			if(bTransparent){
				macro.setDescription("设置模型透明");
			}else{
				macro.setDescription("取消模型透明");
			}
			return macro;
		} else
			return null;
			
		
	}
	
}
