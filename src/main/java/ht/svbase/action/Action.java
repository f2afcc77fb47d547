/*
 * Turns a command name plus a JSON parameter string into calls on an SView. The commands cover
 * clipping, explosion, walk-through, annotations, measurements, animation playback, background,
 * model properties, model views and display settings. A caller builds an Action with a name and
 * paras, then calls Do. Do serialises all actions process-wide, picks one handler by a
 * case-insensitive name match and then invokes the optional Finish callback with this instance.
 * Each handler parses paras itself, validates the keys it needs through checkParas and checkPara,
 * and reports problems as Log warnings built by the message helpers. Handlers that produce data
 * store it in result, which the caller reads through getResult after Do returns.
 */
package ht.svbase.action;

import ht.svbase.SAnnotation.SAnnotation;
import ht.svbase.SAnnotation.STextAnnotation;
import ht.svbase.animation.AnimationProcess;
import ht.svbase.animation.AnimationTask;
import ht.svbase.base.BaseConstant;
import ht.svbase.base.Vector3;
import ht.svbase.bean.ClipParameter;
import ht.svbase.bean.ExplosiveParameter;
import ht.svbase.bean.MultiClipParameter;
import ht.svbase.hotspot.SHotSpot;
import ht.svbase.measure.MeasureDistance;
import ht.svbase.model.SColor;
import ht.svbase.model.SGeoAttribute;
import ht.svbase.model.SModel;
import ht.svbase.model.SModelView;
import ht.svbase.model.SModelViewType;
import ht.svbase.model.SShape;
import ht.svbase.model2d.Vector2;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.util.DeviceHelper;
import ht.svbase.util.UIHelper;
import ht.svbase.util.log.Log;
import ht.svbase.views.ModelViewManger;
import ht.svbase.views.SView;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Action {
    /**
     * Callback that Do runs after a recognised action name has been dispatched; null means no
     * notification is sent.
     */
    private Finish finish = null;
    /**
     * Target view that every handler reads or changes; handlers dereference it without a null
     * check, so it must be set before Do is called.
     */
    private SView sView;
    /**
     * Command key that Do matches case-insensitively; it is also embedded in several warning
     * texts, for example by checkPara and unImplement.
     */
    private String name;
    /**
     * JSON object text that each handler parses again; the keys depend on the action, e.g.
     * {"value":true} for the toggles or {"plcPath":"..."} for the model actions.
     */
    private String paras;
    public static boolean isD = true;
    /**
     * Reused across explode calls on the same instance: it is created on first use, then its
     * fields are overwritten on each later call.
     */
    private ExplosiveParameter expPara;
    /**
     * Reused across clip calls on the same instance in the same way as expPara: created lazily,
     * then overwritten.
     */
    private ClipParameter clipPara;
    /**
     * Replaced with a new MultiClipParameter on every multiClip call.
     */
    private MultiClipParameter multiClipPara;
    /**
     * Output slot filled by handlers that return data: a Vector3, SModel, SModelView, boxed
     * Integer shape id or the background type. Do does not reset it, so after a failed run it
     * still holds whatever an earlier run on this instance stored.
     */
    private Object result;

    public SView getsView() {
        return sView;
    }

    public void setsView(SView sView) {
        this.sView = sView;
    }

    /**
     * Returns the value stored by the last handler that produced output; its runtime type depends
     * on which action ran, so callers must cast it to match that action.
     */
    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    /**
     * Leaves name, paras and sView null; the setters must fill them before Do, because a null name
     * makes Do return 1001 at once and a null view fails in any handler.
     */
    public Action() {
    }

    /**
     * Builds an action without a Finish callback, so Do skips the notification step.
     */
    public Action(String actionName, String actionParas, SView sView) {
        this.name = actionName;
        this.paras = actionParas;
        this.sView = sView;
    }

    /**
     * Full form: the finish callback is run by Do with this instance once a recognised action has
     * been dispatched.
     */
    public Action(String name, String paras, SView sView, Finish finish) {
        this.name = name;
        this.paras = paras;
        this.sView = sView;
        this.finish = finish;

    }

    public Finish getFinish() {
        return finish;
    }

    public void setFinish(Finish finish) {
        this.finish = finish;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParas() {
        return paras;
    }

    public void setParas(String paras) {
        this.paras = paras;
    }

    // -1 -- 默认，不处理
    // 1000 -- ok
    // 1001 -- paras参数全部为空（或paras参数不存在），未进行任何操作
    // 1002 -- paras只有部分参数不存在或者不合法
    // 1003 -- paras中参数在执行过程中出现未知错误
    // 1004 -- 未实现的action
    public int Do() {
        // Locking on the class object rather than on this instance means Action objects on
        // different threads also run one at a time, so view and native state are never changed by
        // two actions at once. The Finish callback runs inside this lock. It may call Do again on
        // the same thread because the lock is reentrant, but it must not wait for another thread
        // that calls Do.
        synchronized (Action.class) {
            // A null or empty name, as judged by UIHelper.isNull, is rejected before any dispatch,
            // and the Finish callback is not called.
            if (UIHelper.isNull(name))
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;


            // Each key is compared in order with equalsIgnoreCase, so "CLIP" and "clip" reach the
            // same handler. The status each handler returns is not passed on; after any recognised
            // key Do returns -1, and the outcome is visible only through result, the logs and the
            // Finish callback.
            if (name.equalsIgnoreCase("multiclip")) {
                multiClip();
            } else if (name.equalsIgnoreCase("clip")) {
                clip();
            } else if (name.equalsIgnoreCase("cancelclip")) {
                cancelClip();
            } else if (name.equalsIgnoreCase("Explode")) {
                explode();
            } else if (name.equalsIgnoreCase("CancelExplosion")) {
                cancelExplode();
            } else if (name.equalsIgnoreCase("SetWalkThrough")) {
                setWalkThrough();
            } else if (name.equalsIgnoreCase("SetWalkThroughSpeed")) {
                setWalkThroughSpeed();
            } else if (name.equalsIgnoreCase("SetSurroundSpeed")) {
                setSurroundSpeed();
            } else if (name.equalsIgnoreCase("SetFixedPointSpeed")) {
                setFixedPointSpeed();
            } else if (name.equalsIgnoreCase("SetUpDirection")) {
                setUpDirection();
            } else if (name.equalsIgnoreCase("SetCameraFov")) {
                setCameraFov();
            } else if (name.equalsIgnoreCase("SetViewPoint")) {
                setViewPoint();
            } else if (name.equalsIgnoreCase("CancelWalkThrough")) {
                cancelWalkThrough();
            } else if (name.equalsIgnoreCase("CreateAnnotation")) {
                createAnnotation();
            } else if (name.equalsIgnoreCase("RemoveAnnotation")) {
                removeAnnotation();
            } else if (name.equalsIgnoreCase("EditAnnotationText")) {
                editAnnotationText();
            } else if (name.equalsIgnoreCase("EditAnnotationFrameColor")) {
                editAnnotationFrameColor();
            } else if (name.equalsIgnoreCase("EditAnnotationFillColor")) {
                editAnnotationFillColor();
            } else if (name.equalsIgnoreCase("CreateMeasure")) {
                createMeasure();
            } else if (name.equalsIgnoreCase("PlayAnimation")) {
                playAnimation();
            } else if (name.equalsIgnoreCase("PauseAnimation")) {
                pauseAnimation();
            } else if (name.equalsIgnoreCase("StopAnimation")) {
                stopAnimation();
            } else if (name.equalsIgnoreCase("ContinueAnimation")) {
                continueAnimation();
            } else if (name.equalsIgnoreCase("ActiveAnimation")) {
                activeAnimation();
            } else if (name.equalsIgnoreCase("SetAnimationSpeed")) {
                setAnimationSpeed();
            } else if (name.equalsIgnoreCase("SetAnimationUseCamera")) {
                setAnimationUseCamera();
            } else if (name.equalsIgnoreCase("SetAnimationSinglePlay")) {
                setAnimationSinglePlay();
            } else if (name.equalsIgnoreCase("SetAnimationLoop")) {
                setAnimationLoop();
            } else if (name.equalsIgnoreCase("SetAnimationTick")) {
                setAnimationTick();
            } else if (name.equalsIgnoreCase("Save")) {
                save();
            } else if (name.equalsIgnoreCase("SetPerspectiveViewType")) {
                setPerspectiveViewType();
            } else if (name.equalsIgnoreCase("SetOrbitMode")) {
                setOrbitMode();
            } else if (name.equalsIgnoreCase("RestoreView")) {
                restoreView();
            } else if (name.equalsIgnoreCase("RefreshWindow")) {
                refreshWindow();
            } else if (name.equalsIgnoreCase("FocusModel")) {
                focusModel();
            } else if (name.equalsIgnoreCase("AutoRotate")) {
                autoRotate();
            } else if (name.equalsIgnoreCase("SetDrawMode")) {
                setDrawMode();
            } else if (name.equalsIgnoreCase("SetPickShapeType")) {
                setPickShapeType();
            } else if (name.equalsIgnoreCase("SetMultiSelect")) {
                setMultiSelect();
            } else if (name.equalsIgnoreCase("SetAutoSelectCenter")) {
                setAutoSelectCenter();
            } else if (name.equalsIgnoreCase("SetKeepRotateState")) {
                setKeepRotateState();
            } else if (name.equalsIgnoreCase("SetShowFPSState")) {
                setShowFPSState();
            } else if (name.equalsIgnoreCase("SetMergeFaceState")) {
                setMergeFaceState();
            } else if (name.equalsIgnoreCase("SetHighPerformanceMode")) {
                setHighPerformanceMode();
            } else if (name.equalsIgnoreCase("SetLOD")) {
                setLOD();
            } else if (name.equalsIgnoreCase("SetCullerStyle")) {
                setCullerStyle();
            } else if (name.equalsIgnoreCase("SetCullerSize")) {
                setCullerSize();
            } else if (name.equalsIgnoreCase("SetMeasureUnit")) {
                setMeasureUnit();
            } else if (name.equalsIgnoreCase("SetShowPMIState")) {
                setShowPMIState();
            } else if (name.equalsIgnoreCase("SetGLESVersion")) {
                setGLESVersion();
            } else if (name.equalsIgnoreCase("SetShowAxisState")) {
                setShowAxisState();
            } else if (name.equalsIgnoreCase("SetShowAxisSymbolState")) {
                setShowAxisSymbolState();
            } else if (name.equalsIgnoreCase("SetShowHotSpotState")) {
                setShowHotSpotState();
            } else if (name.equalsIgnoreCase("SetUpward")) {
                setUpward();
            } else if (name.equalsIgnoreCase("SetDefaultOrbitMode")) {
                setDefaultOrbitMode();
            } else if (name.equalsIgnoreCase("SetSelectedType")) {
                // "SetSelectedType" and "SetSelectedColor" route to setSelectionStyle and
                // setSelectionColor, which only log a warning.
                setSelectionStyle();
            } else if (name.equalsIgnoreCase("SetSelectedColor")) {
                setSelectionColor();
            } else if (name.equalsIgnoreCase("PickShape")) {
                pickShape();
            } else if (name.equalsIgnoreCase("SelectShape")) {
                selectShape();
            } else if (name.equalsIgnoreCase("GetModel")) {
                getModel();
            } else if (name.equalsIgnoreCase("SetModelName")) {
                setModelName();
            } else if (name.equalsIgnoreCase("SetModelParent")) {
                // SetModelParent has no handler of its own. It logs a warning but still counts as
                // recognised, so the Finish callback still runs.
                logWarn(unImplement());
            } else if (name.equalsIgnoreCase("SetModelWorldPosition")) {
                setModelWorldPosition();
            } else if (name.equalsIgnoreCase("SetModelVisible")) {
                setModelVisible();
            } else if (name.equalsIgnoreCase("SetModelColor")) {
                setModelColor();
            } else if (name.equalsIgnoreCase("ResetModelColor")) {
                resetModelColor();
            } else if (name.equalsIgnoreCase("SetModelSelected")) {
                setModelSelected();
            } else if (name.equalsIgnoreCase("SetModelAlpha")) {
                setModelAlpha();
            } else if (name.equalsIgnoreCase("ResetModelAlpha")) {
                resetModelAlpha();
            } else if (name.equalsIgnoreCase("RandomColor")) {
                randomColor();
            } else if (name.equalsIgnoreCase("CreateModelView")) {
                createModelView();
            } else if (name.equalsIgnoreCase("RemoveModelView")) {
                removeModelView();
            } else if (name.equalsIgnoreCase("ShowModelView")) {
                showModelView();
            } else if (name.equalsIgnoreCase("SetBackgroundType")) {
                setBackgroundType();
            } else if (name.equalsIgnoreCase("GetBackgroundType")) {
                getBackgroundType();
            } else if (name.equalsIgnoreCase("SetBackgroundColor")) {
                setBackgroundColor();
            } else if (name.equalsIgnoreCase("SetBackgroundImage")) {
                setBackgroundImage();
            } else if (name.equalsIgnoreCase("SetBackgroundSkyBox")) {
                setBackgroundSkyBox();
            } else if (name.equalsIgnoreCase("SetBackgroundWaterMarkImage")) {
                setBackgroundWaterImage();
            } else if (name.equalsIgnoreCase("SetBackgroundWaterMarkText")) {
                setBackgroundWaterMarkText();
            } else if (name.equalsIgnoreCase("SelectShapes")) {
                selectShapes();
            } else if (name.equalsIgnoreCase("ScreenToWorldPoint")) {
                screenToWorldPoint();
            } else {
                // An unrecognised name logs a warning and returns 1003 without calling the Finish
                // callback.
                logWarn(unImplement());
                return BaseConstant.ACTION_ERRORCODE_UNAVAILABLE;
            }
            // Reached for every recognised name, whether its handler succeeded or returned an
            // error code; the callback receives this instance and can read getResult.
            if (UIHelper.notNull(finish)) {
                finish.onFinish(this);
            }
        }
        return -1;
    }

    /**
     * Returns true only when Float.compare(x, 1e-6) equals invalidIntValue and Float.compare(y,
     * 1e-6) equals its negation. createMeasure uses it to reject its start and end points.
     */
    private boolean isInvalidPoint(float x, float y) {
        if (Float.compare(x, 1e-06F) == BaseConstant.invalidIntValue && Float.compare(y, 1e-06F) == -BaseConstant.invalidIntValue)
            return true;
        else
            return false;
    }

    /**
     * Handlers read ints with optInt(key, invalidIntValue), so a missing or non-numeric value
     * comes back as this sentinel and is caught here. Native selection ids are compared against
     * the same sentinel.
     */
    private boolean isInvalidID(int ID) {
        return ID == BaseConstant.invalidIntValue;
    }

    /**
     * Reads "coordinate" as a two-element screen position, e.g. {"coordinate":[120,340]}, and
     * stores the projected world Vector3 in result.
     */
    private int screenToWorldPoint() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);
            // start point
            final String start = "coordinate";
            // A missing key gives 1001; a key that is present but is not a two-element array gives
            // 1002.
            if (checkPara(parasJSON, start))
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            JSONArray jSPos = parasJSON.optJSONArray(start);
            if (UIHelper.isNull(jSPos) || jSPos.length() != 2)
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            // Elements are read as strings and parsed by UIHelper.strToFloat, so both JSON numbers
            // and numeric strings are accepted; a null slot falls back to "0".
            float sx = UIHelper.strToFloat(jSPos.optString(0, "0"));
            float sy = UIHelper.strToFloat(jSPos.optString(1, "0"));
            Vector2 screenPoint = new Vector2(sx,sy);
            Vector3 worldPoint = sView.ScreenToWorldProjection(screenPoint);
            // A null projection is reported as 1002 and leaves result as it was.
            if (UIHelper.isNull(worldPoint)){
                logWarn("can not convert to worldPoint!!");
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }else {
                result = worldPoint;
                // isDebug always returns false, so this message is never shown.
                if (isDebug()){
                    UIHelper.showMessage("screenToWorldPoint->"+worldPoint.x+"..."+worldPoint.y+"..."+worldPoint.z);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * Dispatched for "SelectShapes"; it only logs a warning, and Do still calls Finish afterwards.
     */
    private void selectShapes() {
        logWarn(unImplement());
    }

    private void setBackgroundWaterMarkText() {
        logWarn(unImplement());
    }

    /**
     * Requires "path" to name an existing file; that path and a fixed second argument of 0 are
     * handed to setBackgroundWaterPath.
     */
    private int setBackgroundWaterImage() {
       if (checkParas())
           return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJson = new JSONObject(paras);

            final String path = "path";

            if (checkPara(parasJson,path))
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;

            String source = parasJson.optString(path,"");
            // A path that UIHelper.isNull rejects, or one that UIHelper.isExists does not find,
            // gives 1002 and leaves the background unchanged.
            if (UIHelper.isNull(source) || !UIHelper.isExists(source)){
                logWarn(invalidPara(path));
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }

            sView.setBackgroundWaterPath(source,0);

        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * Uses the same path validation as the watermark image; the existing file is installed as the
     * sky-box source.
     */
    private int setBackgroundSkyBox() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJson = new JSONObject(paras);

            final String path = "path";

            if (checkPara(parasJson,path))
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;

            String source = parasJson.optString(path,"");
            if (UIHelper.isNull(source) || !UIHelper.isExists(source)){
                logWarn(invalidPara(path));
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }

            sView.setBackgroundSkyBoxPath(source);

        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * Uses the same "path" validation again; a valid file becomes the background image.
     */
    private int setBackgroundImage() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJson = new JSONObject(paras);

            final String path = "path";

            if (checkPara(parasJson,path))
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;

            String source = parasJson.optString(path,"");
            if (UIHelper.isNull(source) || !UIHelper.isExists(source)){
                logWarn(invalidPara(path));
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }

            sView.setBackgroundImage(source);

        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * Expects "start" and "end" as four-element arrays, e.g. {"start":[0,0,0,1],"end":[1,1,1,1]},
     * giving the two colours passed together to setBackgroundColor.
     */
    private int setBackgroundColor() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);

            final String start = "start";
            final String end = "end";

            // The varargs checkPara reports every missing key in one warning; if either key is
            // missing the result is 1001.
            if (checkPara(parasJSON, start, end))
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;

            JSONArray jSStart = parasJSON.optJSONArray(start);
            // Both arrays are validated before any SColor is built, so a bad "end" array leaves
            // the background untouched even if "start" is valid.
            if (UIHelper.isNull(jSStart) || jSStart.length() != 4)
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;

            JSONArray jSEnd = parasJSON.optJSONArray(end);
            if (UIHelper.isNull(jSEnd) || jSEnd.length() != 4)
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;

            // Components are passed to SColor in array order; any null entry is parsed from "0".
            SColor sStart = new SColor(UIHelper.strToFloat(jSStart.optString(0, "0")),
                    UIHelper.strToFloat(jSStart.optString(1, "0")),
                    UIHelper.strToFloat(jSStart.optString(2, "0")),
                    UIHelper.strToFloat(jSStart.optString(3, "0")));

            SColor sEnd = new SColor(UIHelper.strToFloat(jSEnd.optString(0, "0")),
                    UIHelper.strToFloat(jSEnd.optString(1, "0")),
                    UIHelper.strToFloat(jSEnd.optString(2, "0")),
                    UIHelper.strToFloat(jSEnd.optString(3, "0")));

            sView.setBackgroundColor(sStart,sEnd);
        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * Needs no paras at all; stores the view's current background type in result so the caller can
     * read it after Do.
     */
    private void getBackgroundType() {
        result = sView.getBackgroundType();
        if (isDebug())
           UIHelper.showMessage("getBackgroundType->"+result);
    }

    /**
     * Sets the background type from the int in "value".
     */
    private int setBackgroundType() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJson = new JSONObject(paras);

            final String value = "value";

            if (checkPara(parasJson,value))
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;

            // optInt also accepts numeric strings such as "2". A value that cannot be converted
            // comes back as invalidIntValue and is rejected with 1002.
            int type = parasJson.optInt(value,BaseConstant.invalidIntValue);
            if (type == BaseConstant.invalidIntValue){
                logWarn(invalidPara(value));
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }

            sView.setBackgroundType(type);

        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * Makes the model view with the given "id" current in the view's ModelViewManger.
     */
    private int showModelView() {
       if (checkParas())
           return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJson = new JSONObject(paras);

            final String id = "id";

            if (checkPara(parasJson,id))
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;

            int IDs = parasJson.optInt(id,BaseConstant.invalidIntValue);
            if (isInvalidID(IDs))
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;

            // The lookup happens before any change, so an unknown id leaves the current model view
            // as it was.
            SModelView modelView = sView.getModelViewManger().getModelViewByID(IDs);
            if (UIHelper.isNull(modelView)){
                logWarn("can not find modelView by id!");
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }

            sView.getModelViewManger().setCurrentModelView(modelView);

        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * Removes the model view with the given "id" from the ModelViewManger; an unknown or invalid
     * id changes nothing and gives 1002.
     */
    private int removeModelView() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);

            final String id = "id";

            if (checkPara(parasJSON,id))
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;

            int ID = parasJSON.optInt(id,BaseConstant.invalidIntValue);

            if (isInvalidID(ID))
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;

            SModelView modelView = sView.getModelViewManger().getModelViewByID(ID);

            if (UIHelper.isNull(modelView)){
                logWarn("can not find modelView by id!");
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }

            sView.getModelViewManger().remove(modelView);

        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * Unlike most handlers it checks no key, so paras of "{}" still creates a view with an empty
     * name and status ALL.
     */
    private int createModelView() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);

            String s_name = parasJSON.optString("name","");

            // "state" chooses what the view stores: 1 gives MODELVIEW_STATUS_CAMERA, 2 gives
            // MODELVIEW_STATUS_MODEL, and 0, an absent key or any other number keep
            // MODELVIEW_STATUS_ALL.
            int state_int = parasJSON.optInt("state",0);

            ModelViewManger.ModelViewStatus state = ModelViewManger.ModelViewStatus.MODELVIEW_STATUS_ALL;

            switch (state_int){
                case 1:
                    state = ModelViewManger.ModelViewStatus.MODELVIEW_STATUS_CAMERA;
                    break;
                case 2:
                    state = ModelViewManger.ModelViewStatus.MODELVIEW_STATUS_MODEL;
                    break;
                default:
                    break;
            }

            // Views created here always have type UserView; paras cannot choose another type.
            int type = SModelViewType.UserView.getValue();


            SModelView modelView = sView.getModelViewManger().create(type,s_name,state);

            if (UIHelper.isNull(modelView)){
                logWarn("createModelViewMacro error!");
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }

            // The new SModelView is handed back to the caller through result.
            result = modelView;

        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * Needs no paras, so it works even when paras is null.
     */
    private void randomColor() {
        sView.setModelRandomColor();
    }

    /**
     * Every plcPath handler follows the same steps. It requires "plcPath", resolves the path with
     * getModelByPlacePath, and returns 1002 when the string is empty or matches no model. Only
     * after these checks is the model changed; here its alpha is restored.
     */
    private int resetModelAlpha() {
      if (checkParas())
          return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
     try {
         JSONObject parasJSON = new JSONObject(paras);

         final String plcPath = "plcPath";

         if (checkPara(parasJSON, plcPath))
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;

        String pPath = parasJSON.optString(plcPath,"");

         // isDebug always returns false, so the selector's shape never replaces the path given in
         // paras.
         if (isDebug())
             pPath = ((SModel)sView.getSelector().getShape()).getPlacePath();

        if (UIHelper.isNull(pPath)){
            logWarn(invalidPara(plcPath));
            return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
        }

        SModel model = sView.getModelByPlacePath(pPath);

        if (UIHelper.isNull(model)){
            logWarn("can not get model by plcPath!");
            return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
        }

        model.reSetAlpha();
     } catch (JSONException e) {
         e.printStackTrace();
         return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
     }
     return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * Sets one model instance's alpha from the optional "alpha" entry, after the usual plcPath
     * lookup.
     */
    private int setModelAlpha() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);

            final String plcPath = "plcPath";

            if (checkPara(parasJSON, plcPath))
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;

            String pPath = parasJSON.optString(plcPath,"");

            if (isDebug())
                pPath = ((SModel)sView.getSelector().getShape()).getPlacePath();

            if (UIHelper.isNull(pPath)){
                logWarn(invalidPara(plcPath));
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }

            SModel model = sView.getModelByPlacePath(pPath);

            if (UIHelper.isNull(model)){
                logWarn("can not get model by plcPath!");
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }

            // "alpha" is read as a string; when it is absent it becomes "1", so the model's alpha
            // is set to 1.0.
            float alpha = UIHelper.strToFloat(parasJSON.optString("alpha","1"));

            model.setInstanceAlpha(alpha);
        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * Selects or deselects the model found at "plcPath".
     */
    private int setModelSelected() {
       if (checkParas())
           return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);

            final String plcPath = "plcPath";

            if (checkPara(parasJSON, plcPath))
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;

            String pPath = parasJSON.optString(plcPath,"");

            if (isDebug())
                pPath = ((SModel)sView.getSelector().getShape()).getPlacePath();

            if (UIHelper.isNull(pPath)){
                logWarn(invalidPara(plcPath));
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }

            SModel model = sView.getModelByPlacePath(pPath);

            if (UIHelper.isNull(model)){
                logWarn("can not get model by plcPath!");
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }

            // A missing "selected" defaults to false, so leaving it out deselects the model rather
            // than leaving it unchanged.
            boolean selected = parasJSON.optBoolean("selected",false);
            model.setSelected(selected);
        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * Restores the model's colour after the usual plcPath lookup.
     */
    private int resetModelColor() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);

            final String plcPath = "plcPath";

            if (checkPara(parasJSON,plcPath))
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;

            String pPath = parasJSON.optString(plcPath,"");

            if (isDebug())
                pPath = ((SModel)sView.getSelector().getShape()).getPlacePath();

            if (UIHelper.isNull(pPath)){
                logWarn(invalidPara(plcPath));
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }

            SModel model = sView.getModelByPlacePath(pPath);

            if (UIHelper.isNull(model)){
                logWarn("can not get model by plcPath!");
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }

            model.reSetColor();

        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * Gives the model at "plcPath" an instance colour from the four-element "color" array.
     */
    private int setModelColor() {
       if (checkParas())
           return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);

            final String plcPath = "plcPath";

            if (checkPara(parasJSON, plcPath))
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;

            String pPath = parasJSON.optString(plcPath,"");

            if (isDebug())
                pPath = ((SModel)sView.getSelector().getShape()).getPlacePath();

            if (UIHelper.isNull(pPath)){
                logWarn(invalidPara(plcPath));
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }

            SModel model = sView.getModelByPlacePath(pPath);

            if (UIHelper.isNull(model)){
                logWarn("can not get model by plcPath!");
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }

            // "color" is checked only after the model is found. If it is absent the result is 1002
            // rather than 1001, because checkPara covers only plcPath.
            JSONArray jSColor = parasJSON.optJSONArray("color");
            if (UIHelper.isNull(jSColor) || jSColor.length() != 4) {
                logWarn(invalidPara("color"));
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }
            SColor color = new SColor(UIHelper.strToFloat(jSColor.optString(0, "0")),
                    UIHelper.strToFloat(jSColor.optString(1, "0")),
                    UIHelper.strToFloat(jSColor.optString(2, "0")),
                    UIHelper.strToFloat(jSColor.optString(3, "0")));

            model.setInstanceColor(color);

        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * Shows or hides the model at "plcPath".
     */
    private int setModelVisible() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJson = new JSONObject(paras);

            final String plcPath = "plcPath";

            if (checkPara(parasJson,plcPath))
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;

            String pPath = parasJson.optString(plcPath,"");
            // Here the empty-path check comes before the debug override, the reverse of the order
            // used by most plcPath handlers.
            if (UIHelper.isNull(pPath)) {
                logWarn(invalidPara(plcPath));
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }

            if (isDebug())
                pPath = ((SModel)sView.getSelector().getShape()).getPlacePath();

            SModel model = sView.getModelByPlacePath(pPath);
            if (UIHelper.isNull(model)){
                logWarn("can not get model by plcPath!");
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }

            // A missing "visible" reads as false, so the model is hidden.
            boolean visible = parasJson.optBoolean("visible",false);
            model.setVisible(visible);

        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * Moves the model at "plcPath" to the world coordinates in "position"; both keys are required.
     */
    private int setModelWorldPosition() {
       if (checkParas())
           return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
           JSONObject parasJSON = new JSONObject(paras);

            final String plcPath = "plcPath";
            final String position = "position";

            if (checkPara(parasJSON,plcPath,position))
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;

           String pPath = parasJSON.optString(plcPath,"");
            if (UIHelper.isNull(pPath)) {
                logWarn(invalidPara(plcPath));
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }

           // "position" must hold exactly three entries x, y and z. For example,
           // {"plcPath":"...","position":[0,10,0]} moves the model to (0,10,0).
           JSONArray pos = parasJSON.optJSONArray(position);
           if (UIHelper.isNull(pos) || pos.length() != 3) {
               logWarn(invalidPara(position));
               return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
           }

           float x = UIHelper.strToFloat(pos.optString(0,"0"));
            float y = UIHelper.strToFloat(pos.optString(1,"0"));
            float z = UIHelper.strToFloat(pos.optString(2,"0"));
            Vector3 position3 = new Vector3(x,y,z);

            // Inactive branch: isDebug always returns false.
            if (isDebug())
                pPath = ((SModel)sView.getSelector().getShape()).getPlacePath();

            // The model is looked up after the position is parsed, so an unknown path is reported
            // only once the array has passed its checks.
            SModel model = sView.getModelByPlacePath(pPath);
            if (UIHelper.isNull(model)){
                logWarn("can not get model by plcPath!");
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }

            model.setNativeWorldPosition(position3);

       } catch (JSONException e) {
          e.printStackTrace();
          return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
       }
       return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * Renames the model at "plcPath" to "name"; both keys are required.
     */
    private int setModelName() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJson = new JSONObject(paras);

            final String plcPath = "plcPath";
            final String name = "name";

            if (checkPara(parasJson,plcPath,name))
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;

            String pPath = parasJson.optString(plcPath,"");
            if (UIHelper.isNull(pPath)) {
                logWarn(invalidPara(plcPath));
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }

            // An empty "name" is rejected with 1002, so this action cannot clear a model's name.
            String mName = parasJson.optString(name,"");
            if (UIHelper.isNull(mName)) {
                logWarn(invalidPara(name));
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }

            if (isDebug())
                pPath = ((SModel)sView.getSelector().getShape()).getPlacePath();

            SModel temp = sView.getModelByPlacePath(pPath);
            if (UIHelper.isNull(temp)) {
                logWarn("can not get model by plcPath!");
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }

            temp.setName(mName);

        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * Looks a model up by "id" or by "plcPath" and stores the SModel in result.
     */
    private int getModel() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);

            // When both keys are present, "id" wins and "plcPath" is ignored. With neither key the
            // method returns 1001 without logging a warning.
            boolean hasID = parasJSON.has("id");
            boolean hasPlc = parasJSON.has("plcPath");

            if (hasID){
                final String ID = "id";
                int id = parasJSON.optInt(ID,BaseConstant.invalidIntValue);

                if (isInvalidID(id))
                {
                    logWarn(invalidPara(ID));
                    return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
                }

                SModel temp = sView.getModel(id);

                if (UIHelper.notNull(temp)){
                    result = temp;
                }else{
                    logWarn("can not get model by id!");
                    return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
                }
            }else if (hasPlc){
                final String plc = "plcPath";
                String pPath = parasJSON.optString(plc,"");

                if (UIHelper.isNull(pPath)){
                    logWarn(invalidPara(plc));
                    return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
                }

                SModel temp = sView.getModelByPlacePath(pPath);

                if (UIHelper.isNull(temp)){
                    logWarn("can not get model by id!");
                    return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
                }else{
                    result = temp;
                }
            }else
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * Selects the shape under the screen point "position" through selectShapeT; "type" defaults to
     * 4 when it is absent.
     */
    private int selectShape() {
      if (checkParas())
          return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);

            final String type = "type";

            final int sType = parasJSON.optInt(type, 4);

            final String position = "position";

            if (checkPara(parasJSON,position))
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;

            JSONArray jPos = parasJSON.optJSONArray(position);
            if (UIHelper.isNull(jPos) || jPos.length() != 2)
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;

            // Null array slots parse from "-1"; the length check above already guarantees that
            // there are two entries.
            float x = UIHelper.strToFloat(jPos.optString(0, "-1"));
            float y = UIHelper.strToFloat(jPos.optString(1, "-1"));

            // The geometry filter is always M3D_GEOATTR_TYPE_UNKNOWN; only the shape type comes
            // from paras.
            int gType = SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue();

            int selected = sView.selectShapeT(x, y, sType, gType);
            // Only a positive id counts as a hit. It is boxed into result as an Integer; zero or a
            // negative value gives 1002.
            if (selected > 0){
                result = selected; // int
                return BaseConstant.ACTION_SUCCESS;
            }else{
                logWarn("select shape error!");
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
    }

    /**
     * Works like selectShape, with the same "type" default and "position" rules, but goes through
     * sView.pickShape.
     */
    private int pickShape() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);

            final String type = "type";

            final int sType = parasJSON.optInt(type, 4);

            final String position = "position";

            if (checkPara(parasJSON,position))
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;

            JSONArray jPos = parasJSON.optJSONArray(position);
            if (UIHelper.isNull(jPos) || jPos.length() != 2)
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;

            float x = UIHelper.strToFloat(jPos.optString(0, "-1"));
            float y = UIHelper.strToFloat(jPos.optString(1, "-1"));

            int gType = SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue();

            // This local variable shadows the field of the same name, which is why the field is
            // written through this.result.
            int result = sView.pickShape(x,y,sType,gType);

            if (result > 0)
                this.result = result;
            else{
                logWarn("can not pick shape by position!!");
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    private void setSelectionColor() {
        //这个未实现
        logWarn(unImplement());
    }

    private void setSelectionStyle() {
        //这个未实现
        logWarn(unImplement());
    }

    /**
     * "value" must be greater than invalidIntValue and at most 2; any other value gives 1002
     * without a warning.
     */
    private int setDefaultOrbitMode() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);
            final String value = "value";
            if (checkPara(parasJSON, value))
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            int mode = parasJSON.optInt(value,BaseConstant.invalidIntValue);
            if (mode > BaseConstant.invalidIntValue && mode <= 2)
                sView.getParameters().setDefaultOrbitMode(mode);
            else
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * A non-int value gives 1002, and any other int is passed straight to the walk-through
     * manager. SetUpDirection reaches the same setter but defaults to 0 instead.
     */
    private int setUpward() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);
            final String value = "value";
            if (checkPara(parasJSON, value))
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            int direction = parasJSON.optInt(value,BaseConstant.invalidIntValue);
            if (direction == BaseConstant.invalidIntValue) 
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            
                sView.getWalkThroughManager().setUpDirection(direction);

        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * Applies "value" (default false) to every hot spot in the manager's list.
     */
    private int setShowHotSpotState() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);
            final String value = "value";
            if (checkPara(parasJSON, value))
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            boolean visible = parasJSON.optBoolean(value,false);
            for (SHotSpot spot:
                 sView.getHotSpotManager().getSHotSpotList()) {
                // Null entries are skipped, and a spot already in the wanted state is left alone,
                // so setVisible runs only for spots that change.
                if (UIHelper.notNull(spot) && spot.isVisible() != visible)
                    spot.setVisible(visible);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    private int setShowAxisSymbolState() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);
            final String value = "value";
            if (checkPara(parasJSON, value))
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            // A non-boolean "value" reads as false, which hides the axis symbol.
            boolean visible = parasJSON.optBoolean(value,false);
            sView.getParameters().setShowAxisImg(visible);
        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    private int setShowAxisState() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);
            final String value = "value";
            if (checkPara(parasJSON, value))
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            // Unlike the other toggles, a non-boolean "value" falls back to true here, so the axis
            // stays shown.
            boolean visible = parasJSON.optBoolean(value,true);
            sView.getParameters().setShowAxis(visible);
        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * Chooses the OpenGL ES version the view should use.
     */
    private int setGLESVersion() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);
            final String value = "value";
            if (checkPara(parasJSON, value))
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            // A non-int "value" defaults to 2. The version is accepted only if it is not above the
            // version DeviceHelper reports for the default context; for example, 3 on a device
            // reporting 2 gives 1002.
            int version = parasJSON.optInt(value,2);
            if (version <= (DeviceHelper.getSupportOpenGLESVersion(UIHelper.getDefaultContext())))
                sView.getParameters().setOpenGLESVersion(version);
            else{
                logWarn(invalidPara(value));
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    private int setShowPMIState() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);
            final String value = "value";
            if (checkPara(parasJSON, value))
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            boolean show = parasJSON.optBoolean(value,false);
            sView.getParameters().setShowPMI(show);
        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * Accepts a "value" greater than invalidIntValue and at most 5; any other value logs a warning
     * and gives 1002.
     */
    private int setMeasureUnit() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);
            final String value = "value";
            if (checkPara(parasJSON, value))
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            int symbol = parasJSON.optInt(value,BaseConstant.invalidIntValue);
            if (symbol > BaseConstant.invalidIntValue && symbol <= 5)
                sView.getParameters().setMeasureUnit(symbol);
            else{
                logWarn(invalidPara(value));
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * Sets the culling size from the int in "value".
     */
    private int setCullerSize() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);
            final String value = "value";
            if (checkPara(parasJSON, value))
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            // There is no range check: any int other than the sentinel is stored.
            int size = parasJSON.optInt(value,BaseConstant.invalidIntValue);
            if (BaseConstant.invalidIntValue == size) {
                logWarn(invalidPara(value));
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }
            sView.getParameters().setRemoveSize(size);
        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * Accepts a value greater than invalidIntValue and at most 1. An out-of-range value is
     * answered with 1001 here, not the 1002 used by the other range checks.
     */
    private int setCullerStyle() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);
            final String value = "value";
            if (checkPara(parasJSON, value))
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            int culler = parasJSON.optInt(value, BaseConstant.invalidIntValue);
            if (culler > BaseConstant.invalidIntValue && culler <= 1)
                sView.getParameters().setRemoveMode(culler);
            else{
                logWarn(invalidPara(value));
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * "value" is read with optBoolean, so true, false or their string forms are accepted; anything
     * else turns LOD off.
     */
    private int setLOD() {
       if (checkParas())
           return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
           JSONObject parasJSON = new JSONObject(paras);
            final String value = "value";
            if (checkPara(parasJSON, value))
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
           boolean lod = parasJSON.optBoolean(value,false);
           sView.getParameters().setUseLOD(lod);
       } catch (JSONException e) {
          e.printStackTrace();
          return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
       }
       return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * A non-boolean "value" reads as false and turns high-performance view off.
     */
    private int setHighPerformanceMode() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);
            final String value = "value";
            if (checkPara(parasJSON, value))
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            boolean mode = parasJSON.optBoolean(value,false);
            sView.getParameters().setHighPerformanceView(mode);
        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * Dispatched for "SetMergeFaceState"; it only logs a warning.
     */
    private void setMergeFaceState() {
        //未实现
        logWarn(unImplement());
    }

    /**
     * A non-boolean "value" reads as false and hides the FPS display.
     */
    private int setShowFPSState() {
       if (checkParas())
           return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);
            final String value = "value";
            if (checkPara(parasJSON, value))
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            boolean show = parasJSON.optBoolean(value,false);
            sView.getParameters().setShowFPS(show);
        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * Stores in the view parameters whether rotation continues, from "value" (default false).
     */
    private int setKeepRotateState() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);
            final String value = "value";
            if (checkPara(parasJSON, value))
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            boolean konRotate = parasJSON.optBoolean(value,false);
            sView.getParameters().setConRotate(konRotate);
        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * Turns automatic selection of the rotate centre on or off in the view itself, not in its
     * parameters.
     */
    private int setAutoSelectCenter() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);
            final String value = "value";
            if (checkPara(parasJSON, value))
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            boolean center = parasJSON.optBoolean(value,false);
            sView.setAutoSeletRotateCenter(center);
        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * The key is checked with has directly, so the warning names only "value" and not the action.
     */
    private int setMultiSelect() {
       if (checkParas())
           return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);
            final String value = "value";
            if (!parasJSON.has(value))
            {
                logWarn(notFoundPara(value));
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            }

            boolean isMulSelect = parasJSON.optBoolean(value,false);
            sView.getParameters().setMulSelect(isMulSelect);

        } catch (JSONException e) {
           e.printStackTrace();
           return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * Rejects only the sentinel and values above 4; any other int is passed to setPickShapeType.
     */
    private int setPickShapeType() {
       if (checkParas())
           return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
           JSONObject parasJSON = new JSONObject(paras);
            final String value = "value";
            if (!parasJSON.has(value))
            {
                logWarn(notFoundPara(value));
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            }

            final int type = parasJSON.optInt(value,BaseConstant.invalidIntValue);
           if (type == BaseConstant.invalidIntValue || type > 4) {
                logWarn(invalidPara(value));
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
           }
            sView.setPickShapeType(type);
       } catch (JSONException e) {
          e.printStackTrace();
       }
       return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
    }

    /**
     * Rejects the sentinel and values above 7; any other int becomes the draw mode.
     */
    private int setDrawMode() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);
            final String value = "value";
            if (!parasJSON.has(value))
            {
                logWarn(notFoundPara(value));
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            }

            final int mode = parasJSON.optInt(value,BaseConstant.invalidIntValue);
            if (mode == BaseConstant.invalidIntValue || mode > 7){
                logWarn(invalidPara(value));
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }
            sView.setDrawMode(mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
    }

    /**
     * Returns nothing and logs nothing when paras or "speed" is missing. "speed" is read as a
     * string: exactly "0" stops auto-rotation, and anything else is parsed and passed to
     * StartAutoRotate. So "0.0" starts rotation at speed 0.0 instead of stopping it.
     */
    private void autoRotate() {
        if (checkParas())
            return;
        try {
            JSONObject parasJSON = new JSONObject(paras);
            final String speedKey = "speed";
            if (!parasJSON.has(speedKey))
                return;

            final String speed = parasJSON.optString(speedKey,"0");
            if (speed.equals("0"))
                sView.stopAutoRotate();
            else{
                float s = UIHelper.strToFloat(speed);
                sView.StartAutoRotate(s);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Frames the model named by "plcPath" in the view.
     */
    private int focusModel() {
      if (checkParas())
          return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
      try {
          JSONObject parasJSON = new JSONObject(paras);

          String plcPath = "plcPath";

          if (!parasJSON.has(plcPath))
          {
              logWarn(notFoundPara(plcPath));
              return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
          }

          final String value = parasJSON.optString(plcPath,"");
          if (UIHelper.isNull(value))
          {
              logWarn(invalidPara(plcPath));
              return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
          }

          SModel model = sView.getModelByPlacePath(value);

          // Inactive branch: isDebug always returns false, so the selector's shape never replaces
          // the looked-up model.
          if (isDebug())
              model = (SModel) sView.getSelector().getShape();

          // An unknown path gives 1003 here, not the 1002 that the other plcPath handlers return.
          if (UIHelper.isNull(model)) {
            logWarn("error when get model by plcPath!");
            return BaseConstant.ACTION_ERRORCODE_UNAVAILABLE;
          }else
              sView.focusModel(model);

      } catch (JSONException e) {
          e.printStackTrace();
      }
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
    }

    /**
     * "RefreshWindow" maps to the view's restoreWindow; no paras are read.
     */
    private void refreshWindow() {
        sView.restoreWindow();
    }

    /**
     * Needs no paras; delegates to the view's restoreView.
     */
    private void restoreView() {
        sView.restoreView();
    }

    /**
     * Writes the same default orbit mode as SetDefaultOrbitMode but without its upper bound: any
     * int other than the sentinel is accepted.
     */
    private int setOrbitMode() {
       if (checkParas())
           return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);

            final String value = "value";
            if (!parasJSON.has(value))
            {
                logWarn(notFoundPara(value));
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            }

            int mode = parasJSON.optInt(value,BaseConstant.invalidIntValue);
            if (mode == BaseConstant.invalidIntValue){
                logWarn(invalidPara(value));
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }

            // Inactive branch: isDebug always returns false, so the mode is never randomised.
            if (isDebug()) {
                Random r = new Random();
                mode = r.nextInt(3);
            }

            sView.getParameters().setDefaultOrbitMode(mode);
        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * Apart from the sentinel test, "value" is passed to setPerspective unchecked.
     */
    private int setPerspectiveViewType() {
       if (checkParas())
           return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
           JSONObject parasJSON = new JSONObject(paras);

           final String value = "value";
            if (!parasJSON.has(value))
            {
                logWarn(notFoundPara(value));
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            }

            final int type = parasJSON.optInt(value,BaseConstant.invalidIntValue);
            if (type == BaseConstant.invalidIntValue){
                logWarn(invalidPara(value));
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }

           if (isDebug()) {
               Random r = new Random();
               int index = r.nextInt(9);
                sView.setPerspective(index);
           }
           else
                sView.setPerspective(type);

       } catch (JSONException e) {
          e.printStackTrace();
          return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
       }
       return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * Writes data to "filePath" according to "type". 0 goes to the view's own save, 1 saves model
     * views, 3 annotations and 4 measures; 2 and 5 return 1004.
     */
    private int save() {
      if (checkParas())
          return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
      try {
          JSONObject parasJSON = new JSONObject(paras);

          String type = "type";
          String filePath = "filePath";

          if (!parasJSON.has(type) || !parasJSON.has(filePath))
          {
              logWarn(notFoundPara(type, filePath));
              return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
          }

          final int saveType = parasJSON.optInt(type,BaseConstant.invalidIntValue);
          // The type must not be the sentinel and must be below 6. A negative number other than
          // the sentinel passes this check and falls through to the switch's default.
          if (saveType == BaseConstant.invalidIntValue || saveType >= 6) {
              logWarn(invalidPara(type));
              return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
          }

          final String saveFilePath = parasJSON.optString(filePath, "");

          // Type 0 always runs; the other types run only when no file already exists at
          // saveFilePath, so an existing file is never overwritten by them.
          if (saveType == 0 || !UIHelper.isExists(saveFilePath)) {
              switch (saveType) {
                  case 0:
                      sView.save(saveFilePath);
                      break;
                  case 1:
                      sView.getModelViewManger().save(saveFilePath);
                      break;
                  case 2:
                      logWarn(unImplement("saveHotSpot"));
                      return BaseConstant.ACTION_ERRORCODE_UNIMPLEMENT;
                  case 3:
                      sView.getAnnotations().write(saveFilePath);
                      break;
                  case 4:
                      sView.getMeasures().write(saveFilePath);
                      break;
                  case 5:
                      logWarn(unImplement("saveLight"));
                      return BaseConstant.ACTION_ERRORCODE_UNIMPLEMENT;
                  default:break;
              }
          }

      } catch (JSONException e) {
          e.printStackTrace();
      }
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
    }

    /**
     * Moves the animation player to a tick given in "value".
     */
    private int setAnimationTick() {
       if (checkParas())
           return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);

            String tick = "value";

            if (!parasJSON.has(tick))
            {
                logWarn(notFoundPara(tick));
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            }

            // "value" is read as a string, and only the literal "-1" is refused; "-1.0" or any
            // other text goes through strToFloat and on to setTick.
            String strTick = parasJSON.optString(tick,"-1");
            if ("-1".equals(strTick)){
                logWarn(invalidPara(tick));
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }
            float ticks = UIHelper.strToFloat(strTick);
            sView.getAnimationPlayer().setTick(ticks);
        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * Turns looping on or off from "value" (default false); the second argument to setLoop is
     * always true.
     */
    private int setAnimationLoop() {
       if (checkParas())
           return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);

            String loop = "value";

            if (!parasJSON.has(loop))
            {
                logWarn(notFoundPara(loop));
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            }

            boolean loops = parasJSON.optBoolean(loop,false);
            sView.getAnimationPlayer().setLoop(loops,true);

        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * Switches single-step playback on or off from "value"; setStep always receives true as its
     * second argument.
     */
    private int setAnimationSinglePlay() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);

            String play = "value";

            if (!parasJSON.has(play))
            {
                logWarn(notFoundPara(play));
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            }

            boolean single = parasJSON.optBoolean(play,false);
            sView.getAnimationPlayer().setStep(single,true);

        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * Sets whether animation drives the camera, from "value"; the second argument is always true.
     */
    private int setAnimationUseCamera() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);

            String use = "value";

            if (!parasJSON.has(use))
            {
                logWarn(notFoundPara(use));
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            }

            boolean camera = parasJSON.optBoolean(use,false);
            sView.getAnimationPlayer().setAutoWalkCamera(camera,true);

        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * Sets the playback speed parsed from the string in "value".
     */
    private int setAnimationSpeed() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);

            String spee = "value";

            if (!parasJSON.has(spee))
            {
                logWarn(notFoundPara(spee));
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            }

            final String speed = parasJSON.optString(spee,"-1");
            final float value = UIHelper.strToFloat(speed);
            // The speed is rejected when Float.compare of the value against 0 equals
            // invalidIntValue; any other value goes to setSpeed.
            if (Float.compare(value,0f) == BaseConstant.invalidIntValue){
                logWarn(invalidPara(spee));
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }

            sView.getAnimationPlayer().setSpeed(value,true);
        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * Makes one animation step or process active, chosen by "stepID" or "processID". It returns no
     * status and does nothing when neither id is above invalidIntValue.
     */
    private void activeAnimation() {
        if (checkParas())
            return;
        try {
            JSONObject parasJSON = new JSONObject(paras);

            int stepID = parasJSON.optInt("stepID",BaseConstant.invalidIntValue);

            int processID = parasJSON.optInt("processID",BaseConstant.invalidIntValue);

            // invalidS and invalidP are true when the matching id is above the sentinel, that is,
            // when it was supplied. "stepID" is tried first; "processID" is used only when no step
            // id was given.
            boolean invalidS = stepID > BaseConstant.invalidIntValue;
            boolean invalidP = processID > BaseConstant.invalidIntValue;

            if (invalidS) {
                // Scans the player's tasks in order and activates the first one whose numeric id
                // equals stepID; with no match the active task stays unchanged.
                for (AnimationTask t :
                        sView.getAnimationPlayer().getAnimationTasks()) {
                    int tid = Integer.valueOf(t.getId()).intValue();
                    if (tid == stepID) {
                        sView.getAnimationPlayer().setActiveTask(t);
                        break;
                    }
                }
            }else if (invalidP){
                for (AnimationTask p :
                        sView.getAnimationPlayer().getAnimationTasksWithProcess()) {
                    // Only AnimationProcess entries are compared, so plain tasks in the same list
                    // are skipped.
                    if (p instanceof AnimationProcess){
                        AnimationProcess animationP = (AnimationProcess)p;
                        int pid = Integer.valueOf(animationP.getId()).intValue();
                        if (pid == processID) {
                            sView.getAnimationPlayer().setActiveTask(animationP);
                            break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs no paras; resumes the player.
     */
    private void continueAnimation() {
            sView.getAnimationPlayer().Continue();
    }

    /**
     * Needs no paras; stops the player.
     */
    private void stopAnimation() {
        sView.getAnimationPlayer().stopPlayer();
    }

    /**
     * Needs no paras; pauses the player.
     */
    private void pauseAnimation() {
        sView.getAnimationPlayer().pause();
    }

    /**
     * Plays animation in the mode given by "type"; a missing or non-int type gives 1001 or 1002.
     */
    private int playAnimation() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);

            String play = "type";

            if (!parasJSON.has(play))
            {
                logWarn(notFoundPara(play));
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            }

            int value = parasJSON.optInt(play, BaseConstant.invalidIntValue);
            if (value == BaseConstant.invalidIntValue){
                logWarn(invalidPara(play));
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }
            // 0 and 5 both call playNextAll, while 3 and 4 step backwards or forwards. Any other
            // int returns 1000 without playing anything.
            switch (value){
                case 0:
                    sView.getAnimationPlayer().playNextAll();
                    break;
                case 1:
                    // Segment and process playback need an active task, for example one set by
                    // ActiveAnimation; without one the result is 1003.
                    if (UIHelper.isNull(sView.getAnimationPlayer().getActiveTask())){
                        logWarn("can not find active task!");
                        return BaseConstant.ACTION_ERRORCODE_UNAVAILABLE;
                    }else
                        sView.getAnimationPlayer().playSeg();
                    break;
                case 2:
                    if (UIHelper.isNull(sView.getAnimationPlayer().getActiveTask())){
                        logWarn("can not find active task!");
                        return BaseConstant.ACTION_ERRORCODE_UNAVAILABLE;
                    }else
                        sView.getAnimationPlayer().playProcess();
                    break;
                case 3:
                    sView.getAnimationPlayer().playPrevious();
                    break;
                case 4:
                    sView.getAnimationPlayer().playNext();
                    break;
                case 5:
                    sView.getAnimationPlayer().playNextAll();
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * Builds a distance measurement from two screen picks. "type" selects the kind of measurement,
     * "startPoint" and "endPoint" give the two pick positions, and "screenPos" places the label
     * anchor; all four keys are required.
     */
    private int createMeasure() {
       if (checkParas())
           return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);


            String type = "type";
            if (!parasJSON.has(type))
            {
                logWarn(notFoundPara(type));
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            }

            final int types = parasJSON.optInt(type,BaseConstant.invalidIntValue);
            if (types == BaseConstant.invalidIntValue){
                logWarn(invalidPara(type));
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }

            String StartP = "startPoint";
            if (!parasJSON.has(StartP))
            {
                logWarn(notFoundPara(StartP));
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            }

            JSONArray temPoint = parasJSON.optJSONArray(StartP);
            // Each point must be a two-element array that isInvalidPoint does not reject; the same
            // elements are parsed again below to get the coordinates.
            if (UIHelper.isNull(temPoint) || temPoint.length()!= 2 || isInvalidPoint( UIHelper.strToFloat(temPoint.optString(0)),UIHelper.strToFloat(temPoint.optString(1))) ) {
                logWarn(invalidPara(StartP));
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }

            float startX =  UIHelper.strToFloat(temPoint.optString(0));
            float startY = UIHelper.strToFloat(temPoint.optString(1));

            String EndP = "endPoint";
            if (!parasJSON.has(EndP))
            {
                logWarn(notFoundPara(EndP));
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            }

            JSONArray temPoint2 = parasJSON.optJSONArray(EndP);
            if (UIHelper.isNull(temPoint2) || temPoint2.length() != 2 || isInvalidPoint(UIHelper.strToFloat(temPoint2.optString(0)),UIHelper.strToFloat(temPoint2.optString(1))) ) {
                logWarn(invalidPara(EndP));
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }

            float endX = UIHelper.strToFloat(temPoint2.optString(0));
            float endY = UIHelper.strToFloat(temPoint2.optString(1));

            String sp = "screenPos";
            if (!parasJSON.has(sp))
            {
                logWarn(notFoundPara(sp));
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            }

            JSONArray temPoint3 = parasJSON.optJSONArray(sp);
            if (UIHelper.isNull(temPoint3) || temPoint3.length() != 2) {
                logWarn(invalidPara(sp));
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }

            float sx = UIHelper.strToFloat(temPoint3.optString(0));
            float sy = UIHelper.strToFloat(temPoint3.optString(1));

            // The measurement is configured step by step and is committed only by create() after
            // the switch.
            MeasureDistance measureDistance = new MeasureDistance();
            measureDistance.setsView(sView);

            measureDistance.setAnchorX(sx);
            measureDistance.setAnchorY(sy);
            measureDistance.setMeasureType(types);

            int first;
            int second;
            // The types are 1 point to point, 2 point to edge, 3 point to face, 4 edge to edge, 5
            // edge to face and 6 face to face. Any other value skips picking and goes straight to
            // create().
            switch (types){
                case 1:
                    //点到点的距离
                    first = selectedPnt(startX,startY,false);
                    if (isInvalidID(first)){
                        logWarn(invalidPara(StartP));
                        return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
                    }

                    measureDistance.setFirstShape(first);

                    second = selectedPnt(endX,endY,false);
                    if (isInvalidID(second)){
                        logWarn(invalidPara(EndP));
                        // When the second pick fails, the temporary sources built so far are
                        // released before returning. A failed first pick returns before anything
                        // has been set.
                        measureDistance.clearTmpSource();
                        return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
                    }

                    measureDistance.setSecondShape(second);
                    // Inactive branch: isDebug always returns false, so the anchor stays at
                    // "screenPos".
                    if (isDebug()){
                        measureDistance.setAnchorX(endX);
                        measureDistance.setAnchorY(endY);
                    }


                    break;
                case 2:
                    //第一个为点，第二个为Edge
                    first = selectedPnt(startX,startY,true);
                    if (isInvalidID(first)){
                        logWarn(invalidPara(StartP));
                        return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
                    }

                    measureDistance.setSecondShape(first);

                    second = selectedPnt(endX,endY, SShape.ShapeType.SHAPE_EDGE,SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN);

                    if (isInvalidID(second)) {
                        logWarn(invalidPara(EndP));
                        measureDistance.clearTmpSource();
                        return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
                    }

                    measureDistance.setFirstShape(second);
                    // preSelect highlights the picked edge in the view.
                    sView.preSelect(second,true);

                    break;
                case 3:
                    //第一个为点，第二个为Face及其上的点
                    first = selectedPnt(startX,startY,true);
                    if (isInvalidID(first)) {
                        logWarn(invalidPara(StartP));
                        return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
                    }

                    // As in type 2, the start point fills the second slot and the face picked at
                    // endPoint fills the first.
                    measureDistance.setSecondShape(first);
                    second = selectedPnt(endX,endY, SShape.ShapeType.SHAPE_FACE,SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN);

                    if (isInvalidID(second)) {
                        measureDistance.clearTmpSource();
                        logWarn(invalidPara(EndP));
                        return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
                    }

                    measureDistance.setFirstShape(second);

                    // A coordinate picked at endPoint becomes the first anchor shape. If that pick
                    // fails, only a warning is logged and processing continues.
                    int pnt = selectedPnt(endX,endY,false);

                    if (isInvalidID(pnt)) {
                        logWarn(invalidPara(EndP));
                    } else
                        measureDistance.setFirstAnChorShape(pnt);

                    sView.preSelect(second,true);

                    break;
                case 4:
                    //Edge到Edge的距离
                    first = selectedPnt(startX,startY, SShape.ShapeType.SHAPE_EDGE,SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN);

                    if (isInvalidID(first)) {
                        logWarn(invalidPara(StartP));
                        return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
                    }
                    measureDistance.setFirstShape(first);

                    sView.preSelect(first,true);

                    second = selectedPnt(endX,endY, SShape.ShapeType.SHAPE_EDGE,SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN);
                    if (isInvalidID(second)) {
                        measureDistance.clearTmpSource();
                        logWarn(invalidPara(EndP));
                        return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
                    }

                    measureDistance.setSecondShape(second);
                    sView.preSelect(second,true);

                    break;
                case 5:
                    //Edge到Face的距离
                    first = selectedPnt(startX,startY, SShape.ShapeType.SHAPE_EDGE,SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN);
                    if (isInvalidID(first)) {
                        logWarn(invalidPara(StartP));
                        return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
                    }
                    measureDistance.setSecondShape(first);
                    sView.preSelect(first,true);

                    second = selectedPnt(endX,endY, SShape.ShapeType.SHAPE_FACE,SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN);
                    if (isInvalidID(second)) {
                        measureDistance.clearTmpSource();
                        logWarn(invalidPara(EndP));
                        return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
                    }

                    measureDistance.setFirstShape(second);
                    sView.preSelect(second,true);

                    // Here the anchor on the face is set only when the coordinate pick succeeds.
                    if (!isInvalidID(pnt = selectedPnt(endX,endY,false)))
                        measureDistance.setFirstAnChorShape(pnt);

                    break;
                case 6:
                    //Face到Face的距离
                    //第一个Face第一个点，第二个Face第二个点
                    first = selectedPnt(startX,startY, SShape.ShapeType.SHAPE_FACE,SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN);
                    if (isInvalidID(first)) {
                        logWarn(invalidPara(StartP));
                        return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
                    }
                    measureDistance.setFirstShape(first);
                    sView.preSelect(first,true);

                    pnt = selectedPnt(startX,startY, false);
                    if (!isInvalidID(pnt))
                        measureDistance.setFirstAnChorShape(pnt);

                    second = selectedPnt(endX,endY,SShape.ShapeType.SHAPE_FACE,SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN);

                    if (isInvalidID(second)) {
                        measureDistance.clearTmpSource();
                        logWarn(invalidPara(EndP));
                        return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
                    }

                    measureDistance.setSecondShape(second);
                    sView.preSelect(second,true);

                    pnt = selectedPnt(endX,endY, false);

                    if (!isInvalidID(pnt))
                        measureDistance.setSecondAnChorShape(pnt);

                    break;
                    default:
                        break;
            }

            // create() commits the configured measurement; when it returns false the handler
            // returns 1002.
            if (!measureDistance.create()) {
                logWarn("create measure error!");
                measureDistance.clearTmpSource();
                return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
            }

            // The temporary sources are released after a successful create as well.
            measureDistance.clearTmpSource();


        }catch (JSONException e){
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * When isFeature is true, a feature point is tried first. Whenever Natives.nativeIDValid
     * rejects the id, a coordinate shape at the same position is picked instead. With isFeature
     * false, id still holds invalidIntValue when the validity test runs.
     */
    private int selectedPnt(float x,float y,boolean isFeature){
        int id = BaseConstant.invalidIntValue;
        if (isFeature)
            id = ShapeNatives.selectFeaturePnt(x,y,sView.getNativeViewID());
        if (!Natives.nativeIDValid(id))
            id = ShapeNatives.selectShape(x,y, SShape.ShapeType.SHAPE_COORDINATE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(),sView.getNativeViewID());
        return id;
    }


    /**
     * Picks a shape of the given type and geometry at screen point (x, y) in this view's native
     * view; callers check the returned id with isInvalidID.
     */
    private int selectedPnt(float x,float y,SShape.ShapeType type,SGeoAttribute.GeoType geo){
        return ShapeNatives.selectShape(x,y,type.getValue(),geo.getValue(),sView.getNativeViewID());
    }

    /**
     * Needs both "id" and "fillColor"; if either is missing, one warning naming both is logged and
     * 1001 is returned.
     */
    private int editAnnotationFillColor() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);

            String id = "id";
            String color = "fillColor";

            if (parasJSON.has(id) && parasJSON.has(color)){
                int ID = parasJSON.optInt(id,BaseConstant.invalidIntValue);
                if (ID == BaseConstant.invalidIntValue){
                    logWarn(invalidPara(id));
                    return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
                }

                SAnnotation annotation = sView.getAnnotations().getAnnotationByID(ID);
                if (isDebug())
                    annotation = (SAnnotation)sView.getSelector().getShape();

                if (UIHelper.isNull(annotation)){
                    logWarn(invalidPara(id));
                    return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
                }

                JSONArray colorJSON = parasJSON.optJSONArray(color);

                // The colour array must have exactly four entries; they are passed to SColor in
                // array order.
                if (UIHelper.isNull(colorJSON) || colorJSON.length() != 4) {
                    logWarn(invalidPara(color));
                    return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
                }

                SColor s = new SColor(UIHelper.strToFloat(colorJSON.optString(0)),UIHelper.strToFloat(colorJSON.optString(1)),UIHelper.strToFloat(colorJSON.optString(2)),UIHelper.strToFloat(colorJSON.optString(3)));
                // Returns 1000 directly from inside the try once the colour has been applied.
                annotation.editFillColor(s);
                return BaseConstant.ACTION_SUCCESS;
            }else {
                logWarn(notFoundPara(id,color));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
    }

    /**
     * Same flow as editAnnotationFillColor, but it reads "frameColor" and changes the annotation's
     * frame colour.
     */
    private int editAnnotationFrameColor() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);
            String id = "id";
            String color = "frameColor";
            if (parasJSON.has(id) && parasJSON.has(color)){
                int ID = parasJSON.optInt(id,BaseConstant.invalidIntValue);
                if (ID == BaseConstant.invalidIntValue){
                    logWarn(invalidPara(id));
                    return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
                }

                SAnnotation annotation = sView.getAnnotations().getAnnotationByID(ID);
                if (isDebug())
                    annotation = (SAnnotation)sView.getSelector().getShape();

                if (UIHelper.isNull(annotation)){
                    logWarn(invalidPara(id));
                    return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
                }

                JSONArray colorJSON = parasJSON.optJSONArray(color);

                if (UIHelper.isNull(colorJSON) || colorJSON.length() != 4) {
                    logWarn(invalidPara(color));
                    return BaseConstant.ACTION_ERRORCODE_INVALID_PARA;
                }

                SColor s = new SColor(UIHelper.strToFloat(colorJSON.optString(0)),UIHelper.strToFloat(colorJSON.optString(1)),UIHelper.strToFloat(colorJSON.optString(2)),UIHelper.strToFloat(colorJSON.optString(3)));
                annotation.editFrameColor(s);
                return BaseConstant.ACTION_SUCCESS;
            }else {
                logWarn(notFoundPara(id,color));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
    }

    /**
     * Replaces an annotation's text. An invalid or unknown id returns 1001 here, not 1002. "text"
     * may be empty, which sets an empty text.
     */
    private int editAnnotationText() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);
            String id = "id";
            String text = "text";
            if (parasJSON.has(id) && parasJSON.has(text)){
                int ID = parasJSON.optInt(id,BaseConstant.invalidIntValue);
                String s_text = parasJSON.optString(text,"");

                if (ID == BaseConstant.invalidIntValue){
                    logWarn(invalidPara(id));
                    return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
                }

                SAnnotation annotation = sView.getAnnotations().getAnnotationByID(ID);

                if (UIHelper.isNull(annotation)){
                    logWarn(invalidPara(id));
                    return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
                }

                annotation.editText(s_text);
                return BaseConstant.ACTION_SUCCESS;
            }else {
                logWarn(notFoundPara(id,text));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
    }

    /**
     * Removes the annotation with the given "id"; both a missing key and an unknown id end in
     * 1001.
     */
    private int removeAnnotation() {
       if (checkParas())
           return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);
            String id = "id";
            int ID = BaseConstant.invalidIntValue;
            if (parasJSON.has(id)){
                ID = parasJSON.optInt(id,BaseConstant.invalidIntValue);

               if (ID == BaseConstant.invalidIntValue){
                   logWarn("removeAnnotation Action : id in paras invalid");
                   return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
               }
            }else {
                logWarn(notFoundPara(id));
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            }

            SAnnotation annotation = sView.getAnnotations().getAnnotationByID(ID);
            // Inactive branch: isDebug always returns false.
            if (isDebug())
                annotation = (SAnnotation)sView.getSelector().getShape();

            if (UIHelper.notNull(annotation)){
                sView.getAnnotations().remove(annotation);
                return BaseConstant.ACTION_SUCCESS;
            }
            else
                logWarn("removeAnnotation Action : id in paras invalid");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
    }

    /**
     * Creates an annotation from screen positions. "annotationPos" and "centerPos" are required
     * two-element arrays with non-negative coordinates; "text", the flags and the colours are
     * optional.
     */
    private int createAnnotation() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);

            SAnnotation annotation;

            int type = 0;
            if (parasJSON.has("type"))
                type = parasJSON.optInt("type",0);

            // Types 0, 1 and 2 all build an STextAnnotation, and any other int builds a plain
            // SAnnotation; an absent "type" means 0.
            switch (type){
                case 0:
                    annotation = new STextAnnotation(sView);
                    break;
                case 1:
                    annotation = new STextAnnotation(sView);
                    break;
                case 2:
                    annotation = new STextAnnotation(sView);
                    break;
                default:
                    annotation = new SAnnotation(sView);
                    break;
            }
            String fAnchors = "annotationPos";
            if (!parasJSON.has(fAnchors)){
                logWarn(notFoundPara(fAnchors));
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            }

            JSONArray fAnchorJSON = parasJSON.optJSONArray(fAnchors);

            if (UIHelper.isNull(fAnchorJSON) || fAnchorJSON.length() != 2) {
                logWarn(invalidPara(fAnchors));
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            }

            float fax = UIHelper.strToFloat(fAnchorJSON.optString(0,"-1"));
            float fay = UIHelper.strToFloat(fAnchorJSON.optString(1,"-1"));

            // Negative coordinates, including the "-1" used for null slots, end the call with 1001
            // and no warning.
            if (fax < 0 || fay <0)
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;

            annotation.setFirstAnchorX(fax);
            annotation.setFirstAnchorY(fay);

            int point = BaseConstant.invalidIntValue;
            point = ShapeNatives.selectFeaturePnt(fax,fay,sView.getNativeViewID());
            if (!Natives.nativeIDValid(point)){
                point = ShapeNatives.selectShape(fax,fay, SShape.ShapeType.SHAPE_COORDINATE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(),sView.getNativeViewID());
                annotation.setFirstShape(point);
            }else
                annotation.createFirstPoint();

            String cAnchors = "centerPos";

            if (!parasJSON.has(cAnchors)){
                logWarn(notFoundPara(cAnchors));
                annotation.clearTmpPoint();
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            }

            JSONArray cAnchorsJSON = parasJSON.optJSONArray(cAnchors);


            if (UIHelper.isNull(cAnchorsJSON) || cAnchorsJSON.length() != 2){
                logWarn(invalidPara(cAnchors));
                annotation.clearTmpPoint();
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            }

            float cax = UIHelper.strToFloat(cAnchorsJSON.optString(0,"-1"));
            float cay = UIHelper.strToFloat(cAnchorsJSON.optString(1,"-1"));
            if (cax < 0 || cay <0) {
                annotation.clearTmpPoint();
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            }

            annotation.setSecondAnchorX(cax);
            annotation.setSecondAnchorY(cay);

            String bAnchors = "broadPos";
            JSONArray bAnchorsJSON = parasJSON.optJSONArray(bAnchors);

            if (UIHelper.notNull(bAnchorsJSON)) {
                if (bAnchorsJSON.length() != 2){
                    logWarn(invalidPara(bAnchors));
                    annotation.clearTmpPoint();
                    return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
                }

                float bax = UIHelper.strToFloat(bAnchorsJSON.optString(0,"-1"));
                float bay = UIHelper.strToFloat(bAnchorsJSON.optString(1,"-1"));
                if (bax < 0 || bay <0) {
                    annotation.clearTmpPoint();
                    return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
                }
            }

            annotation.createSecondPoint();
            // The third anchor's X lies 50 units beside the centre, on the side away from the
            // first anchor. For example, cax=300 and fax=200 give 350, while cax=100 and fax=200
            // give 50. When the two are equal, the side depends on whether cax is left of half the
            // view width.
            float offset = (cax > fax) ? cax + 50 : (cax < fax) ? cax - 50 : (cax < sView.getWidth()/2) ? cax + 50 : cax - 50;
            annotation.setThirdAnchorX(offset);
            annotation.setThirdAnchorY(cay);


            // The text defaults to empty when "text" is absent.
            String text = "";
            if (parasJSON.has("text"))
                text = parasJSON.optString("text","");
            annotation.setText(text);

            boolean leaderLine = false;
            boolean envelope = false;
            boolean stub = false;
            boolean fixed = false;

            // Each flag defaults to false when its key is absent or not a boolean.
            stub = parasJSON.optBoolean("stub",false);

            fixed = parasJSON.optBoolean("fixed",false);

            leaderLine = parasJSON.optBoolean("leaderLine",false);

            envelope = parasJSON.optBoolean("envelope",false);

            annotation.setHaveLenderLine(leaderLine);
            annotation.setHaveStub(stub);
            annotation.setHaveEnvelope(envelope);
            annotation.setFixed(fixed);

            // The default frame colour is (0,0,0,1) and the default fill is (1,1,1,1). A missing
            // or malformed array only logs a warning and keeps the default.
            SColor frameColor = new SColor(0,0,0,1);
            SColor fillColor = new SColor(1,1,1,1);

            JSONArray fColor = parasJSON.optJSONArray("frameColor");
            if (UIHelper.notNull(fColor) && fColor.length() == 4) {
                frameColor.setColor(UIHelper.strToFloat(fColor.optString(0,"0")), UIHelper.strToFloat(fColor.optString(1,"0")),
                        UIHelper.strToFloat(fColor.optString(2,"0")), UIHelper.strToFloat(fColor.optString(3,"0")));
            }else {
                logWarn(invalidPara("frameColor"));
            }

            JSONArray filColor = parasJSON.optJSONArray("fillColor");
            if (UIHelper.notNull(filColor) && filColor.length() == 4) {
                fillColor.setColor(UIHelper.strToFloat(filColor.optString(0,"0")), UIHelper.strToFloat(filColor.optString(1,"0")),
                        UIHelper.strToFloat(filColor.optString(2,"0")), UIHelper.strToFloat(filColor.optString(3,"0")));
            }else {
                logWarn(invalidPara("fillColor"));
            }

            annotation.setFrameColor(frameColor);
            annotation.setFillColor(fillColor);

            // create is called only after every setter above, so the annotation is built with all
            // of its settings in place; clearTmpPoint follows it.
            annotation.create();
            annotation.clearTmpPoint();

        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * Needs no paras; leaves walk-through mode through the view.
     */
    private void cancelWalkThrough() {
        sView.cancelWalkThrough();
    }

    /**
     * Stores the screen "point" that setWalkThrough needs before fixed-point or surround mode can
     * start. A malformed point only logs a warning, and no status is returned.
     */
    private void setViewPoint() {
       if (checkParas())
           return;
        try {
            JSONObject parasJSON = new JSONObject(paras);
            final String viewPoint = "point";
            JSONArray vPoint = parasJSON.optJSONArray(viewPoint);
            if (UIHelper.notNull(vPoint) && vPoint.length() == 2) {
                float x = UIHelper.strToFloat(vPoint.optString(0));
                float y = UIHelper.strToFloat(vPoint.optString(1));
                Vector2 point = new Vector2(x, y);
                sView.getWalkThroughManager().setViewPoint(point);
            }else {
                logWarn("point value is error !");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private int setCameraFov() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);
            // "value" is read as a string with default "0" and must exceed 1. For example, "45" is
            // accepted, while "0.5" or a missing key gives 1001.
            float fov = Float.valueOf(parasJSON.optString("value","0"));
            if (fov > 1) {
                sView.getWalkThroughManager().setCameraFov(fov);
                return BaseConstant.ACTION_SUCCESS;
            }else {
                logWarn("setCameraFov Action value is incorrect!");
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            }
        }catch (JSONException | NumberFormatException e){
            e.printStackTrace();
        }
        return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
    }

    private int setUpDirection() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);
            // A missing or non-int "value" defaults to 0, which is passed on as the up direction.
            int direction = parasJSON.optInt("value",0);
            sView.getWalkThroughManager().setUpDirection(direction);
            return BaseConstant.ACTION_SUCCESS;
        }catch (JSONException e){
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
    }

    private int setFixedPointSpeed() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);
            // "value" defaults to "1", so a missing key sets the fixed-point rotate speed to 1.0.
            float speed = Float.valueOf(parasJSON.optString("value","1"));
            sView.getWalkThroughManager().setFixedPointRotateSpeed(speed);
            return BaseConstant.ACTION_SUCCESS;
        }catch (JSONException | NumberFormatException e){
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
    }

    private int setSurroundSpeed() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);
            float speed = Float.valueOf(parasJSON.optString("value","1"));
            // The surround speed is stored as the manager's bird-eye speed; "value" defaults to
            // "1".
            sView.getWalkThroughManager().setBirdEyeSpeed(speed);
            return BaseConstant.ACTION_SUCCESS;
        }catch (JSONException | NumberFormatException e){
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
    }

    private int setWalkThroughSpeed() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);
            // "value" defaults to "1" when absent.
            float speed = Float.valueOf(parasJSON.optString("value","1"));
            sView.getWalkThroughManager().setWalkThroughSpeed(speed);
            return BaseConstant.ACTION_SUCCESS;
        }catch (JSONException | NumberFormatException e){
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
    }

    /**
     * Type 0 enters free walk-through. Types 1 and 2 need a view point set earlier by SetViewPoint
     * and otherwise only log a warning; every type reaches 1000, and other types do nothing.
     */
    private int setWalkThrough() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);
            int walkThroughType = parasJSON.optInt("type",0);
            switch (walkThroughType) {
                case 0:
                    sView.getWalkThroughManager().enterWalkThroughMode();
                    break;
                case 1:
                    if (sView.getWalkThroughManager().hasViewPoint())
                        sView.getWalkThroughManager().startFixedPoint();
                    else
                        Log.sLogWarn("please set view point first!");
                    break;
                case 2:
                    if (sView.getWalkThroughManager().hasViewPoint())
                        sView.getWalkThroughManager().startSurround();
                    else
                        Log.sLogWarn("please set view point first!");
                    break;
                default:
                    break;
            }
            return BaseConstant.ACTION_SUCCESS;
        }catch (Exception e){
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
    }

    /**
     * Needs no paras; undoes the explosion in the view.
     */
    private void cancelExplode() {
        sView.cancelExplosive();
    }

    /**
     * Explodes the model using "type", "position" (both default 0) and "isUseAnimation" (default
     * false), written into the reused expPara.
     */
    private int explode() {
       if (checkParas())
           return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
           JSONObject parasJSON = new JSONObject(paras);
            int type = parasJSON.optInt("type",0);
            int position = parasJSON.optInt("position",0);
           boolean isUseAnimation = parasJSON.optBoolean("isUseAnimation",false);
           if (UIHelper.isNull(expPara))
               expPara = new ExplosiveParameter();
            expPara.setType(type);
            expPara.setPosition(position);
            expPara.setUseAnimation(isUseAnimation);
            sView.explosive(expPara);
       }catch (JSONException e){
          e.printStackTrace();
          return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
       }
       return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * Needs no paras; removes the current clip from the view.
     */
    private void cancelClip() {
        sView.cancelClip();
    }

    /**
     * "direction" and "position" default to 0. Reverse clipping is derived from the direction and
     * is on for any direction above 0; for example, direction 2 gives reverse true and direction 0
     * gives false.
     */
    private int clip() {
        if (checkParas())
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
            JSONObject parasJSON = new JSONObject(paras);
            int direction = parasJSON.optInt("direction",0);
            int position = parasJSON.optInt("position",0);
            boolean showClipPlane = parasJSON.optBoolean("showClipPlane",false);
            boolean showCutPlane = parasJSON.optBoolean("showCutPlane",false);
            if (UIHelper.isNull(clipPara))
                clipPara = new ClipParameter();
            clipPara.setDirection(direction);
            clipPara.setPosition(position);
            clipPara.setShowClipPlane(showClipPlane);
            clipPara.setShowCutPlane(showCutPlane);
            clipPara.setReverseClip(direction > 0);
            sView.clip(clipPara);
        }catch (JSONException e){
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * Reads a direction and a position for each axis (default 0) and passes them to multiClip with
     * the plane flags; unlike clip, reverseClip comes straight from paras.
     */
    private int multiClip() {
       if (checkParas())
           return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        try {
           JSONObject parasJSON = new JSONObject(paras);
            int directionX = parasJSON.optInt("directionX",0);
            int directionY = parasJSON.optInt("directionY",0);
            int directionZ = parasJSON.optInt("directionZ",0);
            int positionX = parasJSON.optInt("positionX",0);
            int positionY = parasJSON.optInt("positionY",0);
            int positionZ = parasJSON.optInt("positionZ",0);
            boolean showClipPlane = parasJSON.optBoolean("showClipPlane",false);
            boolean showCutPlane = parasJSON.optBoolean("showCutPlane",false);
            boolean reverseClip = parasJSON.optBoolean("reverseClip",false);
            multiClipPara = new MultiClipParameter(directionX,directionY,directionZ,positionX,positionY,positionZ,showClipPlane,showCutPlane,reverseClip);
            sView.multiClip(multiClipPara);
       }catch (JSONException e){
          e.printStackTrace();
          return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
       }
       return BaseConstant.ACTION_SUCCESS;
    }

    /**
     * Paras为空提示
     *
     * @return 提示字符串
     */
    private String nullPara() {
        // Produces "[Paras] is null!".
        return String.format("[%s] is null!", "Paras");
    }

    /**
     * Paras中缺少的参数
     *
     * @param paras 缺少的参数名
     * @return 提示字符串
     */
    private String notFoundPara(String... paras) {
        // Joins the names with " & ". For example, ("type","filePath") gives "[type & filePath]
        // para was not found!".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < paras.length; i++) {
            String p = paras[i];
            sb.append(p);
            if (i != paras.length - 1)
                sb.append(" & ");
            else
                sb.append("");
        }
        return String.format("[%s] para was not found!", sb.toString());
    }

    /**
     * Paras中参数不合法
     *
     * @param para 参数名
     * @return 提示字符串
     */
    private String invalidPara(String para) {
        // Produces "[name] para is invalid!" for the given key name.
        return String.format("[%s] para is invalid!", para);
    }

    /**
     * Action未实现
     *
     * @param im 具体一点
     * @return 提示字符串
     */
    private String unImplement(String im) {
        // Used by save for save types that have no handler.
        return String.format("[%s] was not implement!", im + "in", name);
    }

    /**
     * Action未实现
     *
     * @return 提示字符串
     */
    private String unImplement() {
        // Builds a message naming the current action, e.g. "[SetModelParent] was not implement!".
        return String.format("[%s] was not implement!", name);
    }

    /**
     * 检查Paras是否为空，为空时打印提示
     */
    private boolean checkParas() {
        // Warns for null or "{}" paras but returns true only in the UIHelper.isNull case. "{}"
        // therefore goes on to parsing, where the per-key checks return 1001 for any required key.
        if (UIHelper.isNull(paras) || "{}".equals(paras))
            logWarn(nullPara());
        return UIHelper.isNull(paras);
    }

    /**
     * 检查参数是否存在，不存在时打印提示
     *
     * @param json JSON Object
     * @param key  参数
     */
    private boolean checkPara(JSONObject json, String key) {
        // Chosen for single-key calls. The warning joins the key with the action name, e.g.
        // "[value & SetLOD] para was not found!"; the method returns true when the key is missing.
        if (!json.has(key))
            logWarn(notFoundPara(key, name));
        return !json.has(key);
    }

    /**
     * 检查多个参数是否存在，不存在时打印提示
     *
     * @param json         JSON Object
     * @param checkOptions 要检查的参数
     */
    private boolean checkPara(JSONObject json, String... checkOptions) {
        // Collects every missing key and logs them in one warning. For ("plcPath","name") with
        // both missing the text is "[plcPath & name & SetModelName] para was not found!". Returns
        // true if any key is missing.
        boolean tag = false;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < checkOptions.length; i++) {
            String option = checkOptions[i];
            if (!json.has(option)) {
                sb.append(option);
                if (i != checkOptions.length - 1)
                    sb.append(" & ");
                tag = true;
            }
        }
        if (tag)
            logWarn(notFoundPara(sb.toString(), name));
        return tag;
    }

    /**
     * The parameter shadows the name field; the message is forwarded unchanged to Log.sLogWarn.
     */
    private void logWarn(String name) {
        Log.sLogWarn(name);
    }

    private boolean isDebug() {
        // Always returns false, so every isDebug branch in this class is inactive.
        return false;
    }
}
