/*
 * Wraps a native license checker behind static methods and shared static state. Init has to
 * succeed first: it stores the native result in initCode, and Verify only calls the native check
 * when initCode equals CHECKSTATE_SUCCESS. Otherwise Verify reports initCode and returns it.
 * getLicInfo runs the full sequence of Init, Verify, reading the info and Destroy, using the
 * default lic_* values. Any non-success code is turned into a user-facing message by showErrorTip.
 */
package ht.svbase.base;

import ht.svbase.natives.Natives;
import ht.svbase.util.UIHelper;
import ht.svbase.util.log.Log;
import ht.svbase.views.SView;

public class LicenseManager {
    /**
     * Status codes returned by the native init and verify calls and matched by showErrorTip. The
     * values are not contiguous, so compare against the constants and not against ranges.
     */
    public static final int CHECKSTATE_UNKNOWNERROR = 0;

    // 成功标志
    public static final int CHECKSTATE_SUCCESS = 1;
    // 文件不存在
    public static final int CHECKSTATE_UNEXISTEDFILE = 2;

    // 打开文件失败
    public static final int CHECKSTATE_OPENFAILURE = 3;
    // 信息解密失败
    public static final int CHECKSTATE_FILEDECRYPTFAILURE = 4;

    // 产品名称不对应
    public static final int CHECKSTATE_INCORRECTPRODUCTNAME = 6;
    // 版本号不对应
    public static final int CHECKSTATE_INCORRECTVERSION = 7;
    // DeviceID/Mac地址不正确
    public static final int CHECKSTATE_INCORRECTDEVICEID = 8;
    // 该设备无权限
    public static final int CHECKSTATE_NOPERMISSION = 9;
    // 用户不对应
    public static final int CHECKSTATE_INCORRECTUSER = 10;
    // 使用到期
    public static final int CHECKSTATE_LICENSEEXPIRED = 11;

    /**
     * Shares its message with CHECKSTATE_LICENSEEXPIRED (11), so both expiry codes look the same
     * to the user.
     */
    public static final int CHECKSTATE_LICENSEEXPIRED1 = 35;// 许可文件已过期

    public static final int CHECKSTATE_LICENSEUPLOADREPEATEDLY = 36;// 许可文件重复上传

    //禁止访问
    public static final int CHECKSTATE_NOACCESS = 40;

    public static final int CHECKSTATE_VERSIONFORMATERROR = 41;//产品版本号格式不符合规范

    // 初始化失败
    public static final int CHECKSTATE_INITFAILURE = 12;

    /********************* 和网络相关的标志 *********************/
    // 获取令牌失败（access）
    public static final int CHECKSTATE_ACCESSFAILURE = 13;
    // 令牌错误
    public static final int CHECKSTATE_TOKENERROR = 14;
    // 网络校验失败
    public static final int CHECKSTATE_CHECKFAILURE = 15;
    // 连接服务器失败
    public static final int CHECKSTATE_CONNECTSERVERFAILURE = 16;
    // 发送失败
    public static final int CHECKSTATE_SENDFAILURE = 17;
    // 接收失败
    public static final int CHECKSTATE_RECEIVEFAILURE = 18;
    // 令牌过期
    public static final int CHECKSTATE_TOKENEXPIRES = 19;
    // 许可文件还未生效
    public static final int CHECKSTATE_LICENSENOTSTARTED = 20;
    // 参数有误
    public static final int CHECKSTATE_PARAMETERERROR = 21;
    // 认证模式不匹配
    public static final int CHECKSTATE_AUTHENTICATIONMODEMISMATCHED = 22;
    // MAC地址不匹配
    public static final int CHECKSTATE_MACADDRASSMISMATCHED = 23;
    // 许可认证失败
    public static final int CHECKSTATE_LICENSEAUTHENTICATIONFAILURE = 24;
    // 许可签名不匹配
    public static final int CHECKSTATE_LICENSESIGNDISMATCHED = 25;
    // 无可用点数
    public static final int CHECKSTATE_NOAVAILABLEPOINTS = 26;
    // 授权信息不存在
    public static final int CHECKSTATE_UNEXISTEDAUTHENTICATIONINFO = 27;
    // 写缓存文件错误
    public static final int CHECKSTATE_WRITEREQUESTRESULTFILEERROR = 28;

