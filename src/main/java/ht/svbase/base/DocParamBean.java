/*
 * Holds one document's rendering and walk-through settings as plain mutable fields, each exposed
 * through a getter and setter pair. Field initializers leave most values at zero, while reset()
 * installs the working defaults. Two of those defaults are read from the "config" preference store
 * through SPUtil, so callers should run reset() before relying on the values. The background
 * colors and image paths are outside reset() and keep whatever was last set.
 */
package ht.svbase.base;

import ht.svbase.model.SColor;
import ht.svbase.util.SPUtil;

public class DocParamBean {

    // region ***** 渲染参数配置 *****

    private int LightingMode = 0;

    /**
     * Starts at 0, but reset() replaces it with the stored "default_oribitmode" preference, or 0
     * when none is stored.
     */
    private int observingMode = 0;

    /**
     * After reset() this comes from the stored "default_upward" preference and falls back to 2, so
     * it can differ from the other zero defaults.
     */
    private int verticalAxis = 0;

    private int projectiveMode = 0;


    /**
     * Stays at 0 until reset() or setFieldSize runs, and reset() sets it to 50.
     */
    private float fieldSize; // 视场角

    /**
     * Stays 0 until reset(), which turns it on by setting it to 1.
     */
    private int useCullFace = 0;

    private int antialiasing = 0;

    /**
     * Like useCullFace, this is 0 from the initializer and becomes 1 after reset().
     */
    private int selectionEffect = 0;

    private int backgroundType = 0;

    /**
     * Null until a setter runs, and reset() never clears it, so the colors survive a reset.
     */
    private SColor backgroundTopColor;

    private SColor backgroundBottomColor;

    /**
     * The image and sky paths are null until set and are also left untouched by reset().
     */
    private String backgroundImagePath;

    private String backgroundSkyPath;


    /**
     * The three walk-through settings are restored by reset() to the same values as their
     * initializers: type 0, speed 1.0 and keyboard off.
     */
    private int walkThroughType = 0;
    private float walkThroughSpeed = 1.0f; //漫游速度
    private boolean walkThroughKeyboard = false;

    public boolean isWalkThroughKeyboard() {
        return walkThroughKeyboard;
    }

    public void setWalkThroughKeyboard(boolean walkThroughKeyboard) {
        this.walkThroughKeyboard = walkThroughKeyboard;
    }

    public int getWalkThroughType() {
        return walkThroughType;
    }

    public void setWalkThroughType(int walkThroughType) {
        this.walkThroughType = walkThroughType;
    }

    public float getWalkThroughSpeed() {
        return walkThroughSpeed;
    }

    public void setWalkThroughSpeed(float walkThroughSpeed) {
        this.walkThroughSpeed = walkThroughSpeed;
    }


    /**
     * Puts the rendering settings back to defaults in one call; afterwards fieldSize is 50, cull
     * face and selection effect are 1, and the remaining ints are 0 apart from the two values read
     * from preferences.
     */
    public void reset() {
        this.LightingMode = 0;
        // Reads the persisted choice, so a reset follows the user's saved default rather than a
        // fixed constant.
        this.observingMode = SPUtil.getIntValue("config", "default_oribitmode", 0);
        this.verticalAxis = SPUtil.getIntValue("config", "default_upward", 2);
        this.projectiveMode = 0;

        this.fieldSize = 50.0f;
        this.useCullFace = 1;// 默认有消隐处理
        this.selectionEffect = 1;
        this.backgroundType = 0;
        this.antialiasing = 0;

        this.walkThroughType = 0;
        this.walkThroughSpeed = 1.0f;
        this.walkThroughKeyboard = false;
    }


    public int getBackgroundType() {
        return this.backgroundType;
    }

    public void setBackgroundType(int backgroundType) {
        this.backgroundType = backgroundType;
    }

    public SColor getBackgroundTopColor() {
        return this.backgroundTopColor;
    }

    public void setBackgroundTopColor(SColor backgroundTopColor) {
        this.backgroundTopColor = backgroundTopColor;
    }

    public SColor getBackgroundBottomColor() {
        return this.backgroundBottomColor;
    }

    public void setBackgroundBottomColor(SColor backgroundBottomColor) {
        this.backgroundBottomColor = backgroundBottomColor;
    }

    public String getBackgroundImagePath() {
        return this.backgroundImagePath;
    }

    public void setBackgroundImagePath(String backgroundImagePath) {
        this.backgroundImagePath = backgroundImagePath;
    }

    public String getBackgroundSkyPath() {
        return this.backgroundSkyPath;
    }

    public void setBackgroundSkyPath(String backgroundSkyPath) {
        this.backgroundSkyPath = backgroundSkyPath;
    }

    public int getLightingMode() {
        return this.LightingMode;
    }

    public void setLightingMode(int lightingMode) {
        this.LightingMode = lightingMode;
    }

    public int getObservingMode() {
        return this.observingMode;
    }

    public void setObservingMode(int observingMode) {
        this.observingMode = observingMode;
    }

    //region ********** 竖直轴向 *********

    public int getVerticalAxis() {
        return this.verticalAxis;
    }

    public void setVerticalAxis(int verticalAxis) {
        this.verticalAxis = verticalAxis;
    }

    //endregion ************** 竖直轴向 ************



    public int getProjectiveMode() {
        return this.projectiveMode;
    }

    public void setProjectiveMode(int projectiveMode) {
        this.projectiveMode = projectiveMode;
    }



    public float getFieldSize() {
        return this.fieldSize;
    }

    public void setFieldSize(float fieldSize) {
        this.fieldSize = fieldSize;
    }

    public int getUseCullFace() {
        return this.useCullFace;
    }

    public void setUseCullFace(int useCullFace) {
        this.useCullFace = useCullFace;
    }

    public int getAntialiasing() {
        return this.antialiasing;
    }

    public void setAntialiasing(int antialiasing) {
        this.antialiasing = antialiasing;
    }


    //region ******** 选择 ********

    public int getSelectionEffect() {
        return this.selectionEffect;
    }

    public void setSelectionEffect(int selectionEffect) {
        this.selectionEffect = selectionEffect;
    }

    //endregion ******** 选择 ********


}
