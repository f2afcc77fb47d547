/*
 * Mirrors one native annotation on the Java side and keeps it registered with its SView. The
 * constructor gives each instance a creation date, a random GUID, the SHAPE_MEASURE_BASE type and
 * the device model as author. Callers either fill in the anchors and call create(), or let native
 * code build the annotation from JSON with fromJson or createFromAction. Either way the native ID
 * is recorded in the view's native object manager and annotations list. After that, most reads and
 * edits go through SAnnotationNatives using the shape ID and sView's native view ID. Plain setters
 * only change Java-side fields and are not pushed to native code.
 */
package ht.svbase.SAnnotation;

import android.os.Build;

import ht.svbase.base.Vector3;
import ht.svbase.model.SColor;
import ht.svbase.model.SShape;
import ht.svbase.model.SShapeSet;
import ht.svbase.model2d.Vector2;
import ht.svbase.natives.Natives;
import ht.svbase.natives.SAnnotationNatives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.util.TimerHelper;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

import java.util.Date;
import java.util.UUID;

public class SAnnotation extends SShapeSet {
    /**
     * Anchor coordinates read by createFirstPoint and createSecondPoint. In this class the third
     * pair is only stored and returned.
     */
    float m_firstAnchorX;
    float m_firsteAnchorY;
    float m_secondAnchorX;
    float m_secondAnchorY;
    float m_thirdAnchorX;
    float m_thirdAnchorY;
    private String m_noteText;
    private String author = " ";
    private SColor m_frameColor = null;
    private SColor m_fillColor = null;
    /**
     * Cached flag values. Each getter replaces its flag with the native value once the ID is
     * valid; setters change only this cache.
     */
    private boolean m_bLenderLine = true;
    private boolean m_bEnvelope = false;
    private boolean m_bStub = true;
    private boolean m_bFixed = false;
    private Vector3 annotationPos = null;
    private Vector3 centerPos = null;
    private Date createDate = null;
    private String guid = null;
    private int createID;
    public SView sView;

