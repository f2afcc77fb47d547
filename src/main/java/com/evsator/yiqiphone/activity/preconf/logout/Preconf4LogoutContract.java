/*
 * Defines the contract for the logged-out part of the app, covering the activity view, a shared
 * presenter and six fragment views. The fragments register with the presenter through the
 * setFrag*View methods. They call the post*Ready methods when created and again whenever they
 * become visible. Their click handlers forward user input to the matching click* method. The
 * presenter reports back through the on* callbacks of the activity and of each view. The presenter
 * also extends JoinContract.JoinPresenter, so one object serves both these pages and the join
 * flow.
 */
package com.evsator.yiqiphone.activity.preconf.logout;

import android.content.Intent;

import com.evsator.yiqiphone.activity.base.BaseActView;
import com.evsator.yiqiphone.activity.base.BaseFragView;
import com.evsator.yiqiphone.activity.preconf.pubjoin.JoinContract;

/**
 * 未激活状态主Activity业务事件
 */
public interface Preconf4LogoutContract {

    /**
     * Activity-level callbacks, covering page switching, login completion, clipboard checks and
     * the update dialog that sits over all fragments.
     */
    interface ActView extends BaseActView {

        /**
         * Top-level pages the activity can switch between. Home, Login, Register, Retrieve, Sets
         * and SetNext each pair with one of the fragment views below. Join has no fragment setter
         * in this contract.
         */
        public enum Page {
            /**
             * Home is the entry page; FragHome's four controls lead from it to Join, Login,
             * Register and Sets through the clickHome2* methods.
             */
            Home,
            Login,
            Register,
            Retrieve,
            Join,
            Sets,
            /**
             * clickSetNext2Set is the presenter entry that leads back from this page to Sets.
             */
            SetNext
        }

        /**
         * Brings the given page forward; duration is a long timing value that travels with the
         * switch request.
         */
        void onSwitchPage(Page page, long duration);

        /**
         * Reports a finished login together with a Page value for the activity to act on.
         */
        void onLoginSucceed(Page page);

        /**检查剪切板文本*/
        void onTakeClipString();

        /**显示剪切板中的加入信息*/
        void onShowClipJoin(String text);

        /**显示升级对话框*/
        void onShowUpdate(boolean forced);

        /**隐藏升级对话框*/
        void onHideUpdate();
    }

    //======================================================================================

    /**
     * Presenter接口定义
     */
    interface Presenter extends JoinContract.JoinPresenter {

        /**
         * Registers the home view so the presenter has a target for onNetWorkState; FragHome calls
         * postFragHomeReady from inside onCreateView, so its presenter must already be set by
         * then.
         */
        void setFragHomeView(FragHomeView view);

        /**
         * Registers the login view, which receives warning text through onShowWarn and prefilled
         * credentials through onAdapterInfo.
         */
        void setFragLoginView(FragLoginView view);

        /**
         * Registers the register view, whose onConfirm* callbacks report each field check as an
         * error string, with null meaning the value passed.
         */
        void setFragRegisterView(FragRegisterView view);

        /**
         * Registers the retrieve view, which follows the same null-means-valid rule for phone,
         * code and password checks.
         */
        void setFragRetrieveView(FragRetrieveView view);

        /**
         * Registers the settings view, which receives the stored site address through onFillSite
         * and a backend version number through onDataVersion.
         */
        void setFragSetView(FragSetView view);

        /**
         * Registers the about/feedback view, which receives company contact fields through
         * onDataCallus for clickSetAboutCopy and clickSetAboutCall to act on.
         */
        void setFragSetNextView(FragSetNextView view);

        //======================================================================================

        void postNetWorkState(boolean state);

        /**
         * Lifecycle signals from the activity: postActReady once it is set up, and postActResume
         * with the Intent it resumed with, which may carry data for the presenter to read.
         */
        void postActReady();

        /**
         * Activity
         */
        void postActResume(Intent intent);

        /**
         * 启动首页
         */
        void postFragHomeReady();

        /**
         * 原设备登录页面
         */
        void postFragLoginReady();

        /**
         * 原设备注册页面
         */
        void postFragRegisterReady();

        /**
         * 原设备登录重置密码页面
         */
        void postFragRetrieveReady();

        /**
         * 配置页/隐藏页填写激活站点
         */
        void postFragSetSite();

        /**
         * 配置与隐藏页
         */
        void postFragSetReady();

        /**
         * 关于与反馈页面
         */
        void postFragSetNextReady();

        //======================================================================================

