package com.prirozo.conference.http;
import com.prirozo.conference.http.bean.ResBean;
import com.prirozo.conference.http.bean.ResCompanyInfo;
import com.prirozo.conference.http.bean.ResLsUrl;
import com.prirozo.conference.http.bean.ResQr;
import com.prirozo.conference.http.bean.ResResult;
import com.prirozo.conference.http.bean.ResSiteInfo;
import com.prirozo.conference.http.bean.ResUserInfo;
import com.prirozo.conference.http.bean.ResVersion;
import com.prirozo.conference.http.bean.cloud.CloudDiskInfo;
import com.prirozo.conference.http.bean.cloud.ResCompanyCloudFiles;
import com.prirozo.conference.http.bean.contact.ResCompanyContact;
import com.prirozo.conference.http.bean.department.CompanyLocalDept;
import com.prirozo.conference.http.itf.ICommunicateResult;
import com.prirozo.conference.http.listener.OkHttpJsonLisenter;
import com.prirozo.conference.util.MD5;
import com.prirozo.conference.util.StringUtil;
import com.prirozo.okhttp.request.RequestParams;
import java.util.List;

public class CommunicateWithModel implements Runnable {
	private ICommunicateResult callback;
	private static ResSiteInfo curSiteInfo;
	private static ResUserInfo curUserInfo;
	private static int versionType = 3;
	private static String createConfTag = "yiqi";

	/**
	 * 删除会议中的参会人
	 *
	 * 根据服务器地址信息，用户登陆信息以及要删除的参会人id来删除会议中的参会人
	 *
	 * @param confKey
	 *            会议号
	 * @param delUserIds
	 *            要删除的用户id(用"," 号拼接)
	 * @param callback
	 *            接口回调
	 */
	public static void doDelAttendee(String confKey, String delUserIds,
			final ICommunicateResult callback) {
		if (curSiteInfo == null) {
			if (callback != null) {
				callback.onRes("func_delattendee", new ResResult(
						-1, ""), null);
			}
			return;
		}
		if (curUserInfo == null || curUserInfo.getUserId() == 0) {
			if (callback != null) {
				callback.onRes("func_delattendee", new ResResult(
						-2, ""), null);
			}
			return;
		}
		String url = curSiteInfo.getEntryUrl() + "remoteServlet";
		String siteId = curSiteInfo.getSiteId();
		String siteName = curSiteInfo.getSiteName();
		int userId = curUserInfo.getUserId();
		String token = curUserInfo.getTicket();
		String tempParmars = "funcName=" + "deleteAttendee" + "&" + "siteId="
				+ siteId + "&" + "siteName=" + siteName + "&" + "userId="
				+ userId + "&" + "token=" + token + "&" + "confKey=" + confKey
				+ "&" + "delUserIds=" + delUserIds;
		new Thread(new CommunicateWithModel(url, tempParmars,
				"func_delattendee", callback)).start();
	}

	public static void doDelAttendee(String confKey, List<Integer> delUserIds,
			final ICommunicateResult callback) {
		if (curSiteInfo == null) {
			if (callback != null) {
				callback.onRes("func_delattendee", new ResResult(
						-1, ""), null);
			}
			return;
		}
		if (curUserInfo == null || curUserInfo.getUserId() == 0) {
			if (callback != null) {
				callback.onRes("func_delattendee", new ResResult(
						-2, ""), null);
			}
			return;
		}
		String url = curSiteInfo.getEntryUrl() + "remoteServlet";
		StringBuilder tempParmarsBuilder = new StringBuilder();
		tempParmarsBuilder.append("funcName=");
		tempParmarsBuilder.append("deleteAttendee");
		tempParmarsBuilder.append("&");
		tempParmarsBuilder.append("siteId=");
		tempParmarsBuilder.append(curSiteInfo.getSiteId());
		tempParmarsBuilder.append("&");
		tempParmarsBuilder.append("siteName=");
		tempParmarsBuilder.append(curSiteInfo.getSiteName());
		tempParmarsBuilder.append("&");
		tempParmarsBuilder.append("userId=");
		tempParmarsBuilder.append(curUserInfo.getUserId());
		tempParmarsBuilder.append("&");
		tempParmarsBuilder.append("token=");
		tempParmarsBuilder.append(curUserInfo.getTicket());
		tempParmarsBuilder.append("&");
		tempParmarsBuilder.append("confKey=");
		tempParmarsBuilder.append(confKey);
		tempParmarsBuilder.append("&");
		StringBuffer attendeeIdsBuffer = null;
		for (Integer id : delUserIds) {
			if (attendeeIdsBuffer == null) {
				attendeeIdsBuffer = new StringBuffer();
			} else {
				attendeeIdsBuffer.append(",");
			}
			attendeeIdsBuffer.append(id);
		}
		if (attendeeIdsBuffer != null) {
			tempParmarsBuilder.append("delUserIds=");
			tempParmarsBuilder.append(attendeeIdsBuffer.toString());
		}
		new Thread(new CommunicateWithModel(url, tempParmarsBuilder.toString(),
				"func_delattendee", callback)).start();
	}

