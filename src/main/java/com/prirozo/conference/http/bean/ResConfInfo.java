/*
 * Represents one conference as returned by the server, with planned and actual start and end
 * times, host and creator details, and join links. The static fromJson and fromJsonDetail
 * factories build instances from server JSON but read only a handful of fields; every other field
 * comes through setters. The time getters prefer the planned value and fall back to the actual
 * one, and the sort order uses those getters. Equality and hashing depend on the conference ID
 * alone, so two objects with the same ID count as one in sets and maps.
 */
package com.prirozo.conference.http.bean;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both Comparable and Comparator, and the two sort in opposite directions (see
 * compareTo and compare).
 */
public class ResConfInfo extends ResBean implements Comparable<ResConfInfo>, Comparator<ResConfInfo>, Serializable {

    /**
     * Defaults to "meeting"; only setType changes it, and neither factory calls setType.
     */
    private String type = "meeting";
    private String id;//conference ID
    private String name;//conference name
    private boolean isLocked = false;
    private String confPassword;//conference password
    /**
     * The time strings start as "" rather than null, so each plan getter can fall back to its
     * actual-time counterpart. The Date fields start as null.
     */
    private String startTime = "";//conference startTime
    private String startTimePlan = "";//conference planned startTime
    private Date startDate;//start date time
    private Date startDatePlan;//planned start date time
    private String endTime = "";//conference endTime
    private String endTimePlan = "";//conference planned endTime
    private Date endDate;//end date time
    private Date endDatePlan;//planned end date time
    private String status;//status(0:ongoing,1:not start)
    /**
     * Possible confType codes, kept as strings because the factories store ConfType as the raw
     * JSON string.
     */
    public static final String SCHEDULED = "0";//scheduled conf
    public static final String INSTANT = "1";// instant conf
    public static final String FIXED = "2";// fixed period conf
    public static final String REPEATED = "3";// repeated period conf
    private String confType;//conference type
    private String hostName;
    private String creatorName;
    private String hostNickName;
    private String hostDisplayName;
    private String hostID;
    private String hostPwd;
    private String creatorID;
    private String attendeeJoinUrl;
    private String shortJoinUrl;
    private boolean mine;
    private String emails = "";
    private String duration = "";
    private int needLogin;//need login(0:not need,1:need)
    private int needStartConf;//need start conference (0:not need,1:need)
    private boolean needCheckPwd = true; //default to check password.
    private String companyId;
    private String openType;

    public ResConfInfo(int errCode, String errMsg) {
        super(errCode, errMsg);
    }

    @Override
    public String toString() {
        // Prints the raw startTime, endTime, startDate and endDate fields, not the plan-preferring
        // getters. It leaves out the plan fields, hostNickName, needCheckPwd, companyId and
        // openType.
        return "ResConfInfo{" +
                "type='" + type + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", isLocked='" + isLocked + '\'' +
                ", confPassword='" + confPassword + '\'' +
                ", startTime='" + startTime + '\'' +
                ", startDate=" + startDate +
                ", endTime='" + endTime + '\'' +
                ", endDate=" + endDate +
                ", status='" + status + '\'' +
                ", confType='" + confType + '\'' +
                ", hostName='" + hostName + '\'' +
                ", creatorName='" + creatorName + '\'' +
                ", hostDisplayName='" + hostDisplayName + '\'' +
                ", hostID='" + hostID + '\'' +
                ", hostPwd='" + hostPwd + '\'' +
                ", creatorID='" + creatorID + '\'' +
                ", attendeeJoinUrl='" + attendeeJoinUrl + '\'' +
                ", shortJoinUrl='" + shortJoinUrl + '\'' +
                ", mine=" + mine +
                ", emails='" + emails + '\'' +
                ", duration='" + duration + '\'' +
                ", needLogin=" + needLogin +
                ", needStartConf=" + needStartConf +
                '}';
    }

    public int getNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(int needLogin) {
        this.needLogin = needLogin;
    }

    public int getNeedStartConf() {
        return needStartConf;
    }

