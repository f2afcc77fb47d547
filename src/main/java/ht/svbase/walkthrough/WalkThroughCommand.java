/*
 * Drives the touch-based orbit (surround) and fixed-point viewing modes as one shared asynchronous
 * command bound to a single SView. The mode is held in walkthroughType and the progress in
 * walkthroughStep. On each finger lift, selectedPnt picks a shape through ShapeNatives, and its id
 * is stored in both viewPoint and the WalkThrough object. WalkThroughManager is then asked to
 * start the native orbit or rotation, and the command closes and re-executes itself. close always
 * frees the recorded native shape first, and setWalkthroughType always rewinds the step to 0, so a
 * mode change restarts the sequence.
 */
package ht.svbase.walkthrough;

import android.view.MotionEvent;

import ht.svbase.command.SAsyncCommand;
import ht.svbase.measure.Measure;
import ht.svbase.model.SGeoAttribute;
import ht.svbase.model.SShape;
import ht.svbase.model2d.Vector2;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.util.UIHelper;
import ht.svbase.util.log.Log;
import ht.svbase.views.SView;

/**
 * @Description 漫游相关命令
 */
public class WalkThroughCommand extends SAsyncCommand {
    /**
     * Single process-wide instance, created lazily by getInstacne; it stays bound to the SView
     * passed on the first call.
     */
    static WalkThroughCommand instance;
    SView sView;
    WalkThrough walkThrough;
    /**
     * Id of the last selected shape, or -1 when nothing was hit or after clearTmpSource released a
     * valid id.
     */
    int viewPoint = -1;
    int walkthroughType;
    /**
     * Position in the three-step touch sequence: 0 selects, 1 starts the native effect, 2 restarts
     * the command. It is reset to 0 by setWalkthroughType and by the step-2 methods.
     */
    int walkthroughStep = 0;
    WalkThroughManager walkThroughManager;
    /**
     * 漫游，状态值
     */
    public static final int State_WALKTHROUGH = 0;
    /**
     * 普通状态，状态值
     */
    public static final int State_COMMON = 1;
    /**
     * 环绕动类型
     */
    public static final int ORBIT = 2;
    /**
     * 拖动类型
     */
    public static final int DRAGGER = 3;
    /**
     * 环绕，状态值
     */
    public static final int Type_WALKING_SURROUND = 0xAA;
    /**
     * 定点观察，状态值
     */
    public static final int Type_WALKING_FIXEDPOINT = 0xAB;
    /**
     * 普通状态，状态值
     */
    public static final int Type_WALKING_NONE = 0xAC;

    public int getWalkthroughType() {
        return walkthroughType;
    }

    /**
     * Changing the type always rewinds the step counter, so the first touch after a mode switch
     * begins with selection.
     */
    public void setWalkthroughType(int walkthroughType) {
        this.walkthroughType = walkthroughType;
        this.walkthroughStep = 0;
    }

    /**
     * Double-checked lazy creation under the class lock. The sView argument is used only when no
     * instance exists yet, so later calls with another view still return the command of the first
     * view.
     */
    public static WalkThroughCommand getInstacne(SView sView) {
        if (UIHelper.isNull(instance)) {
            synchronized (WalkThroughCommand.class) {
                if (UIHelper.isNull(instance)) {
                    instance = new WalkThroughCommand(sView);
                }
            }
        }
        return instance;
    }

    /**
     * The manager is read from the view here, so the view must already provide one. The command
     * starts in Type_WALKING_NONE, where onTouchHandle returns false.
     */
    private WalkThroughCommand(SView sView) {
        this.sView = sView;
        this.walkThroughManager = sView.getWalkThroughManager();
        setWalkthroughType(Type_WALKING_NONE);
        walkThrough = new WalkThrough();
        setWalkThrough(walkThrough);
    }

    @Override
    protected void onAsyncExecute(String... strings) {
        if (walkthroughType == Type_WALKING_SURROUND) {

        } else {

        }
    }

    /**
     * 结束命令调用
     */
    @Override
    public void close() {
        // Native resources are released before the base close runs.
        clearTmpSource();
        super.close();
    }

