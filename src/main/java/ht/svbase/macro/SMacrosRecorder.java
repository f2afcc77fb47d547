/*
 * Static recording entry points that turn actions on an SView into macros. Each method asks the
 * view for its MacrosManager. Only when a manager exists and is recording does it build a macro
 * with MacroFactory, ShapeMacro or ViewMacro and pass it to record; otherwise the call does
 * nothing. The view argument is dereferenced first, so it must not be null, even though the
 * ShapeMacro factories return null for a null view.
 */
package ht.svbase.macro;

import ht.svbase.model.SColor;
import ht.svbase.views.SView;

/**
 * 宏记录类
 * 
 */
public class SMacrosRecorder {

	/**
	 * 记录：复位视角
	 * 
	 * @param sView
	 *            当前打开的view
	 */
	public static void restoreMacro(SView sView) {
		MacrosManager macManager = sView.getMacrosManager();
		// The recording check comes before the macro is built, so nothing is created when
		// recording is off or the view has no manager.
		if ((macManager != null) && (macManager.isRecord())) {
			macManager.record(MacroFactory.createRestoreView(sView));
		}
	}

	/**
	 * 记录 播放动画设置
	 * 
	 * @param sv
	 *            当前打开的view
	 * @param name
	 *            动画名称
	 * @param begin
	 *            起始百分位
	 * @param end
	 *            结尾百分位
	 * @param isloop
	 *            是否循环
	 * @param onestep
	 *            是否单部播放
	 * @param play
	 *            是否播放摄像机
	 */
	public static void playAnimationMacro(SView sv, String name, float begin,
			float end, boolean isloop, boolean onestep, boolean play) {
		MacrosManager macManager = sv.getMacrosManager();
		if ((macManager != null) && (macManager.isRecord())) {
			// All playback options go into a single macro here, whereas the setters below record
			// one option per macro.
			Macro macro = MacroFactory.playAnimation(sv, name, begin, end,
					isloop, onestep, play);
			macManager.record(macro);
		}
	}

	/**
	 * 记录：停止动画播放
	 * 
	 * @param sv
	 *            当前打开的view
	 * @param name
	 *            动画名称
	 */
	public static void stopAnimationMacro(SView sv, String name) {
		MacrosManager macManager = sv.getMacrosManager();
		if ((macManager != null) && (macManager.isRecord())) {
			Macro macro = MacroFactory.stopAnimation(sv, name);
			macManager.record(macro);
		}
	}

	/**
	 * 记录：设置动画播放速度
	 * 
	 * */
	public static void animationPlaySpeed(SView sv, float speed) {
		MacrosManager macManager = sv.getMacrosManager();
		if ((macManager != null) && (macManager.isRecord())) {
			// Records the speed exactly as passed; nothing here reads the current speed from the
			// view.
			Macro macro = MacroFactory.createSetAnimationPlaySpeed(sv, speed);
			macManager.record(macro);
		}
	}

	/**
	 * 记录：设置动画循环播放
	 * 
	 * */
	public static void animationLoop(SView sv, boolean loop) {
		MacrosManager macManager = sv.getMacrosManager();
		if ((macManager != null) && (macManager.isRecord())) {
			// Same pattern as the speed setter, with the loop flag as the only operand.
			Macro macro = MacroFactory.createSetAnimationLoop(sv, loop);
			macManager.record(macro);
		}
	}

	/**
	 * 记录：设置动画单步播放
	 * 
	 * */
	public static void animationSingleStep(SView sv, boolean onestep) {
		MacrosManager macManager = sv.getMacrosManager();
		if ((macManager != null) && (macManager.isRecord())) {
			// The single-step flag is recorded on its own, separately from any playback macro.
			Macro macro = MacroFactory.createSetAnimationSingleStep(sv, onestep);
			macManager.record(macro);
		}
	}

	/**
	 * 记录：设置动画播放摄像机运动
	 * 
	 * */
	public static void animationPlayCamera(SView sv, boolean iscamera) {
		MacrosManager macManager = sv.getMacrosManager();
		if ((macManager != null) && (macManager.isRecord())) {
			// The camera flag is recorded on its own as well.
			Macro macro = MacroFactory.createSetAnimationCamera(sv, iscamera);
			macManager.record(macro);
		}
	}

	/**
	 * 记录：设置播放百分比
	 * 
	 * */
	public static void animationSetPlayPercent(SView sv, int nPercent) {
		MacrosManager macManager = sv.getMacrosManager();
		if ((macManager != null) && (macManager.isRecord())) {
			// nPercent is passed through unchanged; no range is checked at this level.
			Macro macro = MacroFactory.createSetAnimationPercent(sv, nPercent);
			macManager.record(macro);
		}
	}
	