    // 令牌与客户端不匹配
    public static final int CHECKSTATE_DISMATCHEDTOKEN_CLIENT = 30;
    // 令牌与认证产品不匹配
    public static final int CHECKSTATE_DISMATCHEDTOKEN_PRODUCT = 31;
    // 许可申请信息不存在
    public static final int CHECKSTATE_UNEXISTEDLICENSEAPPLICATIONINFO = 32;

    // 邮件发送失败
    public static final int CHECKSTATE_EMAILSENDEDFAILURE = 33;


    // 许可文件错误
    public static final int CHECKSTATE_LICENSEFILEERROR = 29;

    //校验时获取令牌失败
    public static final int CHECKSTATE_ACCESSFAILURE_Other = CHECKSTATE_ACCESSFAILURE + 100;

    //许可类型错误
    public static final int CHECKSTATE_LICENSETYPEERROR = 44;

    //请先进行初始化
    public static final int CHECKSTATE_LACKINITIALIZE = 45;

    //校验请求失败
    public static final int CHECKSTATE_CHECKREQUESTFAILURE = 46;

    //获取许可信息失败
    public static final int GETINFOSTATE_GETINFOREQUESTFAILURE = 47;

    //许可文件被禁止直接使用
    public static final int CHECKSTATE_LICENSEBANNED = 39;
    //许可不存在
    public static final int CHECKSTATE_LICENSENOTEXISTED = 38;
    // 其他错误
    public static final int CHECKSTATE_OTHER = 100;

    /**
     * Kept apart from CHECKSTATE_PARAMETERERROR (21); both are parameter errors but carry
     * different numbers and message texts.
     */
    public static final int CHECKSTATE_PARAMERROR = 300;//参数错误

    // 许可证书路径
    public static String lic_Path = SView.getConfig().getWorkingPath() + "data/sview.lic";
    // 许可证书临时文件路径
    public static String lic_tmpPath = SView.getConfig().getWorkingPath() + "data/tmp.json";
    // 产品名称
    public static String lic_produceName = "SView for Android";
    // 产品版本
    public static String lic_productVersion = "7.2.1.0";
    // 设备描述信息
    public static String lic_device = " ";
    // 用户信息
    public static String lic_user = " ";
    // 想要验证的模块信息
    public static String lic_modules = " ";

    /**
     * -1 matches no defined code, so Verify treats it as a failure until Init has reached the
     * native call. showErrorTip has no case for it and shows an empty message.
     */
    public static int initCode = -1;//初始化返回代号
    /**
     * Shared static result of the last verification; Verify returns it and getLicInfo reads it
     * directly afterwards.
     */
    public static int verify_result;//校验返回代号

    //设置发布版的校验秘钥
    public static void setLicenceKey(String key) {
        // Hands the key to the native layer unchanged; nothing in this class checks it.
        Natives.setLicense(key);
    }

    /**
     * 初始化
     *
     * @param licPath 许可证书路径
     * @param tmpPath 许可证书临时文件路径
     */
    public static int Init(String licPath, String tmpPath) {
        // Both paths must pass UIHelper.notNull and the native library must be loaded. If either
        // check fails, the native init is skipped and initCode keeps whatever value it already
        // held, which may come from an earlier call.
        if (UIHelper.notNull(licPath) && UIHelper.notNull(tmpPath)) {
            if (Natives.isLoaded()) {
                initCode = nativeLicenseInit(licPath, tmpPath);
            }
        }
        return initCode;
    }

    /**
     * 释放许可校验
     */
    public static void Destroy() {
        // Calls the native release every time, whether or not Init succeeded, and ignores its
        // return value.
        nativeLicenseDestory();
    }


