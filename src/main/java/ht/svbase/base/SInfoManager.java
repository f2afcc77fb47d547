/*
 * Reads a JSON ".info" entry from a model package into a lazily created DocParamBean and builds
 * native areas from its "areas" list. It also writes the bean's settings back into an .svlx
 * archive. read records the archive path and passes the entry text to initData, which calls
 * parseInitialization and initArea. loadSetting then pushes the bean's values into the view's
 * parameters, walkthrough manager and camera. The filePath field set by read is the archive that
 * extractPic unzips background images from, so read must run before any background is extracted.
 */
package ht.svbase.base;

import ht.svbase.R;
import ht.svbase.model.SColor;
import ht.svbase.natives.ViewNatives;
import ht.svbase.util.FileHelper;
import ht.svbase.util.HttpU;
import ht.svbase.util.SPUtil;
import ht.svbase.util.UIHelper;
import ht.svbase.util.log.Log;
import ht.svbase.views.CenterWaitDialog;
import ht.svbase.views.SView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.UnzipParameters;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SInfoManager {
    private final String tag = "sInfo";
    /**
     * JSON key used both when parsing in initData and when writing the block back in write.
     */
    private final String s_initialization = "initialization";
    private SView sView;
    private DocParamBean docParamBean;
    private String filePath;

    public SInfoManager(SView view) {
        sView = view;
    }

    /**
     * 读取info
     */
    public boolean read(String path) {
        // An empty path falls back to the file the view has open; extractPic later unzips from
        // this stored path.
        filePath = UIHelper.isNull(path) ? sView.getRealPath() : path;

        // The result is true only when an entry with this suffix is found and initData accepts its
        // text.
        String infoString = sView.getSVLManager().getFileDataBySuffix(filePath,
                ".info");

        if (UIHelper.notNull(infoString)) {
           return initData(infoString);
        }
        return false;
    }

    /**
     * 初始化info
     */
    private boolean initData(String info) {
        // Returns true for any JSON text that has an "info" object, even one with neither
        // initialization nor areas. Any exception, including one thrown from parseInitialization,
        // is caught and gives false.
        if (UIHelper.isNull(info)) {
            return false;
        }
        try {
            JSONObject infoObj = new JSONObject(info);
            JSONObject root = infoObj.optJSONObject("info");
            if (UIHelper.notNull(root)) {
                // Initialization is parsed before areas, so an exception while parsing settings
                // means no areas are created.
                if (root.has(s_initialization)) {
                    JSONObject initialization = root
                            .getJSONObject(s_initialization);
                    if (UIHelper.notNull(initialization)) {
                        parseInitialization(initialization);
                        // The load-state flag is set only after parseInitialization finishes
                        // without throwing.
                        sView.getLoadState().setLoadInfo(true);
                    }
                }
                if (root.has("areas")) {
                    JSONArray areas = root.optJSONArray("areas");
                    // initArea's result is ignored, so an invalid entry is skipped and the loop
                    // goes on to the next one.
                    for (int i = 0; i < areas.length(); i++) {
                        JSONObject areaInfo = areas.optJSONObject(i);
                        if (UIHelper.notNull(areaInfo))
                            initArea(areaInfo);
                    }
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Creates one native area for an entry and appends an SArea wrapping the returned native id to
     * the view's area list. The entry needs a non-negative "id" plus "filePath" or "viewID"; when
     * both keys are present, filePath wins. For example, {"id":3,"viewID":7} calls
     * createArea("default", 7, 3) and adds one SArea.
     */
    private boolean initArea(JSONObject object) {
        if (UIHelper.isNull(object))
            return false;

        if (!object.has("id"))
            return false;

        // A missing or non-numeric id reads as -1 and the entry is rejected by the check below.
        int id = object.optInt("id", -1);
        if (id < 0) {
            return false;
        }

        String name = object.optString("name", "default");

        if (!object.has("filePath") && !object.has("viewID")) {
            return false;
        }

        int nativeDataId = -1;
        if (object.has("filePath")) {
            nativeDataId = createArea(name, object.optString("filePath", ""), id);
            SArea sArea = new SArea(nativeDataId, sView);
            sView.getsAreas().add(sArea);
        } else if (object.has("viewID")) {
            nativeDataId = createArea(name, object.optInt("viewID", -1), id);
            SArea sArea = new SArea(nativeDataId, sView);
            sView.getsAreas().add(sArea);
        }

        return true;
    }

    /**
     * Creates the area from another view's id (the "viewID" value), tied to this view's native id;
     * returns the new native area id.
     */
    private int createArea(String name, int id, int dataID) {
        return ViewNatives.createArea(name, id, dataID,
                sView.getNativeViewID());
    }

    /**
     * Creates the area from the entry's "filePath" string, tied to this view's native id.
     */
    private int createArea(String name, String uripath, int dataID) {
        return ViewNatives.createArea(name, uripath, dataID,
                sView.getNativeViewID());
    }

    /**
     * Copies the initialization object into the DocParamBean, using a default for each missing
     * key. observingMode and verticalAxis fall back to stored "config" preferences; the others use
     * fixed values such as fieldSize "50", antialiasing 8 and speed "1.0". fieldSize and speed are
     * parsed from strings, so a non-numeric value throws and the rest is skipped, while settings
     * already set stay in the bean. For background type 0, both color arrays need exactly four
     * entries; type 1 takes the last picture extracted from the archive.
     */
    public void parseInitialization(JSONObject object) throws Exception {
        int lightingMode = object.optInt("renderMode", 0);
        getDocParamBean().setLightingMode(lightingMode);
        int observingMode = object.optInt("observingMode",
                getDefaultObservingMode());
        getDocParamBean().setObservingMode(observingMode);
        int verticalAxis = object.optInt("verticalAxis",
                getDefaultUpDirection());
        getDocParamBean().setVerticalAxis(verticalAxis);
        int projectiveMode = object.optInt("projectiveMode", 0);
        getDocParamBean().setProjectiveMode(projectiveMode);
        String strFov = object.optString("fieldSize", "50");
        if (UIHelper.notNull(strFov)) {
            float fov = Float.parseFloat(strFov);
            getDocParamBean().setFieldSize(fov);
        }

        int cullFaceType = object.optInt("useCullFace", 1);
        getDocParamBean().setUseCullFace(cullFaceType);
        int antialiasing = object.optInt("antialiasing", 8);
        getDocParamBean().setAntialiasing(antialiasing);
        int selectionEffect = object.optInt("selectionEffect", 1);
        getDocParamBean().setSelectionEffect(selectionEffect);
        // viewportBackground
        // 1.background
        JSONObject viewportBackground = object.optJSONObject("viewportBackground");
        if (UIHelper.notNull(viewportBackground)) {
            int type = viewportBackground.optInt("type", -1);
            if (type != -1) {
                getDocParamBean().setBackgroundType(type);
                if (type == 0) {
                    JSONArray top = viewportBackground.optJSONArray("backgroudTopColor");
                    JSONArray bottom = viewportBackground.optJSONArray("backgroudBottomColor");
                    if (UIHelper.notNull(top, bottom) && top.length() == 4 && bottom.length() == 4) {
                        SColor topColor = new SColor(Float.valueOf(top.get(0).toString()), Float.valueOf(top.get(1).toString()),
                                Float.valueOf(top.get(2).toString()), Float.valueOf(top.get(3).toString()));
                        getDocParamBean().setBackgroundTopColor(topColor);
                        SColor bottomColor = new SColor(Float.valueOf(bottom.get(0).toString()), Float.valueOf(bottom.get(1).toString()),
                                Float.valueOf(bottom.get(2).toString()), Float.valueOf(bottom.get(3).toString()));
                        getDocParamBean().setBackgroundBottomColor(bottomColor);
                    }
                } else if (type == 1) {
                    viewportBackground.optString("imageName");
                    if (extractPic(1, null)) {
                        String path = sView.getConfig().getWorkingPath() +
                                "background/picture/" + substring;
                        getDocParamBean().setBackgroundImagePath(path);
                    }
                } else if (type == 2) {
                    String skyboxName = viewportBackground.optString("skyboxName");
                    if (UIHelper.notNull(skyboxName)) {
                        // A Windows-style stored path such as "data\background\skyboxes\sky1" is
                        // cut to "sky1".
                        if (skyboxName.contains("data\\background\\skyboxes\\")) {
                            skyboxName = skyboxName.substring(skyboxName.lastIndexOf("\\") + 1, skyboxName.length());
                        }
                        String skyboxPath = sView.getConfig().getWorkingPath() + "data/skyboxes/" + skyboxName;
                        // A skybox already present under the working directory's data/skyboxes is
                        // used as is; only otherwise is it extracted from the archive into
                        // background/skyboxes.
                        if (!UIHelper.isExists(skyboxPath)) {
                            if (extractPic(2, skyboxName)) {
                                skyboxPath = sView.getConfig().getWorkingPath() + "background/skyboxes/" + skyboxName;
                            } else {
                                skyboxPath = null;
                            }
                        }
                        if (UIHelper.notNull(skyboxPath)) {
                            getDocParamBean().setBackgroundSkyPath(skyboxPath);
                        }
                    }
                }
            }
        }
        // walkThrough

        int walkThroughType = object.optInt("walkThrough", 1);
        getDocParamBean().setWalkThroughType(walkThroughType);

        float walkThroghtspeed = Float.parseFloat(object.optString("speed", "1.0"));
        getDocParamBean().setWalkThroughSpeed(walkThroghtspeed);

        boolean keyboard = object.optBoolean("keyboard", false);
        getDocParamBean().setWalkThroughKeyboard(keyboard);
    }

    /**
     * Reads "default_upward" from the "config" preferences, or 2 when it is unset; used when the
     * info has no verticalAxis.
     */
    private int getDefaultUpDirection() {
        int defaultUpDirection = SPUtil.getIntValue("config",
                "default_upward", 2);
        return defaultUpDirection;
    }

    /**
     * Reads "default_oribitmode" from the "config" preferences, or 0 when it is unset; used when
     * the info has no observingMode.
     */
    private int getDefaultObservingMode() {
        int defaultOrbitmode = SPUtil.getIntValue("config",
                "default_oribitmode", 0);
        return defaultOrbitmode;
    }

    /**
     * 将info写入svlx文件
     *
     * @return 写入的info内容，失败时为空字符串
     */
    public String write(String filePath) {
        // Stays empty unless the info is written; it is also returned for a path that is empty,
        // missing or lacks the svlx extension.
        String infoString = "";
        if (UIHelper.isNull(filePath) ||
                !UIHelper.isExists(filePath) ||
                !UIHelper.isExt(filePath,"svlx")) {
            return infoString;
        }
        try {
            // Decides below whether the old entry must be removed from the currently open archive
            // before the new one is added.
            boolean isSameFile = filePath.equals(sView.getRealPath());
            String infoKeyName = sView.getSVLManager().getFileNameBySuffix(filePath, ".info");

            boolean isExist = true;
            if (UIHelper.isNull(infoKeyName)) {//info文件不存在的情况下

                // Without an existing entry, a name is derived from the file name. For example,
                // "/sdcard/m/car.svlx" gives "car.info"; a path without a separator or dot gives
                // "model.info".
                if (filePath.contains(File.separator) && filePath
                        .contains(".")) {
                    infoKeyName = filePath.substring(filePath
                            .lastIndexOf(File.separator) + 1, filePath
                            .lastIndexOf("."))
                            + ".info";
                } else {
                    infoKeyName = "model" + ".info";
                }
                isExist = false;
            }

            JSONObject infoObj = null;
            JSONObject info = null;
            JSONObject initialization = null;
            if (isExist) {//info文件存在

                // The entry bytes are read from the view's open file under the name found in
                // filePath, so both must be the same archive for the lookup to match.
                byte[] fileDatas = sView.getSVLManager().getFile(sView.getRealPath(), infoKeyName);
                if (UIHelper.notNull(fileDatas)) {
                    String textData = new String(fileDatas);
                    infoObj = new JSONObject(textData); // 原始数据
                    if (infoObj.has("info")) {
                        info = infoObj.getJSONObject("info");
                        if (info.has("initialization")) {
                            // The old initialization block is taken out, updated and put back,
                            // while every other key under "info" is kept unchanged.
                            initialization = (JSONObject) info
                                    .remove("initialization");
                        }
                    }
                }
            }
            // When no existing entry with an "info" object was read, which includes the
            // derived-name case, a new "info" object is started.
            if (UIHelper.isNull(info)) {
                info = new JSONObject();
            }
            if (UIHelper.isNull(initialization)) {
                initialization = new JSONObject();

            }
            // Only these eight keys are replaced with bean values; background, walkthrough and any
            // other keys in the block keep their stored values.
            if (initialization.has("renderMode"))
                initialization.remove("renderMode");
            initialization.put("renderMode", getDocParamBean()
                    .getLightingMode());
            Log.d(tag,
                    "LightingMode:" + getDocParamBean().getLightingMode());

            if (initialization.has("observingMode"))
                initialization.remove("observingMode");
            initialization.put("observingMode", getDocParamBean()
                    .getObservingMode());
            Log.d(tag,
                    "ObservingMode:" + getDocParamBean().getObservingMode());

            if (initialization.has("verticalAxis"))
                initialization.remove("verticalAxis");
            initialization.put("verticalAxis", getDocParamBean()
                    .getVerticalAxis());
            Log.d(tag,
                    "VerticalAxis:" + getDocParamBean().getVerticalAxis());

            if (initialization.has("projectiveMode"))
                initialization.remove("projectiveMode");
            initialization.put("projectiveMode", getDocParamBean()
                    .getProjectiveMode());
            Log.d(tag,
                    "ProjectiveMode:" + getDocParamBean().getProjectiveMode());

            if (initialization.has("fieldSize"))
                initialization.remove("fieldSize");
            initialization.put("fieldSize", getDocParamBean().getFieldSize());
            Log.d(tag,
                    "FieldSize:" + getDocParamBean().getFieldSize());

            if (initialization.has("useCullFace"))
                initialization.remove("useCullFace");
            initialization.put("useCullFace", getDocParamBean()
                    .getUseCullFace());
            Log.d(tag,
                    "UseCullFace:" + getDocParamBean().getUseCullFace());

            if (initialization.has("antialiasing"))
                initialization.remove("antialiasing");
            initialization.put("antialiasing", getDocParamBean()
                    .getAntialiasing());
            Log.d(tag,
                    "Antialiasing:" + getDocParamBean().getAntialiasing());

            if (initialization.has("selectionEffect"))
                initialization.remove("selectionEffect");
            initialization.put("selectionEffect", getDocParamBean()
                    .getSelectionEffect());
            Log.d(tag,
                    "SelectionEffect:" + getDocParamBean().getSelectionEffect());

            info.put(s_initialization, initialization);

            if (UIHelper.isNull(infoObj)) {
                infoObj = new JSONObject();
            }
            infoObj.put("info", info);
            // Writing into the open file drops the old entry first, and then the new text is added
            // under the same name.
            if (isExist && isSameFile) {
                sView.getSVLManager().removeFile(infoKeyName);
            }
            infoString = infoObj.toString();
            sView.getSVLManager().addFileToSVLX(filePath, infoString, infoKeyName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infoString;
    }

    /**
     * Posts info text to serverUrl + "/7.1/set/create" with the stored user id, the current file
     * id and type "2". It does nothing if any of these four values is empty. A wait dialog shown
     * before the request ends in success only when the response JSON has "return" equal to "0". A
     * missing field reads as "-1", and bad JSON or an HTTP error code also shows a failure.
     */
    public void uploadServer(String info) {
        String userID = SPUtil.getUserID();
        String modelID = sView.getCurrentFileID();
        String serverUrl = SPUtil.getStrValue("SView", "serverUrl", "");
        if (UIHelper.isNull(userID, modelID, serverUrl, info))
            return;
        Map<String, String> map = new HashMap<>();
        map.put("uniqueid", userID);
        map.put("modelid", modelID);
        map.put("type", "2");
        map.put("content", info);
        final CenterWaitDialog centerWaitDialog = UIHelper
                .showCenterWaitDialog(sView.getContext(), R.string.wait);
        HttpU.httpPostRequest(serverUrl + "/7.1/set/create", map, new HttpU.ResponseListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    String num = obj.optString("return", "-1");
                    if ("0".equals(num)) {
                        centerWaitDialog.showResult(true, R.string.res_success);
                        Log.d("sInfo", "upload server success.");
                    } else {
                        centerWaitDialog.showResult(false, R.string.res_error);
                        Log.d("sInfo", "upload server failed.");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    centerWaitDialog.showResult(false, R.string.res_error);
                }
            }

            @Override
            public void onError(int code) {
                centerWaitDialog.showResult(false, R.string.res_error);
                Log.e("sInfo", "upload failed..code:" + code);
            }
        });

    }

    /**
     * Applies the bean to the live view in a fixed order. The observing mode becomes the default
     * orbit mode, the vertical axis becomes the walkthrough up direction, and the field size
     * becomes the camera FOV. Background and walkthrough values in the bean are not applied here.
     * Always returns true.
     */
    public boolean loadSetting() {
        Log.d(tag,
                "LightingMode:" + getDocParamBean().getLightingMode());
        sView.getParameters().setLightingMode(
                getDocParamBean().getLightingMode());

        Log.d(tag,
                "ObservingMode:" + getDocParamBean().getObservingMode());
        sView.getParameters().setDefaultOrbitMode(
                getDocParamBean().getObservingMode());

        Log.d(tag,
                "VerticalAxis:" + getDocParamBean().getVerticalAxis());
        sView.getWalkThroughManager().setUpDirection(
                getDocParamBean().getVerticalAxis());

        Log.d(tag,
                "ProjectiveMode:" + getDocParamBean().getProjectiveMode());
        sView.setCameraProjectionType(getDocParamBean().getProjectiveMode());

        Log.d(tag,
                "FieldSize:" + getDocParamBean().getFieldSize());
        sView.getWalkThroughManager().setCameraFov(
                getDocParamBean().getFieldSize());

        Log.d(tag,
                "UseCullFace:" + getDocParamBean().getUseCullFace());
        sView.getParameters().setCullFaceType(
                getDocParamBean().getUseCullFace());

        Log.d(tag,
                "Antialiasing:" + getDocParamBean().getAntialiasing());
        sView.getParameters().setAntialiasing(
                getDocParamBean().getAntialiasing());

        Log.d(tag,
                "SelectionEffect:" + getDocParamBean().getSelectionEffect());
        sView.getParameters().setSelectedStyle(
                getDocParamBean().getSelectionEffect());
        return true;
    }

    /**
     * Resets the bean's values; the getter creates the bean first if none exists yet.
     */
    public void clear() {
        getDocParamBean().reset();
    }

    /**
     * Created on first use, so callers always get the same non-null bean until the object is
     * replaced.
     */
    public DocParamBean getDocParamBean() {
        if (UIHelper.isNull(docParamBean)) {
            docParamBean = new DocParamBean();
        }
        return docParamBean;
    }

    // 最后一个解压出的文件名
    String substring;

    /**
     * Clears and then fills a working-directory folder from archive entries: "background/picture"
     * for tag 1, or "data/background/skyboxes/<name>" into background/skyboxes/<name> for tag 2.
     * The prefix entry itself is excluded. Each entry is saved under its last path segment, and
     * substring keeps the last name saved. Returns true when any entry matched the prefix; a
     * ZipException gives false. For example, "sky1" extracts
     * "data/background/skyboxes/sky1/front.jpg" as ".../background/skyboxes/sky1/front.jpg".
     */
    private boolean extractPic(int tag, String fileName) {
        if (UIHelper.isNull(filePath)) {
            return false;
        }
        if (tag != 1 && tag != 2) {
            return false;
        }
        if(tag == 2){
            fileName = fileName.substring(fileName.lastIndexOf("\\") + 1,fileName.length());
            if (!isSingleName(fileName)) {
                return false;
            }
        }
        String backgroundPath = tag == 1 ? "picture" :
                tag == 2 ? "skyboxes" + "/" + fileName : "";
        String outPath = sView.getConfig().getWorkingPath() +
                "background/" + backgroundPath;
        String prePath = tag == 1 ? "background/" + backgroundPath :
                tag == 2 ? "data/background/skyboxes/" + fileName : " ";
        FileHelper.deleteDirectory(outPath);
        boolean isSuccess = false;
        List<String> fileList = new ArrayList<>();
        try {
            ZipFile zip = new ZipFile(filePath);
            zip.setFileNameCharset("utf-8");
            @SuppressWarnings("unchecked")
            List<FileHeader> fileHeaders = zip.getFileHeaders();
            for (FileHeader fileHeader : fileHeaders) {
                if (fileHeader.getFileName().startsWith(prePath)
                        && !fileHeader.getFileName().equals(prePath)) {
                    fileList.add(fileHeader.getFileName());
                }
            }
            if (fileList.size() > 0) {
                if (!UIHelper.isExists(outPath)) {
                    new File(outPath).mkdirs();
                }
                for (String name : fileList) {
                    UnzipParameters unzipParam = new UnzipParameters();
                    String entryName = name.substring(name.lastIndexOf("/") + 1, name.length());
                    if (!isSingleName(entryName)) {
                        continue;
                    }
                    substring = entryName;
                    zip.extractFile(zip.getFileHeader(name), outPath, unzipParam, substring);
                }
                isSuccess = true;
            }
        } catch (ZipException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * True only for a single path segment: no forward or back slash and not "." or "..".
     */
    private static boolean isSingleName(String name) {
        return !name.contains("/") && !name.contains("\\")
                && !".".equals(name) && !"..".equals(name);
    }
}