    /**
     * 清除临时资源
     */
    public void clearTmpSource() {
        // The id is read back from WalkThrough rather than from viewPoint, so whatever selection
        // was last stored there is removed. viewPoint is reset to -1 only when that id is valid.
        WalkThrough walkThrough = getWalkThrough();
        if (walkThrough == null) {
            return;
        }
        //释放shapeId
        viewPoint = walkThrough.getNativeShapeId();
        if (Natives.nativeIDValid(viewPoint)) {
            ShapeNatives.RemoveShape(viewPoint, sView.getNativeViewID());
            viewPoint = -1;
        }
    }

    private WalkThrough getWalkThrough() {
        return walkThrough;
    }

    public void setWalkThrough(WalkThrough walkThrough) {
        this.walkThrough = walkThrough;
    }

    @Override
    public boolean onTouchHandle(Object obj, MotionEvent motionEvent) {
        // Touches are consumed only in the two viewing types. Any other type, including
        // State_COMMON, returns false so the event can go to other handlers.
        WalkThrough walkThrough = getWalkThrough();
        boolean isHandle = false;
        if (walkthroughType == Type_WALKING_SURROUND) {
            //环视以手指抬起开始，整个交互过程结束观察
            birdEye(motionEvent);
            isHandle = true;
        } else if (walkthroughType == Type_WALKING_FIXEDPOINT) {
            //定点观察以手指抬起开始，整个交互过程结束观察
            fixedPoint(motionEvent);
            isHandle = true;
        } else {
            isHandle = false;
        }
        return isHandle;
    }