    /**
     * 验证许可
     *
     * @param produceName    产品名称
     * @param productVersion 产品版本
     * @param device         设备描述信息
     * @param user           用户信息
     * @param modules        想要验证的模块信息
     * @return 校验结果
     */
    public static int Verify(String produceName, String productVersion, String device, String user, String modules) {
        // Native verification runs only after a successful Init; every other initCode goes to the
        // else branch.
        if(initCode == LicenseManager.CHECKSTATE_SUCCESS) {
            // Only name, version and user are checked here; device and modules are passed through
            // as given. When a check fails or the library is not loaded, verify_result keeps its
            // previous value and that value is returned.
            if (UIHelper.notNull(produceName) && UIHelper.notNull(productVersion) && UIHelper.notNull(user)) {
                if (Natives.isLoaded()) {
                    verify_result = nativeLicenseVerify(produceName, productVersion, device, user, modules);
                    // A successful check shows nothing; only failure codes produce a message.
                    if(verify_result != LicenseManager.CHECKSTATE_SUCCESS){
                        showErrorTip(verify_result);
                    }
                }
            }
        } else {
            // Reports the init failure and also stores it as the verify result, so with initCode
            // still at -1 Verify returns -1.
            showErrorTip(initCode);
            verify_result = initCode;
        }
        return verify_result;
    }

    /**
     * 获取许可详细信息
     */
    public static String getLicInfo() {
        // Stays empty unless verification succeeds, so callers get "" on any failure.
        String result = "";
        // Init is run again on every call because the Destroy at the end releases the native state
        // each time.
        Init(lic_Path, lic_tmpPath);
        Verify(lic_produceName, lic_productVersion, lic_device, lic_user, lic_modules);
        if(verify_result == CHECKSTATE_SUCCESS) {
            // Reads the details only after a successful verify, passing the same device string
            // that was used for verification.
            result = nativeGetLicInfo(lic_device);
            Log.e("->getLicInfo -> " + result);
        }
        else {
            UIHelper.showMessage("尚未进行校验,无法获取相关信息!");
        }
        // Runs on both branches, so the native checker is always released before this method
        // returns.
        Destroy();
        return result;
    }

