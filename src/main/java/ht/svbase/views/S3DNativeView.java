/*
 * Connects an Android GLSurfaceView to a native 3D engine. Almost every view operation, such as
 * clip planes, projection, colors, hit tests and measure notes, is forwarded to the native
 * bindings along with nativeViewID. init sets up the EGL context factory, config chooser, gesture
 * detector, scene, native AR application and renderer, then starts a handler loop that keeps
 * calling requestRender while refreshState is set. onTouchEvent is the single input path: it
 * passes each event through locks, the active command, fit-center mode and the registered
 * callbacks, then turns it into native TouchDown/TouchMove/TouchUp calls chosen by the static
 * touchMode. Java shape objects are matched to native ids through a lazily created
 * NativeShapesManager, and camera, transform and selection changes become macros while recording
 * is on.
 */
package ht.svbase.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;

import ht.svbase.R;
import ht.svbase.SAnnotation.SAnnotation;
import ht.svbase.ar.JniInterface;
import ht.svbase.base.BaseConstant;
import ht.svbase.command.SCommand;
import ht.svbase.hotspot.SHotSpot;
import ht.svbase.macro.Macro;
import ht.svbase.macro.MacroFactory;
import ht.svbase.measure.Measure;
import ht.svbase.model.SColor;
import ht.svbase.model.SMeasureDiameterNote;
import ht.svbase.model.SMeasureLengthNote;
import ht.svbase.model.SMeasureRadiusNote;
import ht.svbase.model.SModel;
import ht.svbase.model.SModelView;
import ht.svbase.model.SNote;
import ht.svbase.model.SPoint;
import ht.svbase.model.SShape;
import ht.svbase.natives.MeasureNatives;
import ht.svbase.natives.SelectNatives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.render.SLight;
import ht.svbase.util.UIHelper;
import ht.svbase.util.log.Log;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class S3DNativeView extends IModelView {

    private static final int DOUBLE_CLICK_TIME = 350;
    /**
     * Callbacks are called in the order they were registered, once before gesture handling through
     * onTouchHandler and once after it through onTouchHandlerPost. The first one that returns true
     * consumes the event, and later callbacks do not see it.
     */
    ArrayList<S3DNativeView_onTouchEventCallback> touchCallbackList = new ArrayList<S3DNativeView_onTouchEventCallback>();

    public interface S3DNativeView_onTouchEventCallback {

        public boolean onTouchHandler(MotionEvent event);

        public boolean onTouchHandlerPost(MotionEvent event);
    }

    /**
     * onTouchEvent picks one of these modes on ACTION_DOWN or ACTION_POINTER_DOWN, from the
     * gesture mode and the pointer count. Every ACTION_UP and ACTION_POINTER_UP sets it back to
     * TOUCH_NORMAL.
     */
    public static final int TOUCH_NORMAL = 0;
    public static final int TOUCH_ROTATE = 1;
    public static final int TOUCH_MOVE = 2;
    public static final int TOUCH_ZOOM = 3;
    public static final int TOUCH_DRAG = 4;
    public static final int TOUCH_SELECT = 5;


    /**
     * Static, so every instance reads and writes the same mode, including writes made through
     * setTouchMode on any instance.
     */
    public static int touchMode = 0;
    /**
     * True while the refresh loop is scheduled. startRefresh returns early when it is set, so
     * repeated calls never queue a second self-reposting message chain. refreshOnceT also holds it
     * true while it waits, which blocks restarts during that time.
     */
    public boolean refreshState = false;
    /**
     * Counts accepted move events so the camera is recorded only now and then. The check uses
     * post-increment and greater than 20, so recording happens when the counter reaches 21, which
     * is every 22nd move.
     */
    private int count = 0;
    private int recordTransformCount = 0;
    protected S3DNativeViewRenderer sRenderer;
    protected SScene scene;
    /**
     * Id returned by the most recent hit test in selectShape(float, float), whether or not a shape
     * was found.
     */
    int shaprID;
    public static boolean isInitial;
    boolean isSelect = false;
    boolean isSend = true;
    /**
     * Set on a single-pointer ACTION_DOWN. Cleared by an accepted move, by a second pointer, by
     * gesture mode 6, and at the end of every up event. clickHandle selects only while it is still
     * set, so only a tap without movement selects.
     */
    private boolean clickflag = false;
    private GestureDetector gestureDetector = null;
    /**
     * previous holds the last drag position for dragModel. down is the reference point for the
     * move threshold and moves forward on each accepted move.
     */
    private float previousX, previousY;
    private float downX, downY;
    private PointF pinchStartPoint = new PointF();
    private SelectFitCenter selectFitCenter = null;
    private SViewGestureListener sViewGestureListener = null;
    private boolean waitDouble = true;
    private NativeShapesManager nativeShapesManager = null;

    /**
     * Message code of the refresh loop. common_interval is the delay in milliseconds between
     * frames (16 by default), and setIntervalTime changes it.
     */
    private final int Refresh_Common = 0;
    private int common_interval = 16;

    /**
     * Bound to the looper of the thread that builds the view. Each message requests a render and
     * posts itself again after common_interval, so the loop runs until stopRefresh removes the
     * pending messages.
     */
    private Handler refreshHandler = new Handler(Looper.myLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case Refresh_Common: {
                    requestRender();
                    refreshHandler.sendEmptyMessageDelayed(Refresh_Common, common_interval);
                    break;
                }
            }
        }
    };
    /**
     * Set through lockTouch. While true, onTouchEvent consumes every event without acting on it.
     */
    private boolean isLockTouch = false;


    public void addTouchCallback(S3DNativeView_onTouchEventCallback cb) {
        // The contains check keeps duplicates out, so a callback added twice still runs only once
        // per event.
        if (!touchCallbackList.contains(cb)) {
            touchCallbackList.add(cb);
        }
    }

    public void removeTouchCallback(S3DNativeView_onTouchEventCallback cb) {
        if (touchCallbackList.contains(cb)) {
            touchCallbackList.remove(cb);
        }
    }

    // //////////////////////////////////////////////////////////////////////////
    public S3DNativeView(SView sv, int version) {
        super(sv);
        // version is stored before init so that ContextFactory can read it later when the EGL
        // context is created. This constructor asks for a translucent surface with a 24-bit depth
        // buffer and an 8-bit stencil buffer.
        this.version = version;
        this.init(true, 24, 8);
    }

    public S3DNativeView(SView sv, boolean translucent, int depth, int stencil, int version) {
        super(sv);
        this.version = version;
        // translucent selects an 8888 RGBA config with a translucent holder format. false selects
        // a 565 RGB config with no alpha.
        this.init(translucent, depth, stencil);
    }

    @Override
    public int addHandle(SPoint point, SShape.ShapeType shapeType) {
        // The native side returns the id of the new handle, built from the point's three
        // coordinates and the shape type.
        return ViewNatives.addHandler(point.X(), point.Y(), point.Z(), shapeType,
                nativeViewID);
    }

    @Override
    public int addNote(SNote note, SShape.ShapeType type) {
        return ViewNatives.addNote(note, type, nativeViewID);
    }

    @Override
    public void allowRedraw(boolean redraw) {
        // The renderer's flag and the native flag are set together; sRenderer is null-checked
        // because it is created late in init.
        if (sRenderer != null) {
            sRenderer.allowRedraw(redraw);
        }
        ViewNatives.allowRedraw(redraw, nativeViewID);
    }

    @Override
    public void allowRefresh(boolean refresh) {

        // true starts the loop after common_interval milliseconds; this does nothing if the loop
        // is already running. false cancels every pending refresh message.
        if (refresh) {
            startRefresh(common_interval);
        } else {
            stopRefresh();
        }

    }

    @Override
    public void clearClipPlane() {
        ViewNatives.clearClipPlane(nativeViewID);
    }

    public void clickHandle(float x, float y) {
        // Called on pointer up. It hit-tests only when the touch stayed a tap (clickflag) and the
        // parameters allow selection.
        SViewParameters param = sview.getParameters();
        if (clickflag && param.isAllowSelect()) {
            selectShape(x, y);
        }
    }

    @Override
    public void close() {
        super.close();
        // Clears the renderer's model and then empties the shape manager, which is created first
        // if it did not exist yet.
        sRenderer.setModel(null);

        NativeShapesManager manager = getNativeObjectManager();
        manager.clear();

    }

    @Override
    public SMeasureDiameterNote createMeasureDiameterNote(int id2, float angle, float radius) {
        // The native engine builds the note and returns its id. The Java note is registered under
        // that id so that getShape(id) and hit tests can map back to it. The diameter, line-length
        // and radius variants below follow the same steps.
        int id = MeasureNatives.createDiameterMeasureNote(id2, angle, radius, nativeViewID);
        SMeasureDiameterNote note = new SMeasureDiameterNote();
        note.setID(id);
        getNativeObjectManager().addShape(id, note);
        return note;
    }

    @Override
    public SMeasureLengthNote createMeasureLineLengthNote(int id2, float angle, float radius) {
        int id = MeasureNatives.createLineLenghtMeasureNote(id2, angle, radius, nativeViewID);
        SMeasureLengthNote note = new SMeasureLengthNote();
        note.setID(id);
        getNativeObjectManager().addShape(id, note);
        return note;

    }

    @Override
    public SMeasureRadiusNote createMeasureRadiusNote(int id2, float angle, float radius) {
        int id = MeasureNatives.createRadiusMeasureNote(id2, angle, radius, nativeViewID);
        SMeasureRadiusNote note = new SMeasureRadiusNote();
        note.setID(id);
        getNativeObjectManager().addShape(id, note);
        return note;

    }


    @Override
    public void doOnlyOnceRefresh() {
        // Locks on the class, so calls from all instances run one after another. The calling
        // thread can block for about 210 ms inside refreshOnceT.
        synchronized (S3DNativeView.class) {
            refreshOnceT();
        }
    }

    public void refreshOnce() {
        // Marks one frame as allowed before asking for it, without touching the refresh loop.
        if (UIHelper.notNull(sRenderer)) {
            sRenderer.allowRefreshOnce();
        }
        requestRender();
    }

    public void refreshOnceT() {
        // Stops the loop, asks for one frame, then polls isContinueRefresh up to 21 times (i from
        // 20 down to 0) at 10 ms each. refreshState stays true during the wait so that
        // startRefresh calls are ignored. It ends false, so the loop stays stopped until something
        // restarts it.
        stopRefresh();
        if (UIHelper.notNull(sRenderer)) {
            sRenderer.allowRefreshOnce();
        }
        requestRender();
        refreshState = true;
        // Wait briefly while the renderer keeps refreshing
        for (int i = 20; UIHelper.notNull(sRenderer) && sRenderer.isContinueRefresh() && i >= 0; i--) {
            SystemClock.sleep(10L);
        }
        refreshState = false;
    }

    public void doubleClickHandle(float x, float y) {
        // With nothing selected, fit the window
        Selector selector = this.getSView().getSelector();

        if (!selector.isEmpty()) {
            if (selector.getShape() instanceof SModel) {
                SModel model = (SModel) selector.getShape();
            }
        } else {
            fitWindow();
        }
        refresh();
    }



    public void dragModel(float lastX, float lastY, float x, float y) {

        // Sends the previous and current screen positions so the native engine moves the model by
        // the difference.
        ViewNatives.dragModel(lastX, lastY, x, y, nativeViewID);
    }

    @Override
    public SScene getScene() {
        return scene;
    }

    @Override
    public SPoint getSelectPoint(float x, float y) {
        // The native engine returns the picked point as a float array, which is wrapped as an
        // SPoint.
        float[] point = ViewNatives.getSelectedPoint(x, y, nativeViewID);

        return new SPoint(point);
    }

    @Override
    public int getShape(float x, float y, boolean allowBlend) {
        // The hit test uses the shape and geometry filters from the current selection type, sent
        // as their numeric values.
        return ViewNatives.SelectShape(x, y, this.selShapeType.getValue(), allowBlend,
                this.selGeoType.getValue(), nativeViewID);
    }

    @Override
    public SColor getShapeColor(int id, SShape.ShapeType shapeType) {
        // A four-float buffer that the native call fills with the color components.
        float[] value = new float[] {0, 0, 0, 0};
        ViewNatives.getColor(id, shapeType, value, nativeViewID);
        return new SColor(value);
    }

    @Override
    public Bitmap getSnapshotImage() {
        return sRenderer.getSnapshotImage();
    }

    // 开启矫正投影
    @Override
    public void setOrthographic(boolean enable) {
        ViewNatives.setOrthographic(enable, nativeViewID);
    }

    // 获取当前的投影
    @Override
    public boolean getOrthographic() {
        return ViewNatives.getOrthographic(nativeViewID);
    }

    @Override
    public void setWalkThrough(int val) {
        ViewNatives.setWalkThrough(val, nativeViewID);
    }

    @Override
    public int getWalkThrough() {
        return ViewNatives.getWalkThrough(nativeViewID);
    }

    public int getTouchMode() {
        return touchMode;
    }

    public boolean onCommandTouchHandle(Object view, MotionEvent event) {
        // The active command of the command manager gets the first chance at each event, ahead of
        // callbacks and gestures.
        SCommand command = this.getSView().getCommandManager().getCurCommand();
        if (command != null) {
            return command.onTouchHandle(view, event);
        }
        return false;
    }


    @Override
    public void onDestroy() {

        // The native view is destroyed first, and then the id is set to -1 so that later calls do
        // not pass the old id.
        ViewNatives.viewDestory(nativeViewID);
        setNativeViewID(-1);

    }

    @Override
    public void onPause() {

        // Pauses the native view, pauses AR only while it is enabled, and stops the frame loop.
        ViewNatives.viewPause(nativeViewID);
        if (bAREnable) {
        Context context = getContext();
        Context appContext = SView.getConfig().getApplication().getApplicationContext();
        JniInterface.onPause(nativeArApplication);
        }
        stopRefresh();
    }

    @Override
    public void onResume() {

            // Mirrors onPause: native resume, AR resume when it is enabled, and a restart of the
            // refresh loop.
            ViewNatives.viewResume(nativeViewID);
        if (bAREnable) {
            Context context = getContext();
            Context appContext = SView.getConfig().getApplication().getApplicationContext();
            JniInterface.onResume(nativeArApplication);
        }
        startRefresh(common_interval);

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 层添加锁定锁定视图时不能直接操作必须等锁定释放
        if (sview.isConfTouchLock()) {
            if (!UIHelper.isHost()) {
                UIHelper.showMessage(sview.getContext().getString(
                        R.string.click_apply_permission));
            }
            return true;
        }
        if (isLockTouch) {
            return true;
        }
        if (onCommandTouchHandle(this, event)) {
            return true;
        }
        SViewParameters param = sview.getParameters();
        // In gesture mode 7, the fit-center helper handles the event first and consumes it when it
        // returns true.
        if (param.getGestureMode() == 7
                && selectFitCenter.OnTouchHandle(event)) {
            return true;
        }

        if (touchCallbackList.size() > 0) {
            for (S3DNativeView_onTouchEventCallback cb : touchCallbackList) {
                if (cb.onTouchHandler(event)) {
                    return true;
                }
            }
        }

        // The gesture detector always sees the event before the switch. While the listener reports
        // a long press (flag 1), the rest of the handling is skipped.
        gestureDetector.onTouchEvent(event);
        if (sViewGestureListener != null && sViewGestureListener.getLongPressFlag() == 1) {
            return true;
        }

        // The mask removes the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
        // no matter which finger changed.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                if (event.getPointerCount() == 1) {

                    // With automatic rotation center on and AR off, the touched point becomes the
                    // rotation center. The gesture-mode switch below may still override touchMode.
                    if (isAutoSeletRotateCenter() && !sRenderer.isbAREnable()) {
                        ViewNatives.SetRotationCenter(event.getX(), event.getY(), nativeViewID);
                        touchMode = TOUCH_ROTATE;
                    }

                    if (touchListener != null && event.getPointerCount() == 1) {
                        touchListener.onSingleTouchDown(sview, event);
                    }
                }

                if (event.getPointerCount() == 1) {
                    clickflag = true;
                    int gestureMode = param.getGestureMode();
                    // Gesture mode 1 drags when something is selected and rotates otherwise. Mode
                    // 4 moves. Mode 5 zooms about the touched point, but only without AR; with AR,
                    // touchMode is left unchanged. Mode 6 rotates once and resets the mode to 0,
                    // and it clears clickflag so this touch cannot select.
                    switch (gestureMode) {
                        case 1:
                            if (getSelector().getShapes().size() > 0) {
                                touchMode = TOUCH_DRAG;
                            } else {
                                touchMode = TOUCH_ROTATE;
                            }
                            break;
                        case 4:
                            touchMode = TOUCH_MOVE;
                            break;
                        case 5:
                            if (!sRenderer.isbAREnable()) {
                                ViewNatives.SetRotationCenter(event.getX(), event.getY(),
                                        nativeViewID);
                                touchMode = TOUCH_ZOOM;
                            }
                            break;
                        case 6:
                            touchMode = TOUCH_ROTATE;
                            param.setGestureMode(0);
                            clickflag = false;
                            break;
                        default:
                            touchMode = TOUCH_ROTATE;
                            break;
                    }

                    previousX = event.getX();
                    previousY = event.getY();
                    downX = event.getX();
                    downY = event.getY();

                    // A shared buffer: slots 0 and 1 hold the first pointer, slots 2 and 3 the
                    // second. The pointer count passed to the native calls tells it how many slots
                    // to read.
                    points[0] = event.getX(0);
                    points[1] = event.getY(0);

                    if (!sRenderer.isbAREnable()) {
                        ViewNatives.TouchDown(points, 1, nativeViewID);
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:

                // The event is skipped when both axes moved less than 1 pixel from the last
                // accepted position. For example, a move of (0.5, 0.5) from downX and downY is
                // dropped.
                if (Math.abs(event.getX() - downX) < 1 && Math.abs(event.getY() - downY) < 1) {
                    // ignore small diff
                    break;
                }

                downX = event.getX();
                downY = event.getY();

                clickflag = false;
                points[0] = event.getX(0);
                points[1] = event.getY(0);

                if (event.getPointerCount() == 1) {
                    // Single-pointer moves go to the touch listener. When the listener intercepts,
                    // false is returned and the rest of the handling is skipped.
                    if (touchListener != null && touchListener.onTouch(sview, event)) {
                        touchListener.onSingleTouchMove(sview, event);
                    }
                    if (touchListener != null && touchListener.getIntercept()) {
                        return false;
                    }
                }

                switch (touchMode) {

                    case TOUCH_DRAG: {
                        float curX = event.getX();
                        float curY = event.getY();
                        if (!sRenderer.isbAREnable()) {
                            dragModel(previousX, previousY, curX, curY);
                            sview.hideOrDeleteThreeDNote();
                            // Post-increment against 20 means the selected shapes' transforms are
                            // recorded when the counter reaches 21, which is every 22nd drag step.
                            // The release on ACTION_UP records the final transform anyway.
                            if (recordTransformCount++ > 20) {
                                // record the transform only on every 20th move
                                recordTransformCount = 0;
                                recordTransformModel();
                            }
                            previousX = curX;
                            previousY = curY;
                        }
                        break;
                    }
                    case TOUCH_ROTATE:

                        // With a listener present, native rotation runs only when the listener
                        // does not handle the move itself.
                        if (touchListener != null) {
                            if (!touchListener.onSingleTouchMove(sview, event)
                                    && !sRenderer.isbAREnable()) {
                                ViewNatives.TouchMove(touchMode, points, 1, nativeViewID);
                                sview.hideOrDeleteThreeDNote();
                            }
                        } else if (!sRenderer.isbAREnable()) {
                            ViewNatives.TouchMove(touchMode, points, 1, nativeViewID);
                            sview.hideOrDeleteThreeDNote();
                        }

                        break;
                    case TOUCH_MOVE:
                        if (!sRenderer.isbAREnable()) {
                            ViewNatives.TouchMove(touchMode, points, 1, nativeViewID);
                        }

                        break;
                    case TOUCH_ZOOM:

                        if (!sRenderer.isbAREnable()) {

                            // One pointer sends the first point only. Two or more pointers also
                            // fill slots 2 and 3 from the second pointer and send both points.
                            if (event.getPointerCount() == 1) {
                                ViewNatives.TouchMove(touchMode, points, 1, nativeViewID);
                                sview.hideOrDeleteThreeDNote();
                            } else {

                                points[2] = event.getX(1);
                                points[3] = event.getY(1);
                                ViewNatives.TouchMove(touchMode, points, 2, nativeViewID);
                                sview.hideOrDeleteThreeDNote();
                            }
                        }
                        break;
                    case TOUCH_NORMAL:

                        break;
                    default:
                        break;
                }

                // The camera macro has the same cadence as the transform counter: it is recorded
                // on the 22nd accepted move, and the counter then restarts at 0.
                if (count++ > 20) {
                    count = 0;
                    recordCamera(null);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                if (touchListener != null) {
                    touchListener.onSingleTouchUp(sview, event);
                }

                // Selection happens on release, and only if clickflag survived the whole touch.
                clickHandle(event.getX(), event.getY());

                // Records the final position of a drag, because the periodic counter may not have
                // fired on the last step.
                if (touchMode == TOUCH_DRAG) {
                    recordTransformModel();
                }
                // let the native side update when the scene box has changed
                ViewNatives.requestUpdateWhenSceneBoxChange(sview.getNativeViewID());

                // The mode resets before the camera is recorded. The empty, non-null description
                // replaces the macro's default description.
                touchMode = TOUCH_NORMAL;
                recordCamera("");

                // The native engine gets TouchUp with one or two points, depending on how many
                // pointers the event still reports. AR also receives the tap at the first point.
                if (event.getPointerCount() == 1) {
                    ViewNatives.TouchUp(points, 1, nativeViewID);
                    if (bAREnable) {
                        JniInterface.onTouched(nativeArApplication, points[0], points[1]);
                    }
                    if (touchListener != null && touchListener.onTouch(sview, event)) {
                        touchListener.onSingleTouchUp(sview, event);
                    }

                } else if (event.getPointerCount() == 2) {

                    ViewNatives.TouchUp(points, 2, nativeViewID);

                }
                clickflag = false;

                break;
            /** 多点触控时影响 */
            case MotionEvent.ACTION_POINTER_DOWN:
                // Two pointers start a native two-point zoom. Three pointers switch to dragging
                // only when getEnterExamPractice() is 2. In every multi-pointer case the pinch
                // midpoint becomes the drag start and click selection is cancelled.
                if (event.getPointerCount() > 1) {

                    if (event.getPointerCount() == 2) {
                        touchMode = TOUCH_ZOOM;
                        points[0] = event.getX(0);
                        points[1] = event.getY(0);
                        points[2] = event.getX(1);
                        points[3] = event.getY(1);
                        if (!sRenderer.isbAREnable()) {
                            ViewNatives.TouchDown(points, 2, nativeViewID);
                        }
                    } else if (event.getPointerCount() == 3 && param.getEnterExamPractice() == 2) {
                        touchMode = TOUCH_DRAG;
                    }

                    // Only pointers 0 and 1 are used, even with three fingers down.
                    pinchStartPoint = getPinchCenterPoint(event);
                    previousX = pinchStartPoint.x;
                    previousY = pinchStartPoint.y;

                    clickflag = false;

                }
                break;

            default:
                break;
        }
        // Post callbacks run only for events that reached this point. Returning true here skips
        // the final refresh.
        if (touchCallbackList.size() > 0) {
            for (S3DNativeView_onTouchEventCallback cb : touchCallbackList) {
                if (cb.onTouchHandlerPost(event)) {
                    return true;
                }
            }
        }

        // Asks for a frame now and makes sure the loop is running. startRefresh(50) does nothing
        // when the loop is already active.
        refresh();
        startRefresh(50);
        return true;
    }
    /**
     * A null description keeps the default description of the camera macro. Nothing is recorded
     * without recording on or without a root model.
     */
    private void recordCamera(String desription) {
        if (sview.getMacrosManager().isRecord() && sview.getRootModel() != null) {
            Macro macro = MacroFactory.createCamera(sview);
            if (desription != null) {
                macro.setDescription(desription);
            }
            sview.getMacrosManager().record(macro);
        }
    }

    /**
     * Records one transform macro for each shape currently in the selector.
     */
    private void recordTransformModel() {
        if (sview.getMacrosManager().isRecord()) {
            for (SShape shape : this.getSelector().getShapes()) {
                sview.getMacrosManager().record(
                        MacroFactory.createSetShapeTransform(sview, shape.getID()));
            }
        }
    }

    public void open(Uri uri) {
        // sView 模型加载时，验证一次授权信息
        ViewNatives.ObatainAuthorization(getNativeViewID());
        super.open(uri);
    }

    /**
     * 更新射线，重新投射射线
     */
    public int priSelectShape(float x, float y) {
        // Returns -1 without a model. Otherwise it turns redraw on and passes the ray pick to the
        // pre-selector using the current type filters.
        if (this.getModel() == null) {
            return -1;
        }

        allowRedraw(true);

        PriSelector selector = this.getPriSelector();
        return selector.priSelectShape(x, y, selShapeType, selGeoType);
    }

    @Override
    public void refresh() {
        refreshDelayDraw();
    }

    @Override
    public void refreshDelayDraw() {
        // Marks the renderer for a delayed draw, then requests a frame from the surface.
        sRenderer.requestDelayDraw();
        super.requestRender();
    }

    @Override
    public void removeShape(int id) {
        NativeShapesManager manager = getNativeObjectManager();
        // The Java mapping is dropped first, then the native shape, so lookups by this id stop
        // resolving at once.
        manager.removeShape(id);
        ShapeNatives.RemoveShape(id, nativeViewID);
    }

    @Override
    public void removeShape(SShape shape) {
        NativeShapesManager manager = getNativeObjectManager();
        manager.removeShape(shape.getID());
        ShapeNatives.RemoveShape(shape.getID(), nativeViewID);
    }

    @Override
    public void restoreModel(SModel model) {
        // Restores the model through SView and records a restore macro while recording is on.
        sview.restore(model, nativeViewID);

        if (sview.getMacrosManager().isRecord()) {

            sview.getMacrosManager().record(
                    MacroFactory.createRestoreShape(this.getSView(), model.getID()));
        }

    }


    @Override
    public void restoreView() {
        // Does nothing until a model is set.
        if (smodel == null) {
            return;
        }
        ViewNatives.restoreView(nativeViewID);
    }

    @Override
    public void select(int currentShape) {
        SViewParameters param = sview.getParameters();
        // An id without a mapping clears the selection. Multi-select adds to the selection.
        // Single-select clears first if the selected shape is different, then adds. The select
        // event is always fired with 1.
        SShape sShape = this.getNativeObjectManager().getShape(currentShape);
        if (sShape == null) {
            selector.clear();
        } else {
            if (param.isMulSelect()) {
                selector.addShape(sShape);
            } else {

                if (selector.getShape() != sShape) {
                    selector.clear();
                }
                selector.addShape(sShape);
            }
        }
        selector.fireSelectEvent(1);
    }

    /**
     * Ten floats, of which the touch handling writes only indices 0 to 3.
     */
    float[] points = new float[10];


    @Override
    public void selectShape(float x, float y) {


        SViewParameters param = sview.getParameters();
        if (this.getModel() == null) {
            return;
        }
        // Hit test with blending allowed. A hot spot whose image may change swaps its image by its
        // selected state and drops its highlight.
        int id = this.getShape(x, y, true);

        SShape sShape = getNativeObjectManager().getShape(id);

        if (UIHelper.notNull(sShape)) {
            if (sShape instanceof SHotSpot && BaseConstant.isChangeHotImage) {
                SHotSpot hotSpot = (SHotSpot) sShape;
                hotSpot.changeImage(hotSpot.isSelected());
                hotSpot.cancelHighLightState();
            }
        }
        // While recording, hot spots, lights and measures are left out of the selection handling.
        // A miss, or an id with no Java shape, records an unselect-all macro.
        if (sview.getMacrosManager().isRecord()) {
            if (id != -1 && UIHelper.notNull(sShape)) {
                isSend = true;
                if (sShape instanceof SHotSpot || sShape instanceof SLight
                        || sShape instanceof Measure) {
                    isSend = false;
                }
                if (isSend) {
                    if (sShape instanceof SAnnotation) {
                        MacroFactory.createSelectedAnnotation(this.sview, (SAnnotation) sShape);
                    } else {
                        MacroFactory.createSelectedByShapeState(this.getSView(), sShape);
                    }
                }
            } else {
                sview.getMacrosManager().record(MacroFactory.createUnSelectedAll(this.getSView()));
            }
        }
        if (sShape == null) {
            selector.jClear();
        } else {
            if (param.isMulSelect()) {
                selector.addJShape(sShape);
                // With focus mode on, the native view focuses on every selected shape in
                // multi-select, or only on the hit shape in single-select.
                if (param.isFocusModel()) {
                    ViewNatives.focusModels(selector.getShapes(), this.getNativeViewID());
                }
            } else {
                if (selector.getShape() != sShape) {
                    selector.jClear();
                }
                selector.addJShape(sShape);
                if (param.isFocusModel()) {
                    ViewNatives.focusModel(sShape, this.getNativeViewID());
                }
            }
        }
        selector.fireSelectEvent(1);
        shaprID = id;
    }

    @Override
    public void selectShape(int id) {
        // Changes the native selection only; the Java selector is not touched.
        SelectNatives.selectShape(id, nativeViewID);
    }

    @Override
    public void setClipPlane(int clipID, float value, boolean isShow, boolean isFlip, boolean showCap) {
        ViewNatives.setClipPlane(clipID, value, isShow, isFlip, showCap, nativeViewID);

    }

    @Override
    public void setMultiClipPlane(int clipID, int originX, int originY, float rotateAxleX, float rotateAxleY, float rotateAxleZ, boolean isShow, boolean isFlip, boolean showCap) {
        // The native call takes nativeViewID as its first argument, unlike the other clip-plane
        // call.
        ViewNatives.setSetMultiClipPlane(nativeViewID, clipID, originX, originY, rotateAxleX, rotateAxleY, rotateAxleZ, isShow, isFlip, showCap);

    }

    @Override
    public void restoreRotationCenter() {
        ViewNatives.SetDefaultRotateCenter(nativeViewID);
    }

    @Override
    public void setDrawMode(int mode) {
        super.setDrawMode(mode);
        ViewNatives.setDrawMode(mode, nativeViewID);
    }

    @Override
    public void setModel(SModel model) {
        super.setModel(model);
        sRenderer.setModel(this.getModel());
        sRenderer.requestRedraw();
    }

    @Override
    public void setModelTransparent(SModel model, boolean transparent) {

        ViewNatives.setModelTransparent(model, transparent, nativeViewID);
    }

    @Override
    public void setModelVisible(SModel model, boolean visible, boolean includedRoot) {
        // A null model is ignored. Otherwise the model object sets its own visibility.
        if (model == null) {
            return;
        }
        model.setVisible(visible, includedRoot);
    }

    @Override
    public void setPerspective(int mode) {
        ViewNatives.setPerspective(mode, nativeViewID);
    }

    @Override
    public void setSectionEnable(boolean enable) {
        ViewNatives.setSectionEnable(enable, nativeViewID);
    }

    @Override
    public void setSelectType(SelectType selectType) {
        super.setSelectType(selectType);
        ViewNatives.setSelectType(selectType, nativeViewID);
    }

    @Override
    public void setShapeColor(int id, SShape.ShapeType shapeType, SColor color) {

        ViewNatives.setColor(id, shapeType, color.toFloats(), nativeViewID);
    }

    public void setTouchMode(int touchMode) {
        // Writes the static field, so the new mode applies to all instances.
        this.touchMode = touchMode;
    }

    @Override
    public void showModelView(SModelView modelView) {

        // Switches the native view to the given model view; false is always passed as the second
        // argument.
        ViewNatives.changeModelView(modelView.getID(), false, nativeViewID);
    }

    @Override
    public void unSelect(int currentShape) {
        // The shape is looked up by native id and removed from the selector, and a select event
        // with 1 is fired.
        SShape sShape = this.getNativeObjectManager().getShape(currentShape);
        selector.removeShape(sShape);
        selector.fireSelectEvent(1);
    }

    @Override
    public void unSelectShape(int id) {
        SelectNatives.unSelectShape(id, nativeViewID);
    }

    // //////////////////////////////////////////////////////////////////////////

    private PointF getPinchCenterPoint(MotionEvent event) {

        // Midpoint of pointers 0 and 1; the event needs at least two pointers. For example,
        // (100,200) and (300,400) give (200,300).
        PointF pnt = new PointF();
        pnt.x = (event.getX(0) + event.getX(1)) * 0.5f;
        pnt.y = (event.getY(0) + event.getY(1)) * 0.5f;

        return pnt;
    }

    public void setDoubleClickType(boolean isMultiSelect) {
        // Forwards the flag to the gesture listener as its reset-model setting. It has no effect
        // before init creates the listener.
        if (sViewGestureListener != null) {
            sViewGestureListener.setResetModel(isMultiSelect);
        }
    }

    // //////////////////////////////////////////////////////////////////////////


    private static void checkEglError(String prompt, EGL10 egl) {
        // eglGetError returns and clears one error per call, so the loop empties the whole queue
        // and logs each error in hex.
        int error;
        while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
            Log.i(String.format("%s: EGL error: 0x%x", prompt, error));
        }
    }

    /**
     * Builds the GL context with a client-version attribute set to the version given to the
     * constructor, and checks for EGL errors before and after creation.
     */
    private class ContextFactory implements EGLContextFactory {
        private int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
            checkEglError("Before eglCreateContext", egl);
            int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, version, EGL10.EGL_NONE};

            EGLContext context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT,
                    attrib_list);
            checkEglError("After eglCreateContext", egl);
            return context;
        }

        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            egl.eglDestroyContext(display, context);
        }
    }

    public void clearExplosive() {
        // These explosion calls take the id from SView rather than from the cached nativeViewID
        // field.
        ViewNatives.clearExplosive(sview.getNativeViewID());
    }

    public void setExplosive(int modelId, float distance) {
        ViewNatives.setExplosive(modelId, distance, sview.getNativeViewID());
    }

    @Override
    public void save() {}


    @Override
    public void showPMI() {
    }

    @Override
    public void showPMI(int index) {
    }


    /**
     * Always false, so callers never see pending scene or model changes from this view.
     */
    @Override
    public boolean isSceneDataChanged() {
        return false;
    }

    @Override
    public boolean isModelDataChanged() {
        return false;
    }

    @Override
    public void setSceneDataChanged(boolean changed) {

    }

    @Override
    public void setModelDataChanged(boolean changed) {
    }


    @Override
    public void setCamera(float angle, float[] vector) {

    }

    @Override
    public void setModelPlcMtx(String nodeName, float[] mtx) {
    }

    public void getModelPlcMtx(String nodeName, float[] modelPlcMtx) {

    }

    @Override
    public void fitWindow() {
    }

    @Override
    public SShape getShape(int id) {
        return getNativeObjectManager().getShape(id);
    }

    @Override
    public boolean isShowPMI() {
        return true;
    }

    public void showExplosiveView() {
    }

    /**
     * Created on first use. close, measure-note creation and every id lookup go through here, so
     * they all share one instance.
     */
    public NativeShapesManager getNativeObjectManager() {
        if (nativeShapesManager == null) {
            nativeShapesManager = new NativeShapesManager(this.getSView());
        }
        return nativeShapesManager;
    }

    /**
     * A null manager makes the next getNativeObjectManager call create a fresh one.
     */
    public void setNativeObjectManager(NativeShapesManager manager) {
        this.nativeShapesManager = manager;

    }

    @Override
    public void showShape(String name, int show, boolean is) {
    }

    @Override
    public boolean aviPlay() {
        return false;
    }

    @Override
    public void aviStop() {
    }

    @Override
    public void setModelColor(int modelId, float[] dfColor) {
    }

    @Override
    public void setDragMode(boolean dragMode) {
    }

    /**
     * GL client version requested in ContextFactory.
     */
    private int version;

    protected void init(boolean translucent, int depth, int stencil) {

        if (translucent) {
            this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        // The context factory and config chooser are set before setRenderer, as GLSurfaceView
        // requires.
        setEGLContextFactory(new ContextFactory());

        setEGLConfigChooser(translucent ? new S3DNativeViewConfigChooser(8, 8, 8, 8, depth, stencil)
                : new S3DNativeViewConfigChooser(5, 6, 5, 0, depth, stencil));

        // The id must be in place before the native AR application and the renderer are created,
        // because both are built with it.
        nativeViewID = this.getSView().getNativeViewID();

        sViewGestureListener = new SViewGestureListener(this, sview);
        gestureDetector = new GestureDetector(getContext(), sViewGestureListener);

        scene = new SScene(this);

        Context context = getContext();
        JniInterface.SetAssetMgr(context.getAssets());
        // The native AR application is created on every construction. SetAREnable later turns AR
        // on for this handle.
        nativeArApplication = JniInterface.createNativeApplication(context.getAssets(),
                nativeViewID, 0);

        sRenderer = new S3DNativeViewRenderer(this, nativeArApplication);
        selectFitCenter = new SelectFitCenter(this.getSView());

        this.setRenderer(sRenderer);
        // Frames are drawn only on requestRender, so the handler loop started below drives
        // continuous drawing.
        this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        startRefresh(0);
    }

    protected void setIntervalTime(int intervalTime) {
        common_interval = intervalTime;
    }

    public void startRefresh(int delay) {

        // While the loop is flagged as running, the call is ignored. Only the first call's delay
        // takes effect until stopRefresh clears the flag.
        if (refreshState) {
            return;
        }

        if (UIHelper.notNull(refreshHandler)) {
            refreshHandler.sendEmptyMessageDelayed(Refresh_Common, delay);
        }
        refreshState = true;
    }

    @Override
    public void lockTouch(boolean isLockTouch) {
        this.isLockTouch = isLockTouch;
    }

    public void stopRefresh() {


        if (UIHelper.notNull(refreshHandler)) {
            // Removes every pending message, which ends the self-reposting loop.
            refreshHandler.removeCallbacksAndMessages(null);
        }
        refreshState = false;
    }

    @Override
    public void cancelOpen() {
        super.cancelOpen();
        // Also cancels the current command, if there is one.
        if (UIHelper.notNull(command)) {
            command.cancel();
        }
    }

    /**
     * 0 means no native AR application exists. DestroyArApplication sets it back to 0 after
     * freeing it.
     */
    private long nativeArApplication = 0;
    private boolean bAREnable = false;

    public long GetNativeARApp() {
        return nativeArApplication;
    }

    public int SetAREnable(boolean enable) {
        int res = 0;

        // Enabling needs a native application and a result of 0 from onInitAR. Only then does it
        // switch the camera projection type to 1, resume AR and flag the renderer. Otherwise AR
        // stays off and the result is returned. Disabling always pauses AR and clears the flags.
        if (enable) {
            if (0 != nativeArApplication) {
                Context context = getContext();
                Context appContext = SView.getConfig().getApplication().getApplicationContext();
                res = JniInterface.onInitAR(nativeArApplication, appContext, (Activity) context);
                if (0 == res) {
                    this.sview.setCameraProjectionType(1);
                    JniInterface.onResume(nativeArApplication);
                    sRenderer.SetAREnable(true);
                    bAREnable = true;
                }
            }
        } else {
            sRenderer.SetAREnable(false);
            JniInterface.onPause(nativeArApplication);
            bAREnable = false;
        }
        return res;
    }

    public boolean GetARFlg() {
        return bAREnable;
    }

    public void DestroyArApplication() {
        // Frees the native application once and sets the handle to 0, so a second call only stops
        // the refresh loop.
        if (0 != nativeArApplication) {
            JniInterface.destroyNativeApplication(nativeArApplication);
            nativeArApplication = 0;
        }
        stopRefresh();
    }

    public void PauseAR() {
        // Pauses AR without changing bAREnable.
        JniInterface.onPause(nativeArApplication);
    }

    @Override
    public void ExecuteTest() {

    }

}
