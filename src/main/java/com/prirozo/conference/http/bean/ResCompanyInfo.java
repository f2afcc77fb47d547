/*
 * Holds the company-related settings sent to the client. The @SerializedName names map server JSON
 * fields onto shorter Java names, and the nested Company type holds one entry of the company list.
 * getMeetingNum and getMeetingTime choose between the account-wide limits kept here and the limits
 * of the currently chosen company. The chosen company and the list must therefore be filled before
 * those getters return company values.
 */
package com.prirozo.conference.http.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResCompanyInfo extends ResBean implements Serializable {

    private int vip = 0;
    @SerializedName("companyUserMappingStatus")
    private int companyStatus;
    @SerializedName("currentChosedCompany")
    private Company curChosedCompany;
    private List<Company> companyList;
    private long docMemorySize;
    private long modelMemorySize;
    @SerializedName("enableSelectCompanyNum")
    private int validCompanyNum;
    private String uploadServerUrl;
    private String coAdminUrl;
    @SerializedName("timeNum")
    private int durationStepCount;
    @SerializedName("times")
    private int durationStep;
    @SerializedName("meetingNumCeiling")
    private int commonMeetingNum;
    @SerializedName("singleMeetingTime")
    private int commonMeetingTime;

    /**
     * limit meeting num and time
     */
    public ResCompanyInfo(int vip, int commonMeetingNum, int commonMeetingTime) {
        // Error code 0 and an empty message mark this object as a success result that carries the
        // given limits.
        super(0, "");
        this.vip = vip;
        this.commonMeetingNum = commonMeetingNum;
        this.commonMeetingTime = commonMeetingTime;
    }

    /**
     * Any non-zero vip value reads as true, so 1, 2 and -1 all count as VIP; only the default 0
     * gives false.
     */
    public boolean isVip() {
        return vip == 0 ? false : true;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getCompanyStatus() {
        return companyStatus;
    }

    public void setCompanyStatus(int companyStatus) {
        this.companyStatus = companyStatus;
    }

    public int getValidCompanyNum() {
        return validCompanyNum;
    }

    public void setValidCompanyNum(int validCompanyNum) {
        this.validCompanyNum = validCompanyNum;
    }

    public int getCommonMeetingNum() {
        return commonMeetingNum;
    }

    /**
     * Returns the account-wide commonMeetingNum when no company is chosen or the list is empty.
     * Otherwise it returns the chosen company's ceiling, which is parsed from a string and becomes
     * 0 when unparsable.
     */
    public int getMeetingNum() {
        if (curChosedCompany == null || companyList == null || companyList.isEmpty()) {
            return commonMeetingNum;
        } else {
            return curChosedCompany.getMeetingNumCeiling();
        }
    }

    public int getCommonMeetingTime() {
        return commonMeetingTime;
    }

    /**
     * Makes the same choice as getMeetingNum, but with the chosen company's singleMeetingTime
     * string: "60" gives 60 and "abc" gives 0.
     */
    public int getMeetingTime() {
        if (curChosedCompany == null || companyList == null || companyList.isEmpty()) {
            return commonMeetingTime;
        } else {
            return curChosedCompany.getSingleMeetingTime();
        }
    }

    public Company getCurChosedCompany() {
        return curChosedCompany;
    }

    public void setCurChosedCompany(Company curChosedCompany) {
        this.curChosedCompany = curChosedCompany;
    }

    public List<Company> getCompanyList() {
        return companyList;
    }

    public void setCompanyList(List<Company> companyList) {
        this.companyList = companyList;
    }

    public long getDocMemorySize() {
        return docMemorySize;
    }

    public void setDocMemorySize(long docMemorySize) {
        this.docMemorySize = docMemorySize;
    }

    public long getModelMemorySize() {
        return modelMemorySize;
    }

    public void setModelMemorySize(long modelMemorySize) {
        this.modelMemorySize = modelMemorySize;
    }

    public String getUploadServerUrl() {
        return uploadServerUrl;
    }

    public void setUploadServerUrl(String uploadServerUrl) {
        this.uploadServerUrl = uploadServerUrl;
    }

    public String getCoAdminUrl() {
        return coAdminUrl;
    }

    public void setCoAdminUrl(String coAdminUrl) {
        this.coAdminUrl = coAdminUrl;
    }

    public int getDurationStep() {
        return durationStep;
    }

    public void setDurationStep(int durationStep) {
        this.durationStep = durationStep;
    }

    public int getDurationStepCount() {
        return durationStepCount;
    }

    public void setDurationStepCount(int durationStepCount) {
        this.durationStepCount = durationStepCount;
    }

    /**
     * Used for error results; limits, lists and vip stay at their defaults (0 or null).
     */
    public ResCompanyInfo(int errCode, String errMsg) {
        super(errCode, errMsg);
    }

    /**
     * Inner, non-static class, so every Company instance is tied to an enclosing ResCompanyInfo.
     */
    public class Company implements Serializable {
        public long getTotalMemorySize() {
            // Clamps the result to at least 1, so a missing or zero memorySize reads as 1; for
            // example, both 0 and -5 return 1.
            return totalMemorySize >= 1 ? totalMemorySize : 1;
        }

        public int getSingleMeetingTime(){
            int meetingTime = 0;
            try {
                // A null, empty or non-numeric string throws NumberFormatException, which is
                // caught here, so the method returns 0.
                meetingTime = Integer.parseInt(singleMeetingTime);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return meetingTime;
        }
        public int getMeetingNumCeiling(){
            int meetingCeiling = 0;
            try {
                // Same pattern as getSingleMeetingTime: any value that Integer.parseInt rejects,
                // including null, gives a ceiling of 0.
                meetingCeiling = Integer.parseInt(meetingNumCeiling);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return meetingCeiling;
        }
        public String name;
        public int isDelete;
        @SerializedName("memorySize")
        private long totalMemorySize;
        @SerializedName("userMemorySize")
        public long usedMemorySize;
        public String logoFilePath;
        public String validityTime;
        public int validityStatus;
        @SerializedName("idStr")
        public String id;
        public int role;
        public int status;//select status (0 = not allowed to select, 1 = selectable)
        public int vip;//0 = not vip, 1 = vip
        public int isChosed;//flag corporate choose, 0:not chosed,1:isChosed,2:disabled
        /**
         * Kept as the strings received; only the parsing getters above expose them as ints.
         */
        private String singleMeetingTime;
        private String meetingNumCeiling;
    }
}
