/*
 * Records and replays render-mode changes of an SView as JSON macros. create builds a parameter
 * string with an "Operator", the numeric "Mode" and, optionally, the current value of one display
 * setting, and adds a readable description chosen from the mode or setting. onHandler later parses
 * that string, writes the setting into the view's SViewParameters, switches the draw mode and
 * passes the raw string to renderMacroListener.
 */
package ht.svbase.macro;

import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;

import org.json.JSONException;
import org.json.JSONObject;

public class RenderMacro extends Macro {
	/**
	 * 宏的关键字
	 */
	public static final String NAME = "SetRenderMode";
	/**
	 * 渲染模式
	 */
	public static final String MODE = "Mode";

	/**
	 * The only operator value create writes and the only one onHandler acts on.
	 */
	public static final String SET_MODE = "SetMode";
	/**
	 * These five keys name optional boolean settings; setRenderMode applies only the first one
	 * present, checked in the order they are declared here.
	 */
	public static final String RENDER_MODE_APPEND_TRI = "TriangleLine";
	public static final String RENDER_MODE_APPEND_PMI = "PMI";
	public static final String RENDER_MODE_APPEND_EDGE = "EdgeLine";
	public static final String RENDER_MODE_APPEND_BOX = "BoxLine";
	public static final String RENDER_MODE_APPEND_TRAN = "Transparent";

	public RenderMacro(SView sView) {
		super(sView);
		setName(NAME);
	}

	@Override
	public boolean onHandler() {
		String parameters = getParameters();
		SView sView = getSView();
		boolean isRecord = false;
		try {
			JSONObject jsonObject = new JSONObject(parameters);
			String sOperator = jsonObject.getString("Operator");
			if (sOperator.equals(SET_MODE)) {
				setRenderMode(sView, jsonObject);
			}
			isRecord = true;
			if (sView.renderMacroListener != null) {
				sView.renderMacroListener.onRefresh(parameters);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return isRecord;
	}

	/**
	 * 记录设置渲染模式
	 */
	private void setRenderMode(SView sView, JSONObject jsonObject)
			throws JSONException {
		SViewParameters vp = sView.getParameters();

		vp.isShowTrilateralEdge();
		vp.isShowBox();
		if (jsonObject.has(RENDER_MODE_APPEND_TRI)) {
			jsonObject.getBoolean(RENDER_MODE_APPEND_TRI);
			vp.setShowTrilateralEdge(jsonObject.getBoolean(RENDER_MODE_APPEND_TRI));

		} else if (jsonObject.has(RENDER_MODE_APPEND_PMI)) {
			// PMI is the one setting applied to the view directly, through setAllPMIShow, as well
			// as to the parameters.
			vp.setShowPMI(jsonObject.getBoolean(RENDER_MODE_APPEND_PMI));
			sView.setAllPMIShow(jsonObject.getBoolean(RENDER_MODE_APPEND_PMI));
		} else if (jsonObject.has(RENDER_MODE_APPEND_EDGE)) {
			vp.setShowModelEdge(jsonObject.getBoolean(RENDER_MODE_APPEND_EDGE));
		} else if (jsonObject.has(RENDER_MODE_APPEND_BOX)) {
			jsonObject.getBoolean(RENDER_MODE_APPEND_BOX);
			vp.setShowBox(jsonObject.getBoolean(RENDER_MODE_APPEND_BOX));
		} else if (jsonObject.has(RENDER_MODE_APPEND_TRAN)) {
			vp.setShowTransparent(jsonObject.getBoolean(RENDER_MODE_APPEND_TRAN));
		}

		// 模式 5 和 7 不改变绘制模式
		int dMode = jsonObject.getInt(MODE);
		// Example: Mode 3 reaches setDrawMode(3), while Mode 5 only applies the setting above. The
		// setting is applied before Mode is read, so a payload without Mode still changes the
		// setting before it throws.
		if ((dMode != 5)
				&& (dMode != 7)) {
			sView.setDrawMode(dMode);
		}
	}

	/**
	 * 工厂方法：创建渲染模式的宏
	 * 
	 * @param sView
	 * @param mode
	 * @param sSettingName
	 *            设置类型
	 * @return 渲染宏，sView 为 null 时返回 null
	 */
	static public RenderMacro create(SView sView, int mode, String sSettingName) {
		// Returns null for a null view. Modes 0, 1, 3, 4 and 6 each pick a description; any other
		// mode keeps the initial one unless a setting name replaces it.
		if (sView != null) {
			RenderMacro macro = new RenderMacro(sView);
			JSONObject jsonObject = new JSONObject();
			String sDis = "";
			try {
				jsonObject.put("Operator", SET_MODE);
				jsonObject.put(MODE, mode);
				if (mode == 0) {
					sDis = Macro.DIS_SOLID_RENDER;
				} else if (mode == 1) {
					sDis = Macro.DIS_SHOW_TRN;
				} else if (mode == 3) {
					sDis = Macro.DIS_WIRE_RENDER;
				} else if (mode == 4) {
					sDis = Macro.DIS_SOLIDWIRE_RENDER;
				} else if (mode == 6) {
					sDis = Macro.DIS_HIDE_TRN;
				}

				// 单独设置
				if (sSettingName != null) {
					SViewParameters vp = sView.getParameters();
					if (sSettingName.equals(RenderMacro.RENDER_MODE_APPEND_TRI)) {
						boolean bS = vp.isShowTrilateralEdge();
						jsonObject.put(RenderMacro.RENDER_MODE_APPEND_TRI, bS);
						sDis = (bS) ? Macro.DIS_SHOW_TRI : Macro.DIS_HIDE_TRI;
					} else if (sSettingName
							.equals(RenderMacro.RENDER_MODE_APPEND_PMI)) {
						boolean bS = vp.isShowPMI();
						jsonObject.put(RenderMacro.RENDER_MODE_APPEND_PMI, vp.isShowPMI());
						sDis = (bS) ? Macro.DIS_SHOW_PMI : Macro.DIS_HIDE_PMI;
					} else if (sSettingName
							.equals(RenderMacro.RENDER_MODE_APPEND_EDGE)) {
						boolean bS = vp.IsShowModelEdge();
						jsonObject.put(RenderMacro.RENDER_MODE_APPEND_EDGE, vp.IsShowModelEdge());
						sDis = (bS) ? Macro.DIS_SHOW_EDGE : Macro.DIS_HIDE_EDGE;
					} else if (sSettingName
							.equals(RenderMacro.RENDER_MODE_APPEND_BOX)) {
						boolean bS = vp.isShowBox();
						jsonObject.put(RenderMacro.RENDER_MODE_APPEND_BOX, vp.isShowBox());
						sDis = (bS) ? Macro.DIS_SHOW_BOX : Macro.DIS_HIDE_BOX;
					}
				}

				// If a put fails, the parameters stay unset, yet the macro is still returned with
				// its description.
				macro.setParameters(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			macro.setDescription(sDis);
			return macro;
		} else
			return null;
	}
}