	/*动画 end */

	
	/**
	 * 记录：隐藏/显示选中的零件
	 * 
	 * @param shapeId
	 *            零件ID
	 * @param bs
	 *            显示/隐藏
	 */
	public static void HideSelectShape(SView sv, int shapeId, boolean bs) {
		MacrosManager macManager = sv.getMacrosManager();
		if ((macManager != null) && (macManager.isRecord())) {
			// The resulting macro stores the shape's path and bs, and bs selects between the show
			// and hide descriptions.
			Macro macro = ShapeMacro.createSetShapeVisiableMacro(sv, shapeId,
					bs);
			macManager.record(macro);
		}
	}
	
	/**
	 * 记录：清除全部选中模型
	 * 
	 * @param sv
	 *            当前打开的view
	 */
	public static void unSelectAllShape(SView sv) {
		MacrosManager macManager = sv.getMacrosManager();
		if ((macManager != null) && (macManager.isRecord())) {
			// Clearing needs no shape, so the macro's JSON carries only the operator.
			Macro macro = ShapeMacro.createClearSelectorMacro(sv
					);
			macManager.record(macro);
		}
	}

	/**
	 * 记录：选中模型
	 * 
	 * @param shapeId
	 *            零件ID
	 */
	public static void selectShape(SView sv, int shapeId) {
		MacrosManager macManager = sv.getMacrosManager();
		if ((macManager != null) && (macManager.isRecord())) {
			// ShapeMacro turns shapeId into the shape's path at the moment of recording, and the
			// stored path is what replay uses.
			Macro macro = ShapeMacro.createSelectedShapeMacro(sv,
					shapeId);
			macManager.record(macro);
		}
	}

	/**
	 * 记录：取消选中模型
	 * 
	 * @param shapeId
	 *            零件ID
	 */
	public static void unSelectShape(SView sv, int shapeId) {
		MacrosManager macManager = sv.getMacrosManager();
		if ((macManager != null) && (macManager.isRecord())) {
			// Uses the same description text as unSelectAllShape, so the two are not told apart in
			// a macro list.
			Macro macro = ShapeMacro.createUnSelectedShapeMacro(sv,
					shapeId);
			macManager.record(macro);
		}
	}

	/**
	 * 记录：切换模型视图
	 * 
	 * @param modelID
	 *            视图标识
	 */
	public static void changeModelView(SView sv, int modelID) {
		MacrosManager macManager = sv.getMacrosManager();
		if ((macManager != null) && (macManager.isRecord())) {
			// The model-view macros come from ViewMacro and are keyed by the view's id rather than
			// by a shape.
			Macro macro = ViewMacro.changeModelViewMacro(sv, modelID);
			macManager.record(macro);
		}
	}

	/**
	 * 记录：创建模型视图
	 * 
	 * @param modelID
	 *            视图标识
	 * @param sViewName
	 *            视图名称
	 */
	public static void createModelView(SView sv, int modelID, String sViewName) {
		MacrosManager macManager = sv.getMacrosManager();
		if ((macManager != null) && (macManager.isRecord())) {
			// The name is recorded along with the id so that creation can be reproduced with the
			// same label.
			Macro macro = ViewMacro.createModelViewMacro(sv, modelID,
					sViewName);
			macManager.record(macro);
		}
	}

	/**
	 * 记录：删除视图
	 * 
	 * @param modelID
	 *            视图标识
	 */
	public static void deleteModelView(SView sv, int modelID) {
		MacrosManager macManager = sv.getMacrosManager();
		if ((macManager != null) && (macManager.isRecord())) {
			// Only the id is needed to record a deletion.
			Macro macro = ViewMacro.deleteModelViewMacro(sv, modelID);
			macManager.record(macro);
		}
	}

	/**
	 * 记录：重命名
	 * 
	 * @param modelID
	 *            视图标识
	 * @param sName
	 *            修改后的名称
	 */
	public static void renameModelView(SView sv, int modelID, String sName) {
		MacrosManager macManager = sv.getMacrosManager();
		if ((macManager != null) && (macManager.isRecord())) {
			// sName is the new name after the rename, not the old one.
			Macro macro = ViewMacro.renameModelViewMacro(sv, modelID, sName);
			macManager.record(macro);
		}
	}
	
	//设置颜色
	public static void setShapeColor(SView sv, int shapeId, SColor color ) {
		MacrosManager macManager = sv.getMacrosManager();
		if ((macManager != null) && (macManager.isRecord())) {
			// The color's four components are written into the macro as one semicolon-separated
			// string.
			Macro macro = ShapeMacro.createShapeColorMacro(sv, shapeId, color);
			macManager.record(macro);
		}
	}
	
	//设置透明
	public static void setShapeTransparent(SView sv, int shapeId, boolean bTransparent ) {
		MacrosManager macManager = sv.getMacrosManager();
		if ((macManager != null) && (macManager.isRecord())) {
			// The flag is stored with the shape's path and chooses between the two description
			// texts.
			Macro macro = ShapeMacro.createShapeTransparentMacro(sv, shapeId, bTransparent);
			macManager.record(macro);
		}
	}
}