    /**
     * Maps a status code to a fixed message and always passes it to UIHelper.showMessage. Codes
     * with no case, such as CHECKSTATE_SUCCESS (1) or the initial -1, leave errorInfo as "" and
     * still trigger the call.
     */
    public static void showErrorTip(int code){
        String errorInfo = "";
        switch (code){
            case CHECKSTATE_UNKNOWNERROR:
                errorInfo = "未知错误";
                break;

            case CHECKSTATE_UNEXISTEDFILE:
                errorInfo = "许可文件不存在";
                break;

            case CHECKSTATE_OPENFAILURE:
                errorInfo = "打开许可文件失败";
                break;

            case CHECKSTATE_FILEDECRYPTFAILURE:
                errorInfo = "信息签名有误";
                break;

            case CHECKSTATE_INCORRECTPRODUCTNAME:
                errorInfo = "产品名称不对应";
                break;

            case CHECKSTATE_INCORRECTVERSION:
                errorInfo = "版本号不对应";
                break;

            case CHECKSTATE_INCORRECTDEVICEID:
                errorInfo = "DeviceID/Mac地址不正确";
                break;

            case CHECKSTATE_NOPERMISSION:
                errorInfo = "该设备无权限";
                break;

            case CHECKSTATE_INCORRECTUSER:
                errorInfo = "用户信息不对应";
                break;

            case CHECKSTATE_LICENSEEXPIRED:
                errorInfo = "许可文件已过期，请办理相关续约业务，以便继续使用";
                break;

            // Uses the same text as code 11.
            case CHECKSTATE_LICENSEEXPIRED1:
                errorInfo = "许可文件已过期，请办理相关续约业务，以便继续使用";
                break;

            case CHECKSTATE_INITFAILURE:
                errorInfo = "初始化失败";
                break;

            case CHECKSTATE_ACCESSFAILURE:
                errorInfo = "Access:获取令牌失败";
                break;

            case CHECKSTATE_TOKENERROR:
                errorInfo = "令牌错误";
                break;

            case CHECKSTATE_CHECKFAILURE:
                errorInfo = "网络校验失败";
                break;

            case CHECKSTATE_CONNECTSERVERFAILURE:
                errorInfo = "连接服务器失败";
                break;

            case CHECKSTATE_SENDFAILURE:
                errorInfo = "发送失败";
                break;

            case CHECKSTATE_RECEIVEFAILURE:
                errorInfo = "接收失败";
                break;

            case CHECKSTATE_TOKENEXPIRES:
                errorInfo = "令牌已过期";
                break;

            case CHECKSTATE_LICENSENOTSTARTED:
                errorInfo = "许可文件还未生效";
                break;

            case CHECKSTATE_PARAMETERERROR:
                errorInfo = "参数有误";
                break;

            case CHECKSTATE_AUTHENTICATIONMODEMISMATCHED:
                errorInfo = "认证模式不匹配";
                break;

            case CHECKSTATE_MACADDRASSMISMATCHED:
                errorInfo = "MAC地址不匹配";
                break;

            case CHECKSTATE_LICENSEAUTHENTICATIONFAILURE:
                errorInfo = "许可认证失败";
                break;

            case CHECKSTATE_LICENSESIGNDISMATCHED:
                errorInfo = "许可签名不匹配";
                break;

            case CHECKSTATE_NOAVAILABLEPOINTS:
                errorInfo = "无可用点数";
                break;

            case CHECKSTATE_UNEXISTEDAUTHENTICATIONINFO:
                errorInfo = "授权信息不存在";
                break;

            case CHECKSTATE_WRITEREQUESTRESULTFILEERROR:
                errorInfo = "写缓存文件错误";
                break;

            case CHECKSTATE_LICENSEFILEERROR:
                errorInfo = "许可文件错误";
                break;

            case CHECKSTATE_DISMATCHEDTOKEN_CLIENT:
                errorInfo = "令牌与客户端不匹配";
                break;

            case CHECKSTATE_DISMATCHEDTOKEN_PRODUCT:
                errorInfo = "令牌与认证产品不匹配";
                break;

            case CHECKSTATE_UNEXISTEDLICENSEAPPLICATIONINFO:
                errorInfo = "许可申请信息不存在";
                break;

            case CHECKSTATE_EMAILSENDEDFAILURE:
                errorInfo = "邮件发送失败";
                break;

            case CHECKSTATE_LICENSEUPLOADREPEATEDLY:
                errorInfo = "许可文件重复上传";
                break;

            case CHECKSTATE_OTHER:
                errorInfo = "其他错误";
                break;

            // This case is 113 (13 + 100), so it does not collide with CHECKSTATE_OTHER (100) or
            // CHECKSTATE_ACCESSFAILURE (13).
            case CHECKSTATE_ACCESSFAILURE_Other:
                errorInfo = "Check:获取令牌失败";
                break;

            case CHECKSTATE_NOACCESS:
                errorInfo = "您已被禁止访问";
                break;

            case CHECKSTATE_VERSIONFORMATERROR:
                errorInfo = "产品版本号格式错误";
                break;

            case CHECKSTATE_LACKINITIALIZE:
                errorInfo = "缺少初始化";
                break;

            case CHECKSTATE_CHECKREQUESTFAILURE:
                errorInfo = "校验请求失败";
                break;

            case GETINFOSTATE_GETINFOREQUESTFAILURE:
                errorInfo = "获取信息请求失败";
                break;

            case CHECKSTATE_LICENSENOTEXISTED:
                errorInfo = "许可不存在";
                break;

            case CHECKSTATE_LICENSEBANNED:
                errorInfo = "许可已禁止使用";
                break;

            case CHECKSTATE_PARAMERROR:
                errorInfo = "参数错误";
                break;

            case CHECKSTATE_LICENSETYPEERROR:
                errorInfo = "许可类型错误";
                break;
        }
        // Runs even when no case matched.
        UIHelper.showMessage(errorInfo);
    }

    // 初始化许可校验
    private static native int nativeLicenseInit(String strLicFilePath, String strLicTmpFilePath);
    // 释放许可校验
    private static native int nativeLicenseDestory();
    // 验证许可
    private static native int nativeLicenseVerify(String produceName,String productVersion, String device,String user, String modules);
    // 获取许可详细信息
    private static native String nativeGetLicInfo(String device);
}
