/*
 * Holds the walkthrough settings of one SView: orbit and fixed-point speeds, up direction, field
 * of view and walk speed. Each change is pushed to the native view through ViewNatives, and up
 * direction, field of view and walk speed are also written into the document parameter bean. Modes
 * are switched by driving the shared WalkThroughCommand singleton: each enter method toggles the
 * command type, closes the command and re-registers it with the command manager, while
 * exitWalkThroughMode stops both native effects. Settings can be exported as a JSON string of
 * string values and restored key by key through setParameter.
 */
package ht.svbase.walkthrough;

import ht.svbase.base.Vector3;
import ht.svbase.measure.Measure;
import ht.svbase.model2d.Vector2;
import ht.svbase.natives.ViewNatives;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkThroughManager {
    private SView sview;
    //默认环绕速度
    private float brideyeSpeed = 1f;
    private boolean bridEye;
    private float fixedPointRotateSpeed = 1f;
    private boolean fixedPointRotate;
    /**
     * Index 0..5 into the axis table of changeUpDirectionType(int); it defaults to 0.
     */
    private int upDirection;
    private float cameraFov;
    private float walkThroughSpeed = 1f;

    public WalkThroughManager(SView sview) {
        this.sview = sview;
    }

    /**
     * 环绕速度
     *
     * @return
     */
    public float getBirdEyeSpeed() {
        return brideyeSpeed;
    }

    /**
     * The value is cached, then sent to the native view unchecked, so zero or negative speeds
     * reach the native side as given.
     */
    public void setBirdEyeSpeed(float brideyeSpeed) {
        this.brideyeSpeed = brideyeSpeed;
        ViewNatives.setBirdEyeSpeed(sview.getNativeViewID(), this.brideyeSpeed);
    }

    public int getUpDirection() {
        return upDirection;
    }

    /**
     * Converts the stored index to its three-number text form; for example, 4 becomes "0 0 1".
     */
    public String getUpDirectionStr() {
        return changeUpDirectionType(upDirection);
    }

    public float getFixedPointRotateSpeed() {
        return fixedPointRotateSpeed;
    }

    public void setFixedPointRotateSpeed(float fixedPointRotateSpeed) {
        this.fixedPointRotateSpeed = fixedPointRotateSpeed;
        ViewNatives.setFirstPersionSpeed(sview.getNativeViewID(), fixedPointRotateSpeed);
    }

    public boolean isBridEye() {
        return bridEye;
    }

    /**
     * Only the flag is cached; the shape id and speed go straight to the native view.
     */
    public void setBridEye(boolean bridEye, int shapeId, float speed) {
        this.bridEye = bridEye;
        ViewNatives.setBirdEye(sview.getNativeViewID(), this.bridEye, shapeId, speed);
    }

    public void closeBirdeye() {
        // Stopping sends shape id 0 and speed 1 with the false flag, whichever shape was being
        // orbited.
        ViewNatives.setBirdEye(sview.getNativeViewID(), false, 0, 1f);
        this.bridEye = false;
    }

    public void closeFixedPointRotate() {
        ViewNatives.setFixedPointRotate(sview.getNativeViewID(), false, 0, 1f);
        this.fixedPointRotate = false;
    }

    public boolean isFixedPointRotate() {
        return fixedPointRotate;
    }

    /**
     * Forwards the request to the native view only.
     */
    public void setFixedPointRotate(boolean fixedPointRotate, int shapeId, float speed) {
        ViewNatives.setFixedPointRotate(sview.getNativeViewID(), fixedPointRotate, shapeId, speed);
    }

    /**
     * Parses the text vector and applies it; a vector matching no axis constant falls back to
     * index 0.
     */
    public void setUpDirectionStr(String direction) {
        this.upDirection = changeUpDirectionType(direction);
        setUpDirection(this.upDirection);
    }

    /**
     * 输入的方向值对应的索引
     *
     * @return
     */
    public int changeUpDirectionType(String direction) {
        int result = 0;
        // Needs at least three space-separated numbers. Fewer tokens throw
        // ArrayIndexOutOfBoundsException, non-numeric ones throw NumberFormatException, and extra
        // tokens are ignored. Example: "0 0 -1" parses to (0, 0, -1) and yields 5 when it equals
        // Vector3.BACK.
        String[] s = direction.split(" ");
        Vector3 vDir = new Vector3(Float.parseFloat(s[0]), Float.parseFloat(s[1]), Float.parseFloat(s[2]));
        if (vDir.equal(Vector3.RIGHT)) {//右
            result = 0;
        } else if (vDir.equal(Vector3.LEFT)) {//左
            result = 1;
        } else if (vDir.equal(Vector3.UP)) {//上
            result = 2;
        } else if (vDir.equal(Vector3.DOWN)) {//下
            result = 3;
        } else if (vDir.equal(Vector3.FORWARD)) {//前
            result = 4;
        } else if (vDir.equal(Vector3.BACK)) {//后
            result = 5;
        }
        return result;
    }

    /**
     * 设置索引对应的上方向
     *
     * @param upDirection
     */
    public void setUpDirection(int upDirection) {
        // The field, the native view and the document bean are updated together, so the saved
        // vertical axis matches the one applied.
        this.upDirection = upDirection;
        ViewNatives.setUpDirection(sview.getNativeViewID(), this.upDirection);
        sview.getsInfoManager().getDocParamBean().setVerticalAxis(this.upDirection);
    }

    /**
     * The angle is stored as given; setParameter strips a trailing degree sign before calling
     * this.
     */
    public void setCameraFov(float cameraFov) {
        this.cameraFov = cameraFov;
        ViewNatives.setCameraFov(sview.getNativeViewID(), this.cameraFov);
        sview.getsInfoManager().getDocParamBean().setFieldSize(this.cameraFov);
    }

    public float getCameraFov() {
        return cameraFov;
    }

    public float getWalkThroughSpeed() {
        return walkThroughSpeed;
    }

    /**
     * The new speed is cached and recorded in the document bean as the walk speed.
     */
    public void setWalkThroughSpeed(float walkThroughSpeed) {
        this.walkThroughSpeed = walkThroughSpeed;
        ViewNatives.setFirstPersionSpeed(sview.getNativeViewID(), this.walkThroughSpeed);
        sview.getsInfoManager().getDocParamBean().setWalkThroughSpeed(this.walkThroughSpeed);
    }

    public void setVirtualKeyMoveStraightSpeed(float speed) {
        ViewNatives.virtualKeyMoveStraight(sview.getNativeViewID(), speed);
    }

    public void setVirtualKeyMoveSidewaysSpeed(float speed) {
        ViewNatives.virtualKeyMoveSideways(sview.getNativeViewID(), speed);
    }

    public void setVirtualKeyMoveSpeed(float speed1, float speed2) {
        ViewNatives.virtualKeyMove(sview.getNativeViewID(), speed1, speed2);
    }

    /**
     * Unlike the other virtual-key calls, this native method takes the speed before the view id.
     */
    public void setVirtualMoveUpAndDown(float speed) {
        ViewNatives.virtualKeyMoveUpAndDown(speed, sview.getNativeViewID());
    }

    public void setVirtualKeyRotateUpAndDownAngle(float angle) {
        ViewNatives.virtualKeyRotateUpAndDown(sview.getNativeViewID(), angle);
    }

    public void setVirtualKeyRotateSidewaysAngle(float angle) {
        ViewNatives.virtualKeyRotateSideways(sview.getNativeViewID(), angle);
    }

    /**
     * Only the view parameters change here; no native call is made.
     */
    public void setOpenFirstPersionCamera(boolean openFlag) {
        sview.getParameters().setOpenFirstPersionCamera(openFlag);
    }

    /**
     * 开启漫游控制主模式，也就是漫游中的交互模式
     */
    public void enterWalkThroughMode() {
        // Both native effects are stopped before the mode change, so no orbit or rotation
        // continues during interactive walking.
        closeBirdeye();
        closeFixedPointRotate();
        //发送刷新指令
        UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);
        //设置当前漫游模式
        getCommand().setWalkthroughType(WalkThroughCommand.State_COMMON);
        //设置屏幕交互模式为漫游模式
        sview.setWalkThrough(0);
        //重新应用视图上方向
        setUpDirection(getUpDirection());
        // The first-person camera is enabled last, after the up direction has been re-sent to the
        // native view and the bean.
        setOpenFirstPersionCamera(true);
    }

    /**
     * 获取当前是否处于漫游状态
     *
     * @return
     */
    public boolean isWalkThroughState() {
        // True only when the command's type equals State_WALKTHROUGH (0). The viewing types 0xAA
        // to 0xAC and State_COMMON all give false.
        return getCommand().getWalkthroughType() == WalkThroughCommand.State_WALKTHROUGH;
    }

    private WalkThroughCommand getCommand() {
        // Always resolves through getInstacne with this manager's view, so the command is created
        // on first use.
        return WalkThroughCommand.getInstacne(sview);
    }

    /**
     * 开启环绕模式 传入环绕操作
     */
    public void enterSurroundMode() {
        // Acts as a toggle. Outside orbit mode it closes the command, which frees any stored
        // shape, switches it to surround with the step reset, and starts it. A second call while
        // orbiting switches the mode off and stops the native orbit.
        if (getCommand().getWalkthroughType() != WalkThroughCommand.Type_WALKING_SURROUND) {
            // 当前还未处于环绕查看
            UIHelper.mHandler.sendEmptyMessage(Measure.WALKTHROUGH_TIPS);
            // Closing before the type change removes any shape recorded by a previous fixed-point
            // sequence before the new one begins.
            getCommand().close();
            getCommand().setWalkthroughType(WalkThroughCommand.Type_WALKING_SURROUND);
            sview.getCommandManager().addCommand(getCommand());
            getCommand().execute();
        } else {
            getCommand().setWalkthroughType(WalkThroughCommand.Type_WALKING_NONE);
            getCommand().close();
            closeBirdeye();
            //发送刷新信号
            UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);
        }
    }

    /**
     * 开启定点模式，传入定点操作
     */
    public void enterFixedPointMode() {
        // Same toggle as enterSurroundMode, applied to fixed-point rotation and its native effect.
        if (getCommand().getWalkthroughType() != WalkThroughCommand.Type_WALKING_FIXEDPOINT) {
            // 定点模式，漫游当前还未固定查看
            UIHelper.mHandler.sendEmptyMessage(Measure.WALKTHROUGH_TIPS);
            getCommand().close();
            getCommand().setWalkthroughType(WalkThroughCommand.Type_WALKING_FIXEDPOINT);
            sview.getCommandManager().addCommand(getCommand());
            getCommand().execute();
        } else {
            getCommand().setWalkthroughType(WalkThroughCommand.Type_WALKING_NONE);
            getCommand().close();
            closeFixedPointRotate();
            //发送刷新信号
            UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);
        }

    }

    /**
     * 退出漫游模式
     */
    public void exitWalkThroughMode() {
        //重置漫游类型
        getCommand().setWalkthroughType(WalkThroughCommand.Type_WALKING_NONE);
        //结束当前漫游命令
        getCommand().close();
        //关闭环绕模式效果
        closeBirdeye();
        //关闭定点模式效果
        closeFixedPointRotate();
        //设置当前屏幕交互模式为普通模式
        sview.setWalkThrough(1);
        //发送刷新信号
        UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);
    }

    /**
     * Every value is stored as a string; for example, "Type" is "171" while fixed-point mode
     * (0xAB) is active. null is returned only when a put throws JSONException.
     */
    public String getParameters() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Type", String.valueOf(WalkThroughCommand.getInstacne(sview).getWalkthroughType()));
            jsonObject.put("SurroundSpeed", String.valueOf(getBirdEyeSpeed()));
            jsonObject.put("FixedPointRotateSpeed", String.valueOf(getFixedPointRotateSpeed()));
            jsonObject.put("UpDirection", String.valueOf(getUpDirection()));
            jsonObject.put("CameraFov", String.valueOf(getCameraFov()));
            jsonObject.put("WalkSpeed", String.valueOf(getWalkThroughSpeed()));
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    public void setParameter(String key, String value) {
        // Returns early when UIHelper.isNull flags the key or value; unknown keys fall through the
        // switch and change nothing.
        if (UIHelper.isNull(key, value))
            return;
        switch (key) {
            case "Type":
                // The command is closed before its type is replaced. "1", "2" or the exported
                // fixed-point type value selects fixed-point mode, and any other value turns the
                // mode off.
                WalkThroughCommand.getInstacne(sview).close();
                WalkThroughCommand.getInstacne(sview).setWalkthroughType("1".equals(value) || "2".equals(value)
                        || String.valueOf(WalkThroughCommand.Type_WALKING_FIXEDPOINT).equals(value)
                        ? WalkThroughCommand.Type_WALKING_FIXEDPOINT : WalkThroughCommand.Type_WALKING_NONE);
                break;
            case "SurroundSpeed":
                setBirdEyeSpeed(Float.valueOf(value));
                break;
            case "FixedPointRotateSpeed":
                setFixedPointRotateSpeed(Float.valueOf(value));
                break;
            case "UpDirection":
                // Integer.valueOf throws NumberFormatException on non-integer text, and indexes
                // outside 0..5 are ignored.
                int index = Integer.valueOf(value);
                if (index >= 0 && index <= 5) {
                    setUpDirection(index);
                }
                break;
            case "CameraFov":
                // Example: "60°" becomes "60" and then 60.0, while "60" is used unchanged; other
                // non-numeric text makes Float.valueOf throw.
                if (value.contains("°") && value.endsWith("°")) {
                    value = value.substring(0, value.length() - 1);
                }
                setCameraFov(Float.valueOf(value));
                break;
            case "WalkSpeed":
                setWalkThroughSpeed(Float.valueOf(value));
                break;
        }
    }

    public void setViewPoint(Vector2 vector2) {
        getCommand().setPoint(vector2);
    }

    /**
     * Only ids above 0 count as selected, so the -1 left by a miss or by clearTmpSource reads as
     * no selection.
     */
    public boolean hasViewPoint() {
        return getCommand().getViewPoint() > 0;
    }

    public void startFixedPoint() {
        // Starts rotation on the shape chosen through setViewPoint at the fixed-point rotate speed.
        // clearTmpSource then removes that recorded shape and, when its id is valid, resets
        // viewPoint to -1, so hasViewPoint becomes false afterwards.
        setFixedPointRotate(true, getCommand().getViewPoint(), getFixedPointRotateSpeed());
        getCommand().clearTmpSource();
    }

    public void startSurround() {
        // Same sequence as startFixedPoint, but it starts the native orbit instead.
        setBridEye(true, getCommand().getViewPoint(), getBirdEyeSpeed());
        getCommand().clearTmpSource();
    }

    /**
     * 将索引转为方向
     *
     * @return
     */
    public String changeUpDirectionType(int typeIndex) {
        // Indexes outside 0..5 fall back to "0 1 0", the same text as index 2.
        String result = "0 1 0";
        if (typeIndex == 0) {// x正
            result = "1 0 0";
        } else if (typeIndex == 1) {// x负
            result = "-1 0 0";
        } else if (typeIndex == 2) {// y正
            result = "0 1 0";
        } else if (typeIndex == 3) {// y负
            result = "0 -1 0";
        } else if (typeIndex == 4) {// z正
            result = "0 0 1";
        } else if (typeIndex == 5) {// z负
            result = "0 0 -1";
        }
        return result;
    }


}