	/**
	 * 获取会议参会人
	 *
	 * 根据传入的会议id获取参会人列表
	 *
	 * @param confId
	 *            会议id
	 *
	 * @param callback
	 *            回调
	 */
	public static void doGetAttendees(String confId,
			final ICommunicateResult callback) {
		if (curSiteInfo == null) {
			if (callback != null) {
				callback.onRes("func_getattendees", new ResResult(
						-1, ""), null);
			}
			return;
		}
		if (curUserInfo == null || curUserInfo.getUserId() == 0) {
			if (callback != null) {
				callback.onRes("func_getattendees", new ResResult(
						-2, ""), null);
			}
			return;
		}
		String url = curSiteInfo.getEntryUrl() + "remoteServlet";
		String siteId = curSiteInfo.getSiteId();
		String siteName = curSiteInfo.getSiteName();
		int userId = curUserInfo.getUserId();
		String token = curUserInfo.getTicket();
		String tempParmars = "funcName=" + "getAttendeeList" + "&" + "siteId="
				+ siteId + "&" + "siteName=" + siteName + "&" + "userId="
				+ userId + "&" + "token=" + token + "&" + "confId=" + confId;
		new Thread(new CommunicateWithModel(url, tempParmars,
				"func_getattendees", callback)).start();
	}

	/**
	 * 获取公共消息
	 *
	 * 获取本服务器的会议消息列表
	 *
	 * @param callback
	 *            接口回调
	 */
	public static void doGetConfMsgs(final ICommunicateResult callback) {
		if (curSiteInfo == null) {
			if (callback != null) {
				callback.onRes("func_getconfmsgs", new ResResult(
						-1, ""), null);
			}
			return;
		}
		if (curUserInfo == null || curUserInfo.getUserId() == 0) {
			if (callback != null) {
				callback.onRes("func_getconfmsgs", new ResResult(
						-2, ""), null);
			}
			return;
		}
		String url = curSiteInfo.getEntryUrl() + "remoteServlet";
		String siteId = curSiteInfo.getSiteId();
		String siteName = curSiteInfo.getSiteName();
		int userId = curUserInfo.getUserId();
		String token = curUserInfo.getTicket();
		String tempParmars = "funcName=" + "listConfMsg" + "&" + "siteId="
				+ siteId + "&" + "siteName=" + siteName + "&" + "userId="
				+ userId + "&" + "token=" + token;
		new Thread(new CommunicateWithModel(url, tempParmars,
				"func_getconfmsgs", callback)).start();
	}

	/**
	 * 阅读公共消息
	 *
	 * 根据会议消息id来阅读信息
	 *
	 * @param callback
	 *            接口回调
	 */
	public static void doReadConfMsg(int msg_id,
			final ICommunicateResult callback) {
		if (curSiteInfo == null) {
			if (callback != null) {
				callback.onRes("func_readconfmsg", new ResResult(
						-1, ""), null);
			}
			return;
		}
		if (curUserInfo == null || curUserInfo.getUserId() == 0) {
			if (callback != null) {
				callback.onRes("func_readconfmsg", new ResResult(
						-2, ""), null);
			}
			return;
		}
		String url = curSiteInfo.getEntryUrl() + "remoteServlet";
		String siteId = curSiteInfo.getSiteId();
		String siteName = curSiteInfo.getSiteName();
		int userId = curUserInfo.getUserId();
		String token = curUserInfo.getTicket();
		String tempParmars = "funcName=" + "readedConfMsg" + "&" + "siteId="
				+ siteId + "&" + "siteName=" + siteName + "&" + "userId="
				+ userId + "&" + "token=" + token + "&" + "id=" + msg_id;
		new Thread(new CommunicateWithModel(url, tempParmars,
				"func_readconfmsg", callback)).start();
	}