    private void birdEye(MotionEvent motionEvent) {
        // Only ACTION_UP advances the sequence, and the steps are nested so one lift can run them
        // all. Step 0 selects and bumps the step to 1 on a hit, step 1 starts the orbit and bumps
        // to 2, and step 2 closes and re-executes at once. A miss stops at step 0 after tearing
        // the mode down.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (walkthroughStep == 0) {
                birdEyeStep0(motionEvent);
                if (walkthroughStep == 1) {
                    birdEyeStep1(motionEvent);
                    if (walkthroughStep == 2) {
                        birdEyeStep2(motionEvent);
                    }
                }
            }
        }
    }

    /**
     * 环绕查看：手指抬起时选择构件，选中则进入下一步，否则关闭环绕
     *
     * @param motionEvent
     */
    private void birdEyeStep0(MotionEvent motionEvent) {
        WalkThrough walkThrough = getWalkThrough();
        // Feature coordinates are tried first, then plain coordinates; -1 comes back when neither
        // query hits.
        viewPoint = selectedPnt(motionEvent.getX(), motionEvent.getY(), true);
        walkThrough.setNativeShapeId(viewPoint);
        Log.e("环绕查看");
        UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);
        if (viewPoint != -1) {
            // 构件有效选中
            walkthroughStep++;
        } else {
            // 无效点击: 直接关闭当前线程和环绕操作
            walkThroughManager.closeBirdeye();
            // The type is reset before close so that later touches are no longer consumed by this
            // command.
            setWalkthroughType(Type_WALKING_NONE);
            close();
        }
    }

    /**
     * 对选中的构件开启环绕查看
     *
     * @param motionEvent
     */
    private void birdEyeStep1(MotionEvent motionEvent) {
        // The native orbit receives the shape id picked in step 0 and the manager's stored
        // bird-eye speed.
        walkThroughManager.setBridEye(true, viewPoint, walkThroughManager.getBirdEyeSpeed());
        walkthroughStep++;
    }

    /**
     * 结束循环
     *
     * @param motionEvent
     */
    private void birdEyeStep2(MotionEvent motionEvent) {
        // Resetting to 0 before executeNew makes the re-registered command wait for a fresh
        // selection. executeNew reuses the current type, so the viewing mode persists.
        walkthroughStep = 0;
        close();
        executeNew();
    }

    /**
     * 定点查看：手指抬起时依次执行各步骤
     *
     * @param motionEvent
     */
    private void fixedPoint(MotionEvent motionEvent) {
        // Same ACTION_UP-driven chain as birdEye, except that step 0 first clears the previous
        // selection and step 1 starts fixed-point rotation instead of orbit.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (walkthroughStep == 0) {
                fixedPointStep0(motionEvent);
                if (walkthroughStep == 1) {
                    fixedPointStep1(motionEvent);
                    if (walkthroughStep == 2) {
                        fixedPointStep2(motionEvent);
                    }
                }
            }
        }
    }

    /**
     * 清除临时资源，获取选择目标
     * @param motionEvent
     */
    private void fixedPointStep0(MotionEvent motionEvent) {
        //清除临时资源与数据
        clearTmpSource();
        //获取漫游对象，漫游指令内的唯一属性
        WalkThrough walkThrough = getWalkThrough();
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        Log.e("定点查看");
        //对点击区域进行对象选择，返回选中的shapeId
        viewPoint = selectedPnt(x, y, true);
        //记录选中的shapeId
        walkThrough.setNativeShapeId(viewPoint);
        //刷新视图
        UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);
        if (viewPoint != -1) {
            walkthroughStep++;
        } else {
            setWalkthroughType(Type_WALKING_NONE);
            walkThroughManager.closeFixedPointRotate();
            close();
        }
    }

    /**
     * 对选中的构件开启定点旋转
     * @param motionEvent
     */
    private void fixedPointStep1(MotionEvent motionEvent) {
        // The rotation rate is taken from the manager's fixed-point rotate speed.
        walkThroughManager.setFixedPointRotate(true, viewPoint, walkThroughManager.getFixedPointRotateSpeed());
        walkthroughStep++;
    }

    /**
     * 结束当前循环
     * @param motionEvent
     */
    private void fixedPointStep2(MotionEvent motionEvent) {
        walkthroughStep = 0;
        //结束当前命令（关闭当前命令）
        close();
        //重新构建新命令（设置交互模式 开启命令）
        executeNew();
    }

    /**
     * 选择构件,返回shapeId
     * @param x
     * @param y
     * @param geoOnly 是否优先选择特征坐标
     * @return 选中的shapeId
     */
    private int selectedPnt(float x, float y, boolean geoOnly) {
        // Example: a tap on a feature coordinate returns that id at once. A tap that misses one
        // but hits a plain coordinate returns the second query's id. With geoOnly false, only the
        // second query runs.
        int id = -1;
        //优先选择特征坐标，无效时再选择坐标
        if (geoOnly) {
            id = ShapeNatives.selectShape(x, y, SShape.ShapeType.SHAPE_FEATURE_COORDINATE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), sView.getNativeViewID());
        }
        if (!Natives.nativeIDValid(id)) {
            id = ShapeNatives.selectShape(x, y, SShape.ShapeType.SHAPE_COORDINATE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), sView.getNativeViewID());
        }
        return id;
    }

    /**
     * 执行命令
     */
    public void executeNew() {
        // Without a view, nothing is registered or started.
        if (sView != null) {
            excuateCmmand(sView, getWalkthroughType());
        }
    }

    /**
     * 1.将当前命令加入命令管理器
     * 2.设置当前漫游模式（交互或定点观察）
     * 3.设置漫游命令操作的目标
     * 4.开始命令
     */
    public void excuateCmmand(SView sView, int type) {
        //将当前命令加入命令管理器
        sView.getCommandManager().addCommand(this);
        //设置当前漫游模式（交互或定点观察）
        setWalkthroughType(type);
        //设置漫游命令操作的目标
        setWalkThrough(walkThrough);
        //开始命令
        execute();
    }

    /**
     * 设置定点
     * @param vector2
     */
    public void setPoint(Vector2 vector2) {
        //选择指定位置的shape
        viewPoint = selectedPnt(vector2.x, vector2.y, true);
        //记录选中的shapeId
        walkThrough.setNativeShapeId(viewPoint);
    }

    /**
     * 返回当前选中的shapeId
     * @return
     */
    public int getViewPoint() {
        // hasViewPoint treats any value above 0 as a selection.
        return viewPoint;
    }
}