    public void setNeedStartConf(int needStartConf) {
        this.needStartConf = needStartConf;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartTimePlan() {
        // Returns the planned start when it is non-null and non-empty, otherwise the actual start:
        // a planned "" and an actual "09:00" give "09:00".
        return startTimePlan != null && !startTimePlan.equals("") ? startTimePlan : startTime;
    }

    public void setStartTimePlan(String startTimePlan) {
        this.startTimePlan = startTimePlan;
    }

    public String getEndTimePlan() {
        // Same rule for the end: a non-empty endTimePlan wins, otherwise endTime is returned.
        return endTimePlan != null && !endTimePlan.equals("") ? endTimePlan : endTime;
    }

    public void setEndTimePlan(String endTimePlan) {
        this.endTimePlan = endTimePlan;
    }

    public Date getStartDatePlan() {
        // Returns the planned date when set, otherwise startDate; the result is null only when
        // both are null.
        return startDatePlan != null ? startDatePlan : startDate;
    }

    public void setStartDatePlan(Date startDatePlan) {
        this.startDatePlan = startDatePlan;
    }

    public Date getEndDatePlan() {
        return endDatePlan != null ? endDatePlan : endDate;
    }

    public void setEndDatePlan(Date endDatePlan) {
        this.endDatePlan = endDatePlan;
    }

    public String getConfPassword() {
        return confPassword;
    }

    public void setConfPassword(String confPassword) {
        this.confPassword = confPassword;
    }

    public String getStartTime() {
        // Returns the same result as getStartTimePlan. A value stored by setStartTime is returned
        // only while startTimePlan is null or empty.
        return startTimePlan != null && !startTimePlan.equals("") ? startTimePlan : startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getConfType() {
        return confType;
    }

    public void setConfType(String confType) {
        this.confType = confType;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getHostNickName() {
        return hostNickName;
    }

    public void setHostNickName(String hostNickName) {
        this.hostNickName = hostNickName;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getHostDisplayName() {
        return hostDisplayName;
    }

    public void setHostDisplayName(String hostDisplayName) {
        this.hostDisplayName = hostDisplayName;
    }

    public String getHostID() {
        return hostID;
    }

    public void setHostID(String hostID) {
        this.hostID = hostID;
    }

    public String getHostPwd() {
        return hostPwd;
    }

    public void setHostPwd(String hostPwd) {
        this.hostPwd = hostPwd;
    }

    public String getCreatorID() {
        return creatorID;
    }

    public void setCreatorID(String creatorID) {
        this.creatorID = creatorID;
    }

    public String getAttendeeJoinUrl() {
        return attendeeJoinUrl;
    }

    public void setAttendeeJoinUrl(String attendeeJoinUrl) {
        this.attendeeJoinUrl = attendeeJoinUrl;
    }

    public String getShortJoinUrl() {
        return shortJoinUrl;
    }

    public void setShortJoinUrl(String shortJoinUrl) {
        this.shortJoinUrl = shortJoinUrl;
    }

    public boolean isMine() {
        return mine;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }

    public String getEndTime() {
        // Same as getEndTimePlan: a non-empty endTimePlan hides the value passed to setEndTime.
        return endTimePlan != null && !endTimePlan.equals("") ? endTimePlan : endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Date getEndDate() {
        // Same as getEndDatePlan: a set endDatePlan hides the value passed to setEndDate.
        return endDatePlan != null ? endDatePlan : endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public boolean isNeedCheckPwd() {
        return needCheckPwd;
    }

    public void setNeedCheckPwd(boolean needCheckPwd) {
        this.needCheckPwd = needCheckPwd;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash comes from id alone, matching equals; a null id gives 31 * 1 + 0 = 31.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match, so an instance of a subclass never equals a ResConfInfo
        // with the same id.
        if (getClass() != obj.getClass())
            return false;
        ResConfInfo other = (ResConfInfo) obj;
        // Two objects with null ids are equal. Every other field, including times and names, is
        // ignored.
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    public String getEmails() {
        return emails;
    }

    public void setEmails(String emails) {
        this.emails = emails;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public Date getStartDate() {
        // Prefers startDatePlan over startDate; compareTo and compare both order by this value.
        return startDatePlan != null ? startDatePlan : startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int compareTo(ResConfInfo another) {
        // A null argument gives a positive result, so this object sorts after it.
        if (another == null) {
            return 1;
        }
        // Compares the other object's start date against this one, so an ascending sort puts the
        // latest start first. Both start dates must be non-null.
        return another.getStartDate().compareTo(this.getStartDate());
    }

    @Override
    public int compare(ResConfInfo lhs, ResConfInfo rhs) {
        // Sorts by start date in ascending order, the reverse of compareTo, and does not use this
        // instance. lhs, rhs and their start dates must all be non-null.
        return lhs.getStartDate().compareTo(rhs.getStartDate());
    }

    public static ResConfInfo fromJson(JSONObject data) {
        if (data == null) {
            return null;
        }
        // Error code 0 and an empty message mark the bean as a success result.
        ResConfInfo confInfo = new ResConfInfo(0, "");
        String _confId = data.optString("ConfID");
        // optString returns an empty string for an absent key, so a missing ConfID ends here with
        // null.
        if (_confId == null || _confId.equals("")) {
            return null;
        }
        String _confName = data.optString("ConfName");
        String _hostName = data.optString("HostName");
        String _confType = data.optString("ConfType");
        String _startTime = data.optString("StartTime");
        String _status = data.optString("ConfStatus");

        confInfo.setId(_confId);
        confInfo.setName(_confName);
        confInfo.setHostName(_hostName);
        confInfo.setConfType(_confType);
        // Stored in startTime rather than startTimePlan, so getStartTime returns it until a plan
        // value is set. No Date field is filled.
        confInfo.setStartTime(_startTime);
        confInfo.setStatus(_status);
        return confInfo;
    }

    /**
     * Reads the same fields as fromJson plus the password, host, creator and NeedLogin fields. It
     * also returns null for null input or an empty ConfID.
     */
    public static ResConfInfo fromJsonDetail(JSONObject data) {
        if (data == null) {
            return null;
        }
        ResConfInfo confInfo = new ResConfInfo(0, "");
        String _confId = data.optString("ConfID");
        if (_confId == null || _confId.equals("")) {
            return null;
        }
        String _confName = data.optString("ConfName");
        String _confPwd = data.optString("ConfPassword");
        String _hostName = data.optString("HostName");
        String _hostID = data.optString("HostID");
        String _creatorID = data.optString("CreatorID");
        String _hostDNName = data.optString("HostDisplayName");
        String _creatorName = data.optString("CreatorName");
        String _hostPwd = data.optString("HostPassword");
        String _confType = data.optString("ConfType");
        String _startTime = data.optString("StartTime");
        String _status = data.optString("ConfStatus");
        String _needLogin = data.optString("NeedLogin");

        confInfo.setId(_confId);
        confInfo.setName(_confName);
        confInfo.setConfPassword(_confPwd);
        confInfo.setHostName(_hostName);
        confInfo.setHostID(_hostID);
        confInfo.setCreatorID(_creatorID);
        confInfo.setHostDisplayName(_hostDNName);
        confInfo.setCreatorName(_creatorName);
        confInfo.setHostPwd(_hostPwd);
        confInfo.setConfType(_confType);
        confInfo.setStartTime(_startTime);
        confInfo.setStatus(_status);
        // Only the exact string "1" maps to 1; "true", "" or an absent key give 0.
        confInfo.setNeedLogin("1".equals(_needLogin) ? 1 : 0);
        return confInfo;
    }

    /**
     * Parses the text itself and, unlike the JSONObject overload, returns a non-null object even
     * when ConfID is empty. That object is an empty success bean with a null id. An unparsable
     * string is caught and yields the same empty object.
     */
    public static ResConfInfo fromJsonDetail(String data) {
        if(data == null){
            return null;
        }
        // Created before parsing, so every exit after the null check returns this object.
        ResConfInfo confInfo = new ResConfInfo(0, "");
        try {
            JSONObject confObj = new JSONObject(data);
            String _confId = confObj.optString("ConfID");
            if (_confId == null || _confId.equals("")) {
                return confInfo;
            }
            String _confName = confObj.optString("ConfName");
            String _confPwd = confObj.optString("ConfPassword");
            String _hostName = confObj.optString("HostName");
            String _hostID = confObj.optString("HostID");
            String _creatorID = confObj.optString("CreatorID");
            String _hostDNName = confObj.optString("HostDisplayName");
            String _creatorName = confObj.optString("CreatorName");
            String _hostPwd = confObj.optString("HostPassword");
            String _confType = confObj.optString("ConfType");
            String _startTime = confObj.optString("StartTime");
            String _status = confObj.optString("ConfStatus");
            String _needLogin = confObj.optString("NeedLogin");

            confInfo.setId(_confId);
            confInfo.setName(_confName);
            confInfo.setConfPassword(_confPwd);
            confInfo.setHostName(_hostName);
            confInfo.setHostID(_hostID);
            confInfo.setCreatorID(_creatorID);
            confInfo.setHostDisplayName(_hostDNName);
            confInfo.setCreatorName(_creatorName);
            confInfo.setHostPwd(_hostPwd);
            confInfo.setConfType(_confType);
            confInfo.setStartTime(_startTime);
            confInfo.setStatus(_status);
            confInfo.setNeedLogin("1".equals(_needLogin) ? 1 : 0);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return confInfo;
    }

}
