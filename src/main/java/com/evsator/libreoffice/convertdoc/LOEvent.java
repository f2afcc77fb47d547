/*
 * A unit of work queued on LOKitThread: a type naming the step, plus one or two string arguments,
 * where param2 is used only by PDF2IMG to carry the image folder.
 */
package com.evsator.libreoffice.convertdoc;

public class LOEvent {
    public static final int LOAD = 1;
    public static final int DOC2PDF = 2;
    public static final int PDF2IMG = 3;
    public static final int CLOSE = 4;
    public final int mType;
    public String param1, param2;

    public LOEvent(int type, String param) {
        mType = type;
        param1 = param;
    }

    public LOEvent(int type, String param, String param2) {
        mType = type;
        param1 = param;
        this.param2 = param2;
    }
}