	/**
	 * 阅读公共消息中的全部消息
	 *
	 * 将当前用户的全部会议消息标记为已读
	 *
	 * @param callback
	 *            接口回调
	 */
	public static void doReadAllConfMsg(final ICommunicateResult callback) {
		if (curSiteInfo == null) {
			if (callback != null) {
				callback.onRes("func_readallconfmsg", new ResResult(
						-1, ""), null);
			}
			return;
		}
		if (curUserInfo == null || curUserInfo.getUserId() == 0) {
			if (callback != null) {
				callback.onRes("func_readallconfmsg", new ResResult(
						-2, ""), null);
			}
			return;
		}
		String url = curSiteInfo.getEntryUrl() + "remoteServlet";
		String siteId = curSiteInfo.getSiteId();
		String siteName = curSiteInfo.getSiteName();
		int userId = curUserInfo.getUserId();
		String token = curUserInfo.getTicket();
		String tempParmars = "funcName=" + "readedAllConfMsg" + "&"
				+ "siteId=" + siteId + "&" + "siteName=" + siteName + "&"
				+ "userId=" + userId + "&" + "token=" + token;
		new Thread(new CommunicateWithModel(url, tempParmars,
				"func_readallconfmsg", callback)).start();
	}

	/**
	 * 删除公共消息
	 *
	 * 根据传入的消息id来删除消息
	 *
	 * @param msg_id
	 *            消息id
	 * @param callback
	 *            接口回调
	 */
	public static void doDelConfMsg(String msg_id,
			final ICommunicateResult callback) {
		if (curSiteInfo == null) {
			if (callback != null) {
				callback.onRes("func_delconfmsg", new ResResult(
						-1, ""), null);
			}
			return;
		}
		if (curUserInfo == null || curUserInfo.getUserId() == 0) {
			if (callback != null) {
				callback.onRes("func_delconfmsg", new ResResult(
						-2, ""), null);
			}
			return;
		}
		String url = curSiteInfo.getEntryUrl() + "remoteServlet";
		String siteId = curSiteInfo.getSiteId();
		String siteName = curSiteInfo.getSiteName();
		int userId = curUserInfo.getUserId();
		String token = curUserInfo.getTicket();
		String tempParmars = "funcName=" + "elConfMsg" + "&" + "siteId="
				+ siteId + "&" + "siteName=" + siteName + "&" + "userId="
				+ userId + "&" + "token=" + token + "&" + "id=" + msg_id;
		new Thread(new CommunicateWithModel(url, tempParmars,
				"func_delconfmsg", callback)).start();
	}

	/**
	 * 锁定会议
	 *
	 * 锁定与解锁会议
	 *
	 * @param Key
	 *            会议号
	 * @param isLock
	 *            是否锁定
	 * @param callback
	 *            接口回调
	 */
	public static void doLockConf(String Key, boolean isLock,
			final ICommunicateResult callback) {
		if (curSiteInfo == null) {
			if (callback != null) {
				callback.onRes("func_lockconf", new ResResult(
						-1, ""), null);
			}
			return;
		}
		String url = curSiteInfo.getEntryUrl() + "remoteServlet";
		StringBuilder parmarsBuilder = new StringBuilder();
		parmarsBuilder.append("funcName=").append("updateConfLockStatus")
				.append("&");
		parmarsBuilder.append("siteId=").append(curSiteInfo.getSiteId())
				.append("&");
		parmarsBuilder.append("confKey=").append(Key).append("&");
		String signatureKey = "infowarelab";
		String signature = MD5.md5(Key + signatureKey);
		parmarsBuilder.append("signature=").append(signature).append("&");
		parmarsBuilder.append("islock=").append(isLock ? "1" : "0");
		new Thread(new CommunicateWithModel(url, parmarsBuilder.toString(),
				"func_lockconf", callback)).start();
	}

