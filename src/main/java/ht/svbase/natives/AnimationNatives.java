/*
 * Exposes the native animation engine to Java as static wrappers. Each takes an int svBase that
 * selects the native instance to act on. Every guarded wrapper first checks Natives.isLoaded();
 * when the library is not loaded it skips the native call and returns false, 0 or an empty list.
 * The methods declared public native can be called directly, which skips that check. Task details
 * come back in two ways: as JSON text, which animationGetTasksInfo parses, or through
 * caller-supplied lists handed to native code.
 */
package ht.svbase.natives;

import ht.svbase.animation.AnimationTask;
import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnimationNatives {

    /////////////////// Animation 相关的Api  //////////////////

     /**清除动画数据
     */
    public static void  clearData( int svBase) {
        // When the library is not loaded this returns silently, and callers get no sign that
        // nothing was cleared.
        if (Natives.isLoaded()) {
             nativeClearData(svBase);
        }
    }
     private static native  void  nativeClearData(int svBase);
    /**
     * 打开一个动画的Xml文件
     * @param path
     * @return
     */
    public static boolean animationOpen(SView sView, String path,int svBase) {
        // sView is passed through to native code along with the path. False means either a failed
        // open or an unloaded library.
        return (Natives.isLoaded()) ? nativeAnimationOpen(sView, path,svBase) : false;
    }
    private static native boolean nativeAnimationOpen(SView sView,String path,int svBase);

    /**
     * Animation 播放
     * @return  播放动画
     */
    public static boolean animationPlay(int svBase) {
        return (Natives.isLoaded()) ? nativeAnimationPlay(svBase) : false;
    }
    private static native boolean nativeAnimationPlay(int svBase);

    /**
     * 重置当前动画
     * @return 是否成功
     */
    public static boolean animationRewind(int svBase){
        return (Natives.isLoaded()) ? nativeAnimationRewind(svBase) : false;
    }
    private static native boolean nativeAnimationRewind(int svBase);

    /**
     * 设置动画播放的百分比
     * @param percent
     * @return 是否成功
     */
    public static boolean animationSetTick(double percent,int svBase){
        return (Natives.isLoaded()) ? nativeAnimationSetTick(percent,svBase) : false;
    }
    private static native boolean nativeAnimationSetTick(double percent,int svBase);

    /**
     * 获取当前动画进度
     * @return 当前动画进度的百分比
     */
    public static double animationGetTick(int svBase){
        // Returns 0 when the library is not loaded, which looks the same as an animation at its
        // start.
        return (Natives.isLoaded()) ? nativeAnimationGetTick(svBase) : 0;
    }
    private static native double nativeAnimationGetTick(int svBase);

    /**
     * 动画执行
     * @param timeInterval 时间间隔
     * @return  结果是否正确
     */
    public static boolean animationExecute(double timeInterval,int svBase){
        return (Natives.isLoaded()) ? nativeAnimationExecute(timeInterval ,svBase) : false;
    }
    private static native boolean nativeAnimationExecute(double timeInterval ,int svBase);

    /**
     * 动画是否正在播放
     * @return  是否正在播放
     */
    public static boolean animationIsPlaying(int svBase){
        return (Natives.isLoaded()) ? nativeAnimationIsPlaying(svBase) : false;
    }
    private static native boolean nativeAnimationIsPlaying(int svBase);

    /**
     * 动画切换是否正在进行中
     * @return 是否正在播放
     */
    public static boolean animationTransitionIsPlaying(int svBase){
        return (Natives.isLoaded()) ? nativeAnimationTransitionIsPlaying(svBase) : false;
    }
    private static native boolean nativeAnimationTransitionIsPlaying(int svBase);

    /**
     * 是否动画视角
     * @param state 状态
     * @return 设置成功与否
     */
    public static boolean animationPalyCamera(Boolean state,int svBase){
        // state is a boxed Boolean that is unboxed for the native call, so null throws
        // NullPointerException when the library is loaded. When it is not loaded, state is never
        // read.
        return (Natives.isLoaded()) ? nativeAnimationPlayCamera(state,svBase) : false;
    }
    private static native boolean nativeAnimationPlayCamera(boolean state,int svBase);

    /**
     * 设置动画播放速度
     * @param speed 速度快慢
     * @return 是否设置成功
     */
    public static boolean animationPlaySpeed(float speed,int svBase){
        return (Natives.isLoaded()) ? nativeAnimationSpeed(speed,svBase) : false;
    }
    private static native boolean nativeAnimationSpeed(float speed,int svBase);

    /**
     * 设置动画播放连续播放模式
     * @param  state
     * @return 是否设置成功
     */
    public static boolean animationContinuousPlay(boolean state,int svBase){
        return (Natives.isLoaded()) ? nativeAnimationContinuousPlay(state,svBase) : false;
    }
    private static native boolean nativeAnimationContinuousPlay(boolean state,int svBase);

    /**
     * 获取动画连续播放状态
     * @return  动画是否在播放
     */
    public static boolean animationContinuousPlayState(int svBase){
        return (Natives.isLoaded()) ? nativeAnimationContinuousPlayState(svBase) : false;
    }
    private static native boolean nativeAnimationContinuousPlayState(int svBase);

    /**
     * 写入Animation数据到文件
     * @param path
     * @param svBase
     */
    public static void writeToFile(String path ,int svBase){
        // The native boolean result is discarded, so callers cannot tell whether the write
        // succeeded.
        if (Natives.isLoaded()) {
            nativeWriteToFile(path,svBase);
        }
    }
    private static native boolean nativeWriteToFile(String path ,int svBase);

    /**
     * 设置步骤播放
     * @param parentTaskIndex
     * @param taskIndex
     * @param svBase
     */
    public static boolean animationActiveStep(int parentTaskIndex, int taskIndex,int svBase){
        return (Natives.isLoaded()) ? nativeAnimationActiveStep(parentTaskIndex,taskIndex,svBase) : false;
    }
    private static native boolean nativeAnimationActiveStep(int parentTaskIndex, int taskIndex,int svBase);

    /**
     * Takes a JSON request that names an Operator and returns JSON text. Here
     * animationGetTasksInfo is its only caller.
     */
    private static native String  nativeAnimationGetInfo(String req,int svBase);

    public static List<String> animationGetTasksInfo(int svBase){
        List<String> taskList = new ArrayList<>();
        if(Natives.isLoaded()){
            // The request is {"Operator":"GetTasksInfo"}. The reply must hold a Count field plus
            // the entries taskIndex0, taskIndex1 and so on.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("Operator","GetTasksInfo");
                String tmp = nativeAnimationGetInfo(jsonObject.toString(),svBase);
                JSONObject j = new JSONObject(tmp);
                int size = j.getInt("Count");
                // The loop runs Count + 1 times, reading taskIndex0 through taskIndexCount
                // inclusive. For example, a Count of 2 reads taskIndex0, taskIndex1 and
                // taskIndex2.
                for(int i = 0; i < size + 1; i++) {
                    String name = "taskIndex" + String.valueOf(i);
                    String task = j.getString(name);
                    taskList.add(task);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return taskList;
    }

    /**
     * 动画定时器回调
     */
    public static  void animationOnTimerTick(int svBase){
        if (Natives.isLoaded()){
            // The native boolean result is dropped, as in writeToFile.
            nativeAnimationOnTimerTick(svBase);
        }
    }
    private static native boolean nativeAnimationOnTimerTick(int svBase);

    /**
     * 设置脚本动画的临时路径
     * @param path
     */
    public static void setTempPath(String path,int svBase){
        if(Natives.isLoaded()){
            nativeSetTmpPath(path,svBase);
        }
    }
    private static native void nativeSetTmpPath(String path,int svBase);

    //PathExePlayAnimation 相关
     //清除所有的Animation展示
    public static native  void  nativeExitAllAni(int svBase);

    /**
     * Like nativeExitAllAni above, this is public native and has no isLoaded guard. Calling it
     * before the library is loaded throws UnsatisfiedLinkError.
     */
    public static native void nativeRemoveAllHudModel(int svBase) ;

    //// 创建路径动画
    public static void createPathExecutiveAnimation(int svBase){
        if (Natives.isLoaded()){
             nativeCreatePathExecutiveAnimation(svBase);
        }
    }
    public static native void nativeCreatePathExecutiveAnimation(int svBase);

    //清除Animation中所有的路径
    public static void clearAnimationPath(int svBase){
        if (Natives.isLoaded()){
            nativeClearAnimationPath(svBase);
        }
    }
    public static native void nativeClearAnimationPath(int svBase);

    ////加载Animation 相关的Xml文件到  内存中
    public static void loadAnimation(int svBase){
        if (Natives.isLoaded()){
            nativeLoadAnimation(svBase);
        }
    }
    public static native void nativeLoadAnimation(int svBase);

    ///删除路径动画
    public static void deletePathAnimation(int svBase){
        if (Natives.isLoaded()){
            nativeDeletePathAnimation(svBase);

        }
    }
    public static native void nativeDeletePathAnimation(int svBase);

    public static void tempInitAnimationPlay(int svBase){
        if (Natives.isLoaded()){
            nativeTempInitAnimationPlay(svBase);
        }
    }
    public static native void nativeTempInitAnimationPlay(int svBase);

    /**
     * The XML text goes to native code unchanged. When the library is not loaded, the call is
     * ignored.
     */
    public static void setAnimationXMLData(String data,int svBase){
        if (Natives.isLoaded()){
            nativeSetAnimationXMLData(data,svBase);
        }
    }
    public static native void nativeSetAnimationXMLData(String data,int svBase);

    /**
     * Both lists are handed to native code as they are. This wrapper neither clears nor reads
     * them, so what they hold afterwards depends on the native side and on what the caller put in.
     */
    public static void  animationGetTasksInfoT(int svBase,SView sView,List<AnimationTask> allTaskList,List<AnimationTask> reTaskList){
        if (Natives.isLoaded()){
            nativeAnimationGetTasksInfoT(svBase,sView,allTaskList,reTaskList);
        }
    }
    private static native void  nativeAnimationGetTasksInfoT(int svBase,SView sView,List<AnimationTask> allTaskList,List<AnimationTask> reTaskList);

    /**
     * Unlike the void wrappers, this passes the native result back. False also covers the case
     * where the library is not loaded.
     */
    public static boolean pathToScene(int svBase){
        if (Natives.isLoaded()){
            return nativePathToScene(svBase);
        }
        return false;
    }
    public static native  boolean nativePathToScene(int svBase);
}
