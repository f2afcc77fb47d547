/*
 * Static JNI bridge into the native "AndroidAdapter" library for desktop sharing: it feeds screen
 * size and encoded frames, switches share and remote-control state, and creates or removes
 * annotations. Every method is a native static call, so the class holds no Java-side state. All of
 * the work happens inside the native library. Failures come back only as the int or boolean
 * results. The Java side does not check them.
 */
package com.prirozo.conference.shareDt.jni;

public class ShareDtJni {
    static {
        // Runs once, on first use of the class. If the library cannot be loaded, loadLibrary
        // throws UnsatisfiedLinkError and class initialization fails. Every later call to any
        // method here then fails with NoClassDefFoundError.
        System.loadLibrary("AndroidAdapter");
    }

    public native static void subscribeWithMode(int mode);

    public native static void setScreenInfo(int screenWidth, int screenHeight, int screenDpi);

    /**
     * The byte count is passed next to the array rather than taken from it on the Java side. Frame
     * type and the key-frame and last-chunk flags travel with each call.
     */
    public native static void sendScreenData(int type, int screenWidth, int screenHeight, byte[] screenData, int length, boolean isKeyFrame, boolean isLastData);

    public native static void forceKeyFrame();

    public native static int beginShare();

    public native static int switchShareState(int shareAction);

    public native static int setAdmissionControl();

    public native static int requestControl();

    public native static int cancelControl();

    public native static int applyControl(int type, boolean actionUp);

    public native static int sendKeyMouseAction();

    public native static int setIsReceive(boolean isTrue);

    public native static void requestGrantCtrl(int userId);

    public native static void responseGrantCtrl(boolean actionUp);

    public native static int sendShareData(String data, int length);

    public native static int getShareParam();

    public native static int initializeShare();

    /**
     * start desk share
     */
    public native static int startDesktopShare(int width, int height);

    public native static int stopDesktopShare();

    /**
     * Pen colour is passed as an int array rather than a packed int, unlike the ColorUtil
     * conversions.
     */
    public native static int createRectAnnt(int x, int y, int penWidth, int[] penColor, int penType);

    public native static int createEllipseAnnt(int x, int y, int penWidth, int[] penColor, int penType);

    public native static int createPointerAnnt(int x, int y, int penWidth, byte[] path, int size, int space, int[] penColor);

    public native static int createLineAnnt(int x, int y, int penWidth, int[] penColor, int penType);

    public native static int createPolyLineAnnt(int x, int y, int[] path, int penType);

    public native static int createPolygonAnnt(int x, int y, int[] path, int penType);

    public native static int createCheckAnnt(int x, int y, int penWidth, int[] penColor, int penType);

    public native static int createHilightAnnt(int x, int y, int[] thickness, int space);

    /**
     * The two removal calls return boolean, while every create call returns int.
     */
    public native static boolean removeAllAnt();

    public native static boolean removeAntById(int antId, int antType);
}
