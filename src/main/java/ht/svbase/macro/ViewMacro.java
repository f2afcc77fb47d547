/*
 * Carries view and model-view changes as JSON macros. The static factories put an Operator and its
 * arguments into the parameter string, and onHandler parses it to apply a perspective change, a
 * view restore, or a switch, create, delete or rename of a model view by ID. Model views are found
 * by a linear scan of the manager's list for a matching ID. After any successfully handled
 * operator, the view's refresh listener receives the raw parameter string. The listener field is
 * copied from the view when the macro is built, while setView asks the view for its current
 * listener when it runs.
 */
package ht.svbase.macro;

import ht.svbase.model.SModelView;
import ht.svbase.model.SModelViewType;
import ht.svbase.natives.ViewNatives;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewMacro extends Macro {

    public static final String NAME = "View";
    public static final String SET_VIEW = "SetView";
    public static final String VIEW_TYPE = "Type";
    public static final String OPERATOR = "Operator";
    public static final String RESTOREVIEW = "RestoreView";

    public static final String CHANGE_VIEW = "ChangeView";
    public static final String CREATE_VIEW = "CreateView";

    public static final String DELETE_VIEW = "DeleteView";
    public static final String RENAME_VIEW = "RenameView";
    public static final String MODLEVIEWID = "ModelViewId";
    public static final String VIEWNAME = "ModelViewName";
    public static final String INDEX = "Index";

    /**
     * Holds the view's macro listener as it was at construction, or null if the view had none.
     */
    public ViewMacroListener viewMacroListener = null;

    public ViewMacro(SView SView) {
        super(SView);
        this.setName(NAME);

        if (SView.getViewMacroListener() != null)
            viewMacroListener = SView
                    .getViewMacroListener();

    }

    @Override
    public boolean onHandler() {
        boolean result = false;
        String parameterString = this.getParameters();

        SView SView = this.getSView();

        JSONObject jsonObj = null;
        String operator = null;
        try {
            jsonObj = new JSONObject(parameterString);
            operator = jsonObj.optString(OPERATOR);

            // Unknown operators change nothing, but they still fire the refresh listener and
            // return true.
            if (operator.equals(SET_VIEW))
                setView(SView, jsonObj);
            else if (operator.equals(RESTOREVIEW))
                restoreView(SView);
            else if (CHANGE_VIEW.equals(operator)) {
                changeView(SView, jsonObj);
            } else if (CREATE_VIEW.equals(operator)) {
                createView(SView, jsonObj);
            } else if (DELETE_VIEW.equals(operator)) {
                deleteView(SView, jsonObj);
            } else if (RENAME_VIEW.equals(operator)) {
                renameView(SView, jsonObj);
            }

            // The refresh listener receives the unparsed parameter string, and it runs only when
            // neither parsing nor the chosen handler threw a JSONException.
            if (SView.refreshListener != null) {
                SView.refreshListener.onRefresh(parameterString);
            }

            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void setView(SView SView, JSONObject jsonObj) throws JSONException {
        int type = jsonObj.getInt(VIEW_TYPE);
        // Index defaults to -1, the same value the create factory writes, so only create2 requests
        // with another index reach the listener.
        int index = jsonObj.optInt(INDEX, -1);
        SView.setPerspective(type);

        // index不为-1时才通知监听器
        if (SView.getViewMacroListener() != null && index != -1) {
            SView.getViewMacroListener().onSetView(type, index);
        }

        // refresh runs after both the perspective change and the listener call.
        SView.refresh();
    }

    private void restoreView(SView SView) throws JSONException {
        SView.restoreView();
    }

    private void changeView(SView SView, JSONObject jsonObj)
            throws JSONException {
        // optInt yields 0 when the key is missing; if no view has the ID, the current model view
        // stays as it is.
        int modelviewId = jsonObj.optInt(MODLEVIEWID);
        for (SModelView modelView : SView.getModelViewManger()
                .getModelViewList()) {
            if (modelView.getID() == modelviewId) {
                SView.getModelViewManger().setCurrentModelView(modelView);
                break;
            }
        }
    }

    private void createView(final SView SView, JSONObject jsonObj) {
        final String viewName = jsonObj.optString(VIEWNAME);
        final int modelviewId = jsonObj.optInt(MODLEVIEWID);
        // The work is run as a Runnable on the calling thread, so it completes before onHandler
        // returns and the refresh listener fires.
        new Runnable() {

            @Override
            public void run() {
                // createASave gives the new view its own ID. resetViewID then changes it on the
                // native side to the requested ID, and setId makes the Java object agree, so later
                // change, delete and rename requests with that ID find it. The view is added and
                // made current only after both IDs match.
                SModelView modelView = SView.getModelViewManger().createASave(
                        SModelViewType.UserView.getValue(), viewName);
                if (modelView == null) {
                    return;
                }
                ViewNatives.resetViewID(modelView.getID(), modelviewId,
                        SView.getNativeViewID());
                modelView.setId(modelviewId);
                SView.getModelViewManger().add(modelView);
                SView.getModelViewManger().setCurrentModelView(modelView);
            }
        }.run();

    }

    private void deleteView(SView SView, JSONObject jsonObj) {
        int modelviewId = jsonObj.optInt(MODLEVIEWID);
        for (SModelView modelView : SView.getModelViewManger()
                .getModelViewList()) {
            if (modelView.getID() == modelviewId) {
                // Leaving the loop right after the removal stops the iteration from continuing
                // over the changed list, so only the first view with the ID is removed.
                SView.getModelViewManger().remove(modelView);
                break;
            }
        }
    }

    private void renameView(SView SView, JSONObject jsonObj) {
        String viewName = jsonObj.optString(VIEWNAME);
        int modelViewId = jsonObj.optInt(MODLEVIEWID);
        for (SModelView modelView : SView.getModelViewManger()
                .getModelViewList()) {
            if (modelView.getID() == modelViewId) {
                // Only the first view with the ID is renamed; when the name key is missing, an
                // empty name is applied.
                modelView.setName(viewName);
                break;
            }
        }
    }

    /**
     * Writes Index -1, so replaying the macro changes the perspective without notifying the view
     * macro listener; create2 instead passes the caller's index, which is forwarded to the
     * listener.
     */
    public static ViewMacro create(SView SView, int type) {
        ViewMacro viewMacro = null;
        if (SView != null) {
            viewMacro = new ViewMacro(SView);
            JSONObject json = new JSONObject();
            try {
                json.put(OPERATOR, SET_VIEW);
                json.put(INDEX, -1);
                json.put(VIEW_TYPE, type);
                viewMacro.setParameters(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            viewMacro.setDescription(DIS_VIEW);

        }

        return viewMacro;
    }

    public static ViewMacro create2(SView SView, int type, int index) {
        ViewMacro viewMacro = null;
        if (SView != null) {
            viewMacro = new ViewMacro(SView);
            JSONObject json = new JSONObject();
            try {
                json.put(OPERATOR, SET_VIEW);
                json.put(INDEX, index);
                json.put(VIEW_TYPE, type);
                viewMacro.setParameters(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            viewMacro.setDescription(DIS_VIEW);

        }

        return viewMacro;
    }

    public static ViewMacro createRestoreViewMacro(SView SView) {
        ViewMacro viewMacro = null;
        if (SView != null) {
            viewMacro = new ViewMacro(SView);
            JSONObject json = new JSONObject();
            try {
                json.put(OPERATOR, RESTOREVIEW);
                viewMacro.setParameters(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            viewMacro.setDescription(DIS_RESTORE);

        }

        return viewMacro;
    }

    public static ViewMacro changeModelViewMacro(SView SView, int modlveviewId) {
        ViewMacro viewMacro = null;
        if (SView != null) {
            viewMacro = new ViewMacro(SView);
            JSONObject json = new JSONObject();
            try {
                json.put(OPERATOR, CHANGE_VIEW);
                json.put(MODLEVIEWID, modlveviewId);
                viewMacro.setParameters(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            viewMacro.setDescription(DIS_CHANGEVIEW);

        }

        return viewMacro;
    }

    public static ViewMacro createModelViewMacro(SView SView, int modlveviewId,
                                                 String viewName) {
        ViewMacro viewMacro = null;
        if (SView != null) {
            viewMacro = new ViewMacro(SView);
            JSONObject json = new JSONObject();
            try {
                json.put(OPERATOR, CREATE_VIEW);
                json.put(MODLEVIEWID, modlveviewId);
                json.put(VIEWNAME, viewName);
                viewMacro.setParameters(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            viewMacro.setDescription(DIS_CREATEVIEW);

        }

        return viewMacro;
    }

    public static ViewMacro deleteModelViewMacro(SView SView, int modelviewId) {
        ViewMacro viewMacro = null;
        if (SView != null) {
            viewMacro = new ViewMacro(SView);
            JSONObject json = new JSONObject();
            try {
                json.put(OPERATOR, DELETE_VIEW);
                json.put(MODLEVIEWID, modelviewId);
                viewMacro.setParameters(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            viewMacro.setDescription(DIS_DELETEVIEW);

        }

        return viewMacro;
    }

    public static ViewMacro renameModelViewMacro(SView SView, int modelviewId,
                                                 String name) {
        ViewMacro viewMacro = null;
        if (SView != null) {
            viewMacro = new ViewMacro(SView);
            JSONObject json = new JSONObject();
            try {
                json.put(OPERATOR, RENAME_VIEW);
                json.put(MODLEVIEWID, modelviewId);
                json.put(VIEWNAME, name);
                viewMacro.setParameters(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            viewMacro.setDescription(DIS_RENAME);

        }

        return viewMacro;
    }

}