	private void getVersionInfo() {
		RequestParams reqParam = new RequestParams();
		reqParam.put("source", "" + versionType);
		getResultRequest(curSiteInfo.getSiteUrl() + "/yiqi/api/open/version",
				reqParam, new OkHttpJsonLisenter(new ICommunicateResult() {

					@Override
					public void onRes(String actionType, ResBean result,
							List<ResBean> arr) {
						if (result instanceof ResVersion) {
							ResVersion version = (ResVersion) result;
							curSiteInfo.setVersion(version);
						}
						if (callback != null) {
							callback.onRes("func_checkversion",
									result, arr);
						}
					}
				}, ResVersion.class));
	}

	private void updateCompanyInfo() {
		RequestParams reqParam = new RequestParams();
		reqParam.put("userId", "" + curUserInfo.getUserId());
		reqParam.put("siteId", curSiteInfo.getSiteId());
		reqParam.put("token", curUserInfo.getTicket());
		getResultRequest(curSiteInfo.getSiteUrl()
				+ "/yiqi/api/company/getUserCompanyInfo", reqParam,
				new OkHttpJsonLisenter(new ICommunicateResult() {

					@Override
					public void onRes(String actionType, ResBean result,
							List<ResBean> arr) {
						if (result instanceof ResCompanyInfo) {
							ResCompanyInfo companyInfo = (ResCompanyInfo) result;
							curUserInfo.setCompanyInfo(companyInfo);
							if (companyInfo.getCompanyStatus() == 1) {
								curUserInfo.setCompanyStaff(true);
								curUserInfo.setCompanyDiskAble(true);
							} else if (companyInfo.getCompanyStatus() == 2
									|| companyInfo.getCompanyStatus() == 3) {
								curUserInfo.setCompanyStaff(true);
								curUserInfo.setCompanyDiskAble(false);
							} else {
								curUserInfo.setCompanyStaff(false);
								curUserInfo.setCompanyDiskAble(false);
							}
						}

						if (callback != null) {
							callback.onRes(actionType,
									curUserInfo, null);
						}
					}
				}, ResCompanyInfo.class));
	}

	public static void updateUserInfoWithCompanyInfo(
			ICommunicateResult callback) {
		new CommunicateWithModel("func_getcompany", callback)
				.updateCompanyInfo();
	}

	// 获取个人信息和所有企业信息
	private void getCompanyInfo() {
		RequestParams reqParam = new RequestParams();
		reqParam.put("userId", "" + curUserInfo.getUserId());
		reqParam.put("siteId", curSiteInfo.getSiteId());
		reqParam.put("token", curUserInfo.getTicket());
		getResultRequest(curSiteInfo.getSiteUrl()
				+ "/yiqi/api/company/getUserCompanyInfo", reqParam,
				new OkHttpJsonLisenter(new ICommunicateResult() {

					@Override
					public void onRes(String actionType, ResBean result,
							List<ResBean> arr) {
						if (result instanceof ResCompanyInfo) {
							ResCompanyInfo companyInfo = (ResCompanyInfo) result;
							curUserInfo.setCompanyInfo(companyInfo);
						}
						if (callback != null) {
							callback.onRes(actionType, result, arr);
						}
					}
				}, ResCompanyInfo.class));
	}

	public static void getUserCompanyInfo(ICommunicateResult callback) {
		new CommunicateWithModel("func_getcompany", callback)
				.getCompanyInfo();
	}

	public static void getPersonCloudDisk(ICommunicateResult callback) {
		RequestParams reqParam = new RequestParams();
		reqParam.put("userId", "" + curUserInfo.getUserId());
		reqParam.put("siteId", curSiteInfo.getSiteId());
		reqParam.put("token", curUserInfo.getTicket());
		getResultRequest(curSiteInfo.getSiteUrl()
				+ "/yiqi/api/sview/getUserStoreSize", reqParam,
				new OkHttpJsonLisenter(callback, CloudDiskInfo.class));
	}

	public static void getCompanyCloudDisk(ICommunicateResult callback) {
		RequestParams reqParam = new RequestParams();
		reqParam.put(
				"companyId",
				curUserInfo.getCompanyInfo().getCurChosedCompany() == null ? "0"
						: curUserInfo.getCompanyInfo().getCurChosedCompany().id);
		reqParam.put("userId", "" + curUserInfo.getUserId());
		reqParam.put("siteId", curSiteInfo.getSiteId());
		reqParam.put("token", curUserInfo.getTicket());
		getResultRequest(curSiteInfo.getSiteUrl()
				+ "/yiqi/api/company/getCompanyCoudStoreCapacityUse", reqParam,
				new OkHttpJsonLisenter(callback, CloudDiskInfo.class));
	}

