/*
 * Holds one conference's listing or detail fields, filled from a server JSON object by fromJson
 * (summary fields) or fromJsonDetail (which adds the passwords, host and creator IDs and names,
 * and the login flag). Identity rests on id alone: equals and hashCode look only at the conference
 * ID, so two beans with the same ID but different names are equal in sets and maps. Ordering by
 * compareTo uses startDate, which none of the JSON factories set, so setStartDate must be called
 * on every bean before a list of them is sorted.
 */
package com.prirozo.conference.domain;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ConferenceBean implements Comparable<ConferenceBean> {

	public static final String SCHEDULED = "0";
	public static final String INSTANT = "1";
	public static final String FIXED = "2";
	public static final String REPEATED = "3";

	/**
	 * Defaults to "meeting" and no factory touches it, so it keeps that value unless setType
	 * changes it.
	 */
	private String type = "meeting";
	private String id; // ConfID
	private String name; // ConfName

	private String confPassword; // ConfPassword
	/**
	 * Starts as an empty string rather than null, so reading it before a factory runs gives "".
	 */
	private String startTime = ""; // StartTime
	/**
	 * Parsed start time read by compareTo; no method here derives it from the startTime string.
	 */
	private Date startDate;
	private String status; // ConfStatus
	private String confType; // ConfType
	private String hostName; // HostName,用户名

	private String creatorName; // CreatorName 会议创建者姓名
	private String hostDisplayName; // HostDisplayName，会议主持人的姓名
	private String hostID; // HostID，会议主持人ID
	private String hostPwd;
	private String creatorID; // CreatorID，会议创建者ID
	private String attendeeJoinUrl; // 加入会议URL
	private boolean mine;// 是否是我的会议

	/**
	 * emails and duration start empty and change only through their setters, never from JSON.
	 */
	private String emails = ""; // 要分享通知的人
	private String duration = ""; // 定时会议时长
	/**
	 * Set to 1 only when the detail JSON's NeedLogin is exactly "1", otherwise 0; needStartConf
	 * has no JSON source here.
	 */
	private int needLogin;
	private int needStartConf;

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

	public String getConfPassword() {
		return confPassword;
	}

	public void setConfPassword(String confPassword) {
		this.confPassword = confPassword;
	}

	public String getStartTime() {
		return startTime;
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

	public boolean isMine() {
		return mine;
	}

	public void setMine(boolean mine) {
		this.mine = mine;
	}

	@Override
	public int hashCode() {
		// The hash comes from id only, matching equals; a null id hashes to 31 (31 * 1 + 0).
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {

		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing classes rather than using instanceof means a subclass instance never equals a
		// plain ConferenceBean, even with the same ID.
		if (getClass() != obj.getClass())
			return false;

		ConferenceBean other = (ConferenceBean) obj;
		// Null-aware ID comparison: two beans with null IDs are equal, and a null ID never equals
		// a non-null one.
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
		return startDate;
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

	public ConferenceBean() {

	}

	/**
	 * Newest first: the argument's date is compared against this one, reversing natural Date
	 * order. For example, this on the 3rd and another on the 5th gives a positive result, so the
	 * 5th sorts first. A null argument yields 1.
	 */
	@Override
	public int compareTo(ConferenceBean another) {
		if (another == null)
			return 1;
		return another.getStartDate().compareTo(this.getStartDate());
	}

	/**
	 * Builds a summary bean from one list entry. It returns null for a null object or an empty
	 * ConfID, so callers can skip entries that lack an ID; org.json's optString gives "" for
	 * absent keys.
	 */
	public static ConferenceBean fromJson(JSONObject obj) {
		if (obj == null)
			return null;

		// The bean is created before the ID check; when the ID is empty it is dropped and null is
		// returned.
		ConferenceBean bean = new ConferenceBean();

		String confID = obj.optString("ConfID");
		if (confID == null || confID.equals(""))
			return null;

		String confName = obj.optString("ConfName");
		String hostName = obj.optString("HostName");
		String confType = obj.optString("ConfType");

		String StartTime = obj.optString("StartTime");
		String confStatus = obj.optString("ConfStatus");

		bean.setId(confID);
		bean.setName(confName);
		bean.setHostName(hostName);
		bean.setConfType(confType);
		bean.setStartTime(StartTime);
		bean.setStatus(confStatus);

		return bean;
	}

	/**
	 * Detail variant with the same null-on-empty-ID rule as fromJson. It also copies the password,
	 * host and creator fields and maps NeedLogin to 0 or 1.
	 */
	public static ConferenceBean fromJsonDetail(JSONObject obj) {
		if (obj == null)
			return null;

		ConferenceBean bean = new ConferenceBean();

		String confID = obj.optString("ConfID");
		if (confID == null || confID.equals(""))
			return null;

		String confName = obj.optString("ConfName");
		// 会议的密码
		String confPassword = obj.optString("ConfPassword");
		// 会议主持人的用户名
		String hostName = obj.optString("HostName");
		// 会议主持人ID
		String hostID = obj.optString("HostID");
		// 会议创建者ID
		String creatorID = obj.optString("CreatorID");
		// 会议主持人的姓名
		String hostDisplayName = obj.optString("HostDisplayName");
		// 会议创建者姓名
		String creatorName = obj.optString("CreatorName");
		// 主持人的密码
		String hostPassword = obj.optString("HostPassword");
		// 会议类型
		String confType = obj.optString("ConfType");
		// 会议的开始时间
		String StartTime = obj.optString("StartTime");
		// 会议状态
		String confStatus = obj.optString("ConfStatus");
		// 进入时是否需要登录
		/* 0:不要求 1要求 */
		String needLogin = obj.optString("NeedLogin");

		bean.setId(confID);
		bean.setName(confName);
		bean.setConfPassword(confPassword);
		bean.setHostName(hostName);
		bean.setHostID(hostID);
		bean.setCreatorID(creatorID);
		bean.setHostDisplayName(hostDisplayName);
		bean.setCreatorName(creatorName);
		bean.setHostPwd(hostPassword);
		bean.setConfType(confType);
		bean.setStartTime(StartTime);
		bean.setStatus(confStatus);
		// Only the exact text "1" turns the flag on; "0", an absent key or any other text gives 0.
		if (needLogin.equals("1")) {
			bean.setNeedLogin(1);
		} else {
			bean.setNeedLogin(0);
		}

		return bean;
	}

	/**
	 * String overload: parses the text itself and returns null only for null input. An empty
	 * ConfID or unparsable text still yields a bean with default fields and a null id, so callers
	 * must check getId() rather than the result.
	 */
	public static ConferenceBean fromJsonDetail(String jsonStr) {
		if (jsonStr == null)
			return null;

		ConferenceBean bean = new ConferenceBean();
		try {
			JSONObject obj = new JSONObject(jsonStr);

			String confID = obj.optString("ConfID");
			// Returns the still-default bean, whose id stays null.
			if (confID == null || confID.equals(""))
				return bean;

			String confName = obj.optString("ConfName");
			// 会议的密码
			String confPassword = obj.optString("ConfPassword");
			// 会议主持人的用户名
			String hostName = obj.optString("HostName");
			// 会议主持人ID
			String hostID = obj.optString("HostID");
			// 会议创建者ID
			String creatorID = obj.optString("CreatorID");
			// 会议主持人的姓名
			String hostDisplayName = obj.optString("HostDisplayName");
			// 会议创建者姓名
			String creatorName = obj.optString("CreatorName");
			// 主持人的密码
			String hostPassword = obj.optString("HostPassword");
			// 会议类型
			String confType = obj.optString("ConfType");
			// 会议的开始时间
			String StartTime = obj.optString("StartTime");
			// 会议状态
			String confStatus = obj.optString("ConfStatus");
			// 进入时是否需要登录
			/* 0:不要求 1要求 */
			String needLogin = obj.optString("NeedLogin");

			bean.setId(confID);
			bean.setName(confName);
			bean.setConfPassword(confPassword);
			bean.setHostName(hostName);
			bean.setHostID(hostID);
			bean.setCreatorID(creatorID);
			bean.setHostDisplayName(hostDisplayName);
			bean.setCreatorName(creatorName);
			bean.setHostPwd(hostPassword);
			bean.setConfType(confType);
			bean.setStartTime(StartTime);
			bean.setStatus(confStatus);
			if (needLogin.equals("1")) {
				bean.setNeedLogin(1);
			} else {
				bean.setNeedLogin(0);
			}

		} catch (JSONException e) {
			// A parse failure is only printed; the bean returned below keeps whatever fields were
			// set before it.
			e.printStackTrace();

		}

		return bean;
	}

	@Override
	public String toString() {
		// Lists every field, including both passwords and the fields no factory fills.
		return "ConferenceBean [type=" + type + ", id=" + id + ", name="
				+ name + ", confPassword=" + confPassword + ", startTime="
				+ startTime + ", startDate=" + startDate + ", status=" + status
				+ ", confType=" + confType + ", hostName=" + hostName
				+ ", creatorName=" + creatorName + ", hostDisplayName="
				+ hostDisplayName + ", hostID=" + hostID + ", hostPwd="
				+ hostPwd + ", creatorID=" + creatorID + ", attendeeJoinUrl="
				+ attendeeJoinUrl + ", mine=" + mine + ", emails=" + emails
				+ ", duration=" + duration + ", needLogin=" + needLogin
				+ ", needStartConf=" + needStartConf + "]";
	}

	
}
