/*
 * Represents a hotspot marker in a view: a position, a saved camera pose, texts, and links to an
 * animation step or voice file, shown on screen through an SImage. createCImage registers that
 * image with the native view, and the ID it gets back becomes the hotspot's ID, which the
 * selection, visibility, highlight and image-path calls then use to address the native hotspot.
 * Selected and visible state are read and written on the native side rather than in fields, and
 * ToJson writes the stored fields out as a JSON string.
 */
package ht.svbase.hotspot;

import ht.svbase.base.BaseConstant;
import ht.svbase.base.Vector3;
import ht.svbase.model.SShape;
import ht.svbase.model2d.Vector2;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SHotSpot extends SShape {
    private int ID;
    private boolean isEnable;
    private int areaID;
    private String viewName;
    private String animationName;
    /**
     * These three strings are used as JSON keys in ToJson.
     */
    private String animationProcessIDStr = "animationProcessID";
    private String animationStepIDStr = "animationStepID";
    private String voiceFileNameStr = "voiceFileName";
    private String name = "";
    private String describe = "";
    private float posX;
    private float posY;
    private float posZ;
    /**
     * -1 until a view ID is set; ToJson writes this under "modelViewID".
     */
    private int viewID = -1;
    private String type;
    private int cameraProjectionType;
    private String refs;
    ArrayList linkList;
    /**
     * Both image paths are built under the configured working path when the object is created.
     */
    private String defaultImagePath = SView.getConfig().getWorkingPath()+ "data/pic/hotspot.png";
    private String selectedImagePath = SView.getConfig().getWorkingPath()+ "data/pic/hotspotselected.png";
    /**
     * -1 until set; ToJson writes these values as they are.
     */
    private int animationProcessID = -1;
    private int animationStepID = -1;
    private String voiceFileName = "";

    public ArrayList<SHotSpotAction> actionList = new ArrayList<>();

    /*camera*/
    private float cameraPositionX;
    private float cameraPositionY;
    private float cameraPositionZ;
    private float cameraRotationX;
    private float cameraRotationY;
    private float cameraRotationZ;
    private float cameraRotationW;
    private float cameraZoomX;
    private float cameraZoomY;
    private float cameraZoomZ;

    /**
     * The on-screen image for this hotspot; createCImage sizes it and registers it with the native
     * view.
     */
    private SImage hotspotImage;
    SShape relationShape;
    boolean isVisible;

    /**
     * 实例化一个热点
     */
    public SHotSpot(SView sview) {
        // The view must be set first, because the image is built from getsView().
        setsView(sview);
        hotspotImage = new SImage(getsView());
    }

    /**
     *@return  返回此热点的所有属性的串
     **/
    public String ToJson() {
        // An empty string is returned if building the JSON fails.
        String result = "";
        try {
            JSONObject pRootNode = new JSONObject();
            pRootNode.put("id", this.ID);
            pRootNode.put("name", this.name);
            // Writes the native value that isVisible() returns.
            pRootNode.put("visible", this.isVisible());
            pRootNode.put("description", this.describe);
            pRootNode.put("modelViewID", this.getViewID());
            pRootNode.put(this.animationProcessIDStr, this.animationProcessID);
            pRootNode.put(this.animationStepIDStr, this.animationStepID);
            pRootNode.put(this.voiceFileNameStr, this.voiceFileName);
            JSONArray posArray = new JSONArray();
            posArray.put(this.posX);
            posArray.put(this.posY);
            posArray.put(this.posZ);
            pRootNode.put("position", posArray);
            // Ten numbers in fixed order: camera position x, y, z, then rotation W, X, Y, Z with W
            // first, then zoom x, y, z.
            JSONArray cameraArray = new JSONArray();
            cameraArray.put(this.cameraPositionX);
            cameraArray.put(this.cameraPositionY);
            cameraArray.put(this.cameraPositionZ);
            cameraArray.put(this.cameraRotationW);
            cameraArray.put(this.cameraRotationX);
            cameraArray.put(this.cameraRotationY);
            cameraArray.put(this.cameraRotationZ);
            cameraArray.put(this.cameraZoomX);
            cameraArray.put(this.cameraZoomY);
            cameraArray.put(this.cameraZoomZ);
            pRootNode.put("camera", cameraArray);
            pRootNode.put("cameraProjectionType", this.cameraProjectionType);
            return pRootNode.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean updateImagePath(String imagePath) {
        // A null path skips the native call; defaultImagePath changes only when the native update
        // returns true.
        if (UIHelper.notNull(imagePath) && ShapeNatives.updateHotSpotImagePath(this.getID(), imagePath, this.getsView().getNativeViewID())) {
            this.defaultImagePath = imagePath;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Selection is stored natively; when BaseConstant.isChangeHotImage is set, the image is
        // also switched between the selected and default paths.
        ShapeNatives.nativeOperateHotSpotB(this.ID, "selected", selected, this.getsView().getNativeViewID());
        if (BaseConstant.isChangeHotImage) {
            changeImage(selected);
        }
    }

    @Override
    public boolean isSelected() {
        return ShapeNatives.nativeGetHotSpotBValue(this.ID, "selected", this.getsView().getNativeViewID());
    }

    @Override
    public void setVisible(boolean visible) {
        ShapeNatives.nativeOperateHotSpotB(this.ID, "visible", visible, this.getsView().getNativeViewID());
    }

    @Override
    public boolean isVisible() {
        return ShapeNatives.nativeGetHotSpotBValue(this.ID, "visible", this.getsView().getNativeViewID());
    }

    @Override
    public void setNativeAddress(long nativeAddress) {

    }

    public boolean createCImage() {
        // The default image is used only when no path has been set yet.
        if (UIHelper.isNull(this.hotspotImage.getImagePath())) {
            this.hotspotImage.setImagePath(this.defaultImagePath);
        }
        Vector3 pos = this.getPos();
        // The image is placed at the hotspot position with a size of 0.7 by 1.0.
        Vector2 size = new Vector2(0.7f, 1.0f);
        this.hotspotImage.setImageSize(pos, size);
        this.hotspotImage.setName("hotspot");
        this.hotspotImage.setAllowScall(false);
        this.hotspotImage.setAllowRotate(false);
        this.hotspotImage.setInTopShow(this.getsView().getHotSpotManager().isInTopShow());
        // The native call returns the new image's ID; on a valid ID it becomes both the image ID
        // and this hotspot's ID, and its name gets the ID as a suffix.
        int id = ViewNatives.addIImageModelToTemp(this.hotspotImage, this, this.getsView().getNativeViewID());
        if (Natives.nativeIDValid(id)) {
            this.hotspotImage.setName("hotspot" + id);
            this.hotspotImage.setId(id);
            this.setID(id);
            // Registers the hotspot with the native object manager only when no shape is stored
            // under this ID, so repeated calls add no duplicate.
            if(this.getsView().getModelView().getNativeObjectManager().getShape(this.getID()) == null)
                this.getsView().getModelView().getNativeObjectManager().addShape(this.getID(), this);
            return true;
        } else {
            return false;
        }
    }

    public void setPos(float x, float y, float z) {
        this.posX = x;
        this.posY = y;
        this.posZ = z;
    }

    public void setPos(Vector3 pos) {
        this.posX = pos.x;
        this.posY = pos.y;
        this.posZ = pos.z;
    }

    public Vector3 getPos(){
        // Returns a new vector each call, so changing it does not move the hotspot.
        return new Vector3(posX,posY,posZ);
    }

    public int getAreaID() {
        return areaID;
    }

    public void setAreaID(int areaID) {
        this.areaID = areaID;
    }

    public String getDefaultImagePath() {
        return defaultImagePath;
    }

    public void setDefaultImagePath(String defaultImagePath) {
        this.defaultImagePath = defaultImagePath;
    }

    public String getSelectedImagePath() {
        return selectedImagePath;
    }

    public void setSelectedImagePath(String selectedImagePath) {
        this.selectedImagePath = selectedImagePath;
    }

    public int getAnimationProcessID() {
        return animationProcessID;
    }

    public void setAnimationProcessID(int animationProcessID) {
        this.animationProcessID = animationProcessID;
    }

    public int getAnimationStepID() {
        return animationStepID;
    }

    public void setAnimationStepID(int animationStepID) {
        this.animationStepID = animationStepID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getID(){
        return this.ID;
    }

    public void setName(String name){
        this.name = name;
    }

    public String getName(){
        // A null or empty name is returned as "".
        return UIHelper.isNull(this.name) ? "" : this.name;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getDescribe() {
        return UIHelper.isNull(this.describe) ? "" : this.describe;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public String getViewName() {
        return this.viewName;
    }

    public void  setAnimationName(String animationName) {
        this.animationName = animationName;
    }

    public String getAnimationName() {
        return this.animationName;
    }

    public void setVoiceFileName(String voiceFileName) {
        this.voiceFileName = voiceFileName;
    }

    public String getVoiceFileName() {
        return this.voiceFileName;
    }

    public float getPosX() {
        return posX;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public float getPosY() {
        return posY;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public float getPosZ() {
        return posZ;
    }

    public void setPosZ(float posZ) {
        this.posZ = posZ;
    }

    public float getCameraPositionX() {
        return cameraPositionX;
    }

    public void setCameraPositionX(float cameraPositionX) {
        this.cameraPositionX = cameraPositionX;
    }

    public float getCameraPositionY() {
        return cameraPositionY;
    }

    public void setCameraPositionY(float cameraPositionY) {
        this.cameraPositionY = cameraPositionY;
    }

    public float getCameraPositionZ() {
        return cameraPositionZ;
    }

    public void setCameraPositionZ(float cameraPositionZ) {
        this.cameraPositionZ = cameraPositionZ;
    }

    public float getCameraRotationX() {
        return cameraRotationX;
    }

    public void setCameraRotationX(float cameraRotationX) {
        this.cameraRotationX = cameraRotationX;
    }

    public float getCameraRotationY() {
        return cameraRotationY;
    }

    public void setCameraRotationY(float cameraRotationY) {
        this.cameraRotationY = cameraRotationY;
    }

    public float getCameraRotationZ() {
        return cameraRotationZ;
    }

    public void setCameraRotationZ(float cameraRotationZ) {
        this.cameraRotationZ = cameraRotationZ;
    }

    public float getCameraRotationW() {
        return cameraRotationW;
    }

    public void setCameraRotationW(float cameraRotationW) {
        this.cameraRotationW = cameraRotationW;
    }

    public float getCameraZoomX() {
        return cameraZoomX;
    }

    public void setCameraZoomX(float cameraZoomX) {
        this.cameraZoomX = cameraZoomX;
    }

    public float getCameraZoomY() {
        return cameraZoomY;
    }

    public void setCameraZoomY(float cameraZoomY) {
        this.cameraZoomY = cameraZoomY;
    }

    public float getCameraZoomZ() {
        return cameraZoomZ;
    }

    public void setCameraZoomZ(float cameraZoomZ) {
        this.cameraZoomZ = cameraZoomZ;
    }

    public int getCameraProjectionType() {
        return cameraProjectionType;
    }

    public void setCameraProjectionType(int cameraProjectionType) {
        this.cameraProjectionType = cameraProjectionType;
    }

    public void setImagePath(String imagePath){
        // A null path is ignored; unlike updateImagePath, this sets the image and default path
        // without any native call.
        if(UIHelper.notNull(imagePath)) {
            hotspotImage.setImagePath(imagePath);
            this.defaultImagePath = imagePath;
        }
    }

    public void setViewID(int viewID) {
        this.viewID = viewID;
    }

    public int getViewID() {
        return viewID;
    }

    public void changeImage(boolean selected){
        // When the selected image path is empty or the file does not exist, it is replaced by the
        // default path for good, so both states then show the same image.
        if(UIHelper.isNull(this.selectedImagePath) || !UIHelper.isExists(this.selectedImagePath)) {
            this.selectedImagePath = this.defaultImagePath;
        }
        ShapeNatives.updateHotSpotImagePath(this.getID(), selected ? this.selectedImagePath : this.defaultImagePath, this.getsView().getNativeViewID());
    }

    public void cancelHighLightState() {
        // The native call takes the view ID first and the hotspot ID second.
        ShapeNatives.cancelHotSpotHighLightState(this.getsView().getNativeViewID(), this.getID());
    }
}