        /**点击返回按钮 true:自处理 false:无需处理*/
        boolean clickBackPressed();

        /********************************AppHome 开始**************************************/
        /**
         * 首页激活按钮状态回调
         */
        void clickHome2Join();

        /**
         * 首页登录按钮状态回调
         */
        void clickHome2Login();

        /**
         * 首页注册账号按钮状态回调
         */
        void clickHome2Register();

        /**
         * 首页配置按钮状态回调
         */
        void clickHome2Set();
        /********************************AppHome 结束**************************************/


        /********************************AppLogin 开始**************************************/
        /**
         * 填写站点地址并确定
         */
        void clickSetSiteConfirm(String siteUrl);

        /**
         * AppLogin返回按钮
         */
        void click2Home();

        /**
         * 返回配置界面
         */
        void clickSetNext2Set();

        /**
         * 手动登录按钮状态回调
         */
        void clickLoginBtn(String userName, String userPwd);

        /**
         * 首页忘记密码按钮响应
         */
        void clickLogin2Retrieve();
        /********************************AppLogin 结束**************************************/


        /********************************AppRegister 开始**************************************/
        /**
         * 注册页返回按钮
         */
        void clickRegisterBack();

        /**
         * 注册激活界面『阅读加盟条款』回调
         */
        void clickJump2Join(String joinCode);

        /**
         * 准备阅读用户协议
         */
        void clickRegisterTcp();

        /**
         * 准备阅读隐私政策
         */
        void clickRegisterPri();

        /**
         * 验证手机号码
         */
        void clickRegisterVerifycode(String phone, String code);

        /**
         * 验证昵称有效性
         */
        void clickRegisterConfirmNickname(String nickName);

        /**
         * 验证密码有效性
         */
        void clickRegisterConfirmPwd(String pwd);

        /**
         * 请求发送验证码
         */
        void clickRegisterSendcode(String phone, boolean firstTime);

        /**
         * 重新发送
         */
        void clickRegisterReSendcode(String phoneNum);

        /**
         * 确认并使用登录账号
         */
        void clickRegisterConfirmLogin(String account, String password);

        /**
         * 确认注册按钮
         */
        void clickRegisterConfirmRegister(String phoneNum,
                                          String verifyCode,
                                          String pwd,
                                          String nickName,
                                          String referralNum);
        /********************************AppRegister 结束**************************************/

        /********************************AppRetrieve 开始**************************************/
        /**
         * 找回密码界面后退按钮响应
         */
        void clickRetrieveBack();

        /**
         * 忘记密码界面返回登录
         */
        void clickRetrieve2Login();

        /**
         * 重置密码界面 发送验证码
         */
        void clickRetrieveSendcode(String phoneNum);

        /**
         * 重置密码界面 重新发送验证码
         */
        void clickRetrieveReSendcode(String phoneNum);

        /**
         * 重置密码界面 验证码有效
         */
        void clickRetrieveVerifycode(String fPhoneNum, String fCode);

        /**
         * 重置密码界面 二次设置密码
         */
        void clickRetrievePwd(String fTag, String fPwd);

        /**
         * 重置密码界面 确认重置密码
         */
        void clickRetrieveConfirmRetrieve(String fTag, String fCode, String fPwd);

        /**
         * 重找密码界面 重置密码完成
         */
        void clickRetrieveConfirmLogin(String fTag, String fPwd);
        /********************************AppRetrieve 结束**************************************/


        /********************************AppSettings 开始**************************************/
        /**
         * 配置界面点击切换页面
         */
        void clickFragSetAbout();

        /**
         * 配置界面显示反馈界面
         */
        void clickFragSetCallus();

        /**
         * 配置界面下载安装新版本
         */
        void clickFragSetVersion();

        /**
         * 下载并安装新的最新的APK
         */
        void clickDownloadApk();
        /********************************AppSettings 结束**************************************/


        /********************************AppAbouts 开始**************************************/
        /**
         * 复制公司信息
         */
        void clickSetAboutCopy(int whichType);

        /**
         * 呼叫公司电话
         */
        void clickSetAboutCall(int whichType);
        /********************************AppAbouts 结束**************************************/


        /********************************AppFeedback 开始**************************************/
        /**
         * 联系我们界面
         */
        void clickFragSetNextCallus();
        /********************************AppFeedback 结束**************************************/

        void showPermissionsRequestWarn(String permission);

        void showPermissionsRequestDialog(String[] permissions, int permissionCode);
    }

    //======================================================================================

    /**
     * 启动首页
     */
    interface FragHomeView extends BaseFragView<Presenter> {

