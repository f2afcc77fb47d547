/*
 * Integer status codes grouped by range: 0 and 1001 report success, -1 and 100 report errors, and
 * 200 to 207 report the outcome of a read.
 */
package ht.svbase.base;

/**
 * 状态码
 */

public class SViewStates {

    public static final int SUCCESS = 0;

    public static final int SUCCESS_EXIST = 1001;
    public static final int ERROR = -1;
    public static final int LIC_ERROR = 100;

    public static final int Read_OK = 200;
    public static final int Read_CANCEL = 201;
    public static final int Read_NO_DEFINE_Error = 202;
    public static final int Read_IO_ERROR = 203;
    public static final int Read_OOM = 204;
    public static final int Read_ANALYSIS_ERROR = 205;
    public static final int M_Read_OPEN_THREAD = 207;

}
