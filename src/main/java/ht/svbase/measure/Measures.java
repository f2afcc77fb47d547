/*
 * Keeps the ordered list of measurements and notes shown in one SView, builds them from JSON, and
 * saves them into or loads them from the model's svlx package. JSON text goes through
 * initMeasures, which splits the "measures" array and hands each entry to initMeasure to pick a
 * concrete class by type. Saving goes through toJson, which asks the native layer for the JSON of
 * the listed IDs, and write, which stores that JSON under the ".measure" suffix. Registered
 * MeasureAction listeners hear about each added measure. Removing or clearing calls delete on each
 * measure before dropping it from the list, and creating measures from JSON must happen on the
 * main thread.
 */
package ht.svbase.measure;

import ht.svbase.natives.MeasureNatives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.note.SequenceNumberNote;
import ht.svbase.note.ThreeDGestureNote;
import ht.svbase.util.UIHelper;
import ht.svbase.util.log.Log;
import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测量标注数据管理类
 *
 */
public class Measures {
    private Measure mMeasure;
    private MeasureAction measureAction;

    /**
     * Callback run by add for each newly added measure, in registration order.
     */
    public interface MeasureAction {
        abstract void onMeasureCreate(Measure measure);
    }

    /**
     * Insertion-ordered list; removeLastMeasure relies on the newest entries being at the end.
     */
    private List<Measure> measures = new ArrayList<Measure>();
    /**
     * Listeners called from add; addMeasureAction keeps null and duplicate entries out of it.
     */
    private List<MeasureAction> measureActionList = new ArrayList<MeasureAction>();

    private SView sView;

    public Measures(SView sView) {
        this.setsView(sView);
    }

    /**
     * 删除某种类型的最后一个标注
     *
     * @param types 删除标注类型列表
     * @return 是否删除
     */
    public boolean removeLastMeasure(List<Integer> types) {
        boolean res = false;
        // Scans from the end so the most recently added measure of a listed type is the one
        // deleted; e.g. for types [1] and a list holding a type-1 distance, an angle and another
        // type-1 distance, only index 2 is removed.
        for (int x = measures.size() - 1; x >= 0; x--) {
            Measure m = measures.get(x);
            if (types.contains(m.getMeasureType())) {
                m.delete();
                res = this.remove(m);
                break;
            }
        }

        return res;
    }

    /**
     * json转换为标注切片的方法
     *
     * @param json json
     * @return
     */
    public List<Measure> fromJson(String json) throws Exception {

        // When UIHelper.notNull rejects the text this returns null, while initMeasures returns an
        // empty list in that case.
        if (!UIHelper.notNull(json)) {
            return null;
        } else {
            return initMeasures(json);
        }
    }

    /**
     * 从json进行转换，转换为相应类型的测量对象<br>
     *
     * @param varJSON 含有"measures"数组的json，数组中每一项为一个测量的数据
     * @return
     */
    public List<Measure> initMeasures(String varJSON)
            throws Exception {
        List<Measure> varMeasures = new ArrayList<Measure>();
        if (UIHelper.notNull(varJSON)) {
            // The thread is checked before parsing, so a call off the main thread throws without
            // creating anything.
            if (!UIHelper.isMainThread()) {
                Log.e("Measure instantiation must to be in the main thread");
                throw (new Exception(
                        "Measure instantiation must to be in the main thread"));
            }
            try {
                JSONObject jsonObj = new JSONObject(varJSON);
                if (jsonObj.has("measures")) {
                    JSONArray dataSetAry = jsonObj.optJSONArray("measures");
                    int size = dataSetAry.length();
                    for (int i = 0; i < size; i++) {

                        // Each array entry is turned back into its own string for initMeasure, so
                        // it gets the same type dispatch and duplicate checks as a single measure.
                        JSONObject jsonAT = dataSetAry.getJSONObject(i);
                        Measure m = this.initMeasure(jsonAT.toString());
                        // initMeasure may return null or a measure that is already managed; null
                        // is skipped, and contains keeps one entry per equal measure.
                        if (UIHelper.notNull(m) && !varMeasures.contains(m)) {
                            varMeasures.add(m);
                        }

                    }
                }
            } catch (JSONException e) {
                // Malformed JSON stops the loop but keeps the measures built so far, and they are
                // still returned.
                e.printStackTrace();
                Log.e("error when initMeasures..");
            }
        }
        return varMeasures;
    }

