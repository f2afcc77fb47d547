/*
 * Wraps the native template-material calls for one SView, always addressed by that view's native
 * view ID. initData loads all templates into templateData, and the other methods then apply a
 * template to a shape or add and remove extension parameters on a model.
 */
package ht.svbase.render;

import ht.svbase.model.SModel;
import ht.svbase.model.SShape;
import ht.svbase.natives.ViewNatives;
import ht.svbase.views.SView;

/**
 * 材质模板管理：读取工作目录下data/materialTemplate的模板，给模型设置模板材质及材质扩展参数
 */
public class SMaterialTemplateManager {

	SView sView;

	/**
	 * 模板材质数据（JSON），initData时读取
	 */
	String templateData = "";

	public SMaterialTemplateManager(SView sView) {
		this.sView = sView;
	}

	/**
	 * 读取材质模板数据
	 */
	public void initData() {
		// The working path is joined with no separator, so it must end with one: "/sdcard/w/"
		// gives "/sdcard/w/data/materialTemplate".
		String templatePath = SView.getConfig().getWorkingPath() + "data/materialTemplate";
		templateData = ViewNatives.getAllTemplateMaterialData(templatePath, sView.getNativeViewID());
	}

	/**
	 * 设置模板材质
	 * 
	 * @param shape
	 *            模型
	 * @param materialID
	 *            模板材质id
	 * @param materialName
	 *            模板材质名称（路径）
	 */
	public void setTemplateMaterial(SShape shape, int materialID, String materialName) {
		// Only a successful native set marks the view's "material" data as changed; a false result
		// leaves the flag as it was.
		if (ViewNatives.setTemplateMaterial(shape.getID(), materialName, materialID, sView.getNativeViewID())) {
			sView.setDataChangeFlg("material", true);
		}
	}

	/**
	 * 给模型的材质添加扩展参数，如("normalMap", "Texture2D", 贴图路径)
	 */
	public void addMaterialExternParameter(SModel model, String key, String type, String parameter) {
		// Addressed by the model's ID, and unlike setTemplateMaterial it does not set the view's
		// data change flag.
		ViewNatives.addMaterialExternParameterWFlg(model.getID(), key, type, parameter, true, sView.getNativeViewID());
	}

	public void removeMaterialExternParameter(SModel model, String key) {
		ViewNatives.removeMaterialExternParameter(model.getID(), key, sView.getNativeViewID());
	}
}
