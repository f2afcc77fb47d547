/*
 * Serializable bean holding source, cmd, type and data strings. It has only getters, so nothing in
 * this class ever assigns a field and each one stays null unless it is filled from outside.
 */
package com.evsator.yiqiphone.luckysheet;

import java.io.Serializable;

public class LSMsgBean implements Serializable {
    private String source;
    private String cmd;
    private String type;
    private String data;

    public String getSource() {
        return source;
    }

    public String getCmd() {
        return cmd;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    /**
     * Quotes every field, so a missing value prints as source='null'.
     */
    @Override
    public String toString() {
        return "LSMsgBean{" +
                "source='" + source + '\'' +
                ", cmd='" + cmd + '\'' +
                ", type='" + type + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
