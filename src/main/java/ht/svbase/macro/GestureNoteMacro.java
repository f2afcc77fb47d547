/*
 * Records the adding and removing of gesture notes on a view as a macro whose parameters are one
 * JSON string, and replays them later. The static factories build that string, with an Operator
 * key choosing add or delete plus either the note's serialized form and a space-point flag or the
 * note's Guid. onHandler parses the string back and dispatches to addGestureNote or
 * deleteGestureNote. Replay only acts once the view has a loaded model, and the keys the factories
 * write must match the ones read here.
 */
package ht.svbase.macro;

import android.text.TextUtils;

import ht.svbase.note.ThreeDGestureNote;
import ht.svbase.util.ResUtil;
import ht.svbase.util.UIHelper;
import ht.svbase.util.log.Log;
import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;

import org.json.JSONException;
import org.json.JSONObject;

public class GestureNoteMacro extends Macro {
    public static final String NAME = "GestureNote";

    /**
     * Key under which the add form stores the note's own JSON text; addGestureNote reads it back
     * with getString.
     */
    public static final String GESTURENOTE_STRING = "NoteStr";
    public static final String ADD_GESTURENOTE = "AddGestureNote";
    public static final String DELETE_GESTURENOTE = "DeleteGestureNote";
    /**
     * Optional key in the add form; when present, replay copies its boolean into the view
     * parameters before addGestureNote runs.
     */
    public static final String ISSHOWSPACEPOINT = "IsShowSpacePoint";

    public GestureNoteMacro(SView sView) {
        super(sView);
        setName(NAME);
    }

    @Override
    public boolean onHandler() {

        String parm = getParameters();
        SView sView = getSView();
        // Without a loaded model nothing is parsed and the method returns false, so the macro
        // counts as not handled.
        if (sView.getModelView().getModel() != null) {
            try {
                JSONObject jsonObject = new JSONObject(parm);
                Log.e("回传的json=" + jsonObject);

                // A missing Operator key throws JSONException, which lands in the catch and yields
                // false; an Operator matching neither constant still reaches return true without
                // doing anything.
                String Operator = jsonObject.getString(OPERATOR);
                if (Operator.equals(ADD_GESTURENOTE)) {
                    Log.e("添加");
                    if (jsonObject.has(ISSHOWSPACEPOINT)){
                        boolean isShowSpacePoint = jsonObject.getBoolean(ISSHOWSPACEPOINT);
                        sView.getParameters().setIsShowSpacePoint(isShowSpacePoint);
                    }

                    addGestureNote(sView, jsonObject);
                } else if (Operator.equals(DELETE_GESTURENOTE)) {
                    Log.e("删除");
                    deleteGestureNote(sView, jsonObject);
                }

                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("e-> " + e.toString());
            }
        }

        return false;
    }

    public static boolean addGestureNote(SView sView, JSONObject jsonObject) {

        sView.getParameters();
        // On OpenGL ES version 1 the user is only warned with the changeGLESversion text; the note
        // is still built below.
        if (SViewParameters.getOpenGLESVersion() == 1) {

            String resStr = UIHelper.getDefaultContext().getResources().
                    getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "changeGLESversion"));

            if (!TextUtils.isEmpty(resStr)) {
                UIHelper.showLongMessage(resStr);
            }
        }
        try {
            String jsonString = jsonObject.getString(GESTURENOTE_STRING);

            ThreeDGestureNote gestureNote = new ThreeDGestureNote(sView);

            // The note is bound to sView and filled from the stored JSON; a missing NoteStr key
            // skips this, and the method returns false either way.
            gestureNote.fromJson(jsonString);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean deleteGestureNote(SView sView, JSONObject jsonObject) {


        try {
            String GUID = jsonObject.getString("Guid");
            // Gesture notes are removed through the view's measure collection, matched by the Guid
            // that the delete factory stored.
            sView.getMeasures().removeMeasureByGUID(GUID);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static GestureNoteMacro createDeleteGestureNoteMacro(SView sView, ThreeDGestureNote gesturenote) {
        // Returns null when sView is null; otherwise the parameters hold Operator and Guid, and
        // the description is replaced by the localized delete text, though the constructor has
        // already advanced the macro counter.
        GestureNoteMacro macro = null;
        if (sView != null) {
            macro = new GestureNoteMacro(sView);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(Macro.OPERATOR, GestureNoteMacro.DELETE_GESTURENOTE);
                jsonObject.put("Guid", gesturenote.getGUID());
                macro.setParameters(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            macro.setDescription(Macro.DIS_DELETEGESTURENOTE);
        }
        return macro;
    }

    public static GestureNoteMacro createAddGestureNoteMacro(SView sView, ThreeDGestureNote gestureNote, boolean IsShowSpacePoint) {
        GestureNoteMacro macro = null;
        if (sView != null) {
            macro = new GestureNoteMacro(sView);
            JSONObject jsonObject = new JSONObject();
            // Any exception while filling the JSON is swallowed, leaving the parameters unset on
            // the returned macro.
            try {
                jsonObject.put(ISSHOWSPACEPOINT, IsShowSpacePoint);
                jsonObject.put(GESTURENOTE_STRING, gestureNote.toJson());
                jsonObject.put(Macro.OPERATOR, GestureNoteMacro.ADD_GESTURENOTE);
                macro.setParameters(jsonObject.toString());
            } catch (Exception e) {
            }
            macro.setDescription(Macro.DIS_ADDGESTURENOTE);
        }
        return macro;
    }
}
