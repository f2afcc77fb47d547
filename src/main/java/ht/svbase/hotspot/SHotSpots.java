/*
 * Keeps the view's list of hotspot markers and the native hotspot models behind them in step.
 * Hotspots are made either from a screen point or from JSON read out of the package's .shotspot
 * entry, and every one passes through add, which builds its native image and records the current
 * camera before listing it. A selector listener runs the first action of a hotspot whenever the
 * selector adds it, after telling any callback set through OnDoAction. toJson and write store the
 * list back into the package, and clear removes each native model before emptying the list.
 */
package ht.svbase.hotspot;

import ht.svbase.base.BaseConstant;
import ht.svbase.base.Vector3;
import ht.svbase.model.SShape;
import ht.svbase.natives.ViewNatives;
import ht.svbase.util.SDCardHelper;
import ht.svbase.util.UIHelper;
import ht.svbase.util.log.Log;
import ht.svbase.views.SView;
import ht.svbase.views.Selector;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热点
 */
public class SHotSpots {

    /**
     * View that owns the native scene; its native ID goes to every ViewNatives call here, and its
     * selector feeds the listener.
     */
    private SView sView;
    private HotSpotAction mHotSpotAction;
    /**
     * Keys read from the camera-state JSON in add; the single Zoom value fills all three zoom
     * axes.
     */
    private String RotW = "RotW";
    private String RotX = "RotX";
    private String RotY = "RotY";
    private String RotZ = "RotZ";
    private String Zoom = "Zoom";
    /**
     * Set to "viewName" in the constructor; toJson writes no view name or animation name, so only
     * JSON produced elsewhere fills those two.
     */
    String viewNameStr;
    /**
     * toJson writes with these three keys and initHotSpot reads with the matching *Str fields
     * below; each pair holds the same text, so a written file reads back the same IDs and voice
     * file.
     */
    String animationProcessID = "animationProcessID";
    String animationStepID = "animationStepID";
    String voiceFileName = "voiceFileName";
    String modelViewIDStr = "modelViewID";
    String animationNameStr = "animationName";
    String animationProcessIDStr = "animationProcessID";
    String animationStepIDStr = "animationStepID";
    String voiceFileNameStr = "voiceFileName";

    /**
     * Folder-name suffix the OpenFile branch of executeAction uses when it looks for hotspot
     * resources beside the open file.
     */
    private String hotspotresStr = "hotspotres";
    /**
     * Live list returned by both getters; every entry got here through add, so each one has had
     * its native image built.
     */
    private ArrayList<SHotSpot> allHotSpotList;
    private String currentFiltPath;
    private boolean inTopShow;

    public SHotSpots(SView view) {
        allHotSpotList = new ArrayList<SHotSpot>();
        this.viewNameStr = "viewName";
        sView = view;

        inTopShow = true;
        currentFiltPath = null;

        // Hooks the selector so that a hotspot added to it runs its action; read passes the same
        // listener object to addListener again.
        sView.getSelector().addListener(listener);

    }

    public ArrayList<SHotSpot> getAllHotSpotList() {
        return allHotSpotList;
    }

    /**
     * 热点图片是否在顶层进行显示
     */
    public void setInTopShow(boolean inTopShow) {
        // Only stores the flag; hotspots already in the list are not updated.
        this.inTopShow = inTopShow;
    }

    public boolean isInTopShow() {
        return inTopShow || BaseConstant.IsForAPP;//移动端都在顶层
    }

    /**
     * 创建热点
     *
     * @return 新创建的热点
     */
    public SHotSpot create(float x, float y, String name) {
        // Delegates with a null texture path.
        return create(x, y, name, null);
    }

