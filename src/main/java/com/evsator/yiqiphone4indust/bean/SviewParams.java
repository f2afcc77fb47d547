/*
 * Holds a model id together with the second it was created, so the request counts as valid only
 * for a few seconds after it is made.
 */
package com.evsator.yiqiphone4indust.bean;

import java.io.Serializable;

public class SviewParams implements Serializable {

    public int modelId;

    public long createTime = 0;

    public SviewParams() {
        modelId = -1;
    }

    /**
     * Parses value as a decimal int: null gives -1, while "" or unparsable text gives 0, and "12"
     * gives 12. createTime is the current epoch second.
     */
    public SviewParams(String value) {
        createTime = System.currentTimeMillis() / 1000;
        try {
            if (value == null) {
                modelId = -1;
            } else if (value.equals("")) {
                modelId = 0;
            } else
                modelId = Integer.parseInt(value, 10);
        }catch (NumberFormatException e) {
            e.printStackTrace();
            modelId = 0;
        }
    }

    /**
     * Created at second 100 with "12", it is valid through second 107 and not at 108. The no-arg
     * constructor leaves createTime 0, so it never passes.
     */
    public boolean isValid() {
        long now = System.currentTimeMillis() / 1000;
        boolean flag;
        flag = now - createTime < 8;
        flag &= modelId >= 0;
        return flag;
    }


}
