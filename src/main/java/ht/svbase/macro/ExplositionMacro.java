/*
 * Records and replays the exploded view of the model. The Show factory stores an explosion type
 * and a percent, and onHandler passes them to the view through an ExplosiveParameter. The Close
 * factory stores only the operator, and onHandler cancels the explosion. onHandler always returns
 * false, and a missing Operator, Type or Percent throws a JSONException that is caught and
 * printed.
 */
package ht.svbase.macro;

import ht.svbase.bean.ExplosiveParameter;
import ht.svbase.util.ResUtil;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

public class ExplositionMacro extends Macro {

	/**
	 * Created on the first Show and reused when this macro is replayed again, with only its type
	 * and position overwritten each time.
	 */
	private ExplosiveParameter explosiveParameter;//散开动画参数	
	
	public static final String SHOW = "Show";
	public static final String CLOSE = "Close";
	
	public static final String TYPE = "Type";
	public static final String PER = "Percent";
	public static final String NAME = "Explosion";
	/**
	 * Resolved when the class is initialised, so UIHelper's default context must be available
	 * before ExplositionMacro is first used.
	 */
	public static final String DIS_SHOW = UIHelper.getDefaultContext().getResources().getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "openexplosition"));
	
	public ExplositionMacro(SView sView) {
		super(sView);
		setName(NAME);
	}

	@Override
	public boolean onHandler() {
		String parameters = getParameters();
		SView sView = getSView();
		try {
			JSONObject jsonObject = new JSONObject(parameters);
			String operator = jsonObject.getString("Operator");
			if (operator.equals(SHOW)) { // 显示爆炸动画
				setShowExplosition(sView, jsonObject);
			} else if (operator.equals(CLOSE)) {//关闭爆炸动画
				setCloseExplosition(sView);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/** 爆炸动画 */
	private boolean setShowExplosition(SView sView, JSONObject jsonObject)
			throws JSONException {
		int type = jsonObject.getInt(TYPE);
		// Percent is read as a double and narrowed to float before it becomes the parameter's
		// position.
		float percent = (float) jsonObject.getDouble(PER);
		if(UIHelper.isNull(explosiveParameter)){
			explosiveParameter = new ExplosiveParameter();
		}
		explosiveParameter.setType(type);
		explosiveParameter.setPosition(percent);
		if(sView != null){
			sView.explosive(explosiveParameter);
		}
		return false;
	}
	
	/**关闭动画*/
	private boolean setCloseExplosition(SView sView)throws JSONException {
		if(sView != null){
			sView.cancelExplosive();
		}
		return false;
	}

	/**关闭散炸动画 reset */
	public static ExplositionMacro createCloseExplositionMacro(SView sView) {
		if (sView != null) {
			ExplositionMacro macro = new ExplositionMacro(sView);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("Operator", CLOSE);
				macro.setParameters(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Uses the shared DIS_RESTORE_SHAPE description rather than DIS_SHOW.
			macro.setDescription(DIS_RESTORE_SHAPE);
			return macro;
		} else {
			return null;
		}
	}
	
	/**显示散炸动画 */
	public static ExplositionMacro createShowExplositionMacro(SView sView,int type,float per) {
		if (sView != null) {
			ExplositionMacro macro = new ExplositionMacro(sView);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("Operator", SHOW);
				jsonObject.put(TYPE, type);				
				jsonObject.put(PER, per);		
				macro.setParameters(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			macro.setDescription(DIS_SHOW);
			return macro;
		} else {
			return null;
		}
	}
}