    public SAnnotation(SView sView) {
        this.sView = sView;
        init();
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    /**
     * create() writes the GUID, author and date to native note properties, so any override of them
     * must happen before create().
     */
    private void init() {
        setCreateDate(new Date());
        setGUID(UUID.randomUUID().toString());
        setType(SShape.ShapeType.SHAPE_MEASURE_BASE);
        setAuthor(Build.MODEL);
    }
    /**
     * Shape index passed to the native createPoint by createFirstPoint; -1 until the caller sets
     * it.
     */
    public int m_firstShape = -1;
    public int m_secondShape = -1;

    public int getFirstShape() {
        return m_firstShape;

    }

    public void setFirstShape(int pShape) {
        this.m_firstShape = pShape;
    }

    /**
     * Reads the first anchor pair and m_firstShape as they are now, so set those first; the
     * returned native handle is kept in m_firstAnChorShape.
     */
    public void createFirstPoint() {
        this.m_firstAnChorShape = SAnnotationNatives.createPoint(this.m_firstAnchorX, this.m_firsteAnchorY, this.m_firstShape, sView.getNativeViewID());

    }

    public void createSecondPoint() {

        // Reads the second anchor pair; the shape argument here is always 0 and m_secondShape is
        // not used.
        this.m_secondAnChorShape = SAnnotationNatives.createPoint(this.m_secondAnchorX, this.m_secondAnchorY, 0, sView.getNativeViewID());
    }

    public int GetSecondShape() {
        return this.m_secondShape;
    }

    public void SetSecondShape(int pShape) {
        this.m_secondShape = pShape;
    }

    public int m_firstAnChorShape = -1;
    public int m_secondAnChorShape = -1;

    public void clearTmpPoint() {

    }

    public String getGUID() {
        return guid;
    }

    public void setGUID(String guid) {
        this.guid = guid;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public Vector3 getAnnotationPos() {
        Vector3 vector3 = new Vector3();
        // Allocates a new Vector3 on every call and lets native code fill it under the
        // "annotation" key; the annotationPos field is not involved.
        SAnnotationNatives.getPos("annotation", getID(), vector3, sView.getNativeViewID());
        return vector3;
    }

    public Vector3 getCenterPos() {
        Vector3 vector3 = new Vector3();
        SAnnotationNatives.getPos("center", getID(), vector3, sView.getNativeViewID());
        return vector3;
    }

    /**
     * Does nothing but return true when the ID is not a valid native ID. An existing manager entry
     * for the ID is never replaced, but the annotations list gets this object again on every call.
     * CreateTime is formatted to whole seconds.
     */
    public boolean create() {
        if (Natives.nativeIDValid(getID())) {
            if (sView.getModelView().getNativeObjectManager().getShape(getID()) == null)
                sView.getModelView().getNativeObjectManager().addShape(getID(), this);
            sView.getAnnotations().add(this);
            ShapeNatives.SetNoteProperty("Guid", getGUID(), getID(), sView.getNativeViewID());
            ShapeNatives.SetNoteProperty("UserName", getAuthor(), getID(), sView.getNativeViewID());
            ShapeNatives.SetNoteProperty("CreateTime", TimerHelper.getStringFromDate(getCreateDate(), "yyyy-MM-dd HH:mm:ss"), getID(), sView.getNativeViewID());
            sView.setDataChangeFlg("annotation", true);
        }
        return true;
    }

    @Override
    public void initNative(int nativeID) {
        // setParentModelByPlcPath passes getNativeAddress() to native code, so this must run
        // before it.
        setNativeAddress(ShapeNatives.getShapeNativeAddress(nativeID, sView.getNativeViewID()));
    }

    public float getFirstAnchorX() {
        return this.m_firstAnchorX;
    }

    public void setFirstAnchorX(float x1) {
        this.m_firstAnchorX = x1;
    }

    public float getFirstAnchorY() {
        return this.m_firsteAnchorY;
    }

    public void setFirstAnchorY(float y1) {
        this.m_firsteAnchorY = y1;
    }

    public float getSecondAnchorX() {
        return this.m_secondAnchorX;
    }

    public void setSecondAnchorX(float x2) {
        this.m_secondAnchorX = x2;
    }

    public float getSecondAnchorY() {
        return this.m_secondAnchorY;
    }

    public void setSecondAnchorY(float y2) {
        this.m_secondAnchorY = y2;
    }

    public float getThirdAnchorX() {
        return this.m_thirdAnchorX;
    }

    public void setThirdAnchorX(float x3) {
        this.m_thirdAnchorX = x3;
    }

    public float getThirdAnchorY() {
        return this.m_thirdAnchorY;
    }

    public void setThirdAnchorY(float y3) {
        this.m_thirdAnchorY = y3;
    }

    public String getText() {
        return this.m_noteText;
    }

    public void setText(String text) {
        this.m_noteText = text;
    }

    public SColor getFrameColor() {
        return this.m_frameColor;
    }

    public void setFrameColor(SColor frameColor) {
        this.m_frameColor = frameColor;
    }

    /**
     * Writes the array into the SColor already held, so any other holder of that same object, such
     * as a shared default set through setFrameColor, sees the change too. A new SColor is made
     * only when none is held.
     */
    public void setCFrameColor(float[] frameColor) {
        if (UIHelper.isNull(this.m_frameColor))
            this.m_frameColor = new SColor();

        this.m_frameColor.setColor(frameColor);
    }

    public void setCFillColor(float[] fillColor) {
        if (UIHelper.isNull(this.m_fillColor))
            this.m_fillColor = new SColor();

        this.m_fillColor.setColor(fillColor);
    }

    public SColor getFillColor() {
        return this.m_fillColor;
    }

    public void setFillColor(SColor mfillColor) {
        this.m_fillColor = mfillColor;
    }

    /**
     * Before the annotation has a valid native ID, this returns the cached default (true) or
     * whatever setHaveLenderLine stored.
     */
    public boolean getHaveLenderLine() {
        if (Natives.nativeIDValid(getID()))
            m_bLenderLine = SAnnotationNatives.getAnnotationBooleanPara(getID(), "leaderLine", sView.getNativeViewID());
        return this.m_bLenderLine;
    }

    public void setHaveLenderLine(boolean mbLenderLine) {
        this.m_bLenderLine = mbLenderLine;
    }

    public boolean getHaveEnvelope() {
        if (Natives.nativeIDValid(getID()))
            m_bEnvelope = SAnnotationNatives.getAnnotationBooleanPara(getID(), "envelope", sView.getNativeViewID());
        return this.m_bEnvelope;
    }

    public void setHaveEnvelope(boolean mbEnvelope) {
        this.m_bEnvelope = mbEnvelope;
    }

    public boolean getHaveStub() {
        if (Natives.nativeIDValid(getID()))
            m_bStub = SAnnotationNatives.getAnnotationBooleanPara(getID(), "stub", sView.getNativeViewID());
        return this.m_bStub;
    }

    public void setHaveStub(boolean mbStub) {
        this.m_bStub = mbStub;
    }

    public boolean getFixed() {
        if (Natives.nativeIDValid(getID()))
            m_bFixed = SAnnotationNatives.getAnnotationBooleanPara(getID(), "fixed", sView.getNativeViewID());
        return this.m_bFixed;
    }

    public void setFixed(boolean mbFixed) {
        this.m_bFixed = mbFixed;
    }

    int m_annotationType;

    public int getAnnotationType() {
        return m_annotationType;
    }

    public void setAnnotationType(int mAnnotationType) {
        this.m_annotationType = mAnnotationType;
    }

    public int getCreateID() {
        return createID;
    }

    public void setCreateID(int createID) {
        this.createID = createID;
    }

    /**
     * Removes the shape from the native object manager and the selector, sets the ID to -1 and
     * marks annotation data changed. When sView is null nothing happens, and true is returned in
     * every case.
     */
    public boolean delete() {
        if (UIHelper.notNull(sView)) {
            sView.getModelView().getNativeObjectManager().removeShape(getID());
            sView.getSelector().removeShape(this);
            if (Natives.nativeIDValid(getID()))
                ShapeNatives.RemoveShape(getID(), sView.getNativeViewID());
            setID(-1);
            sView.setDataChangeFlg("annotation", true);
        }
        return true;
    }

    public void updateImagePos(Vector2 container) {
        SAnnotationNatives.updateAnnotationImagePos(container, getID(), sView.getNativeViewID());
    }

    /**
     * The Java text is updated before the native call and whatever the native result; the colour
     * edits below cache the colour only when native code reports success.
     */
    public void editText(String text) {
        setText(text);
        SAnnotationNatives.editText(getID(), text, sView.getNativeViewID());
    }

    public void editFrameColor(SColor color) {
        if (SAnnotationNatives.editFrameColor(getID(), color, sView.getNativeViewID()))
            setFrameColor(color);
    }

    public void editFillColor(SColor color) {
        if (SAnnotationNatives.editFillColor(getID(), color, sView.getNativeViewID()))
            setFillColor(color);
    }

    public String toJson() {
        return SAnnotationNatives.annotationToJson(getID(), sView.getNativeViewID());
    }

    /**
     * Native code parses the JSON, binds it to this object and returns a model view ID. On an
     * invalid ID nothing is registered and false is returned. Unlike create(), no note properties
     * are written and no data-change flag is set; initNative runs after registration.
     */
    public boolean fromJson(String sjson) {
        int imodelViewID = SAnnotationNatives.annotationFromJson(sjson, this, sView.getNativeViewID());
        if (Natives.nativeIDValid(imodelViewID)) {
            if (sView.getModelView().getNativeObjectManager().getShape(imodelViewID) == null)
                sView.getModelView().getNativeObjectManager().addShape(imodelViewID, this);
            sView.getAnnotations().add(this);
            initNative(imodelViewID);
            return true;
        }
        return false;
    }

    /**
     * Returns false before any native call when UIHelper.isNull rejects the string; otherwise it
     * registers and initialises exactly as fromJson does.
     */
    public boolean createFromAction(String sjson) {
        if (UIHelper.isNull(sjson))
            return false;
        int imodelViewID = SAnnotationNatives.annotationFromAction(sjson, this, sView.getNativeViewID());
        if (Natives.nativeIDValid(imodelViewID)) {
            if (sView.getModelView().getNativeObjectManager().getShape(imodelViewID) == null)
                sView.getModelView().getNativeObjectManager().addShape(imodelViewID, this);
            sView.getAnnotations().add(this);
            initNative(imodelViewID);
            return true;
        }
        return false;
    }

    /**
     * Parent model ID; stays -1 until setParentModelByPlcPath gets a result above -1 from native
     * code.
     */
    public int pModelID = -1;

    public void setParentModelByPlcPath(String SPath) {
        if (UIHelper.isNull(SPath))
            return;
        // A negative result leaves any earlier pModelID in place rather than clearing it.
        int modelID = SAnnotationNatives.setParentModelByPlcPath(SPath, getNativeAddress(), sView.getNativeViewID());
        if (modelID > -1) {
            this.pModelID = modelID;
        }
    }

    public String getParentModelPathID() {
        String sPathID = "";
        // Requires an ID above 0, while the setter accepts 0. For example, modelID 0 is stored as
        // pModelID = 0, yet this method still returns "".
        if (pModelID > 0)
            sPathID = SAnnotationNatives.getParentModelPathID(pModelID, sView.getNativeViewID());
        return sPathID;
    }


    /**
     * RGBA components in the 0 to 1 range. These static instances are shared by every annotation
     * that is given them, so setCFillColor or setCFrameColor would change them for all of those
     * annotations.
     */
    public static SColor defaultFillColor = new SColor(1.0f, 0.92f, 0.34f, 1.0f);

    public static SColor defaultFrameColor = new SColor(0.0f, 0.0f, 0.0f, 1.0f);

}
