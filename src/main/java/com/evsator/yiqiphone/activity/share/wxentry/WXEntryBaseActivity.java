/*
 * Receives callbacks from the WeChat open SDK and turns a message opened from WeChat into a
 * pending launch action for the app. onCreate builds the SDK API with the app ID a subclass
 * returns from getWXAppId and passes it the launch intent; onNewIntent does the same for later
 * intents, so it relies on onCreate having run first. The SDK then calls onReq, which for a
 * show-message request parses the extension JSON in goToShowMsg and passes a JSON-serialized
 * LaunchAction to CommunicateWithModel.editLaunchAction. It then opens the logo activity and
 * finishes.
 */
package com.evsator.yiqiphone.activity.share.wxentry;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evsator.yiqiphone.bean.LaunchAction;
import com.evsator.yiqiphone.bean.SchemeParams;
import com.evsator.yiqiphone.branch.ViewControlManager;
import com.google.gson.Gson;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.http.bean.ResQrAction;
import com.prirozo.conference.log.YiQiLogger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class WXEntryBaseActivity extends WXCallbackActivity implements IWXAPIEventHandler {

    private IWXAPI api;
    private MyHandler handler;
    /**
     * Time in milliseconds of the last show request that got past the 500 ms guard; it starts at
     * 0, so the first request in an instance always passes.
     */
    private long extTime = 0;

    @Override
    public void onReq(BaseReq req) {
        // Only show-message requests lead to any work, while get-message and other types are just
        // logged or ignored; the activity finishes after every request type.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                YiQiLogger.info(getClass(), "WXEntryActivity onReq COMMAND_GETMESSAGE_FROM_WX");
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                YiQiLogger.info(getClass(), "WXEntryActivity onReq COMMAND_SHOWMESSAGE_FROM_WX");
                goToShowMsg((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }

        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses go unchanged to the parent WXCallbackActivity.
        super.onResp(resp);
    }

    @Override
    public void onCreate(Bundle bundle) {
        YiQiLogger.info(getClass(), "WXEntryActivity onCreate");
        super.onCreate(bundle);
        // api must be set here before handleIntent runs, and onNewIntent later uses it without a
        // null check; an exception from handling the launch intent is printed and swallowed.
        api = WXAPIFactory.createWXAPI(this, getWXAppId(), false);
        handler = new MyHandler(this);
        try {
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one rather than the
        // intent that created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        // 500ms内的重复请求忽略
        if (System.currentTimeMillis() - extTime < 500) {
            // An ignored request also skips the broadcast and the activity start below; onReq
            // still finishes the activity afterwards.
            return;
        }
        extTime = System.currentTimeMillis();
        WXMediaMessage wxMsg = showReq.message;
        // Expects the media object to be an app-extension object, whose extInfo string carries the
        // JSON that picks one of the branches below.
        WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
        String extInfo = obj.extInfo;
        YiQiLogger.info(getClass(), "WXEntryActivity onReq goToShowMsg");
        if(extInfo != null){
            try {
                // 解析extInfo
                WXScheme wxScheme = new Gson().fromJson(extInfo, WXScheme.class);

                // 传递启动数据
                if (wxScheme == null || wxScheme.getCmd() == null) {
                    // JSON with no cmd value, or JSON that Gson maps to null, is handled the same
                    // way as toJoinConf: the credentials and conference fields go into
                    // SchemeParams with auto-join turned on.
                    WXActionConf wxActionConf = new Gson().fromJson(extInfo, WXActionConf.class);
                    SchemeParams schemeParams = new SchemeParams();
                    schemeParams.setUserInfo(wxActionConf.getUserName(), wxActionConf.getUserPwd());
                    schemeParams.setConfInfo(wxActionConf.getConfId(), wxActionConf.getConfPwd(), wxActionConf.getConfNick(), true);
                    LaunchAction launchAction = new LaunchAction(schemeParams);
                    CommunicateWithModel.editLaunchAction(WXEntryBaseActivity.this, new Gson().toJson(launchAction));
                }else if(wxScheme.getCmd().equals("toJoinCompany")){
                    // For toJoinCompany, the company ID becomes the keys of a scan-type action
                    // that has an empty QR string.
                    WXActionOrg wxActionOrg = new Gson().fromJson(extInfo, WXActionOrg.class);
                    ResQrAction qrAction = new ResQrAction(0, "");
                    qrAction.setAction("toJoinCompany");
                    qrAction.setKeys(wxActionOrg.getCompanyId());
                    qrAction.setQR("");
                    LaunchAction launchAction = new LaunchAction(qrAction);
                    CommunicateWithModel.editLaunchAction(WXEntryBaseActivity.this, new Gson().toJson(launchAction));
                }else if(wxScheme.getCmd().equals("toInviteUser")){
                    // toInviteUser is stored under the action name toAddNewUser, keyed by the user
                    // ID.
                    WXActionUser wxActionUser = new Gson().fromJson(extInfo, WXActionUser.class);
                    ResQrAction qrAction = new ResQrAction(0, "");
                    qrAction.setAction("toAddNewUser");
                    qrAction.setKeys(wxActionUser.getUserId());
                    qrAction.setQR("");
                    LaunchAction launchAction = new LaunchAction(qrAction);
                    CommunicateWithModel.editLaunchAction(WXEntryBaseActivity.this, new Gson().toJson(launchAction));
                } else if(wxScheme.getCmd().equals("toJoinConf")){
                    WXActionConf wxActionConf = new Gson().fromJson(extInfo, WXActionConf.class);

                    SchemeParams schemeParams = new SchemeParams();
                    schemeParams.setUserInfo(wxActionConf.getUserName(), wxActionConf.getUserPwd());
                    schemeParams.setConfInfo(wxActionConf.getConfId(), wxActionConf.getConfPwd(), wxActionConf.getConfNick(), true);
                    LaunchAction launchAction = new LaunchAction(schemeParams);
                    CommunicateWithModel.editLaunchAction(WXEntryBaseActivity.this, new Gson().toJson(launchAction));
                }
            } catch (Exception e) {
                // A parse or field error is printed and dropped, and an unrecognized cmd stores
                // nothing; both cases still broadcast and open the logo activity below.
                e.printStackTrace();
            }
        }
        // Runs whether or not a launch action was stored; the logo activity class comes from
        // ViewControlManager.
        sendBroadcast(new Intent("com.yiqi.schemeandshare"));
        startActivity(new Intent(this, ViewControlManager.getInstance().getActLogo()));
        finish();
    }

    /**
     * Lists every activity that matches MAIN plus LAUNCHER and takes the first one whose package
     * equals packageName, returning the intent aimed at it. For example, "com.example.app" with
     * launcher activity "com.example.app.Main" yields that component, while a package with no
     * launcher entry yields null.
     */
    public static Intent getAppOpenIntentByPackageName(Context context, String packageName) {
        PackageManager mPackageManager = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK lets the returned intent be started from a Context that is not an activity.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        List<ResolveInfo> resolveInfos = mPackageManager.queryIntentActivities(mainIntent, PackageManager.GET_ACTIVITIES);
        String className = null;
        int i = 0;
        for (i = 0; i < resolveInfos.size(); i++) {
            ResolveInfo resolveInfo = resolveInfos.get(i);
            if (resolveInfo.activityInfo.packageName.equals(packageName)) {
                className = resolveInfo.activityInfo.name;
                break;
            }
        }

        // 如果类名为空,则说明没有可以被启动的Activity
        if (TextUtils.isEmpty(className)) {
            return null;
        } else {
            mainIntent.setComponent(new ComponentName(packageName, className));
            return mainIntent;
        }
    }


    /**
     * Keeps the activity only through a weak reference, so a queued message does not hold a
     * finished activity in memory.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<WXEntryBaseActivity> wxEntryActivityWeakReference;

        public MyHandler(WXEntryBaseActivity wxEntryActivityWeakReference) {
            this.wxEntryActivityWeakReference = new WeakReference<>(wxEntryActivityWeakReference);
        }

        @Override
        public void handleMessage(Message msg) {

        }
    }

    /**
     * Supplies the WeChat app ID; it is called in onCreate before api exists, so an override must
     * not depend on api.
     */
    protected abstract String getWXAppId();
}
