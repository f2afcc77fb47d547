/*
 * Keeps the in-memory list of saved model views for one SView and moves them between the native
 * engine, the SVL package on disk and a remote view server. Views are captured from the current
 * scene through SModelView.create or native calls. They are kept sorted by type and creation time,
 * written as a ".view" JSON entry inside the package, and given PNG previews both under
 * ViewImages/ in the package and in a temp preview folder. Parsing and refresh hand data to native
 * calls and then call updateModelViewList, which passes this manager to ModelViewNatives.getAll;
 * all lookups by ID search only modelViewList. Server views are uploaded, renamed and deleted by
 * HTTP requests whose outcome is only logged.
 */
package ht.svbase.views;

import android.graphics.Bitmap;
import android.net.Uri;

import ht.svbase.base.BaseConstant;
import ht.svbase.measure.Measure;
import ht.svbase.model.SModelView;
import ht.svbase.model.SModelViewSvlUseType;
import ht.svbase.model.SModelViewType;
import ht.svbase.natives.ModelViewNatives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.note.ThreeDGestureNote;
import ht.svbase.util.FileHelper;
import ht.svbase.util.HttpU;
import ht.svbase.util.ResUtil;
import ht.svbase.util.SPUtil;
import ht.svbase.util.TimerHelper;
import ht.svbase.util.UIHelper;
import ht.svbase.util.log.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.UnzipParameters;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelViewManger
{
    /**
     * Selects which parts of the scene create records. ALL sets both upDataModelState and
     * upDataCameraState, CAMERA sets only the camera state, and MODEL sets only the model state;
     * getValue exposes 0 to 2.
     */
    public enum ModelViewStatus {
        MODELVIEW_STATUS_ALL(0),
        MODELVIEW_STATUS_CAMERA(1),
        MODELVIEW_STATUS_MODEL(2);

        private final int value;
        ModelViewStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
    /**
     * Path fragments placed after the server URL preference and the version segment. Each ends in
     * a query key, so the ID is appended directly after it.
     */
    public String removeSlice = "/svlx/delete?viewid=";
    public String uploadSlice = "/svlx/save?id=";
    public String editSlice = "/svlx/edit?viewid=";
    private SView sView;
    /**
     * Shared view list. add keeps it sorted with viewComparator, and every lookup and removal
     * walks it in that order; setModelViewList replaces it with the caller's list object.
     */
    private List<SModelView> modelViewList;
    /**
     * Set back to true by clearData.
     */
    private boolean isNeedCreateOriginalView = true; // 是否需要创建初始镜头
    /**
     * The view last shown by setCurrentModelView; it is hidden when another view is made current.
     */
    private SModelView currentModelView;
    /**
     * Copied from the SView parameters at construction and again in loadFromFile(String). When
     * false, create and getDefaultModelView return null.
     */
    private boolean useModelView;
    /**
     * Callback told about views made through create, after they have been added to the list.
     */
    private ModelViewAction modelViewAction;
    String res = "";

    /**
     * The SView must already carry its parameters, since useModelView is read from them here.
     */
    public ModelViewManger(SView view)
    {
        modelViewList = new ArrayList<>();
        setSView(view);
        useModelView = view.getParameters().isUseModelView();
    }
    /**
     * Always uses the V2 parser, which builds each view with ModelViewNatives.fromJson rather than
     * the old-format native call.
     */
    public List<SModelView> fromJson(String json)
    {
        return fromJsonV2(json);
    }

    /**
     * 解析旧格式的视图json
     *
     * @param json
     * @return
     */
    public List<SModelView> fromJsonOld(String json)
    {
        // Input that UIHelper.isNull rejects gives null. Otherwise any parse error is printed, and
        // the views built before the error are still returned.
        if (UIHelper.isNull(json))
        {
            return null;
        }

        // This local list shadows the field: it is what the method returns, while the note, PMI,
        // section and sign blocks below look views up in the field through getModelViewByID.
        List<SModelView> modelViewList = new ArrayList<>();
        try
        {
            JSONObject jsonObj = new JSONObject(json);
            if (jsonObj.has("views"))
            {
                JSONArray jsonArr = jsonObj.optJSONArray("views");
                for (int i = 0; i < jsonArr.length(); i++)
                {
                    // Each view entry is handed to the old-format native parser as its own JSON
                    // string; a null result is skipped.
                    SModelView modelView = initModelView(jsonArr.getJSONObject(i).toString());
                    if (UIHelper.notNull(modelView)) {
                        modelViewList.add(modelView);
                    }
                }
                // Refresh the field from native data before the view_* blocks look views up by ID.
                // An ID with no match in the field is skipped.
                updateModelViewList();
            }

            if (jsonObj.has("view_notes"))
            {
                JSONArray jsonArr = jsonObj.optJSONArray("view_notes");
                int cnt = jsonArr.length();
                for (int i = 0; i < cnt; i++)
                {
                    JSONObject jo = jsonArr.optJSONObject(i);
                    SModelView modelView = getModelViewByID(jo.optInt("id"));
                    if(UIHelper.isNull(modelView))
                    {
                        continue;
                    }

                    JSONArray notes = jo.optJSONArray("notes");
                    int len = notes.length();
                    for(int j=0; j<len; j++)
                    {
                        // Entries that are not numbers read as -1, and any negative value is
                        // dropped; for example [4, "x", -2] adds only note 4.
                        int noteID = notes.optInt(j, -1);
                        if(noteID >= 0)
                        {
                            modelView.addNotes(noteID);
                        }
                    }
                }
            }

            if (jsonObj.has("view_pmis"))
            {
                JSONArray jsonArr = jsonObj.optJSONArray("view_pmis");
                int cnt = jsonArr.length();
                for (int i = 0; i < cnt; i++)
                {
                    JSONObject jo = jsonArr.optJSONObject(i);
                    SModelView modelView = getModelViewByID(jo.optInt("id"));
                    if(UIHelper.isNull(modelView))
                    {
                        continue;
                    }

                    JSONArray notes = jo.optJSONArray("pmis");
                    int len = notes.length();
                    for(int j=0; j<len; j++)
                    {
                        // getInt throws on a non-integer entry. The outer catch then ends parsing,
                        // so no later block is applied to any view.
                        int pmiID = notes.getInt(j);
                        modelView.addPMIs(pmiID);
                    }
                }
            }

            if (jsonObj.has("view_sections"))
            {
                JSONArray jsonArr = jsonObj.optJSONArray("view_sections");
                int cnt = jsonArr.length();
                for (int i = 0; i < cnt; i++)
                {
                    JSONObject jo = jsonArr.optJSONObject(i);
                    SModelView modelView = getModelViewByID(jo.optInt("id"));
                    if(UIHelper.isNull(modelView))
                    {
                        continue;
                    }

                    JSONArray notes = jo.optJSONArray("sections");
                    int len = notes.length();
                    for(int j=0; j<len; j++)
                    {
                        int sectionId = notes.getInt(j);
                        modelView.addSections(sectionId);
                    }
                }
            }

            if (jsonObj.has("view_signs"))
            {
                JSONArray jsonArr = jsonObj.optJSONArray("view_signs");
                int cnt = jsonArr.length();
                for (int i = 0; i < cnt; i++)
                {
                    JSONObject jo = jsonArr.optJSONObject(i);
                    SModelView modelView = getModelViewByID(jo.optInt("id"));
                    if(UIHelper.isNull(modelView))
                    {
                        continue;
                    }

                    JSONArray notes = jo.optJSONArray("signs");
                    int len = notes.length();
                    for(int j=0; j<len; j++)
                    {
                        int signId = notes.getInt(j);
                        modelView.addSigns(signId);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return modelViewList;
    }


    /**
     * Same steps as fromJsonOld, except that each view is built by initModelViewNew. Changes to
     * the view_* handling have to be made in both parsers.
     */
    public List<SModelView> fromJsonV2(String json)
    {
        if (UIHelper.isNull(json))
        {
            return null;
        }

        List<SModelView> modelViewList = new ArrayList<>();
        try
        {
            JSONObject jsonObj = new JSONObject(json);

            jsonObj.optString("version", "0.1");
            if (jsonObj.has("views"))
            {
                JSONArray jsonArr = jsonObj.optJSONArray("views");
                for (int i = 0; i < jsonArr.length(); i++)
                {
                    SModelView modelView = initModelViewNew(jsonArr.getJSONObject(i).toString());
                    if (UIHelper.notNull(modelView)) {
                        modelViewList.add(modelView);
                    }
                }
                updateModelViewList();
            }

            if (jsonObj.has("view_notes"))
            {
                JSONArray jsonArr = jsonObj.optJSONArray("view_notes");
                int cnt = jsonArr.length();
                for (int i = 0; i < cnt; i++)
                {
                    JSONObject jo = jsonArr.optJSONObject(i);
                    SModelView modelView = getModelViewByID(jo.optInt("id"));
                    if(UIHelper.isNull(modelView))
                    {
                        continue;
                    }

                    JSONArray notes = jo.optJSONArray("notes");
                    int len = notes.length();
                    for(int j=0; j<len; j++)
                    {
                        int noteID = notes.optInt(j, -1);
                        if(noteID >= 0)
                        {
                            modelView.addNotes(noteID);
                        }
                    }
                }
            }

            if (jsonObj.has("view_pmis"))
            {
                JSONArray jsonArr = jsonObj.optJSONArray("view_pmis");
                int cnt = jsonArr.length();
                for (int i = 0; i < cnt; i++)
                {
                    JSONObject jo = jsonArr.optJSONObject(i);
                    SModelView modelView = getModelViewByID(jo.optInt("id"));
                    if(UIHelper.isNull(modelView))
                    {
                        continue;
                    }

                    JSONArray notes = jo.optJSONArray("pmis");
                    int len = notes.length();
                    for(int j=0; j<len; j++)
                    {
                        int pmiID = notes.getInt(j);
                        modelView.addPMIs(pmiID);
                    }
                }
            }

            if (jsonObj.has("view_sections"))
            {
                JSONArray jsonArr = jsonObj.optJSONArray("view_sections");
                int cnt = jsonArr.length();
                for (int i = 0; i < cnt; i++)
                {
                    JSONObject jo = jsonArr.optJSONObject(i);
                    SModelView modelView = getModelViewByID(jo.optInt("id"));
                    if(UIHelper.isNull(modelView))
                    {
                        continue;
                    }

                    JSONArray notes = jo.optJSONArray("sections");
                    int len = notes.length();
                    for(int j=0; j<len; j++)
                    {
                        int sectionId = notes.getInt(j);
                        modelView.addSections(sectionId);
                    }
                }
            }

            if (jsonObj.has("view_signs"))
            {
                JSONArray jsonArr = jsonObj.optJSONArray("view_signs");
                int cnt = jsonArr.length();
                for (int i = 0; i < cnt; i++)
                {
                    JSONObject jo = jsonArr.optJSONObject(i);
                    SModelView modelView = getModelViewByID(jo.optInt("id"));
                    if(UIHelper.isNull(modelView))
                    {
                        continue;
                    }

                    JSONArray notes = jo.optJSONArray("signs");
                    int len = notes.length();
                    for(int j=0; j<len; j++)
                    {
                        int signId = notes.getInt(j);
                        modelView.addSigns(signId);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return modelViewList;
    }

    /**
     * Deprecated writer for the "0.1" format, built from SModelView.toJson. It writes every view
     * given, server views included. Every view gets a view_signs entry even when its signs list is
     * empty, while PMI, note and section entries appear only for views that have some.
     */
    @Deprecated
    public String toJson(List<SModelView> mviews)
    {
        if(UIHelper.isNull(mviews))
        {
            return null;
        }
        JSONObject jsonObj = new JSONObject();
        try {
            JSONArray jsonArr = new JSONArray();
            for (SModelView modelView : mviews) {
                if (UIHelper.notNull(modelView)) {
                    String json = modelView.toJson();
                    JSONObject obj = new JSONObject(json);
                    jsonArr.put(obj);
                }
            }
            jsonObj.put("views", jsonArr);

            // model_views
            JSONArray ja = new JSONArray();
            JSONObject jT = new JSONObject();
            // model_views holds a single entry keyed by the root model's prototype ID that lists
            // every written view ID, tying all views to the root model.
            jT.put("id", sView.getRootModel().getProtoTypeID());
            JSONArray jViews = new JSONArray();
            for(SModelView v: mviews){ jViews.put(v.getID()); }
            jT.put("views", jViews);
            ja.put(jT);
            jsonObj.put("model_views", ja);
            jsonObj.put("version", "0.1");

            // ModelView PMI
            JSONArray array = new JSONArray();
            for (SModelView view : mviews)
            {
                JSONObject jObj = new JSONObject();
                List<Integer> pmis = view.getPMIs();
                if(pmis.size() == 0)
                {
                    continue;
                }
                JSONArray array2 = new JSONArray();
                for(Integer pmi : pmis)
                {
                    array2.put(pmi);
                }

                jObj.put("id",view.getID());
                jObj.put("pmis", array2);
                array.put(jObj);
            }
            jsonObj.put("view_pmis", array);

            // ModelView Notes
            JSONArray array1 = new JSONArray();
            for (SModelView view : mviews)
            {
                JSONObject jObj = new JSONObject();
                List<Integer> notes = view.getNotes();
                if(notes.size() == 0)
                {
                    continue;
                }
                JSONArray noteArray = new JSONArray();
                for(Integer note : notes)
                {
                    noteArray.put(note);
                }

                jObj.put("id",view.getID());
                jObj.put("notes", noteArray);
                array1.put(jObj);
            }
            jsonObj.put("view_notes", array1);

            // ModelView Clip
            JSONArray arr = new JSONArray();
            for (SModelView view : mviews)
            {
                List<Integer> clips = view.getClips();
                if( clips.size() == 0)
                {
                    continue;
                }
                JSONObject jObj = new JSONObject();
                JSONArray clipArray = new JSONArray();
                for (Integer clip : clips)
                {
                    clipArray.put(clip);
                }

                jObj.put("id", view.getID());
                jObj.put("sections", clipArray);
                arr.put(jObj);
            }
            jsonObj.put("view_sections", arr);

            // ModelView Sign
            JSONArray arr2 = new JSONArray();
            for (SModelView view : mviews)
            {
                List<Integer> signs = view.getSigns();
                JSONObject jObj = new JSONObject();
                JSONArray signArray = new JSONArray();
                for (Integer sign : signs)
                {
                    signArray.put(sign);
                }

                jObj.put("id", view.getID());
                jObj.put("signs", signArray);
                arr2.put(jObj);
            }
            jsonObj.put("view_signs", arr2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Writer for the "0.2" format read by fromJsonV2. A server view is kept only after
     * fillServerModelViewInfo has set its requestInfo to "true"; local views are always kept. Each
     * view_* section lists only views that have at least one item of that kind: views 1 with pmis
     * [7] and 2 with none give view_pmis [{"id":1,"pmis":[7]}]. A JSONException stops building,
     * and the JSON collected so far is returned.
     */
    public String toJsonNew(List<SModelView> mviews)
    {
        if (UIHelper.isNull(mviews))
        {
            return null;
        }
        // Filtered copy of the input; the caller's list is left unchanged.
        List<SModelView> list = new ArrayList<>();
        for(SModelView v : mviews) {
            if (UIHelper.isNull(v)) continue;
            if (v.isServerType()) {
                if ("true".equals(v.getProperty("requestInfo"))) {
                    list.add(v);
                }
            } else {
                list.add(v);
            }
        }

        JSONObject jsonObj = new JSONObject();
        try {
            JSONArray jsonArr = new JSONArray();
            for (SModelView modelView : list) {
                if (UIHelper.notNull(modelView)) {
                    String json = modelView.toJsonNew();
                    JSONObject obj = new JSONObject(json);
                    jsonArr.put(obj);
                }
            }
            jsonObj.put("views", jsonArr);

            // model_views
            JSONArray ja = new JSONArray();
            JSONObject jT = new JSONObject();
            jT.put("id", sView.getRootModel().getProtoTypeID());
            JSONArray jViews = new JSONArray();
            for(SModelView v: list){ jViews.put(v.getID()); }
            jT.put("views", jViews);
            ja.put(jT);
            jsonObj.put("model_views", ja);
            jsonObj.put("version", "0.2");

            // ModelView PMI
            JSONArray array = new JSONArray();
            for (SModelView view : list)
            {
                JSONObject jObj = new JSONObject();
                List<Integer> pmis = view.getPMIs();
                if(pmis.size() == 0)
                {
                    continue;
                }
                JSONArray array2 = new JSONArray();
                for(Integer pmi : pmis)
                {
                    array2.put(pmi);
                }

                jObj.put("id",view.getID());
                jObj.put("pmis", array2);
                array.put(jObj);
            }
            jsonObj.put("view_pmis", array);

            // ModelView Notes
            JSONArray array1 = new JSONArray();
            for (SModelView view : list)
            {
                JSONObject jObj = new JSONObject();
                List<Integer> notes = view.getNotes();
                if(notes.size() == 0)
                {
                    continue;
                }
                JSONArray noteArray = new JSONArray();
                for(Integer note : notes)
                {
                    noteArray.put(note);
                }

                jObj.put("id",view.getID());
                jObj.put("notes", noteArray);
                array1.put(jObj);
            }
            jsonObj.put("view_notes", array1);

            // ModelView Clip
            JSONArray arr = new JSONArray();
            for (SModelView view : list)
            {
                List<Integer> clips = view.getClips();
                if( clips.size() == 0)
                {
                    continue;
                }
                JSONObject jObj = new JSONObject();
                JSONArray clipArray = new JSONArray();
                for (Integer clip : clips)
                {
                    clipArray.put(clip);
                }

                jObj.put("id", view.getID());
                jObj.put("sections", clipArray);
                arr.put(jObj);
            }
            jsonObj.put("view_sections", arr);

            // ModelView Sign
            JSONArray arr2 = new JSONArray();
            for (SModelView view : list)
            {
                List<Integer> signs = view.getSigns();
                if( signs.size() == 0)
                {
                    continue;
                }
                JSONObject jObj = new JSONObject();
                JSONArray signArray = new JSONArray();
                for (Integer sign : signs)
                {
                    signArray.put(sign);
                }

                jObj.put("id", view.getID());
                jObj.put("signs", signArray);
                arr2.put(jObj);
            }
            jsonObj.put("view_signs", arr2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * A null or empty string gives null without a native call. Views are bound to this SView's
     * native view ID.
     */
    private SModelView initModelViewNew(String json)
    {
        return UIHelper.notNull(json) ? ModelViewNatives.fromJson(json, sView.getNativeViewID()) : null;
    }

    private SModelView initModelView(String json)
    {
        return UIHelper.notNull(json) ? ModelViewNatives.nativeFromJsonOld(json, sView.getNativeViewID()) : null;
    }

    /**
     * 读取视图文件
     * 文件位置在SVL文件中
     *
     * @param svlPath
     */
    public void read(String svlPath)
    {
        // Only the package entry ending in ".view" is read. When it is missing or empty nothing is
        // parsed and the list stays as it is.
        String json = sView.getSVLManager().getFileDataBySuffix(svlPath, ".view");
        if (UIHelper.notNull(json))
        {
            fromJson(json);
        }
    }

    /**
     * 清空
     */
    public void clearData()
    {
        // Drops views from the list only. Unlike clear, it does not call delete on the views.
        getModelViewList().clear();
        isNeedCreateOriginalView = true;
        currentModelView = null;
    }

    /**
     * Full flow for a new user view: make sure an original view exists, capture the scene, write
     * the package and preview, then upload. The upload reads
     * tempFolder/modelView/preview/View_<id>.png, the same file addPreViewPNG writes for "View_" +
     * id, so saveModelView has to run before the upload.
     */
    public SModelView createASave(int defaultViewState, String defaultName)
    {
        searchCreateOriginalView();
        SModelView modelView = create(defaultViewState, defaultName);
        if (modelView == null) {
            return null;
        }
        saveModelView(modelView.getID());
        createAndUploadServerView(sView.getTempFolderPath() + "modelView/preview/"+"View_" + modelView.getID() + ".png", modelView.getID());
        return modelView;
    }

    /**
     * 按当前场景创建视图，保存全部状态
     *
     * @return 创建的视图，未启用视图时为null
     */
    public SModelView create(int defaultViewState, String defaultName)
    {
        return create(defaultViewState, defaultName, ModelViewStatus.MODELVIEW_STATUS_ALL);
    }

    /**
     * Returns null when model views are disabled. When modelView.create() fails, the new object is
     * still returned but is neither added to the list nor passed to the callback.
     */
    public SModelView create(int defaultViewState, String defaultName, ModelViewStatus status)
    {
        if (!useModelView)
        {
            return null;
        }
        SModelView modelView = null;
        modelView = new SModelView(defaultViewState, defaultName);
        modelView.setSvlUseType(SModelViewSvlUseType.VIEW_USAGE_SV_USER_VIEW);
        // 根据status 判断保存哪些数据
        switch (status) {
            case MODELVIEW_STATUS_ALL: {
                modelView.upDataModelState = true;
                modelView.upDataCameraState = true;
            }
                break;
            case MODELVIEW_STATUS_CAMERA: {
                modelView.upDataModelState = false;
                modelView.upDataCameraState = true;
            }
                break;
            case MODELVIEW_STATUS_MODEL: {
                modelView.upDataModelState = true;
                modelView.upDataCameraState = false;
            }
                break;
            default:
                break;
        }
        modelView.setsView(getSView());
        if (modelView.create())
        {
            // createTime feeds viewComparator. isWalkThrough, speed, observeMode and upDirection
            // are read back by setCurrentModelView to restore navigation when the view is shown
            // again.
            modelView.setProperty("createTime", TimerHelper.getCurrentTime(null));
            modelView.setProperty("isWalkThrough", String.valueOf(sView.isWalkThroughState()));
            if (sView.isWalkThroughState()) {
                modelView.setProperty("speed", String.valueOf(sView.getWalkThroughManager().getFixedPointRotateSpeed()));
            }
            modelView.setProperty("observeMode", String.valueOf(sView.getParameters().getOrbitMode()));

            modelView.setProperty("upDirection", sView.getWalkThroughManager().getUpDirectionStr());

            // add re-sorts the list, so the new view's position depends on its type and time, not
            // on when it was created.
            add(modelView);
            if (UIHelper.notNull(modelViewAction))
            {
                modelViewAction.onModelViewCreate(modelView);
            }
            // In app builds, every visible 3D gesture note among the measures is bound to the new
            // view's ID; hidden ones stay unbound.
            if(BaseConstant.IsForAPP)
            {
                List<Measure> ns = sView.getMeasures().getAllMeasures();
                if(ns.size() > 0)
                {
                    for(Measure m : ns)
                    {
                        if(m instanceof ThreeDGestureNote)
                        {
                            if(m.isVisible())
                            {
                                ThreeDGestureNote note = (ThreeDGestureNote)m;
                                note.bindModelView(modelView.getID());
                            }
                        }
                    }
                }

            }
        }
        return modelView;
    }

    /**
     * Builds a view from an XML string without adding it to the list or setting a use type; the
     * caller decides whether to call add.
     */
    public SModelView createByXmlStr(int welcomeUseType, String defaultName, String xmlStr)
    {

        SModelView modelView = new SModelView(welcomeUseType, defaultName);
        modelView.setsView(getSView());
        modelView.createByXmlStr(xmlStr);
        return modelView;
    }

    /**
     * 添加视图到管理器中
     *
     * @param modelView
     */
    public void add(SModelView modelView)
    {
        // Views already in the list (by List.contains) are ignored. Each accepted view re-sorts
        // the whole list.
        if (null != modelView && !modelViewList.contains(modelView))
        {
            modelView.setsView(getSView());
            modelViewList.add(modelView);
            sortViewList();
        }
    }

    /**
     * 移除视图及本地svl中的数据
     *
     * @param modelView
     */
    public void remove(SModelView modelView)
    {
        // Default and original views are refused with a message and stay in the list. Any other
        // view is dropped from the list, deleted natively, and the package is rewritten. A server
        // view also triggers a server delete request, whose result is only logged and does not
        // undo the local removal.
        if (null != modelView && modelViewList.contains(modelView))
        {
            if (modelView.getViewType() == SModelViewType.DefaultView || modelView.getViewType() == SModelViewType.OrignalView)
            {
                UIHelper.showMessage(UIHelper.getDefaultContext().getResources().getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "defaultViewDeleteTip")));
            } else {
                // Marks the view data of the SView as changed.
                sView.setDataChangeFlg("view", true);
                modelViewList.remove(modelView);
                if (modelView.isServerType()) {
                    removeServerModelView(modelView.getProperty("serverId"));
                }
                modelView.delete();
                write(sView.getRealPath());
            }
        }
    }

    /**
     * Sends a GET to the server URL preference + "/" + version + removeSlice + serverId +
     * "&uniqueid=" + user ID. A "return" value of "0" counts as success; any other value is parsed
     * as an int to look up an error text for the log.
     */
    private void removeServerModelView(String serverId) {
        String reallyUrl = new StringBuffer(SPUtil.getStrValue("SView", "serverUrl", "")).append("/").append(UIHelper.getVersion())
                .append(removeSlice).append(serverId).append("&uniqueid=").append(SPUtil.getUserID()).toString();

        HttpU.httpGetRequest(reallyUrl, null, new HttpU.ResponseListener() {
            @Override
            public void onSuccess(String response) {
                if (UIHelper.notNull(response))
                {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String returnStr = jsonObject.optString("return");
                        if("0".equals(returnStr))
                        {
                            Log.e("-> serverView remove success!");
                        } else {
                            Log.e("-> serverView remove error : " + HttpU.getErrorMsg(Integer.parseInt(returnStr)));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int responseCode) {
                Log.e("-> serverView remove failed! responseCode: " + responseCode);
            }
        });
    }

    /**
     * 保存视图管理器到当前的svl文件中
     */
    public void saveModelView(int modelViewID) {
        // Writes views, annotations, measures and sections into the same package path, then takes
        // the preview snapshot and stores it as ViewImages/View_<id>.png. The ID only names the
        // preview; all views are written.
        write(sView.getRealPath());
        sView.getAnnotations().write(sView.getRealPath());
        sView.getMeasures().write(sView.getRealPath());
        sView.getSectionManager().write(sView.getRealPath());
        addPreViewPNG("View_" + modelViewID);
    }

    /**
     * Copies the preview PNGs of server views into the package under ViewImages/. A view is copied
     * only when its requestInfo is "true" and its preview file exists in the temp preview folder.
     */
    private void addServerViewPNG() {
        String path = sView.getTempFolderPath() + "modelView/preview/" + "View_";
        for (SModelView modelView : modelViewList) {
            if (UIHelper.isNull(modelView)) {
                continue;
            }
            if (modelView.isServerType()) {
                if ("true".equals(modelView.getProperty("requestInfo"))) {
                    String pic = path + modelView.getID() + ".png";
                    if (UIHelper.isExists(pic)) {
                        sView.getSVLManager().addFile(pic, "ViewImages/", sView.getRealPath());
                    }
                }
            }
        }
    }

    /**
     * Does nothing when the SView has no current file ID. It stores creator and file data on the
     * view as properties and asks native code for the serverView and serverViewRelation JSON. The
     * relation goes to a temp file, which is uploaded with the preview image as a multipart
     * request. Any exception, including a missing JSON object, is printed and the upload is
     * skipped. The response is only logged; no server ID is stored here.
     */
    public void createAndUploadServerView(String previewImagePath, int id)
    {
        if (UIHelper.isNull(sView.getCurrentFileID())) {
            return;
        }

        // 填充serverView所需数据
        SModelView view = getModelViewByID(id);
        if (view == null) {
            return;
        }
        String uniqueID = SPUtil.getUserID();
        String nickName = SPUtil.getUserNickName();
        view.setProperty("creator", nickName);
        view.setProperty("creatorId", uniqueID);
        view.setProperty("uniqueId", uniqueID);
        view.setProperty("fileId", sView.getCurrentFileID());
        view.setProperty("modelId", String.valueOf(sView.getRootModel().GetInstanceID()));
        view.setProperty("image", previewImagePath);
        view.setProperty("preview", "-1");

        // Native code builds one JSON object holding both the serverView content and its
        // serverViewRelation for this view ID.
        String infoStr = ModelViewNatives.getServerViewRelation(id, sView.getNativeViewID());
        if (UIHelper.isNull(infoStr)) {
            Log.e("create server view str error.");
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(infoStr);
            JSONObject serObj = jsonObj.optJSONObject("serverView");
            JSONObject linkJson = jsonObj.optJSONObject("serverViewRelation");
            String willSaveStr = serObj.toString();
            String linkStr = linkJson.toString();
            Log.d("serview->" + willSaveStr + "\n");
            Log.d("serviewRel->" + linkStr + "\n");

            // Upload URL ends with the current file ID after uploadSlice.
            String willUploadUrl = new StringBuffer(SPUtil.getStrValue("SView", "serverUrl", "")).append("/").append(UIHelper.getVersion())
                    .append(uploadSlice).append(sView.getCurrentFileID()).toString();

            File imgFile = new File(previewImagePath);
            // 将文件写入到临时文件夹
            File saveFile = new File(sView.getTempFolderPath(), "serverView.Link");
            // Any relation file from an earlier upload is removed, so the new content starts from
            // an empty file.
            if(saveFile.exists())
            {
                saveFile.delete();
            }
            saveFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(saveFile);
            fos.write(linkStr.getBytes());
            fos.close();

            // The same preview file is sent under both image1 and image2, next to the relation
            // file as contentfile.
            Map<String,File> files = new HashMap<>();
            files.put("image2", imgFile);
            files.put("image1", imgFile);
            files.put("contentfile", saveFile);

            Map<String, String> textMap = new HashMap<>();
            textMap.put("type", "0");
            textMap.put("content", willSaveStr);
            textMap.put("uniqueid", uniqueID);
            textMap.put("modelviewid", "" + id);
            textMap.put("creator", SPUtil.getUserNickName());
            textMap.put("name", view.getName());
            textMap.put("modelid", String.valueOf(sView.getRootModel().GetInstanceID()));

            HttpU.uploadFiles(textMap, files, willUploadUrl, new HttpU.ResponseListener() {
                @Override
                public void onSuccess(String response) {
                    if (UIHelper.notNull(response))
                    {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String returnStr = jsonObject.optString("return");
                            if("0".equals(returnStr))
                            {
                                Log.e("-> serverView upload success!");
                            } else {
                                Log.e("-> serverView upload error : " + HttpU.getErrorMsg(Integer.parseInt(returnStr)));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(int responseCode) {
                    Log.e(String.valueOf(responseCode));
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only has an effect when the file cache option is on.
     */
    private void deleteTmpViewFile()
    {
        if(sView.getParameters().isUseFileCache()) {
            ViewNatives.deleteTmpViewFile(sView.getNativeViewID());
        }
    }

    /**
     * 添加按当前视图生成的预览图
     */
    public void addPreViewPNG(String fileName)
    {
        // The folder is created before the snapshot so snapShot can write into it.
        String rootPath = sView.getTempFolderPath() + "modelView/preview/";
        File file = new File(rootPath);
        if (!file.exists())
        {
            file.mkdirs();
        }
        // Refresh first so the snapshot shows the current scene.
        sView.refresh();

        String filePath = rootPath + fileName +".png";

        // Without a root model no snapshot is taken and the package is left untouched, although
        // the folder has already been created.
        if (sView.getRootModel() == null)
        {
            return;
        }

        // These snapshot settings are written into the shared parameters and stay set for later
        // snapshots.
        sView.getParameters().SnapShotScale = 0.2f;
        sView.getParameters().SnapShotFormat = Bitmap.CompressFormat.PNG;
        sView.snapShot(filePath);

        try
        {
            ZipFile zipFile = new ZipFile(sView.getRealPath());
            zipFile.setFileNameCharset("utf-8");
            List<FileHeader> list = zipFile.getFileHeaders();
            String currentPreViewFile = null;
            for(FileHeader header : list)
            {
                // Matching is by exact entry name and stops at the first hit, so at most one
                // old entry is removed per call.
                if(header.getFileName().equals("ViewImages/"+fileName +".png"))
                {
                    currentPreViewFile = header.getFileName();
                    break;
                }
            }

            if(UIHelper.notNull(currentPreViewFile))
            {
                zipFile.removeFile(currentPreViewFile);
            }


            ZipParameters parameters = new ZipParameters();
            // Stored as ViewImages/<fileName>.png; extractRes later flattens such entries back
            // into the temp preview folder.
            parameters.setRootFolderInZip("ViewImages/");
            parameters.setFileNameInZip("ViewImages/"+fileName +".png");
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE); // 压缩方式
            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL); // 压缩级别
            File currentFile = new File(filePath);
            zipFile.addFile(currentFile, parameters);
        }
        catch (ZipException e)
        {
            e.printStackTrace();
            return;
        }
    }


    /**
     * Removes only the first default view and deletes it natively. Leaving the loop right after
     * the removal avoids a ConcurrentModificationException from the for-each iterator.
     * getDefaultModelView then builds a new one from the current scene when model views are
     * enabled.
     */
    public void clearDefaultModelView()
    {
        for(SModelView mv: modelViewList)
        {
            if(mv.getViewType() == SModelViewType.DefaultView)
            {
                mv.delete();
                modelViewList.remove(mv);
                break;
            }
        }

        getDefaultModelView();
    }

    /**
     * Sorts in place and is called by add and updateModelViewList, so positions in the list change
     * after either call.
     */
    public void sortViewList()
    {
        Collections.sort(modelViewList, viewComparator);
    }
    // 按照 视图类型编号和创建时间比较视图
    Comparator<SModelView> viewComparator = new Comparator<SModelView>(){
        @Override
        public int compare(SModelView lhs, SModelView rhs) {

            // Views sort by descending type order first. Within one type, the newer createTime
            // comes first: lhs at 10:00 and rhs at 11:00 gives t2.after(t1), so comp is 1 and rhs
            // precedes lhs. If either time is missing or cannot be parsed, the pair counts as
            // equal.
            int comp = rhs.getViewType().compareTo(lhs.getViewType());
            if(comp == 0)
            {
                String time1 = lhs.getProperty("createTime");
                String time2 = rhs.getProperty("createTime");
                if(!UIHelper.notNull(time1,time2)) {
                    return comp;
                }

                Date t1 = TimerHelper.getDateFromString(time1);
                Date t2 = TimerHelper.getDateFromString(time2);
                if(!UIHelper.notNull(t1,t2)) {
                    return comp;
                }

                if(t2.after(t1))
                {
                    comp = 1;
                }else if(t1.after(t2)) {
                    comp = -1;
                }
            }
            return comp;
        }
    };

    /**
     * Passes this manager to ModelViewNatives.getAll for the views held natively, then sorts. The
     * log joins the IDs with "--", for example "3--5--".
     */
    public void updateModelViewList()
    {
        // 获得svl文件中modelView的原生数据
        ModelViewNatives.getAll(this, sView.getNativeViewID());
        sortViewList();

        StringBuffer stringBuffer = new StringBuffer();
        for (SModelView modelView : modelViewList) {
            stringBuffer.append(modelView.getID());
            stringBuffer.append("--");
        }
        Log.d("view ids->: " + stringBuffer.toString());
    }

    /**
     * Re-reads useModelView from the parameters, then pulls native views only when a root model is
     * loaded. Returns true in every case.
     */
    public boolean loadFromFile(String json)
    {
        useModelView = sView.getParameters().isUseModelView();
        if (useModelView)
        {
            if(sView.getRootModel() != null) {
                // 获得svl文件中modelView的原生数据
                ModelViewNatives.getAll(this, sView.getNativeViewID());
            }
            return true;
        }
        return true;
    }

    /**
     * 从自己的文件中读取json字符串解析到ModelViewManger
     * @return
     */
    public boolean loadFromFile()
    {
        // Preview images are unpacked from the package into the temp preview folder before the
        // views are loaded.
        String tmpFile = sView.getFileInfo().GetModelViewsPath();
        String svlPath = sView.getRealPath();
        extractRes(svlPath, "ViewImages/");
        return loadFromFile(tmpFile);
    }

    /**
     * Holds the given list object itself, so later adds, removals and sorts change the caller's
     * list.
     */
    public void setModelViewList(List<SModelView> modelViewList)
    {
        this.modelViewList = modelViewList;
    }

    /**
     * Returns without change if either argument fails UIHelper.isNull. The local rename happens
     * first; the server rename is a separate request whose failure is only logged.
     */
    public void renameModelView(SModelView view, String name)
    {
        if(UIHelper.isNull(view, name))
        {
            return;
        }

        view.rename(name);
        renameServerViewName(view, name);
    }

    /**
     * Skipped for users without an ID and for views without a serverId property. The new name goes
     * into the URL as the name parameter, URL-encoded.
     */
    private void renameServerViewName(SModelView view, String name) {
        String uniqueID = SPUtil.getUserID();
        if (UIHelper.isNull(uniqueID)) {
            return;
        }

        // 没有服务器ID(非从服务器拉取的viewList中的view)，不请求服务器
        String serverViewID = view.getProperty("serverId");
        if (UIHelper.isNull(serverViewID)) {
            return;
        }

        String reallyUrl = new StringBuffer(SPUtil.getStrValue("SView", "serverUrl", ""))
                .append("/").append(UIHelper.getVersion()).append(editSlice).append(serverViewID).append("&uniqueid=")
                .append(uniqueID).append("&name=").append(Uri.encode(name)).toString();
        HttpU.httpGetRequest(reallyUrl, null, new HttpU.ResponseListener() {
            @Override
            public void onSuccess(String response) {
                if (UIHelper.notNull(response))
                {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String returnStr = jsonObject.optString("return");
                        if("0".equals(returnStr))
                        {
                            Log.e("-> serverView rename success!");
                        } else {
                            Log.e("-> serverView rename error : " + HttpU.getErrorMsg(Integer.parseInt(returnStr)));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int responseCode) {
                Log.e("error");
            }
        });
    }

    /**
     * Renames only the first view with a matching ID; an unknown ID, an empty list or a null name
     * is silently ignored.
     */
    public void renameModelView(int modelViewID, String name)
    {
        if(modelViewList.size() == 0)
        {
            return;
        }

        if(UIHelper.isNull(name))
        {
            return;
        }
        for(SModelView view: modelViewList)
        {
            if(view.getID() == modelViewID)
            {
                renameModelView(view, name);
                break;
            }
        }
    }
    /**
     * First match by ID in sorted order, or null.
     */
    public SModelView getView(int modelViewID) {
        Log.e("modelViewList.size ---------=="+ modelViewList.size());
        for(SModelView view : modelViewList)
        {
            if(view.getID() == modelViewID)
            {
                return view;
            }
        }

        return null;
    }

    /**
     * The loop does not stop at a match, so with duplicate names the last match in sorted order is
     * returned; null if none.
     */
    public SModelView getView(String name) {
        SModelView result = null;
        for(SModelView view : modelViewList)
        {
            if(view.getName().equals(name))
            {
                result = view;
            }
        }

        return result;
    }
    public SView getSView()
    {
        return sView;
    }
    public void setSView(SView sView)
    {
        this.sView = sView;
    }

    public List<SModelView> getModelViewList()
    {
        return modelViewList;
    }

    /**
     * Returns null when model views are disabled. Otherwise it returns the first default view; if
     * there is none, it creates one from the current scene through native code and adds it, so
     * this getter can change the list.
     */
    public SModelView getDefaultModelView()
    {
        SModelView defaultModelView = null;
        if (!useModelView)
        {
            return defaultModelView;
        }
        for (SModelView view : modelViewList)
        {
            if(view.getViewType() == SModelViewType.DefaultView)
            {
                defaultModelView = view;
                break;
            }
        }

        if(defaultModelView == null)
        {
            defaultModelView = createDefaultView();
            add(defaultModelView);
        }

        return defaultModelView;
    }

    /**
     * The ID comes from natively saving the current scene as the default view. The view is not
     * added to the list here.
     */
    public SModelView createDefaultView()
    {
        SModelView modelView = new SModelView();
        modelView.setName(getSView().getContext().getString(ResUtil.getStringId(getSView().getContext(), "defaultview")));
        modelView.setViewType(SModelViewType.DefaultView);

        int modelViewId = ViewNatives.SaveDefaultModelViewByCurrentScene(sView.getNativeViewID());
        Log.e("CreateDefaultView():modelViewId ="+ modelViewId);
        modelView.setId(modelViewId);
        return modelView;
    }

    /**
     * Null only forgets the current view; the view shown before is not hidden. Otherwise it
     * restores the navigation state saved by create (walkthrough mode, speed, orbit mode and up
     * direction), refreshes, and then swaps the shown view.
     */
    public void setCurrentModelView(SModelView view)
    {
        if (UIHelper.isNull(view))
        {
            currentModelView = null;
            return;
        }
        String isWalkThroughStr = view.getProperty("isWalkThrough");
        boolean isWalkThrough = false;
        if (UIHelper.notNull(isWalkThroughStr)) {
            if ("true".equals(isWalkThroughStr)) {
                isWalkThrough = true;
            }
        }

        if(isWalkThrough) {
            // 0 turns walkthrough on and 1 turns it off, the same mapping fillServerModelViewInfo
            // uses.
            sView.setWalkThrough(0);

            String speedStr = view.getProperty("speed");
            if(UIHelper.notNull(speedStr)) {
                // The saved speed applies to both fixed-point rotation and bird's-eye movement.
                float speed = Float.valueOf(speedStr);
                sView.getWalkThroughManager().setFixedPointRotateSpeed(speed);
                sView.getWalkThroughManager().setBirdEyeSpeed(speed);
            }
        } else {
            sView.setWalkThrough(1);
        }

        String observeMode = view.getProperty("observeMode");
        if(UIHelper.notNull(observeMode)) {
            int mode = Integer.parseInt(observeMode);
            // Only modes 0 to 2 are applied: "1" sets orbit mode 1, while "3" keeps the current
            // mode.
            if (mode >= 0 && mode < 3) {
                sView.getParameters().setDefaultOrbitMode(mode);
            }
        }

        String upDirectionStr = view.getProperty("upDirection");
        // The value needs exactly three space-separated parts, such as "0 0 1"; anything else is
        // ignored.
        if (UIHelper.notNull(upDirectionStr) && upDirectionStr.contains(" ") && upDirectionStr.split(" ").length == 3) {
            sView.getWalkThroughManager().setUpDirectionStr(upDirectionStr);
        }

        sView.refresh();

        // The old view is hidden before the new one is shown. setsView is called on both so they
        // act on this manager's SView.
        if(currentModelView != null)
        {
            currentModelView.setsView(getSView());
            currentModelView.hide();
            currentModelView = null;
        }

        currentModelView = view;
        currentModelView.setsView(getSView());
        currentModelView.show();
    }

    /**
     * Older-named alias of getCurrentModelView.
     */
    @Deprecated
    public SModelView GetCurrentModelView()
    {
        return getCurrentModelView();
    }

    public SModelView getCurrentModelView()
    {
        return currentModelView;
    }

    /**
     * Short alias of getModelViewByID(int).
     */
    public SModelView Get(int viewID)
    {
        return getModelViewByID(viewID);
    }

    /**
     * First view with this ID in sorted order, or null.
     */
    public SModelView getModelViewByID(int modelViewID)
    {
        SModelView view = null;
        for (SModelView modelView : modelViewList)
        {
            if(modelView.getID() == modelViewID)
            {
                return modelView;
            }
        }

        return view;
    }

    /**
     * Despite the parameter type, this matches on the view name; a null name matches only a view
     * whose name is null. Returns the first match.
     */
    public SModelView getModelViewByID(String modelViewName)
    {
        SModelView view = null;
        for (SModelView modelView : modelViewList)
        {
            String name = modelView.getName();
            if(name == null ? modelViewName == null : name.equals(modelViewName))
            {
                return modelView;
            }
        }

        return view;
    }

    /**
     * Clears the temp preview folder, then extracts every entry of the zip at name whose path
     * starts with prefix into it, leaving out the folder entry itself. Only the part after the last
     * "/" is kept: "ViewImages/View_3.png" becomes preview/View_3.png. A zip error is printed and
     * ends the extraction, and the folder stays cleared.
     */
    public void extractRes(String name,String prefix)
    {
        String tmpFile = sView.getTempFolderPath()+"modelView/preview/";
        FileHelper.deleteDirectory(tmpFile);


        List<String> fileList = new ArrayList<>();

        try {
            ZipFile zipFile = new ZipFile(name);
            zipFile.setFileNameCharset("utf-8");
            List<FileHeader> list = zipFile.getFileHeaders();;

            for (FileHeader header: list) {
                if(header.getFileName().startsWith(prefix))
                {
                    if(!header.getFileName().equals(prefix)) {
                        fileList.add(header.getFileName());
                    }
                }

            }

            // The folder is only recreated when there is something to extract.
            if (fileList.size() > 0) {
                if(!UIHelper.isExists(tmpFile)) {
                    File file = new File(tmpFile);
                    file.mkdirs();
                }
                for (String fileN: fileList) {
                    UnzipParameters unzipParameters = new UnzipParameters();

                    String fileNS = fileN.substring(fileN.lastIndexOf("/") + 1, fileN.length());

                    zipFile.extractFile(zipFile.getFileHeader(fileN), tmpFile, unzipParameters,
                            fileNS);
                }
            }


        } catch (ZipException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示与该视图关联的批注
     * @param modelViewId
     */
    public void showRelateNote(int modelViewId)
    {
        // Visibility is changed in native code for the notes related to this view ID.
        ModelViewNatives.changeRelateNoteVisible(modelViewId, true, sView.getNativeViewID());
    }
    /**
     * 隐藏与该视图关联的批注
     */
    public void hideRelateNote(int modelViewId)
    {
        ModelViewNatives.changeRelateNoteVisible(modelViewId, false, sView.getNativeViewID());
    }

    /**
     * Runs only when the SView's saveModelView flag is set, model views are enabled and a root
     * model exists. It saves the current scene as the native default view and discards the
     * returned ID.
     */
    public void saveToFile()
    {
        if(sView.saveModelView && sView.getParameters().isUseModelView() && UIHelper.notNull(sView.getRootModel()))
        {
            ViewNatives.SaveDefaultModelViewByCurrentScene(sView.getNativeViewID());
        }
    }
    /**
     * Unlike clearData, this deletes every view natively. The current view is cleared first,
     * without hiding, so it does not point at a deleted view.
     */
    public  void clear()
    {
        setCurrentModelView(null);
        for(SModelView modelView : modelViewList)
        {
            modelView.delete();
        }

        modelViewList.clear();
    }

    /**
     * Saves the whole SView, not just the views.
     */
    public void save(String filePath)
    {
        sView.save(filePath);
    }

    public void setModelViewAction(ModelViewAction action)
    {
        modelViewAction = action;
    }

    /**
     * Does nothing for a missing path. With load on demand and views not yet loaded, the list does
     * not hold the package's views. In that case the raw .view entry of the current package is
     * copied into the target package, replacing the first .view entry there; if the target is the
     * current package, nothing is written. Otherwise the list is written with toJsonNew, and an
     * empty list leaves the package's view entry as it is.
     */
    public void writeV2(String filePath)
    {
        if (UIHelper.isNull(filePath) || !UIHelper.isExists(filePath))
        {
            return;
        }

        if (sView.getParameters().isUseLoadOnDemand() && !sView.getLoadState().isLoadView()) {
            if (!filePath.equals(sView.getRealPath())) {
                byte[] fileData = null;
                String viewFileName = sView.getSVLManager().getFileNameBySuffix(sView.getRealPath(), ".view");
                if (UIHelper.notNull(viewFileName)) {
                    fileData = sView.getSVLManager().getFile(sView.getRealPath(), viewFileName);
                }
                if (UIHelper.notNull(fileData)) {
                    try {
                        ZipFile zipFile = new ZipFile(filePath);
                        zipFile.setFileNameCharset("utf-8");//解决各种语言问题
                        List<FileHeader> list = zipFile.getFileHeaders();

                        for (FileHeader header: list) {
                            String fileName = header.getFileName();
                            if (UIHelper.notNull(fileName) && fileName.endsWith(".view")) {
                                zipFile.removeFile(header);
                                break;
                            }
                        }

                        // The saved bytes are added as an external stream under the entry name
                        // they had in the current package.
                        ByteArrayInputStream inputstream = new ByteArrayInputStream(fileData);

                        ZipParameters parameters = new ZipParameters();
                        parameters.setFileNameInZip(viewFileName);
                        parameters.setSourceExternalStream(true);
                        parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
                        parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);

                        zipFile.addStream(inputstream, parameters);
                        inputstream.close();

                        // Success ends here. After a failure the method still returns, without
                        // falling through to serialization.
                        return;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return;
        }

        if(modelViewList.size() == 0)
        {
            return;
        }

        if (UIHelper.isNull(filePath) || !UIHelper.isExists(filePath))
        {
            return;
        }

        String json = toJsonNew(modelViewList);
        if(UIHelper.isNull(json))
        {
            return;
        }
        // Adds the JSON to the package under the ".view" suffix.
        sView.getSVLManager().addFileToSVLX(json, filePath, ".view", true);
    }

    /**
     * The view JSON is written first, then server previews, then the native temp view file is
     * removed. The server previews always go into the SView's real path, even when filePath points
     * elsewhere.
     */
    public void write(String filePath)
    {
        writeV2(filePath);
        addServerViewPNG();
        deleteTmpViewFile();
    }

    private void initRelateData(String values)
    {
        ViewNatives.initRelateDataWhenFromJson(values, sView.getNativeViewID());
    }

    /**
     * Makes sure an original view exists, then passes each element of the "outerlist" array to
     * native loadServerView as a JSON string. The finally block refreshes the list even when
     * parsing stops partway, so views loaded before the error still appear.
     */
    public void loadServerModelViews(String values) {
        if (UIHelper.isNull(values)) {
            return;
        }

        searchCreateOriginalView();

        try {
            JSONObject obj = new JSONObject(values);
            JSONArray innerList = obj.optJSONArray("outerlist");
            if (UIHelper.notNull(innerList) && innerList.length() > 0) {
                for (int i = 0; i < innerList.length(); i++) {
                    ModelViewNatives.loadServerView(innerList.getJSONObject(i).toString(), sView.getNativeViewID());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            sView.getModelViewManger().updateModelViewList();
        }
    }


    /**
     * The first argument is parsed as a JSON object carrying walkThrough, observeMode and
     * upDirection, and it is passed to native code together with the second. Returns false without
     * change only when both are null. JSON errors in the first argument are printed and the native
     * fill still runs. On success the view gets requestInfo "true", which makes toJsonNew and
     * addServerViewPNG include it.
     */
    public boolean fillServerModelViewInfo(String picPath, String json, SModelView modelView) {
        if (UIHelper.isNull(picPath) && UIHelper.isNull(json)) {
            return false;
        }

        // 填充walkThrough属性
        try {
            if (UIHelper.notNull(picPath)) {
                JSONObject jsonObject = new JSONObject(picPath);
                // Without a walkThrough key, walkthrough is turned off; with the key but no
                // isWalkThrough field, the mode is left as it is.
                if (jsonObject.has("walkThrough")) {
                    JSONObject walkThroughJson = jsonObject.optJSONObject("walkThrough");
                    if (walkThroughJson.has("isWalkThrough")) {
                        boolean isWalkThrough = walkThroughJson.optBoolean("isWalkThrough");
                        sView.setWalkThrough(isWalkThrough ? 0 : 1);
                        if (isWalkThrough) {
                            if (walkThroughJson.has("speed")) {
                                String speedStr = walkThroughJson.optString("speed");
                                if(UIHelper.notNull(speedStr)) {
                                    float speed = Float.valueOf(speedStr);
                                    sView.getWalkThroughManager().setFixedPointRotateSpeed(speed);
                                    sView.getWalkThroughManager().setBirdEyeSpeed(speed);
                                }
                            }
                        }
                    }
                } else {
                    sView.setWalkThrough(1);
                }

                // 填充observerMode属性
                if(jsonObject.has("observeMode")) {
                    int observeMode = jsonObject.optInt("observeMode");
                    // Same 0 to 2 range check as setCurrentModelView; other modes are ignored.
                    if (observeMode >= 0 && observeMode < 3) {
                        sView.getParameters().setDefaultOrbitMode(observeMode);
                    }
                }

                if (jsonObject.has("upDirection")) {
                    String upDirectionStr = jsonObject.optString("upDirection");
                    if (UIHelper.notNull(upDirectionStr) && upDirectionStr.contains(" ") && upDirectionStr.split(" ").length == 3) {
                        sView.getWalkThroughManager().setUpDirectionStr(upDirectionStr);
                    }
                }

                sView.refresh();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        boolean success = ModelViewNatives.fillServerView(picPath, json, modelView.getID(), sView, sView.getNativeViewID());
        if (success) {
            modelView.setProperty("requestInfo", "true");
        }

        return success;
    }

    /**
     * Creation goes through SView.createOriginalViewByJson and only happens when
     * isExistOriginalView finds none.
     */
    public void searchCreateOriginalView() {
        if (!isExistOriginalView()) {
            sView.createOriginalViewByJson();
        }
    }

    /**
     * Needs both the OrignalView type and the exact name "OrignalView"; a renamed original view is
     * not found, so another would be made.
     */
    public boolean isExistOriginalView() {
        for (SModelView modelView : getModelViewList()) {
            if (modelView.getViewType() == SModelViewType.OrignalView && "OrignalView".equals(modelView.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Captures the scene like create with both states, but with the base-view use type and without
     * the callback or gesture-note binding. Only when create() succeeds is the view added,
     * serialized on its own with toJsonNew and handed to saveTempOriginalViewStr.
     */
    public void createOriginalView() {
        SModelView modelView = new SModelView(SModelViewType.OrignalView.getValue(), "OrignalView");
        modelView.setSvlUseType(SModelViewSvlUseType.VIEW_USAGE_SV_BASE_VIEW);
        modelView.upDataModelState = true;
        modelView.upDataCameraState = true;
        modelView.setsView(sView);
        if (modelView.create()) {
            modelView.setProperty("createTime", TimerHelper.getCurrentTime(null));
            modelView.setProperty("isWalkThrough", String.valueOf(sView.isWalkThroughState()));
            if (sView.isWalkThroughState()) {
                modelView.setProperty("speed", String.valueOf(sView.getWalkThroughManager().getFixedPointRotateSpeed()));
            }
            modelView.setProperty("observeMode", String.valueOf(sView.getParameters().getOrbitMode()));

            modelView.setProperty("upDirection", sView.getWalkThroughManager().getUpDirectionStr());

            add(modelView);
            ArrayList<SModelView> views = new ArrayList<>();
            views.add(modelView);
            sView.saveTempOriginalViewStr(toJsonNew(views));
        }
    }

    /**
     * Callback set through setModelViewAction; create calls it once for each view it successfully
     * adds.
     */
    public interface ModelViewAction
    {

        public void onModelViewCreate(SModelView v);
    }
}
