/*
 * Company record with id, name and logo path. @SerializedName maps the JSON keys idStr and
 * logoFilePath onto companyId and logoPath, so these Java fields can be renamed without breaking
 * parsing; only companyId has a setter.
 */
package com.prirozo.conference.http.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 公司名称信息(company/getById)
 */
public class ResCompanyName extends ResBean implements Serializable {

    @SerializedName("idStr")
    private String companyId;
    private String name;
    @SerializedName("logoFilePath")
    private String logoPath;

    public ResCompanyName(int errCode, String errMsg) {
        super(errCode, errMsg);
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getName() {
        return name;
    }

    public String getLogoPath() {
        return logoPath;
    }
}
