/*
 * Parses JSON action requests and queues each one on ActionHandler as an Action bound to the SView
 * held by this singleton. doAction expects an object of the form
 * {"Action":{"Name":...,"Paras":...}}. It returns 1000 once the action is submitted and 1001 for
 * null, malformed or incomplete input. doActions accepts either an "Actions" array, passing each
 * object element to doAction, or a single "Action". A result of 1000 means the action was
 * submitted, not that it ran: the queue's offer result is discarded.
 */
package ht.svbase.action;

import ht.svbase.base.BaseConstant;
import ht.svbase.util.UIHelper;
import ht.svbase.util.log.Log;
import ht.svbase.views.SView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Actions {
    private SView sView;

    public int doAction(String actionStr, Finish callback) {
        if (UIHelper.isNull(actionStr)) {
            Log.sLogError("action string is null!");
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
        try {
            JSONObject rootObject = new JSONObject(actionStr);
            if (!rootObject.has("Action")) {
                Log.sLogError("can not find [Action] in actionStr!");
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            }
            JSONObject actionObject = rootObject.optJSONObject("Action");
            // optJSONObject returns null when "Action" is not an object, so a string or number
            // value is rejected just like an empty {}.
            if (UIHelper.isNull(actionObject) || "{}".equals(actionObject.toString())) {
                Log.sLogError("action value is null!");
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            }
            if (!actionObject.has("Name")) {
                Log.sLogError("can not find [Name] in actionStr!");
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            }
            String name = actionObject.optString("Name", "");
            // A missing "Paras" becomes an empty string; Name is known to exist from the check
            // above.
            String paras = actionObject.optString("Paras", "");
            Action action = new Action(name, paras, this.sView, callback);
            // The return value of Do is not used, so this path returns 1000 even when the queue is
            // full.
            ActionHandler.getInstance(this).Do(action);
            return BaseConstant.ACTION_SUCCESS;
        } catch (JSONException e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
    }

    public int doActions(String actionStr, Finish finish) {
        try {
            if (UIHelper.isNull(actionStr)) {
                Log.sLogError("actionStr is null!!!");
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            }
            JSONObject rootObject = new JSONObject(actionStr);
            if (rootObject.has("Actions")) {
                JSONArray actions = rootObject.optJSONArray("Actions");
                if (UIHelper.notNull(actions) && actions.length() > 0) {
                    // Non-object entries are skipped and each doAction result is ignored; an empty
                    // or missing array still returns 1000.
                    for (int i = 0; i < actions.length(); i++) {
                        JSONObject action = actions.optJSONObject(i);
                        if (UIHelper.notNull(action)) {
                            doAction(action.toString(), finish);
                        }
                    }
                }
            } else if (rootObject.has("Action")) {
                // The whole root is passed on so that doAction finds its "Action" key again.
                doAction(rootObject.toString(), finish);
            } else {
                Log.sLogError(String.format(" [%s] was not found in Paras!", "Action or Actions"));
                return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
            }
            return BaseConstant.ACTION_SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
            return BaseConstant.ACTION_ERRORCODE_MISS_PARA;
        }
    }

    private Actions(SView sView) {
        this.sView = sView;
    }

    private static Actions mInstance;

    /**
     * The sView argument is used only when the first instance is created; every later call returns
     * that first instance.
     */
    public static Actions getInstance(SView sView) {
        if (UIHelper.isNull(mInstance)) {
            synchronized (Actions.class) {
                if (UIHelper.isNull(mInstance)) {
                    mInstance = new Actions(sView);
                }
            }
        }
        return mInstance;
    }
}