        /**当前页面网络状态*/
        void onNetWorkState(boolean isEnable);
    }

    /**
     * 原设备登录页面
     */
    interface FragLoginView extends BaseFragView<Presenter> {

        /**
         * 显示警告信息
         * @param isShow 提示信息是否显示或隐藏
         */
        void onShowWarn(boolean isShow, String hint);

        /**
         * 已填写系统设置
         * @param account 登录账号
         * @param password 登录密码
         */
        void onAdapterInfo(String account, String password);
    }

    /**
     * 原设备注册页面
     */
    interface FragRegisterView extends BaseFragView<Presenter> {

        /**
         * Steps of the registration flow in order. onSwitchPage takes one of these to move
         * FragRegisterView between its sub-pages.
         */
        public enum RegisterPage {
            Page1,
            Page2,
            Page3,
            Page4
        }

        /**
         * 界面切换
         * @param page 要切换的界面索引编号
         */
        void onSwitchPage(RegisterPage page);

        /**
         * 用户或者隐私协议
         * @param tag 用户协议或者隐私协议
         * @param text 要显示的内容
         */
        void onShowTcp(String tag, String text);

        /**
         * 手机号码有效性
         * @param text 错误信息，null为数据有效
         */
        void onConfirmPhone(String text);

        /**
         * 验证码有效性
         * @param text 错误信息，null为数据有效
         */
        void onConfirmCode(String text);

        /**
         * 昵称有效性
         * @param text 错误信息，null为数据有效
         */
        void onConfirmNick(String text);

        /**
         * 密码有效性
         * @param text 错误信息，null为数据有效
         */
        void onConfirmPwd(String text);

        /**
         * 注册完成
         */
        void onRegisterSuc();
    }

    /**
     * 原设备登录重置密码页面
     */
    interface FragRetrieveView extends BaseFragView<Presenter> {

        /**
         * 界面切换
         */
        public enum RetrievePage {
            /**
             * Steps of the password reset flow, used with FragRetrieveView.onSwitchPage. There are
             * three steps here, against four for registration.
             */
            Page1,
            Page2,
            Page3
        }

        /**
         * 界面切换
         * @param page 要切换的界面索引编号
         */
        void onSwitchPage(RetrievePage page);

        /**
         * 手机号码有效性
         * @param text 错误信息，null为数据有效
         */
        void onConfirmPhone(String text);

        /**
         * 验证码有效性
         * @param text 错误信息，null为数据有效
         */
        void onConfirmCode(String text);

        /**
         * 密码有效性
         * @param text 错误信息，null为数据有效
         */
        void onConfirmPwd(String text);

        /**
         * 密码重置成功
         */
        void onRetrieveSuc();
    }

    /**
     * 配置与隐藏页面
     */
    interface FragSetView extends BaseFragView<Presenter> {

        /** 设置界面 */
        public enum Page {
            /**
             * Sub-pages of the settings fragment. Site is the page where the site address is
             * entered and confirmed through clickSetSiteConfirm. onSwitchPage can change page with
             * or without animation.
             */
            Main,
            Site,
            About
        }

        /**
         * 切换内容界面
         * @param page 移动至
         * @param isAnimated 过渡动画
         */
        void onSwitchPage(Page page, boolean isAnimated);

        /**
         * 显示警告信息
         * @param isShow 提示信息是否显示或隐藏
         * @param hint 提示信息内容
         */
        void onShowWarn(boolean isShow, String hint);

        /**
         * 回填平台设置
         * @param siteUrl 平台地址
         */
        void onFillSite(String siteUrl);

        /**
         * 后台版本
         * @param code 版本号
         */
        void onDataVersion(int code);
    }

    /**
     * 关于与反馈页面
     */
    interface FragSetNextView extends BaseFragView<Presenter> {

        /**
         * 设置界面
         */
        enum Page {
            /**
             * Sub-pages of the about/feedback fragment. onInitPage picks the page shown first, and
             * onSwitchPage moves between them afterwards.
             */
            Feedback,
            About,
            Callus
        }

        /**
         * 显示关于我们
         */
        void onInitPage(Page page);

        /**
         * 显示反馈信息
         */
        void onSwitchPage(Page page);

        /**
         * 显示警告信息
         * @param isShow 提示信息是否显示或隐藏
         */
        void onShowWarn(boolean isShow, String hint);

        /**
         * 公司资料复制入布局
         */
        void onDataCallus(String companyName, String wechat, String qq, String email, String telephone);
    }
}