    /**
     * 根据屏幕点创建热点
     *
     * @param x       x
     * @param y       y
     * @param name    名称
     * @param texPath 图片路径
     * @return 新创建的热点
     */
    public SHotSpot create(float x, float y, String name, String texPath) {
        // 获取实际的位置
        Vector3 vector = ViewNatives.nativeGetHotPotV3(x, y, sView.getNativeViewID());
        // When the native side finds no position for the screen point, no hotspot is built and
        // null is returned.
        if (UIHelper.isNull(vector)) {
            Log.e("hotspot create error: vector3 null !");
            return null;
        }
        SHotSpot hotSpot = new SHotSpot(sView);
        hotSpot.setPos(vector);
        hotSpot.setImagePath(texPath);
        hotSpot.setName(name);

        // add fails when the native image cannot be built; only on success is the "shotspot"
        // change flag raised, so a failed create leaves the view unmarked.
        if (add(hotSpot)) {
            sView.setDataChangeFlg("shotspot", true);
            return hotSpot;
        } else {
            return null;
        }

    }

    /**
     * 移除热点
     *
     * @param id 热点号
     * @return 移除是否成功
     */
    public boolean remove(int id) {
        // 判断是否成功
        if (removeC(id)) {
            // The native model is removed first, and the Java entry is dropped only if that
            // succeeded; the loop returns right after removing, so the list is not changed while
            // iteration goes on.
            for (SHotSpot hotSpot : allHotSpotList) {
                if (hotSpot.getID() == id) {
                    allHotSpotList.remove(hotSpot);
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * 移除热点
     *
     * @param id 热点ID
     * @return 移除是否成功
     */
    public boolean removeC(int id) {
        // Removes only the native model and leaves allHotSpotList alone; remove and clear drop the
        // list entry themselves. An ID that is not in the list returns false without any native
        // call.
        SHotSpot hotSpot = getHotSpotByID(id);
        if (UIHelper.isNull(hotSpot)) {
            return false;
        }
        // 删除
        if (ViewNatives.nativeRemoveHotSpotModel(id, sView.getNativeViewID())) {
            return true;
        }
        return false;
    }

    /**
     * 从包中读取数据
     *
     * @param realPath svl包路径
     * @return 是否读取成功
     */
    public boolean read(String realPath) {
        // Registers the listener again, then loads the package entry ending in .shotspot. A
        // missing entry or unparsable JSON returns false, but hotspots parsed before a later JSON
        // error stay listed.
        sView.getSelector().addListener(listener);
        String jsonStr = sView.getSVLManager().getFileDataBySuffix(realPath, ".shotspot");//获取json字符串
        if (UIHelper.notNull(jsonStr)) {
            try {
                // The returned list is not kept, because each parsed hotspot has already joined
                // allHotSpotList through add inside initHotSpot.
                initHotSpots(jsonStr);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 将热点列表序列化成json字符串
     *
     * @param hotSptsList
     * @return
     */
    public String toJson(List<SHotSpot> hotSptsList) {
        // Builds {"hotspots":[...]} with one object per hotspot. An empty list gives {}, since the
        // array is attached only inside the loop. Any exception is printed, and whatever was built
        // up to that point is returned.
        JSONObject json = new JSONObject();
        JSONArray hotSptArray = new JSONArray();
        try {

            for (SHotSpot hotSpot : hotSptsList) {
                JSONObject hotSptJsonObj = new JSONObject();

                // 热点ID
                hotSptJsonObj.put("id", hotSpot.getID());
                // 热点名称
                hotSptJsonObj.put("name", hotSpot.getName());
                // 热点可见性
                hotSptJsonObj.put("visible", hotSpot.isVisible());
                // 描述
                hotSptJsonObj.put("description", hotSpot.getDescribe());
                // 区域ID
                hotSptJsonObj.put("areaID", hotSpot.getAreaID());
                // 视图ID,用于点击跳转
                hotSptJsonObj.put("modelViewID", hotSpot.getViewID());

                hotSptJsonObj.put(animationProcessID, hotSpot.getAnimationProcessID());

                hotSptJsonObj.put(animationStepID, hotSpot.getAnimationStepID());

                hotSptJsonObj.put(voiceFileName, hotSpot.getVoiceFileName());


                // 位置
                JSONArray positionJsonArray = new JSONArray();
                positionJsonArray.put(hotSpot.getPosX());//X
                positionJsonArray.put(hotSpot.getPosY());//Y
                positionJsonArray.put(hotSpot.getPosZ());//Z
                hotSptJsonObj.put("position", positionJsonArray);
                // 相机属性
                JSONArray cameraJsonArray = new JSONArray();
                // Ten numbers in a fixed order: position XYZ, rotation WXYZ, then zoom XYZ.
                // initHotSpot reads them back by the same indexes, 0 to 9.
                cameraJsonArray.put(hotSpot.getCameraPositionX());
                cameraJsonArray.put(hotSpot.getCameraPositionY());
                cameraJsonArray.put(hotSpot.getCameraPositionZ());
                cameraJsonArray.put(hotSpot.getCameraRotationW());
                cameraJsonArray.put(hotSpot.getCameraRotationX());
                cameraJsonArray.put(hotSpot.getCameraRotationY());
                cameraJsonArray.put(hotSpot.getCameraRotationZ());
                cameraJsonArray.put(hotSpot.getCameraZoomX());
                cameraJsonArray.put(hotSpot.getCameraZoomY());
                cameraJsonArray.put(hotSpot.getCameraZoomZ());
                hotSptJsonObj.put("camera", cameraJsonArray);
                // 投影模型
                hotSptJsonObj.put("cameraProjectionType", hotSpot.getCameraProjectionType());
                hotSptArray.put(hotSptJsonObj);
                // Putting the same array on each pass keeps the key pointing at it as it grows.
                json.put("hotspots", hotSptArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("hotspot.toJson(): " + json);
        return json.toString();
    }

    /**
     * 从json字符串解析热点列表
     *
     * @param json
     * @return
     */
    public List<SHotSpot> fromJson(String json) {
        // Unlike read, this returns the parsed hotspots. Each parse also adds new entries to
        // allHotSpotList, so parsing the same text twice lists each hotspot twice.
        if (UIHelper.notNull(json)) {
            try {
                return initHotSpots(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * A null from initHotSpot, caused by a parse error or a failed native image, is left out, so
     * the result can be shorter than the JSON array.
     */
    private List<SHotSpot> initHotSpots(String hotspotsStr) throws JSONException {
        if (UIHelper.isNull(hotspotsStr)) {
            return null;
        }
        List<SHotSpot> result = new ArrayList<SHotSpot>();
        JSONObject json = new JSONObject(hotspotsStr);
        if (json.has("hotspots")) {
            JSONArray hotspots = json.getJSONArray("hotspots");
            int size = hotspots.length();
            for (int i = 0; i < size; i++) {
                SHotSpot hotSpot = initHotSpot(hotspots.getJSONObject(i).toString());
                if (UIHelper.notNull(hotSpot)) {
                    result.add(hotSpot);
                }
            }
        }
        return result;
    }

    /**
     * Builds one hotspot from its JSON, attaches at most one action, then hands it to add. Returns
     * null if the JSON is bad or add fails.
     */
    public SHotSpot initHotSpot(String hotspotStr) {
        if (UIHelper.isNull(hotspotStr)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(hotspotStr);
            SHotSpot hotSpot = new SHotSpot(sView);//热点对象
            ArrayList<SHotSpotAction> list = new ArrayList<SHotSpotAction>();//热点的触发事件列表
            // optInt gives 0 when "id" is missing.
            hotSpot.setID(json.optInt("id"));
            hotSpot.setName(json.optString("name"));
            //热点描述
            hotSpot.setDescribe(json.optString("description", ""));
            //热点所绑定的区域ID
            hotSpot.setAreaID(json.optInt("areaID", -1));
            //是否可见
            hotSpot.isVisible = json.optBoolean("visible", true); // 默认可见

            //热点点击后跳转的视图
            hotSpot.setViewName(json.optString(viewNameStr, ""));
            hotSpot.setViewID(json.optInt(modelViewIDStr, -1));

            //动画名称
            hotSpot.setAnimationName(json.optString(animationNameStr, ""));
            //动画进程ID
            int processID = json.optInt(animationProcessIDStr, -1);
            //动画步骤ID
            int stepID = json.optInt(animationStepIDStr, -1);

            hotSpot.setAnimationProcessID(processID);
            hotSpot.setAnimationStepID(stepID);

            //设置语音播放
            hotSpot.setVoiceFileName(json.optString(voiceFileNameStr, ""));

            // Only the first matching case becomes the action, in this order: animation name,
            // animation process or step ID, view name, view ID, area ID above 0, then a non-empty
            // description. Example: areaID 5 with description "x" gets only an area action. With
            // none of these set, the list stays empty and executeAction only notifies the
            // callback.
            if (hotSpot.getAnimationName().length() > 0) {//如果动作名称存在
                list.add(new SHotSpotOpenAniAction(hotSpot.getID(), "PlayAnimation", hotSpot.getAnimationName()));
            } else if (hotSpot.getAnimationProcessID() > -1 || hotSpot.getAnimationStepID() > -1) {//动作的进程ID和步骤ID
                String playsName = hotSpot.getAnimationName();
                String desc = hotSpot.getDescribe();

                // In this branch the animation name is empty, so a non-empty hotspot name is used
                // as the title passed to the action.
                if (UIHelper.notNull(hotSpot.getName())) {
                    playsName = hotSpot.getName();
                }

                list.add(new SHotSpotOpenAniAction(hotSpot.getID(), "PlayAnimation", "", hotSpot.getAnimationProcessID(), playsName, desc, hotSpot.getAnimationStepID()));

            } else if (hotSpot.getViewName().length() > 0) {
                //视图名称存在
                list.add(new SHotSpotOpenViewAction(hotSpot.getID(), "OpenView", hotSpot.getViewName(), hotSpot.getDescribe()));
            } else if (hotSpot.getViewID() != -1) {
                // The view name is empty in this branch, so the hotspot name, when set, becomes
                // the title of the view action.
                String viewName = hotSpot.getViewName();
                if (UIHelper.notNull(hotSpot.getName())) {
                    viewName = hotSpot.getName();
                }
                list.add(new SHotSpotOpenViewAction(hotSpot.getID(), "OpenView", hotSpot.getViewID(), viewName, hotSpot.getDescribe()));
            } else if (hotSpot.getAreaID() > 0) {
                list.add(new SHotSpotAreaAction(hotSpot.getID(), hotSpot.getDescribe(), hotSpot.getAreaID(), hotSpot.getName()));
            } else if (hotSpot.getDescribe().length() > 0) {
                list.add(new SHotSpotDescriptionAction(hotSpot.getID(), "ShowDescription", hotSpot.getName(), hotSpot.getDescribe()));
            }
            // 位置
            JSONArray pos = json.getJSONArray("position");
            if (UIHelper.notNull(pos)) {
                hotSpot.setPos(new Vector3(Float.valueOf(pos.get(0).toString()), Float.valueOf(pos.get(1).toString()), Float.valueOf(pos.get(2).toString())));
            }
            // 相机属性
            JSONArray cameraJsonArray = json.getJSONArray("camera");
            // An empty camera array keeps the defaults. A non-empty one needs all ten entries,
            // because get with a missing index throws JSONException and the hotspot is dropped.
            if (UIHelper.notNull(cameraJsonArray) && cameraJsonArray.length() > 0) {
                applyCamera(hotSpot, cameraJsonArray);
            }
            hotSpot.setCameraProjectionType(json.optInt("cameraProjectionType", 0));
            hotSpot.actionList = list;
            // add fills the camera fields from getCameraStates whenever that returns data, so
            // a parsed camera is applied again once add succeeds.
            if (add(hotSpot)) {
                if (UIHelper.notNull(cameraJsonArray) && cameraJsonArray.length() > 0) {
                    applyCamera(hotSpot, cameraJsonArray);
                }
                return hotSpot;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void applyCamera(SHotSpot hotSpot, JSONArray cameraJsonArray) throws JSONException {
        hotSpot.setCameraPositionX(Float.valueOf(cameraJsonArray.get(0).toString()));
        hotSpot.setCameraPositionY(Float.valueOf(cameraJsonArray.get(1).toString()));
        hotSpot.setCameraPositionZ(Float.valueOf(cameraJsonArray.get(2).toString()));
        hotSpot.setCameraRotationW(Float.valueOf(cameraJsonArray.get(3).toString()));
        hotSpot.setCameraRotationX(Float.valueOf(cameraJsonArray.get(4).toString()));
        hotSpot.setCameraRotationY(Float.valueOf(cameraJsonArray.get(5).toString()));
        hotSpot.setCameraRotationZ(Float.valueOf(cameraJsonArray.get(6).toString()));
        hotSpot.setCameraZoomX(Float.valueOf(cameraJsonArray.get(7).toString()));
        hotSpot.setCameraZoomY(Float.valueOf(cameraJsonArray.get(8).toString()));
        hotSpot.setCameraZoomZ(Float.valueOf(cameraJsonArray.get(9).toString()));
    }

    private void cacheVoiceFile(String voiceJsonArrayStr) {

        // Extracts every entry under Voice/ in the open package into a Voice folder inside the
        // disk cache.
        ExtractRes(sView.getRealPath(), "Voice/", SDCardHelper.getDiskCacheDir(sView.getContext()) + "/Voice/");
    }

    /**
     * 添加热点
     *
     * @param hotSpot 要添加的热点
     * @return 是否添加成功
     */
    private boolean add(SHotSpot hotSpot) {
        // createCImage decides success; when it fails, the hotspot is neither listed nor given
        // camera data.
        if (hotSpot.createCImage()) {
            // 获取当前的相机状态
            String jsonStr = ViewNatives.getCameraStates(sView.getNativeViewID());
            // Each camera key falls back to "0". A JSON error is printed, and the hotspot is still
            // listed with whatever fields were already set.
            if (UIHelper.notNull(jsonStr)) {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    hotSpot.setCameraPositionX(UIHelper.strToFloat(json.optString("PosX", "0")));
                    hotSpot.setCameraPositionY(UIHelper.strToFloat(json.optString("PosY", "0")));
                    hotSpot.setCameraPositionZ(UIHelper.strToFloat(json.optString("PosZ", "0")));
                    hotSpot.setCameraRotationW(UIHelper.strToFloat(json.optString(RotW, "0")));
                    hotSpot.setCameraRotationX(UIHelper.strToFloat(json.optString(RotX, "0")));
                    hotSpot.setCameraRotationY(UIHelper.strToFloat(json.optString(RotY, "0")));
                    hotSpot.setCameraRotationZ(UIHelper.strToFloat(json.optString(RotZ, "0")));
                    hotSpot.setCameraZoomX(UIHelper.strToFloat(json.optString(Zoom, "0")));
                    hotSpot.setCameraZoomY(UIHelper.strToFloat(json.optString(Zoom, "0")));
                    hotSpot.setCameraZoomZ(UIHelper.strToFloat(json.optString(Zoom, "0")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            allHotSpotList.add(hotSpot);
            return true;
        }
        return false;
    }

    /**
     * 获取热点列表(根据热点名称)
     *
     * @param name 热点名称
     * @return 热点列表
     */
    public ArrayList getHotSpotsByName(String name) {
        ArrayList<SHotSpot> collect = new ArrayList<SHotSpot>();
        for (SHotSpot p : allHotSpotList) {
            // Exact, case-sensitive match; returns an empty list, never null, when nothing
            // matches.
            if (p.getName().equals(name)) {
                collect.add(p);
            }
        }
        return collect;
    }

    /**
     * 获取指定模型的热点（始终返回null）
     *
     * @param modelID 模型ID
     * @return null
     */
    public SHotSpot getHotSpotsByModel(int modelID) {
        sView.getModelPathByID(modelID);
        return null;
    }

    /**
     * 根据热点ID获取热点
     *
     * @param id 热点号
     * @return 热点
     */
    public SHotSpot getHotSpotByID(int id) {
        SHotSpot collect = null;
        for (SHotSpot hotSpot : allHotSpotList) {
            // The loop does not stop at a match, so with repeated IDs the last one in the list
            // wins; returns null when none match.
            if (hotSpot.getID() == id) {
                collect = hotSpot;
            }
        }
        return collect;
    }

    /**
     * 获取所有热点列表
     *
     * @return
     */
    public ArrayList<SHotSpot> getSHotSpotList() {
        return allHotSpotList;
    }

    /**
     * 清除数据
     */
    public void clearData() {
        this.clear();
    }

    /**
     * 清除热点
     */
    public void clear() {
        // Native models are removed first, by index, without changing the list; the list is
        // emptied only afterwards, and then any open hotspot dialog is closed.
        for (int i = 0; i < allHotSpotList.size(); i++) {
            removeC(allHotSpotList.get(i).getID());
        }
        allHotSpotList.clear();
        SHotSpotAction.hideDialog();
    }

    /*
     * 观察者模式
	 */
    public interface HotSpotAction {
        void onActDo(SHotSpot hotSpot);
    }


    /**
     * Called for every shape the selector adds; only SHotSpot instances go on to executeAction.
     */
    private final Selector.SelectorListener listener = new Selector.SelectorListener() {
        @Override
        public void onAddShape(Selector selector, SShape shape) {


            if (shape instanceof SHotSpot) {
                final SHotSpot hotSpot = (SHotSpot) shape;
                if (UIHelper.isNull(hotSpot)) {
                    return;
                }

                executeAction(hotSpot);
            }
        }
    };


    /**
     * The callback set by OnDoAction hears about every hotspot, even one with no actions. Only the
     * first action is then dispatched, chosen by its type string, and the method returns false on
     * every path.
     */
    public boolean executeAction(SHotSpot hotSpot) {
        if (UIHelper.isNull(hotSpot)) {
            return false;
        }
        if (UIHelper.notNull(mHotSpotAction)) {
            mHotSpotAction.onActDo(hotSpot);
        }

        if (hotSpot.actionList.size() > 0) {
            String str;
            // Each branch casts to the class that goes with its type string, as initHotSpot pairs
            // them, for example "OpenView" with SHotSpotOpenViewAction.
            SHotSpotAction act = hotSpot.actionList.get(0);
            if ("OpenFile".equals(act.type)) {
                str = ((SHotSpotOpenUrlAction) act).url;
                if (UIHelper.notNull(str, currentFiltPath)) {
                    // 拼接热点资源的路径（结果未被使用）
                    str = str.replace("\\", "/");
                    String resName = currentFiltPath.substring(currentFiltPath.lastIndexOf("/") + 1, currentFiltPath.lastIndexOf(".") + 1) + "_" + hotspotresStr;
                    String prefix = currentFiltPath.substring(0, currentFiltPath.lastIndexOf("/") + 1);
                    if (!UIHelper.isExists(prefix + resName)) {
                        resName = hotspotresStr;
                    }
                    if (!str.contains(resName)) {
                        str = resName + File.separator + str;
                    }
                    str = prefix + str;
                }
            } else if ("area".equals(act.type)) {
                ((SHotSpotAreaAction) act).execute(sView);
            } else if ("OpenWeb".equals(act.type)) {
                SHotSpotOpenUrlAction urlAction = (SHotSpotOpenUrlAction) act;
                if (UIHelper.notNull(urlAction)) {
                    UIHelper.notNull(urlAction.url);
                }
            } else if ("ShowDescription".equals(act.type)) {
                ((SHotSpotDescriptionAction) act).execute(sView);
            } else if ("OpenView".equals(act.type)) {
                ((SHotSpotOpenViewAction) act).execute(sView);
            } else if ("PlayAnimation".equals(act.type)) {
                ((SHotSpotOpenAniAction) act).execute(sView);
            } else if ("HighlightParts".equals(act.type)) {

            } else if ("ShowNote".equals(act.type)) {
                ((SHotSpotShowNoteAction) act).execute(sView);
            } else if ("OpenFtp".equals(act.type)) {

            }
        }
        return false;
    }


    /**
     * @param zipFile    需要解压的Zip文件
     * @param pathPrefix 将压缩文件中哪个文件夹下的文件进行解压
     *                   例如： Voice/
     * @param targetPath 解压到哪个文件夹下面
     */
    public void ExtractRes(String zipFile, String pathPrefix, String targetPath) {
        // With no target, files go to a folder named after the zip without its extension plus
        // _hotspotres; for example, /a/b.svlx gives /a/b_hotspotres.
        if (!UIHelper.notNull(targetPath)) {
            targetPath = zipFile.substring(0, zipFile.lastIndexOf(".")) + "_hotspotres";
        }
        List<String> fileList = new ArrayList<String>();
        try {
            ZipFile zFile = new ZipFile(zipFile);
            zFile.setFileNameCharset("utf-8");
            List<FileHeader> lstHeader = (List<FileHeader>) zFile.getFileHeaders(); //源文件列表
            //需要解压的文件
            for (FileHeader header : lstHeader) {
                // The folder entry that equals pathPrefix is skipped. Every other entry starting
                // with it is extracted with its relative path kept, so Voice/a.mp3 lands at
                // targetPath/Voice/a.mp3.
                boolean isVoiceFileFolder = header.getFileName().equals(pathPrefix);
                if (isVoiceFileFolder) {//不需要解压此文件夹
                    continue;
                }
                //需要解压的是pathPrefix目录下的文件
                if (header.getFileName().startsWith(pathPrefix)) {
                    fileList.add(header.getFileName());
                }
            }
            // The target folder is created only when there is something to extract. Zip errors are
            // printed and swallowed.
            if (fileList.size() > 0) {
                //写文件
                if (!UIHelper.isExists(targetPath)) {
                    new File(targetPath).mkdirs();
                }
                for (int i = 0; i < fileList.size(); i++) {
                    String filename = fileList.get(i);
                    FileHeader header = zFile.getFileHeader(filename);
                    //此方式能够保留 相对路径结构
                    zFile.extractFile(header, targetPath);
                }
            }
        } catch (ZipException e) {
            e.printStackTrace();
        }
    }


    public void write(String filePath) {
        // Returns silently when there are no hotspots, or when the package file is null or does
        // not exist.
        if (allHotSpotList.size() == 0 || UIHelper.isNull(filePath) || !UIHelper.isExists(filePath)) {
            return;
        }
        String data = this.toJson(allHotSpotList);
        try {
            String fileName;
            // Reuses the name of an existing shotspot entry. Otherwise it builds one from the
            // package file name, so model.svlx gives "model." + "shotspot" = model.shotspot.
            if (sView.getSVLManager().findFileBySuffix(filePath, "shotspot")) {//包内存在此文件类型
                fileName = sView.getSVLManager().getFileNameBySuffix(filePath, "shotspot");
            } else {
                String realName = new File(filePath).getName();
                fileName = realName.substring(0, realName.lastIndexOf(".") + 1) + "shotspot";
            }
            sView.getSVLManager().addFileToSVLX(filePath, data, fileName);
            // After the entry is stored, the native temporary .shotspot file for this view is
            // deleted.
            ViewNatives.deleteTmpViewFile(".shotspot", sView.getNativeViewID());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 改变热点是否可见
     *
     * @param visible
     */
    public void changeHotSpotVisible(boolean visible) {
        // Only hotspots whose visibility differs are changed, so setVisible is never called on one
        // already in the wanted state.
        for (SHotSpot hotSPot : allHotSpotList) {
            if (hotSPot.isVisible() != visible) {
                hotSPot.setVisible(visible);
            }
        }
    }

    /**
     * Only one callback is held: a new one replaces the old one, and null stops notifications.
     */
    public void OnDoAction(HotSpotAction action) {
        this.mHotSpotAction = action;
    }

}
