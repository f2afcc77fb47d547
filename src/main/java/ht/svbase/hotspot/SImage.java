/*
 * Holds the data for a picture placed in the scene: its path, its name, a 3D position with a 2D
 * size, and flags for moving, scaling, rotating and drawing on top. Only the on-top flag reaches
 * the native view, and only after an ID other than -1 has been set; the other values are just
 * stored for callers to read.
 */
package ht.svbase.hotspot;

import ht.svbase.base.Vector3;
import ht.svbase.model.SModel;
import ht.svbase.model2d.Vector2;
import ht.svbase.natives.ViewNatives;
import ht.svbase.views.SView;

public class SImage extends SModel {

    SView sView;
    /**
     * -1 means no native image yet; setInTopShow skips the native call until a real ID is set.
     */
    private int id = -1;
    String name;

    String imagePath;

    private boolean allowTran, allowScale, allowRotate, allowInTopShow;

    private Vector3 position;
    private Vector2 size;

    public SImage() {
    }

    /**
     * Only this constructor sets sView, which setInTopShow needs once an ID has been assigned.
     */
    public SImage(SView sView) {
        this.sView = sView;
    }

    public SImage(String imagePath, String name) {
        this.imagePath = imagePath;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return this.name;
    }

    /**
     * Position and size are stored together; getPosArr and getImageSizeArr read them, so this must
     * be called before either of those.
     */
    public void setImageSize(Vector3 p, Vector2 s) {
        this.position = p;
        this.size = s;
    }

    public Vector3 getPosition() {
        return this.position;
    }

    public float[] getPosArr() {
        return new float[]{this.position.x, this.position.y, this.position.z};
    }

    public float[] getImageSizeArr() {
        return new float[]{this.size.x, this.size.y};
    }

    public Vector2 getImageSize() {
        return this.size;
    }

    public boolean isAllowScale() {
        return this.allowScale;
    }

    public boolean isAllowRotate() {
        return this.allowRotate;
    }

    public boolean isAllowInTopShow() {
        return this.allowInTopShow;
    }

    public boolean isAllowTran() {
        return this.allowTran;
    }

    public void setAllowScall(boolean allowScale) {
        this.allowScale = allowScale;
    }

    public void setAllowRotate(boolean allowRotate) {
        this.allowRotate = allowRotate;
    }

    public void setInTopShow(boolean inTopShow) {
        this.allowInTopShow = inTopShow;
        if (id != -1) {
            ViewNatives.setHotImageInTopShow(this.id, this.allowInTopShow, sView.getNativeViewID());
        }
    }

    public void setAllowTran(boolean allowTran) {
        this.allowTran = allowTran;
    }
}
