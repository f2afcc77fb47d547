/*
 * Holds the shared view state of a 3D model in a conference and turns it into an outgoing message
 * and back. The state covers which file is open and where it came from, the selection, camera,
 * draw mode, section plane, explosion settings and annotation text. toString4Msg flattens the
 * parts into one JSON object tagged OperationType "state" behind a fixed header, and fromMsgJson
 * builds a fresh instance from bare JSON text, with each inner class reading its own sub-object.
 * OpenState tracks download and open progress separately and is never part of a message. restore,
 * initialize and setTarget reset or copy the parts in different scopes.
 */
package com.evsator.yiqiphone4indust.bean;

import com.evsator.yiqiphone.bean.CameraState;
import com.evsator.yiqiphone.bean.TextAnn;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SviewState implements Serializable {

    /**
     * Same fixed prefix that SModelAction puts in front of its messages.
     */
    private final String mboxHeader = "mbox?mb_exec_sview_data#23332333&";
    /**
     * Values for OpenState, from nothing loaded through downloading and opening to opened.
     * setOpenState accepts any int, not only these.
     */
    public static final int STATE_NULL = 0;
    public static final int STATE_DOWNING = 1;
    public static final int STATE_DOWNED = 2;
    public static final int STATE_OPENING = 3;
    public static final int STATE_OPENED = 4;

    private int OpenState = 0;
    /**
     * Filled from the RestoreView key when a message is read; toString4Msg writes its own argument
     * instead of this field.
     */
    private boolean isRestore = false;

    private FileInfo fileInfo;
    private String Selected;
    private CameraState cameraState;
    private Colour colour;
    private Section section;
    private Separate separate;
    /**
     * Annotation text carried under SAnnotations. The constructor leaves it null; restore,
     * initialize and setTarget set it to "".
     */
    private String anns;

    public SviewState() {
        fileInfo = new FileInfo();
        Selected = "";
        cameraState = new CameraState();
        colour = new Colour();
        section = new Section();
        separate = new Separate();
        isRestore = false;
    }

    /**
     * Clears the view settings and annotations but keeps fileInfo and OpenState, so the same file
     * stays open with a default view.
     */
    public void restore() {
        Selected = "";
        cameraState = new CameraState();
        colour = new Colour();
        section = new Section();
        separate = new Separate();
        anns = "";
        isRestore = false;
    }

    /**
     * Full reset: unlike restore, it also replaces fileInfo and sets OpenState back to STATE_NULL.
     */
    public void initialize() {
        fileInfo = new FileInfo();
        Selected = "";
        cameraState = new CameraState();
        colour = new Colour();
        section = new Section();
        separate = new Separate();
        anns = "";
        isRestore = false;
        OpenState = STATE_NULL;
    }

    /**
     * Copies the other state's file, selection, camera, colour, section and explosion objects by
     * reference, so later field changes through either instance show in both. Annotations are
     * cleared and this instance's OpenState is kept.
     */
    public void setTarget(SviewState sviewState){
        fileInfo = sviewState.getFileInfo();
        Selected = sviewState.getSelected();
        cameraState = sviewState.getCameraState();
        colour = sviewState.getColour();
        section = sviewState.getSection();
        separate = sviewState.getSeparate();
        anns = "";
        isRestore = sviewState.isRestore();
    }

    public boolean isRestore() {
        return isRestore;
    }

    public void setRestore(boolean restore) {
        isRestore = restore;
    }

    public int getOpenState() {
        return OpenState;
    }

    public void setOpenState(int openState) {
        OpenState = openState;
    }

    //////////////  属性 setter and getter ////////////////////////////////////////////////////////////////
    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    /**
     * Writes into the existing FileInfo object, so an instance sharing it through setTarget sees
     * the change; path and confid are left as they are.
     */
    public void setFileInfo(String name, String siteid, String fileid, long fileSize, String place) {
        this.fileInfo.name = name;
        this.fileInfo.siteId = siteid;
        this.fileInfo.fileId = fileid;
        this.fileInfo.fileSize = fileSize;
        this.fileInfo.place = place;
    }

    public String getSelected() {
        return Selected;
    }

    public void setSelected(String selected) {
        Selected = selected;
    }

    public CameraState getCameraState() {
        return cameraState;
    }

    public void setCameraState(CameraState cameraState) {
        this.cameraState = cameraState;
    }

    public Colour getColour() {
        return colour;
    }

    public void setColour(Colour colour) {
        this.colour = colour;
    }

    public Section getSection() {
        return section;
    }

    public void setSection(Section section) {
        this.section = section;
    }

    /**
     * Writes into the existing Section object, leaving its direction field untouched.
     */
    public void setSection(int dx, int dy, int dz, int px, int py, int pz, boolean clip, boolean capping) {
        this.section.directionX = dx;
        this.section.directionY = dy;
        this.section.directionZ = dz;
        this.section.positionX = px;
        this.section.positionY = py;
        this.section.positionZ = pz;
        this.section.isShowClip = clip;
        this.section.isShowCapping = capping;
    }

    public Separate getSeparate() {
        return separate;
    }

    public void setSeparate(Separate separate) {
        this.separate = separate;
    }

    /**
     * Writes into the existing Separate object rather than replacing it, so shared instances see
     * the change too.
     */
    public void setSeparate(int style, int percent) {
        this.separate.style = style;
        this.separate.percent = percent;
    }

    /////////////  FileInfo属性 setter and getter ////////////////////////////////////////////
    public String getFileName() {
        return this.fileInfo.name;
    }

    public void setFileName(String fileName) {
        this.fileInfo.name = fileName;
    }

    public String getFileSiteId() {
        return this.fileInfo.siteId;
    }

    public void setFileSiteId(String fileSiteId) {
        this.fileInfo.siteId = fileSiteId;
    }

    public String getFileFileId() {
        return this.fileInfo.fileId;
    }

    public void setFileFileId(String fileId) {
        this.fileInfo.fileId = fileId;
    }

    public long getFileFileSize() {
        return this.fileInfo.fileSize;
    }

    /**
     * Takes an int, which is widened into the long fileSize.
     */
    public void setFileFileSize(int fileSize) {
        this.fileInfo.fileSize = fileSize;
    }

    public String getFilePlace() {
        return this.fileInfo.place;
    }

    public void setFilePlace(String place) {
        this.fileInfo.place = place;
    }

    public String getFilePath() {
        return this.fileInfo.path;
    }

    public void setFilePath(String path) {
        this.fileInfo.path = path;
    }

    public String getFileConfId() {
        return this.fileInfo.confid;
    }

    public void setFileConfId(String confId) {
        this.fileInfo.confid = confId;
    }

    /////////////  Colour属性 setter and getter ////////////////////////////////////////////
    public int getColourMode() {
        return this.colour.mode;
    }

    public void setColourMode(int mode) {
        this.colour.mode = mode;
    }

    public boolean getColourisTranslucent() {
        return this.colour.isTranslucent;
    }

    public void setColourisTranslucent(boolean isTranslucent) {
        this.colour.isTranslucent = isTranslucent;
    }

    public boolean getColourisGrid() {
        return this.colour.isGrid;
    }

    public void setColourisGrid(boolean isGrid) {
        this.colour.isGrid = isGrid;
    }

    /////////////  Section属性 setter and getter ////////////////////////////////////////////
    public int getSectionDirection() {
        return this.section.direction;
    }

    public void setSectionDirection(int direction) {
        this.section.direction = direction;
    }

    public int getSectionDirectionX() {
        return this.section.directionX;
    }

    public void setSectionDirectionX(int directionX) {
        this.section.directionX = directionX;
    }

    public int getSectionDirectionY() {
        return this.section.directionY;
    }

    public void setSectionDirectionY(int directionY) {
        this.section.directionY = directionY;
    }

    public int getSectionDirectionZ() {
        return this.section.directionZ;
    }

    public void setSectionDirectionZ(int directionZ) {
        this.section.directionZ = directionZ;
    }

    /**
     * Reports 0 while directionX is 0, even if a position is stored: directionX 0 with positionX
     * 37 reads as 0. The Y and Z getters below work the same way, and the setters store values
     * unchanged.
     */
    public int getSectionPositionX() {
        return this.section.directionX==0 ? 0:this.section.positionX;
    }

    public void setSectionPositionX(int positionX) {
        this.section.positionX = positionX;
    }

    public int getSectionPositionY() {
        return this.section.directionY==0 ? 0:this.section.positionY;
    }

    public void setSectionPositionY(int positionY) {
        this.section.positionY = positionY;
    }

    public int getSectionPositionZ() {
        return this.section.directionZ==0 ? 0:this.section.positionZ;
    }

    public void setSectionPositionZ(int positionZ) {
        this.section.positionZ = positionZ;
    }

    public boolean getSectionIsShowClip() {
        return this.section.isShowClip;
    }

    public void setSectionIsShowClip(boolean isShowClip) {
        this.section.isShowClip = isShowClip;
    }

    public boolean getSectionIsShowCapping() {
        return this.section.isShowCapping;
    }

    public void setSectionIsShowCapping(boolean isShowCapping) {
        this.section.isShowCapping = isShowCapping;
    }

    /////////////  Separate属性 setter and getter ////////////////////////////////////////////
    public int getSeparatMode() {
        return this.separate.style;
    }

    public void setSeparatMode(int style) {
        this.separate.style = style;
    }

    public int getSeparatPercent() {
        return this.separate.percent;
    }

    public void setSeparatPercent(int percent) {
        this.separate.percent = percent;
    }

    ////////// anns getter and setter ////////////////////////////////
    public String getAnns() {
        return anns;
    }

    public void setAnns(String anns) {
        this.anns = anns;
    }

    /**
     * Turns each TextAnn into its message JSON in list order, and null gives an empty array. The
     * result is only returned, not stored in anns.
     */
    public JSONArray toJson4Anns(List<TextAnn> textAnns){
        if (textAnns == null)
            return new JSONArray();
        JSONArray jsonArray = new JSONArray();
        for (TextAnn item : textAnns){
            jsonArray.put(item.toJson4Msg());
        }
        return jsonArray;
    }

    //////////////  MessageJson ////////////////////////////////////////////////////////////////
    public static SviewState fromMsgJson(String Json){
        // Never returns null: text that is not a JSON object gives a default instance.
        SviewState sviewState = new SviewState();
        JSONObject message_json = null;
        try {
            message_json = new JSONObject(Json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (message_json==null) return sviewState;

        // Absent FileInfo, ClipPlan or ExplosiveView objects leave those parts at their defaults.
        // CameraState is parsed from its string form.
        sviewState.fileInfo.fromMsgJson(message_json.optJSONObject("FileInfo"));
        sviewState.Selected = message_json.optString("Selected", "");
        sviewState.isRestore = message_json.optBoolean("RestoreView",false);
        sviewState.cameraState = CameraState.fromMsgJson(message_json.optString("CameraState","") );
        // The whole message text is passed, because DrawMode, Translucence and Gridline sit at the
        // top level of the message, where toString4Msg writes them.
        sviewState.colour.fromMsgJson( Json );
        sviewState.section.fromMsgJson( message_json.optJSONObject("ClipPlan") );
        sviewState.separate.fromMsgJson( message_json.optJSONObject("ExplosiveView") );
        // OpenState is not read here and stays STATE_NULL in the returned instance.
        sviewState.anns = message_json.optString("SAnnotations");

        return sviewState;
    }





    /**
     * Builds the outgoing state message, with the isRestore argument rather than the field going
     * into RestoreView. CameraState is written as a string, and FileInfo, ClipPlan and
     * ExplosiveView as nested objects, which is the form fromMsgJson reads back. A JSONException
     * is only printed, and the keys put so far are still sent.
     */
    public String toString4Msg( boolean isRestore ){

        JSONObject msg_json = new JSONObject();
        try {
            msg_json.put("OperationType", "state");

            // 文件信息
            msg_json.put("FileInfo", fileInfo.toJson4Msg());
            msg_json.put("CameraState", cameraState.toString4Msg());

            // 渲染模式
            msg_json.put( "DrawMode", colour.mode );
            msg_json.put( "Translucence", colour.isTranslucent );
            msg_json.put( "Gridline", colour.isGrid );

            // 剖切
            msg_json.put( "ClipPlan", section.toJson4Msg() );

            // 爆炸图
            msg_json.put( "ExplosiveView", separate.toJson4Msg() );

            // 选择对象
            msg_json.put( "Selected", Selected );

            // 标注
            msg_json.put( "SAnnotations", anns );

            msg_json.put("RestoreView", isRestore );

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mboxHeader + msg_json.toString();
    }


    ///////////  内部类 FileInfo ////////////////////////////////////////////////////
    public class FileInfo implements Serializable {
        /**
         * Defaults used until a message fills them; place starts as "net".
         */
        String place = "net";
        String name = "";
        String siteId = "";
        String fileId = "";
        long fileSize = 0;
        String path = "";
        String confid = "";

        FileInfo() {

        }

        /**
         * Leaves every field as it is when the FileInfo object is missing. Otherwise absent keys
         * fall back to defaults, with FileSize 1 rather than the field's initial 0.
         */
        void fromMsgJson(JSONObject json){

            if (json==null)
                return;

            this.place = json.optString("Place", "net");
            this.name = json.optString("FileName", "");
            this.siteId = json.optString("FileSite", "");
            this.fileId = json.optString("FileId", "");
            this.fileSize = json.optLong("FileSize", 1);
            this.path = json.optString("FilePath", "");
            this.confid = json.optString("ConfId", "");
        }

        /**
         * Same key mapping as the JSONObject overload, but it parses the text itself and reads
         * FileSize with optInt. Invalid text is printed and leaves all fields unchanged.
         */
        void fromMsgJson(String json){

            try {
                JSONObject message_json = new JSONObject(json);

                this.place = message_json.optString("Place", "net");
                this.name = message_json.optString("FileName", "");
                this.siteId = message_json.optString("FileSite", "");
                this.fileId = message_json.optString("FileId", "");
                this.fileSize = message_json.optInt("FileSize", 1);
                this.path = message_json.optString("FilePath", "");
                this.confid = message_json.optString("ConfId", "");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public JSONObject toJson4Msg(){
            JSONObject json = new JSONObject();
            try {
                json.put("Place", this.place );
                json.put("FileName", this.name );
                json.put("FileSite", this.siteId );
                json.put("FileId", this.fileId );
                json.put("FileSize", this.fileSize );
                json.put("FilePath", this.path );
                json.put("ConfId", this.confid );

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }

    ////////////  内部类 Colour //////////////////////////////////////////////////////////////

    class Colour implements Serializable {
        /**
         * mode 4 is the default both here and when DrawMode is missing from a message.
         */
        int mode = 4;
        boolean isTranslucent = false;
        boolean isGrid = false;

        /**
         * Expects a non-null object; every field is overwritten, with absent keys giving 4, false
         * and false.
         */
        public void fromMsgJson(JSONObject json){

            int mode = json.optInt( "DrawMode", 4 );
            boolean isTranslucent = json.optBoolean("Translucence", false );
            boolean isGrid = json.optBoolean("Gridline", false );

            this.mode = mode;
            this.isTranslucent = isTranslucent;
            this.isGrid = isGrid;
        }

        /**
         * Reads the draw-mode keys from the top level of a whole state message. Invalid text
         * leaves all three fields unchanged, since they are assigned only after every key has been
         * read.
         */
        public void fromMsgJson(String json){
            try {
                JSONObject message_json = new JSONObject(json);

                int mode = message_json.optInt( "DrawMode", 4 );
                boolean isTranslucent = message_json.optBoolean("Translucence", false );
                boolean isGrid = message_json.optBoolean("Gridline", false );

                this.mode = mode;
                this.isTranslucent = isTranslucent;
                this.isGrid = isGrid;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //////////////  内部类 Section ////////////////////////////////////////////////////////////
    class Section implements Serializable {
        /**
         * Starts at 255, but a ClipPlan object without a direction key sets it to 1.
         */
        int direction = 255;
        int directionX = 0;
        int directionY = 0;
        int directionZ = 0;

        int positionX = 0;
        int positionY = 0;
        int positionZ = 0;

        boolean isShowClip = false;
        boolean isShowCapping = false;

        /**
         * A missing ClipPlan leaves the section as it is; otherwise every field is overwritten,
         * with absent keys giving 0 or false. isShowClipPlane maps to isShowClip and
         * isShowCutPlane to isShowCapping.
         */
        public void fromMsgJson(JSONObject json){

            if (json==null) {
                return;
            }

            int direction = json.optInt( "direction", 1 );
            int directionX = json.optInt( "directionX", 0 );
            int directionY = json.optInt( "directionY", 0 );
            int directionZ = json.optInt( "directionZ", 0 );

            int positionX = json.optInt( "positionX", 0 );
            int positionY = json.optInt( "positionY", 0 );
            int positionZ = json.optInt( "positionZ", 0 );
            boolean isShowClipPlane = json.optBoolean( "isShowClipPlane", false );
            boolean isShowCutPlane = json.optBoolean( "isShowCutPlane", false );

            this.direction = direction;
            this.directionX = directionX;
            this.directionY = directionY;
            this.directionZ = directionZ;

            this.positionX = positionX;
            this.positionY = positionY;
            this.positionZ = positionZ;
            this.isShowClip = isShowClipPlane;
            this.isShowCapping = isShowCutPlane;
        }

        /**
         * Same mapping from JSON text; invalid text is printed and nothing changes.
         */
        public void fromMsgJson(String json){
            try {
                JSONObject message_json = new JSONObject(json);

                int direction = message_json.optInt( "direction", 1 );
                int directionX = message_json.optInt( "directionX", 0 );
                int directionY = message_json.optInt( "directionY", 0 );
                int directionZ = message_json.optInt( "directionZ", 0 );

                int positionX = message_json.optInt( "positionX", 0 );
                int positionY = message_json.optInt( "positionY", 0 );
                int positionZ = message_json.optInt( "positionZ", 0 );
                boolean isShowClipPlane = message_json.optBoolean( "isShowClipPlane", false );
                boolean isShowCutPlane = message_json.optBoolean( "isShowCutPlane", false );

                this.direction = direction;
                this.directionX = directionX;
                this.directionY = directionY;
                this.directionZ = directionZ;

                this.positionX = positionX;
                this.positionY = positionY;
                this.positionZ = positionZ;
                this.isShowClip = isShowClipPlane;
                this.isShowCapping = isShowCutPlane;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * This writer and toJson4Msg below emit the same keys that fromMsgJson reads, as text and
         * as an object; the state message nests the object form.
         */
        public String toString4Msg(){
            JSONObject json = new JSONObject();
            try {
                json.put("direction", this.direction);
                json.put("directionX", this.directionX);
                json.put("directionY", this.directionY);
                json.put("directionZ", this.directionZ);
                json.put("positionX", this.positionX);
                json.put("positionY", this.positionY);
                json.put("positionZ", this.positionZ);
                json.put("isShowClipPlane", this.isShowClip);
                json.put("isShowCutPlane", this.isShowCapping);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return json.toString();
        }

        public JSONObject toJson4Msg(){
            JSONObject json = new JSONObject();
            try {
                json.put("direction", this.direction);
                json.put("directionX", this.directionX);
                json.put("directionY", this.directionY);
                json.put("directionZ", this.directionZ);
                json.put("positionX", this.positionX);
                json.put("positionY", this.positionY);
                json.put("positionZ", this.positionZ);
                json.put("isShowClipPlane", this.isShowClip);
                json.put("isShowCutPlane", this.isShowCapping);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return json;
        }
    }


    //////////////  内部类 Separate ////////////////////////////////////////////////////////////
    class Separate implements Serializable {
        /**
         * Starts at 255, the same value the JSONObject reader uses when type is missing.
         */
        int style = 255;
        int percent = 0;

        /**
         * A missing ExplosiveView keeps the current values; type maps to style and pos to percent.
         */
        public void fromMsgJson(JSONObject json){
            if (json == null) {
                return;
            }

            int style = json.optInt( "type", 255 );
            int percent = json.optInt( "pos", 0 );
            this.style = style;
            this.percent = percent;
        }


        /**
         * Text form of the reader. Here a missing type gives 0 rather than 255, and invalid text
         * leaves both fields unchanged.
         */
        public void fromMsgJson(String json){
            Separate separate = new Separate();
            try {
                JSONObject message_json = new JSONObject(json);

                int style = message_json.optInt( "type", 0 );
                int percent = message_json.optInt( "pos", 0 );
                this.style = style;
                this.percent = percent;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Both writers emit type and pos, the keys the readers expect.
         */
        public String toString4Msg(){
            JSONObject json = new JSONObject();
            try {
                json.put("type", this.style);
                json.put("pos", this.percent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }

        public JSONObject toJson4Msg(){
            JSONObject json = new JSONObject();
            try {
                json.put("type", this.style);
                json.put("pos", this.percent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }
}