	public static void getCompanyCloudDiskById(String companyId,
			ICommunicateResult callback) {
		RequestParams reqParam = new RequestParams();
		reqParam.put("companyId", companyId);
		reqParam.put("userId", "" + curUserInfo.getUserId());
		reqParam.put("siteId", curSiteInfo.getSiteId());
		reqParam.put("token", curUserInfo.getTicket());
		getResultRequest(curSiteInfo.getSiteUrl()
				+ "/yiqi/api/company/getCompanyCoudStoreCapacityUse", reqParam,
				new OkHttpJsonLisenter(callback, CloudDiskInfo.class));
	}

	public static void setChoseCompanyId(String companyId,
			ICommunicateResult callback) {
		RequestParams reqParam = new RequestParams();
		reqParam.put("companyId", companyId);
		reqParam.put("userId", "" + curUserInfo.getUserId());
		reqParam.put("siteId", curSiteInfo.getSiteId());
		reqParam.put("token", curUserInfo.getTicket());
		getResultRequest(curSiteInfo.getSiteUrl()
				+ "/yiqi/api/company/setChoseCompanyId", reqParam,
				new OkHttpJsonLisenter(callback, null));
	}

	// 获取我加入公司的文件列表
	public static void getCompanyCloudFiles(int fileType, boolean isShareFile,
			ICommunicateResult callback) {
		if (curUserInfo == null || curUserInfo.getUserId() == 0) {
			if (callback != null) {
				callback.onRes("func_other", new ResResult(
						-2, ""), null);
			}
			return;
		}
		RequestParams reqParam = new RequestParams();
		reqParam.put("userId", isShareFile ? "0" : "" + curUserInfo.getUserId());
		reqParam.put("companyUid", "" + curUserInfo.getUserId());
		reqParam.put("siteId", curSiteInfo.getSiteId());
		reqParam.put("token", curUserInfo.getTicket());
		reqParam.put("companyId", curUserInfo.getCompanyInfo()
				.getCurChosedCompany() == null ? "0" : (curUserInfo
				.getCompanyInfo().getCurChosedCompany().id));
		reqParam.put("page", "1");
		reqParam.put("pageSize", "999");
		reqParam.put("fileType", "" + fileType);
		getResultRequest(curSiteInfo.getSiteUrl() + "/yiqi/api/company/cloud/page", reqParam,
				new OkHttpJsonLisenter(callback, ResCompanyCloudFiles.class));
	}

	public static void getCloudExcelUrl(String fileId, boolean teamType,
			boolean fromCloudZero, ICommunicateResult callback) {
		if (curUserInfo == null || curUserInfo.getUserId() == 0) {
			if (callback != null) {
				callback.onRes("func_other", new ResResult(
						-2, ""), null);
			}
			return;
		}
		RequestParams reqParam = new RequestParams();
		reqParam.put("userId", "" + curUserInfo.getUserId());
		reqParam.put("siteId", curSiteInfo.getSiteId());
		reqParam.put("token", curUserInfo.getTicket());
		String cpyId = curUserInfo.getCompanyInfo().getCurChosedCompany() == null ? "0"
				: (curUserInfo.getCompanyInfo().getCurChosedCompany().id);
		reqParam.put("companyId", cpyId == null || cpyId.equals("") ? "0" : cpyId);
		reqParam.put("fileId", fileId);
		reqParam.put("type", teamType ? "team" : "single");
		reqParam.put("source", fromCloudZero ? "0" : "1");
		getResultRequest(curSiteInfo.getSiteUrl() + "/yiqi/api/excel/initExcelConfig", reqParam,
				new OkHttpJsonLisenter(callback, ResLsUrl.class));
	}

