/*
 * Records animation-player commands as JSON parameter strings and replays them on a view. The
 * static factories build a macro whose parameters hold an Operator plus optional PlaySpeed, Loop,
 * IsPlayCamera, PlayPercent and SingleStep keys. onHandler later parses that string and drives the
 * view's animation player. Play opens the player, applies at most one setting, resets any
 * explosion and plays. Pause acts directly, Stop also restores the view, and SetParameters applies
 * every key present.
 */
package ht.svbase.macro;

import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

public class AnimationMacro extends Macro {

	// 操作命令
	public static final String PLAY = "Play";
	/**
	 * These and Play are the Operator values onHandler matches with equals, case-sensitively; any
	 * other value falls through every branch.
	 */
	public static final String STOP = "Stop";
	public static final String PAUSE = "Pause";
	public static final String SET_PARAMETERS = "SetParameters";
	
	// 参数名
	public static final String PLAYSPEED = "PlaySpeed";
	/**
	 * These and PlaySpeed are the JSON keys the factories write and both the Play and
	 * SetParameters branches read.
	 */
	public static final String LOOP = "Loop";
	public static final String ISPLAYCAMERA = "IsPlayCamera";	
	public static final String PERCENT = "PlayPercent";	
	public static final String STEP = "SingleStep";

	public static final String NAME = "Animation";	
	
	public AnimationMacro(SView sView) {
		super(sView);
		setName(NAME);
	}