    public Measure initMeasure(String laJsonData) throws Exception {
        if (UIHelper.isNull(laJsonData)) {
            return null;
        }
        if (!UIHelper.isMainThread()) {
            Log.e("Measure instantiation must to be in the main thread");
            throw (new Exception(
                    "Measure instantiation must to be in the main thread"));
        }

        Measure laBase = null;
        int laType = 0;
        // 解析laJsonData里的内容

        try {
            JSONObject laObjBase = new JSONObject(laJsonData);
            // 获取到laJsonData里的标注类型的值
            if (laObjBase.has("type")) {
                laType = laObjBase.optInt("type");
            }
            // "Type" is read after "type", so if both keys exist the capitalised one wins:
            // {"type":1,"Type":2} gives 2; with neither key the type stays 0.
            if (laObjBase.has("Type")) {
                laType = laObjBase.optInt("Type");
            }

            // 已存在相同createID的测量时直接返回
            if (laObjBase.has("createID")) {
                // A createID that is not an int reads as -1 before the lookup.
                int cid = laObjBase.optInt("createID", -1);
                Measure att = this.getMeasureByCreateID(cid);
                if (UIHelper.notNull(att)) {
                    Log.e("measure is exist ! createID : " + cid);
                    return att;
                }
            }

            // 类型153且已存在相同id时直接返回
            if (laObjBase.has("id") && Measure.MEASURE_THREED_GESTURE_NOTE == laType) {
                // Only type 153 entries are also matched against existing measures by their plain
                // id.
                int cid = laObjBase.optInt("id");
                Measure att = this.getMeasureById(cid);
                if (UIHelper.notNull(att)) {
                    Log.e("measure(153) is exist ! id : " + cid);
                    return att;
                }
            }

            // 按类型进行标注的初始化
            if (laType == Measure.MEASURE_TYPE_PNT_PNT_DISTANCE
                    || laType == Measure.MEASURE_TYPE_PNT_LINE_DISTANCE
                    || laType == Measure.MEASURE_TYPE_PNT_FACE_DISTANCE
                    || laType == Measure.MEASURE_TYPE_LINE_LINE_DISTANCE
                    || laType == Measure.MEASURE_TYPE_LINE_FACE_DISTANCE
                    || laType == Measure.MEASURE_TYPE_FACE_FACE_DISTANCE
                    || laType == Measure.MEASURE_TYPE_SHAFT_SHAFT_DISTANCE
                    || laType == Measure.MEASURE_TYPE_CENTER_CENTER_DISTANCE) {
                // Types 1 to 6, 9 and 10, and MEASURE_TYPE_PNT_PNT_N further down, all become
                // MeasureDistance; the angle constants choose MeasureAngle, the circle constants
                // MeasureDiameter, and 153 a ThreeDGestureNote.
                laBase = new MeasureDistance();

            } else if (laType == Measure.MEASURE_TYPE_LINE_LINE_ANGLE
                    || laType == Measure.MEASURE_TYPE_LINE_FACE_ANGLE
                    || laType == Measure.MEASURE_TYPE_FACE_FACE_ANGLE) {
                laBase = new MeasureAngle();

            } else if (laType == Measure.MEASURE_TYPE_CRICLE_DIAMETRE
                    || laType == Measure.MEASURE_TYPE_CRICLE_RADIUS) {

                laBase = new MeasureDiameter();

            } else if (laType == Measure.MEASURE_THREED_GESTURE_NOTE) {
                laBase = new ThreeDGestureNote();
            } else if (laType == Measure.MEASURE_TYPE_PNT_PNT_N) {
                laBase = new MeasureDistance();
            }

            // For a type matched by none of the branches laBase is still null here, so the
            // exception from this call lands in the catch below and null is returned.
            laBase.setsView(sView);
            // Only a fromJson result of 0 or more counts as success; otherwise the new object is
            // discarded and null returned.
            if (laBase.fromJson(laJsonData) > -1) {
                return laBase;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("error when instance annotation..");
        }
        return null;
    }

    /**
     * Linear search that skips null entries and returns the first match, or null.
     */
    private Measure getMeasureByCreateID(int cid) {
        if (this.measures.size() > 0) {

            for (Measure m : this.measures) {
                if (UIHelper.notNull(m) && m.getCreateID() == cid) {
                    return m;
                }
            }

        }
        return null;
    }

    /**
     * 返回测量集的json字符串
     *
     * @return 测量集json字符串
     */
    public String toJson(List<Measure> measures) {

        String s = "";
        try {
            // A null list still yields valid JSON with an empty "measures" array, so readers get
            // the same top-level shape.
            if (UIHelper.isNull(measures)) {
                JSONObject jo = new JSONObject();
                jo.put("measures", new JSONArray());
                s = jo.toString();
            } else {
                // Only the IDs are gathered here; the native layer for this view builds the full
                // JSON from {"ids":[...]}.
                JSONArray lsa = new JSONArray();
                for (Measure a : measures) {
                    lsa.put(a.getID());
                }
                JSONObject jo = new JSONObject();
                jo.put("ids", lsa);

                s = MeasureNatives.getAllMeasureJsonValue(jo.toString(), sView.getNativeViewID());
            }
        } catch (JSONException e) {
            // On a JSON error the empty string is returned.
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 增加一个测量
     *
     * @param m
     * @return
     */
    public boolean add(Measure m) {
        boolean res = false;
        // A null measure, or one already present by equals, is rejected without notifying
        // listeners.
        if (m != null && !this.measures.contains(m)) {
            this.measures.add(m);
            // Listeners run synchronously after the measure is in the list, so they can already
            // find it there.
            for (MeasureAction ma : this.measureActionList) {
                ma.onMeasureCreate(m);
            }
            res = true;
        }
        return res;
    }

    /**
     * 删除测量
     *
     * @param m 测量对象
     * @return 是否删除成功
     */
    public boolean remove(Measure m) {
        boolean res = false;
        if (m != null && this.measures.contains(m)) {
            // The measure is deleted before it leaves the list; a measure not in the list is left
            // untouched and false is returned.
            m.delete();
            this.measures.remove(m);
            res = true;
        }

        return res;

    }

    public void fromMacro(String macroString) {
        if (UIHelper.notNull(macroString)) {
            // The macro is parsed into a bare Measure bound to this view; the object is not added
            // to the list and the fromJson result is ignored.
            Measure m = new Measure();
            m.setsView(sView);
            m.fromJson(macroString);
        }

    }

    /**
     * 清除所有文本数字框
     */
    public void clearSequenceNumberNote() {
        sView.getSelector().clear();
        for (int i = 0; i < measures.size(); i++) {
            mMeasure = measures.get(i);
            if (mMeasure instanceof SequenceNumberNote) {
                mMeasure.delete();
                measures.remove(mMeasure);
                // Stepping i back makes the next pass look at the element that shifted into the
                // freed slot; e.g. with notes at 0 and 1, removing 0 moves the other to 0, and i
                // is 0 again after the increment.
                i--;
            }
        }
    }

    /**
     * 清除全部测量
     *
     * @return
     */
    public boolean clear() {
        Log.d("\u6e05\u9664\u6d4b\u91cf\u6570\u636e->size" + measures.size());
        sView.getSelector().clear();

        // Each non-null measure is deleted, then the list is emptied in one step; listeners are
        // not notified.
        for (Measure m : measures) {
            if (UIHelper.isNull(m)) {
                continue;
            }
            m.delete();
        }

        this.measures.clear();
        return false;
    }

    public void isNeedClip(boolean isNeedClip) {
        Measure m;
        for (int i = 0; i < measures.size(); i++) {
            m = measures.get(i);
            // Each measure receives its own native shape ID together with the flag.
            m.isNeedClip(m.getNativeShapeId(), isNeedClip);
        }
    }

    /**
     * Returns a new list, so changing it does not change the managed measures.
     */
    public List<Measure> getMeasures(int type) {
        List<Measure> fil = new ArrayList<Measure>();
        for (Measure m : this.measures) {
            if (m.getMeasureType() == type) {
                fil.add(m);
            }
        }

        return fil;
    }

    /**
     * 筛选多种类型的标注
     *
     * @param type types
     * @return
     */
    public List<Measure> getMeasures(List<Integer> type) {
        List<Measure> fil = new ArrayList<Measure>();
        for (Measure m : this.measures) {
            if (type.contains(m.getMeasureType())) {
                fil.add(m);
            }
        }

        return fil;
    }

    /**
     * 删除指定类型的标注
     *
     * @param type 标注类型
     * @return 是否删除成功
     */
    public boolean removeMeasuresByType(List<Integer> type) {
        boolean res = false;

        // Matches are collected first and removed afterwards, because calling remove inside a
        // for-each over measures would change the list under the loop and throw
        // ConcurrentModificationException.
        List<Measure> fil = new ArrayList<Measure>();
        for (Measure m : this.measures) {
            if (type.contains(m.getMeasureType())) {
                fil.add(m);
            }
        }

        if (fil.size() > 0) {
            for (Measure m : fil) {
                remove(m);
            }
            res = true;
        }

        return res;
    }

    public boolean removeMeasureByGUID(String guid) {
        if (guid != null) {

            // Same collect-then-remove pattern: every measure with an equal GUID is removed, and a
            // null guid returns false.
            List<Measure> fil = new ArrayList<Measure>();
            for (Measure m : this.measures) {
                String mguid = m.getGUID();
                if (mguid != null && mguid.equals(guid)) {
                    fil.add(m);
                }
            }

            if (fil.size() > 0) {
                for (Measure m : fil) {
                    remove(m);
                }
                return true;
            }
        }

        return false;
    }

    public boolean removeMeauresByAuthor(String autor) {
        if (autor != null) {

            // Removes every measure whose author equals autor; a null author on either side never
            // matches.
            List<Measure> fil = new ArrayList<Measure>();
            for (Measure m : this.measures) {
                String mauthor = m.getAuthor();
                if (mauthor != null && mauthor.equals(autor)) {
                    fil.add(m);
                }
            }

            if (fil.size() > 0) {
                for (Measure m : fil) {
                    remove(m);
                }
                return true;
            }
        }

        return false;
    }

    /**
     * 根据ID获取测量
     *
     * @return 测量对象
     */
    public Measure getMeasureById(int id) {
        // Returns the first measure with the given ID, or null.
        for (Measure m : this.measures) {
            if (m.getID() == id) {
                return m;
            }
        }

        return null;
    }

    public Measure getMeasureByGUID(String guid) {

        for (Measure m : this.measures) {

            // A null guid, a null entry or a null GUID never matches.
            if (guid != null && m != null
                    && m.getGUID() != null
                    && m.getGUID().equals(guid)) {

                return m;
            }

        }

        return null;
    }

    public SView getsView() {
        return sView;
    }

    public void setsView(SView sView) {
        this.sView = sView;
    }

    /**
     * 返回测量管理器内有效的测量数量
     *
     * @return
     */
    public int getAllMeasuresSize() {

        return this.measures.size();

    }

    /**
     * Returns the internal list itself, so adding or removing through it skips delete and the
     * listeners.
     */
    public List<Measure> getAllMeasures() {
        return measures;
    }

    // 测量
    public void write(String fP) {
        // Serializes the measures of the view's own measure manager, writes them into the file,
        // then asks the native side to delete the view's temporary ".measure" file.
        write(fP, toJson(sView.getMeasures().getAllMeasures()));
        // 删除tmpView数据
        ViewNatives.deleteTmpViewFile(".measure", sView.getNativeViewID());
    }

    /**
     * 将测量数据持久化到svlx
     *
     * @param filePath
     * @return
     */
    public boolean write(String filePath, String maxs) {
        boolean res = false;
        // Nothing is written unless both arguments pass the null check and the file already
        // exists; the JSON goes into the svlx under the ".measure" suffix.
        if (!UIHelper.isNull(filePath, maxs) && UIHelper.isExists(filePath)) {
            // 将测量数据写入svlx

            res = this.sView.getSVLManager().addFileToSVLX(maxs, filePath, ".measure", true);

        }
        return res;
    }

    // 读取标注
    public void read() {
        // Reads from the view's current file path.
        read(sView.getRealPath());
    }

    public void read(String fP) {
        // Fetches the entry stored under ".measure", the suffix write uses, so read loads what
        // write saved.
        String xmlFileJSON = sView.getSVLManager().getFileDataBySuffix(fP, ".measure");
        if (UIHelper.notNull(xmlFileJSON)) {
            try {
                // The returned list is discarded here; exceptions, including a failed main-thread
                // check, are printed and swallowed.
                initMeasures(xmlFileJSON);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 同一个measureAction添加几次也只会添加一个，无需担心重复添加一个注册
     *
     * @param maction
     */
    public void addMeasureAction(MeasureAction maction) {
        // Null listeners are ignored, and a listener already registered (by equals) is not added
        // twice.
        if (UIHelper.isNull(maction)) {
            return;
        }

        if (!this.measureActionList.contains(maction)) {
            this.measureActionList.add(maction);
        }
    }

}