	// 获取当前企业的通讯录
	public static void getCompanyContact(ICommunicateResult callback) {
		if (curUserInfo == null || curUserInfo.getUserId() == 0) {
			if (callback != null) {
				callback.onRes("func_other", new ResResult(
						-2, ""), null);
			}
			return;
		}
		RequestParams reqParam = new RequestParams();
		reqParam.put("userId", "" + curUserInfo.getUserId());
		reqParam.put("siteId", curSiteInfo.getSiteId());
		reqParam.put("token", curUserInfo.getTicket());
		reqParam.put("companyId", curUserInfo.getCompanyInfo()
				.getCurChosedCompany() == null ? "0" : (curUserInfo
				.getCompanyInfo().getCurChosedCompany().id));
		reqParam.put("page", "1");
		reqParam.put("pageSize", "999");
		getResultRequest(curSiteInfo.getSiteUrl() + "/yiqi/api/company/user/page",
				reqParam,
				new OkHttpJsonLisenter(callback, ResCompanyContact.class));
	}

	// 获取当前公司的部门信息和部门人员列表
	public static void getCompanyDept(ICommunicateResult callback) {
		if (curUserInfo == null || curUserInfo.getUserId() == 0) {
			if (callback != null) {
				callback.onRes("func_other", new ResResult(
						-2, ""), null);
			}
			return;
		}
		RequestParams reqParam = new RequestParams();
		reqParam.put("userId", "" + curUserInfo.getUserId());
		reqParam.put("siteId", curSiteInfo.getSiteId());
		reqParam.put("token", curUserInfo.getTicket());
		reqParam.put("companyId", curUserInfo.getCompanyInfo()
				.getCurChosedCompany() == null ? "0" : (curUserInfo
				.getCompanyInfo().getCurChosedCompany().id));
		getResultRequest(curSiteInfo.getSiteUrl() + "/yiqi/api/company/getDeptUsersByCompanyId",
				reqParam, new OkHttpJsonLisenter(callback,
						CompanyLocalDept.class));
	}

	public static void getCompanyDeptById(String companyId,
			ICommunicateResult callback) {
		if (curUserInfo == null || curUserInfo.getUserId() == 0) {
			if (callback != null) {
				callback.onRes("func_other", new ResResult(
						-2, ""), null);
			}
			return;
		}
		RequestParams reqParam = new RequestParams();
		reqParam.put("userId", "" + curUserInfo.getUserId());
		reqParam.put("siteId", curSiteInfo.getSiteId());
		reqParam.put("token", curUserInfo.getTicket());
		reqParam.put("companyId", StringUtil.isNullOrBlank(companyId) ? "0" : companyId);
		getResultRequest(curSiteInfo.getSiteUrl() + "/yiqi/api/company/getDeptUsersByCompanyId",
				reqParam, new OkHttpJsonLisenter(callback,
						CompanyLocalDept.class));
	}

	// 获取个人二维码
	public static void getMyQrCode(ICommunicateResult callback) {
		if (curUserInfo == null || curUserInfo.getUserId() == 0) {
			if (callback != null) {
				callback.onRes("func_other", new ResResult(
						-2, ""), null);
			}
			return;
		}
		RequestParams reqParam = new RequestParams();
		reqParam.put("userId", "" + curUserInfo.getUserId());
		reqParam.put("siteId", curSiteInfo.getSiteId());
		reqParam.put("token", curUserInfo.getTicket());
		reqParam.put("type", createConfTag.equals("yiqiLite") ? "m" : "j");
		getResultRequest(curSiteInfo.getSiteUrl() + "/yiqi/api/user/getQR", reqParam,
				new OkHttpJsonLisenter(callback, ResQr.class));
	}

	// 获取企业二维码
	public static void getCompanyQrCode(String companythId,
			ICommunicateResult callback) {
		if (curUserInfo == null || curUserInfo.getUserId() == 0) {
			if (callback != null) {
				callback.onRes("func_other", new ResResult(
						-2, ""), null);
			}
			return;
		}
		RequestParams reqParam = new RequestParams();
		reqParam.put("userId", "" + curUserInfo.getUserId());
		reqParam.put("siteId", curSiteInfo.getSiteId());
		reqParam.put("token", curUserInfo.getTicket());
		reqParam.put("type", createConfTag.equals("yiqiLite") ? "m" : "j");
		reqParam.put("companyId", companythId);
		getResultRequest(curSiteInfo.getSiteUrl() + "/yiqi/api/company/getQR",
				reqParam, new OkHttpJsonLisenter(callback, ResQr.class));
	}
}