	@Override
	public boolean onHandler() {
		String parameters = getParameters();
		SView sView = getSView();
		try {
			JSONObject jsonObject = new JSONObject(parameters);
			// optString yields an empty string when Operator is absent, so such input matches no
			// branch yet still returns true; only a JSONException leads to false.
			String operator = jsonObject.optString("Operator");			
			
			if (operator.equals(PLAY)) {// 播放动画
				sView.getAnimationPlayer().OpenFile();		
				
				// 只应用找到的第一个参数
				if(jsonObject.has(PERCENT)){
					// Values are read as text and converted, so a JSON number or boolean works as
					// well as its string form, and Boolean.valueOf gives false for anything but
					// "true" in any letter case. PlayPercent is tested first and playAnimation
					// always writes all five keys, so a macro from playAnimation(view, PLAY, 1.5f,
					// 20f, ...) applies only setPercent(20.0) here.
					String percentString=jsonObject.optString(PERCENT);
					sView.getAnimationPlayer().setPercent(Float.valueOf(percentString));
				}else if(jsonObject.has(STEP)){
					String StepString=jsonObject.optString(STEP);
					sView.getAnimationPlayer().setStep(Boolean.valueOf(StepString), false);
				}else if (jsonObject.has(PLAYSPEED)) {
					String speedUnit = jsonObject.optString(PLAYSPEED);					
					sView.getAnimationPlayer().setSpeed(Float.valueOf(speedUnit), false);
				}else if (jsonObject.has(LOOP)) {
					String loopString = jsonObject.optString(LOOP);					
					sView.getAnimationPlayer().setLoop(Boolean.valueOf(loopString), false);
				}else if (jsonObject.has(ISPLAYCAMERA)) {
					String camString = jsonObject.optString(ISPLAYCAMERA);						
					sView.getAnimationPlayer().setAutoWalkCamera(Boolean.valueOf(camString), false);
				}
				
				sView.cancelExplosive();//播放动画前先复位炸散动画
				sView.getAnimationPlayer().playNextAll();				
			} else if (operator.equals(PAUSE)) {// 暂停
				sView.getAnimationPlayer().pause();
			} else if (operator.equals(STOP)) { // 停止	
				sView.getAnimationPlayer().stopPlayer();
				sView.restoreView();
			} else if (operator.equals(SET_PARAMETERS)) { // 动画参数设置
				// Unlike Play, every key present is applied, in the order Loop, SingleStep,
				// PlaySpeed, IsPlayCamera, PlayPercent; a value the typed getter cannot coerce
				// throws, skipping the remaining setters and returning false.
				if (jsonObject.has(LOOP)) {
					boolean loop = jsonObject.getBoolean(LOOP);
					sView.getAnimationPlayer().setLoop(loop, false);
				}				
				
				if (jsonObject.has(STEP)) {
					boolean step = jsonObject.getBoolean(STEP);
					sView.getAnimationPlayer().setStep(step, false);
				}
				
				if (jsonObject.has(PLAYSPEED)) {
					float speed = (float) jsonObject.getDouble(PLAYSPEED);
					sView.getAnimationPlayer().setSpeed(speed, false);
				}	
				
				if (jsonObject.has(ISPLAYCAMERA)) {
					boolean isPlayCamera = jsonObject.getBoolean(ISPLAYCAMERA);
					sView.getAnimationPlayer().setAutoWalkCamera(isPlayCamera, false);
				}
				
				if (jsonObject.has(PERCENT)) {
					// getInt truncates a fractional value, so a stored 37.5 arrives as 37.
					int percent = jsonObject.getInt(PERCENT);
					sView.getAnimationPlayer().setPercent(percent);
				}
			}

			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	
	/**
	 * Always writes all five settings, and the operator string also becomes the description. If a
	 * put fails, for example a NaN speed, which org.json rejects, the error is printed and the
	 * macro is still returned without parameters.
	 */
	public static AnimationMacro playAnimation(SView sView,String animatintype, float speed, float percent, boolean isPlayCamera,boolean isloop,boolean isstep) {
		if (sView != null) {
			AnimationMacro animationMacro = new AnimationMacro(sView);
			
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("Operator", animatintype);
				jsonObject.put(PLAYSPEED, speed);
				jsonObject.put(ISPLAYCAMERA, isPlayCamera);
				jsonObject.put(LOOP, isloop);
				jsonObject.put(PERCENT, percent);
				jsonObject.put(STEP, isstep);
				
				animationMacro.setParameters(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			animationMacro.setDescription(animatintype);
			return animationMacro;
		}else {
			return null;
		}
	}
	
	/**
	 * Writes only the Operator, which is all that Pause and Stop read; with Play it would apply no
	 * setting before playing.
	 */
	public static AnimationMacro stopAnimation(SView sView,String animatintype) {
		if (sView != null) {
			AnimationMacro animationMacro = new AnimationMacro(sView);
			
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("Operator", animatintype);			
				animationMacro.setParameters(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			animationMacro.setDescription(animatintype);
			return animationMacro;
		}else {
			return null;
		}
	}
	
	/**
	 * Carries only PlaySpeed, so replay changes the speed and leaves loop, step, camera and
	 * percent as they are.
	 */
	public static AnimationMacro createSetAnimationPlaySpeed(SView sView,float speed) {
		if (sView != null) {
			AnimationMacro animationMacro = new AnimationMacro(sView);
			
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("Operator", SET_PARAMETERS);
				jsonObject.put(PLAYSPEED, speed);		
				animationMacro.setParameters(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			animationMacro.setParameters(jsonObject.toString());
			animationMacro.setDescription(DIS_SETANI_SPEED);
			return animationMacro;
		}else {
			return null;
		}
	}

	/**
	 * Carries only IsPlayCamera; other player settings are untouched on replay.
	 */
	public static AnimationMacro createSetAnimationCamera(SView sView,boolean isPlayCamera) {
		if (sView != null) {
			AnimationMacro animationMacro = new AnimationMacro(sView);
			
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("Operator", SET_PARAMETERS);
				jsonObject.put(ISPLAYCAMERA, isPlayCamera);
				animationMacro.setParameters(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			animationMacro.setDescription(DIS_SETANI_USECAMERA);
			return animationMacro;
		}else {
			return null;
		}
	}
	
	/**
	 * Carries only Loop; other player settings are untouched on replay.
	 */
	public static AnimationMacro createSetAnimationLoop(SView sView,boolean isLoop) {
		if (sView != null) {
			AnimationMacro animationMacro = new AnimationMacro(sView);
			
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("Operator", SET_PARAMETERS);
				jsonObject.put(LOOP, isLoop);
				animationMacro.setParameters(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			animationMacro.setDescription(DIS_SETANI_LOOP);
			return animationMacro;
		}else {
			return null;
		}
	}
	
	public static AnimationMacro createSetAnimationSingleStep(SView sView,boolean step) {
		if (sView != null) {
			AnimationMacro animationMacro = new AnimationMacro(sView);
			
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("Operator", SET_PARAMETERS);
				jsonObject.put(STEP, step);
				animationMacro.setParameters(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			animationMacro.setDescription(DIS_SET_SINGLESTEP);
			return animationMacro;
		}else {
			return null;
		}
	}
	
	/**
	 * The percent is stored as an int, matching the getInt read in the SetParameters branch.
	 */
	public static AnimationMacro createSetAnimationPercent(SView sView,int percent) {
		if (sView != null) {
			AnimationMacro animationMacro = new AnimationMacro(sView);
			
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("Operator", SET_PARAMETERS);
				jsonObject.put(PERCENT, percent);
				animationMacro.setParameters(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			animationMacro.setDescription(DIS_SET_PERCENT);
			return animationMacro;
		}else {
			return null;
		}
	}
}
