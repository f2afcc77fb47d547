/*
 * Process-wide holder of the current user identity, the selected spreadsheet file and the top and
 * bottom bar sizes, which it turns into JSON message strings and page URLs. setUserConfig has to
 * run before the message builders, or uid, nickname, token and siteId are sent without values.
 * setTopAndBottom has to run before getUrlWithBar, or both sizes go out as 0. Each builder makes a
 * fresh JSONObject and returns its text, logging rather than throwing on a JSONException.
 */
package com.evsator.yiqiphone.luckysheet;

import org.json.JSONException;
import org.json.JSONObject;

public class LSMsgTool {

    private static LSMsgTool instance;

    private LSMsgTool() {
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards, so every caller
     * reads and writes one shared set of fields.
     */
    public static LSMsgTool getInstance() {
        if (instance == null) {
            instance = new LSMsgTool();
        }
        return instance;
    }

    private int top = 0;

    private int bottom = 0;

    private String siteId;
    private String uid;
    private String nick;
    private String token;

    private ExcelFileInfo excelFileInfo;

    public void setTopAndBottom(int top, int bottom){
        this.top = top;
        this.bottom = bottom;
    }

    /**
     * Replaces any earlier selection. clearSelFileInfo sets it back to null, and getSelFileInfo
     * then returns null.
     */
    public void setSelFileInfo(String filename,String fileId,boolean isPersional){
        excelFileInfo = new ExcelFileInfo(filename,fileId,isPersional);
    }

    public void clearSelFileInfo(){
        excelFileInfo = null;
    }

    public ExcelFileInfo getSelFileInfo(){
        return excelFileInfo;
    }



    public void setUserConfig(String siteId,String uid,String nick, String token){
        this.siteId = siteId;
        this.uid = uid;
        this.nick = nick;
        this.token = token;
    }

    /**
     * Non-static inner class, so an instance can only be made through an LSMsgTool instance, as
     * setSelFileInfo does.
     */
    public class ExcelFileInfo{

        public ExcelFileInfo(String fileName,String fileId,boolean isPersional){
            this.fileName =fileName;
            this.fileId = fileId;
            this.isPersional =isPersional;
        }

        String fileName;
        String fileId;
        boolean isPersional;

        public String getFileName() {
            return fileName;
        }

        public String getFileId() {
            return fileId;
        }

        public boolean isPersional() {
            return isPersional;
        }
    }


    /**
     * Appends the bar sizes as query parameters, starting with & when the URL already has a query
     * and with ? otherwise. For example, with top 80 and bottom 120, "a.html?x=1" becomes
     * "a.html?x=1&top=80&bottom=120". A null or empty URL returns an HTML error page instead of a
     * URL.
     */
    public String getUrlWithBar(String url){
        if(url==null ||url.equals("")){
         return "<html><body><h1>Page not find!</h1></body></html>";
        }
        if (url.contains("?")){
            url = url+"&top="+top+"&bottom="+bottom;
        }else
            url = url+"?top="+top+"&bottom="+bottom;

        return url;
    }

    public String getInitLSMsg(){
        JSONObject object = new JSONObject();
        try {
            object.put("type","initUserInfo");
            object.put("uid",uid);
            object.put("nickname",nick);
            object.put("token",token);
            object.put("siteId",siteId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Same as the version without arguments, plus isSpeaker sent as the string "1" or "0" rather
     * than a boolean.
     */
    public String getInitLSMsg(boolean isSpeaker){
        JSONObject object = new JSONObject();
        try {
            object.put("type","initUserInfo");
            object.put("uid",uid);
            object.put("nickname",nick);
            object.put("token",token);
            object.put("siteId",siteId);
            object.put("isSpeaker",isSpeaker?"1":"0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Unlike the init messages, this builder and the ones below tag the message with cmd "web" and
     * source "ls". They send only uid from the stored identity, not token or siteId.
     */
    public String getUpdateNickMsg(String nickName){
        JSONObject object = new JSONObject();
        try {
            object.put("type","updateNickName");
            object.put("uid",uid);
            object.put("cmd","web");
            object.put("source","ls");
            object.put("nickName",nickName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public String getUpdateSpeakerMsg(boolean isSpeaker){
        JSONObject object = new JSONObject();
        try {
            object.put("type","swtichSpeaker");
            object.put("uid",uid);
            object.put("cmd","web");
            object.put("source","ls");
            object.put("isSpeaker",isSpeaker?"1":"0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }


    public String getCloseWindowMsg(){
        JSONObject object = new JSONObject();
        try {
            object.put("type","closeWindow");
            object.put("uid",uid);
            object.put("cmd","web");
            object.put("source","ls");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }


}
