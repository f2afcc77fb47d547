/*
 * Server base address and endpoint paths. Only HOME_RECOMMAND includes the base URL, so callers
 * must join the other paths to a host themselves. Those fields are not final and can be reassigned
 * at runtime.
 */
package com.evsator.yiqiphone.okhttp.client.constant;

public class HttpConstant {
    public static final String URL = "http://192.168.3.61";
    public static String HOME_RECOMMAND = URL+"/youdu/test.json";
    public static String HOME_SELECTFILES = "/yiqi/api/resource3d/query";
    public static String HOME_RENAMEFILE = "/yiqi/api/resource3d/updateName";
    public static String HOME_DELETEFILES = "/yiqi/api/resource3d/delete";
    public static String HOME_DOWNLOADMODEL = "/yiqi/api/resource3d/download";
    public static String HOME_DOWNLOADMODEL1 = "/yiqi/api/localResource3d/download";
    public static String HOME_DOWNLOADLIC = "/download/tools/sview.lic";
}
