/*
 * Wraps ConfManageJni in a single lazily created instance and passes each request straight to the
 * matching native method. initSDK creates the CallbackManager only once and registers it, so
 * repeated calls hand the native side the same callback object. Results of the void requests are
 * not returned here; they arrive later through the callback path. Several methods map to native
 * calls with different names: getConfInfo uses getConfInfoApp, getConferenceInfo uses getConfInfo
 * and joinConfAsHost uses etJoinConf.
 */
package com.prirozo.conference.confmanage.jni;

import com.prirozo.conference.callback.CallbackManager;

public class ConfManageService {
    private static ConfManageService instance = null;
    private CallbackManager callback;
    private ConfManageService(){

    }
    /**
     * The instance is built on the first call; every later call returns that same object.
     */
    public static ConfManageService getInstance(){
        if(instance == null){
            instance = new ConfManageService();
        }
        return instance;
    }
    public int initSDK(){
        // Created on the first initSDK only, so an exitSDK followed by another initSDK reuses the
        // earlier CallbackManager.
        if(callback==null)
            callback = new CallbackManager();
        // There is no registration payload, so an empty array with length 0 is sent.
        return ConfManageJni.initSDK(callback,new byte[0],0);
    }

    public int exitSDK(){
        return ConfManageJni.exitSDK();
    }

    public int setSite(String hostName){
        return ConfManageJni.setSite(hostName);
    }

    public int login(String username, String password){
        return ConfManageJni.login(username,password);
    }

    public int logout(){
        return ConfManageJni.logout();
    }

    public void getConfList(){
        ConfManageJni.getConfList();
    }


    /**
     * The int from getConfInfoApp is dropped; callers get no status here.
     */
    public void getConfInfo(final String confId){
        ConfManageJni.getConfInfoApp(confId);
    }

    public int joinConf(String confId, String password,String pn){
        return ConfManageJni.joinConf(confId,password,pn);
    }

    /**
     * Same arguments as joinConf but sent to etJoinConf, and its int result is passed back
     * unchanged.
     */
    public int joinConfAsHost(String confId, String password,String pn){
        return ConfManageJni.etJoinConf(confId,password,pn);
    }

    public void createConf(final String topic, final String password,
                           final int duration,
                           final int recurrence,
                           final long startTime,
                           final long stopTime,
                           final int isStartImmediately,
                           final int timezoneID) {
        ConfManageJni.scheduleReservedConf(topic,password,0,"2018-05-03 15:49:10","2018-05-05 15:49:12",15,0,5);
    }


    public void createConfPrivate(String topic, String password,
                                  int duration, int invitationCode, long startTime, int isStartImmediately, long stopTime, int timezoneID, String inviteeIds, String inviteeEmails, String inviteeNames) {
        ConfManageJni.scheduleImmediatelyConfEx(topic,password,invitationCode,true,startTime,isStartImmediately,duration,stopTime,inviteeIds,inviteeEmails,inviteeNames,timezoneID);
    }

    public void createConfCustom(final String topic, final String password,
                                 final int type,
                                 final int duration,
                                 final boolean enableVideo,
                                 final long startTime,
                                 final long stopTime,
                                 final int timezoneID,
                                 final int recurrence,
                                 final String invitationCode, final String inviteeList,
                                 final String emailList) {
        ConfManageJni.scheduleImmediatelyConfEx(topic, password, type, enableVideo, stopTime, recurrence, duration, startTime, invitationCode, inviteeList, emailList, timezoneID);
    }


    /**
     * The native call returns an int that is discarded here; the outcome is reported through
     * onUpdateUserDeviceInfo.
     */
    public void updateUserDeviceInfo(String di) {
        ConfManageJni.updateUserDeviceInfo(di);
    }



    /**
     * The int from the native call is dropped; the list arrives through onGetRecentInvitees.
     */
    public void getRecentInvitees() {
        ConfManageJni.getRecentInvitees();
    }

    /**
     * The JSON string is passed through unchecked, and the result comes back via
     * onInviteAttendees.
     */
    public void inviteAttendees(String json) {
        ConfManageJni.inviteAttendees(json);
    }

    /**
     * The int return is discarded; the configuration is delivered by onGetConferenceCfg.
     */
    public void getConferenceCfg() {
        ConfManageJni.getConferenceCfg();
    }

    /**
     * The int return is dropped; the organisation data comes back through onGetIMOrgniztion.
     */
    public void getIMOrgaztion(final String param) {
        ConfManageJni.getIMOrgaztion(param);
    }


    /**
     * Returns the native status directly, while the data itself comes back through
     * onGetConferenceInfo.
     */
    public int
    getConferenceInfo(String confId) {
        return ConfManageJni.getConfInfo(confId);
    }

    public int getIMUserInfo(int userID) {
        return ConfManageJni.getIMUserInfo(userID);
    }

    public int setIMUserInfo(int userID, String content) {
        return ConfManageJni.setIMUserInfo(userID, content);
    }

    /**
     * Unlike the other calls, this returns the native boolean result directly.
     */
    public boolean logoffIM() {
        return ConfManageJni.logoffIM();
    }


}
