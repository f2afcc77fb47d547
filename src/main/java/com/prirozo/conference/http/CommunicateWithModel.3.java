/*
 * Builds query strings for a conference server's remoteServlet endpoint, plus one resource-query
 * path, and starts each request on a new thread as a CommunicateWithModel carrying the URL, the
 * parameters, a function tag and the caller's ICommunicateResult. Every public method reads the
 * shared static curSiteInfo and curUserInfo, so both must be set before any call: the entry URL,
 * site id, user id, ticket and user name all come from them. A missing site reports ResResult(-1),
 * and a missing user or user id 0 reports ResResult(-2). Both are reported at once on the calling
 * thread, and with a null callback the failure is silent.
 */
package com.prirozo.conference.http;

import android.util.Log;
import com.prirozo.conference.http.bean.ResConfInfo;
import com.prirozo.conference.http.bean.ResContact;
import com.prirozo.conference.http.bean.ResResult;
import com.prirozo.conference.http.bean.ResSiteInfo;
import com.prirozo.conference.http.bean.ResUserInfo;
import com.prirozo.conference.http.itf.ICommunicateResult;
import com.prirozo.conference.util.StringUtil;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Each instance is both the request description and the Runnable started by the static helpers
 * below; the tag string it receives is the same one the helpers use in their early-failure
 * callbacks, e.g. "func_confcreate" for doScheduleConf.
 */
public class CommunicateWithModel implements Runnable {

	/**
	 * 会议创建时传给服务器的appType标识
	 */
	private static String createConfTag = "yiqi";

	/**
	 * Logged-in user shared by every request. Its id, ticket (sent as token) and user name are
	 * read on each call, and its company info supplies default limits. A user id of 0 is treated
	 * like no user and yields code -2.
	 */
	private static ResUserInfo curUserInfo;
	/**
	 * Current site shared by every request. Its entry URL is concatenated directly with the
	 * request path, with no separator added. When null, each method reports code -1 before looking
	 * at the user.
	 */
	private static ResSiteInfo curSiteInfo;

	/**
	 * 我的日程
	 * 
	 * @param confName
	 *            会议名称
	 * @param confPassword
	 *            会议密码
	 * @param startDate
	 *            会议开始时间
	 * @param duration
	 *            会议持续时间
	 * @param maxAmount
	 *            会议最大人数限制，不大于0时使用公司的会议人数
	 * @param isNormalType
	 *            true时confType为1，false时confType为2
	 * @param result
	 *            创建结果回调接口
	 */
	public static void doScheduleConf(String confName, String confPassword,
			Date startDate, int duration, int maxAmount,
			boolean isNormalType, ICommunicateResult result) {
		// The site is checked before the user, so a call with neither set always reports -1, never
		// -2.
		if (curSiteInfo != null) {
			if (curUserInfo != null && curUserInfo.getUserId() != 0) {
				// Both this method and doInstantConf send funcName=getConf to the same servlet;
				// they differ in the fields they fill and in the callback tag.
				String url = curSiteInfo.getEntryUrl() + "remoteServlet";
				StringBuilder params = new StringBuilder();
				params.append("funcName=").append("getConf").append("&");
				params.append("userId=").append(curUserInfo.getUserId())
						.append("&");
				params.append("token=").append(curUserInfo.getTicket())
						.append("&");
				params.append("userName=").append(curUserInfo.getUserName())
						.append("&");
				// UTF-8 is a charset every Java runtime supports, so this catch is not expected to
				// run; if it did, the conferenceName pair would be left out and the request would
				// still be sent.
				try {
					params.append("conferenceName=")
							.append(URLEncoder.encode(confName, "utf-8"))
							.append("&");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The password is appended as given, without URL encoding, unlike the conference
				// name above.
				params.append("confPassword=").append(confPassword).append("&");
				// Attendee lists are sent empty at creation; invitees are added afterwards through
				// doAddAttendees with the conference key.
				params.append("attendees=").append("&");
				params.append("emails=").append("&");
				params.append("attendeeUserIds=").append("&");
				// The offset is a constant and does not follow the device locale; it is sent
				// alongside a start time formatted by dateToStrInBeijing, not in the device's own
				// zone.
				params.append("timeZoneOffset=").append("-480").append("&");
				params.append("duration=").append(duration).append("&");
				params.append("startTime=")
						.append(StringUtil.dateToStrInBeijing(startDate,
								"yyyy-MM-dd HH:mm:ss")).append("&");
				params.append("openType=").append("2").append("&");
				params.append("joinBeforeTime=").append("60").append("&");
				// The ternary evaluates only the chosen branch, so company info is read only when
				// maxAmount is 0 or negative. For example, maxAmount 20 sends 20, while 0 with a
				// company meeting number of 100 sends 100.
				params.append("maxAmount=")
						.append(maxAmount > 0 ? maxAmount : curUserInfo
								.getCompanyInfo().getMeetingNum()).append("&");
				params.append("conferencePattern=").append("1").append("&");
				params.append("useH323=").append("true").append("&");
				params.append("siteId=").append(curSiteInfo.getSiteId())
						.append("&");

				// isNormalType maps to confType 1, otherwise 2; doModifyConf later keeps only 2
				// and sends every other type as 0.
				if (isNormalType) {
					params.append("confType=").append("1").append("&");
				} else {
					params.append("confType=").append("2").append("&");
				}

				// The fixed createConfTag value goes out as appType on both create paths.
				params.append("appType=").append(createConfTag).append("&");
				// language is the last pair and has no trailing '&'. Locale.toString gives forms
				// such as "zh_CN".
				params.append("language=")
						.append(Locale.getDefault().toString());

				// Every call starts its own thread, so concurrent requests have no ordering or
				// pooling between them.
				new Thread(new CommunicateWithModel(url, params.toString(),
						"func_confcreate", result))
						.start();
			} else if (result != null) {
				// Early failures pass null as the third callback argument, since no response
				// exists yet.
				result.onRes("func_confcreate",
						new ResResult(-2, ""), null);
			}
		} else if (result != null) {
			result.onRes("func_confcreate",
					new ResResult(-1, ""), null);
		}
	}

	/**
	 * 快速会议
	 * 
	 * @param confName
	 *            会议名称
	 * @param result
	 *            创建结果回调接口
	 */
	public static void doInstantConf(String confName, ICommunicateResult result) {
		if (curSiteInfo != null) {
			if (curUserInfo != null && curUserInfo.getUserId() != 0) {
				// This quick-create path builds the same field set as doScheduleConf, but takes
				// duration, size and start time from the user's company and the clock.
				String url = curSiteInfo.getEntryUrl() + "remoteServlet";
				StringBuilder params = new StringBuilder();
				params.append("funcName=").append("getConf").append("&");
				params.append("userId=").append(curUserInfo.getUserId())
						.append("&");
				params.append("token=").append(curUserInfo.getTicket())
						.append("&");
				params.append("userName=").append(curUserInfo.getUserName())
						.append("&");
				// Here the conference name is appended without URL encoding, unlike in
				// doScheduleConf and doModifyConf.
				params.append("conferenceName=").append(confName).append("&");
				// An empty password is always sent, so a quick conference has no password set by
				// this call.
				params.append("confPassword=").append("").append("&");
				params.append("attendees=").append("&");
				params.append("emails=").append("&");
				params.append("attendeeUserIds=").append("&");
				params.append("timeZoneOffset=").append("-480").append("&");
				// Duration comes from the company's meeting time, so getCompanyInfo must be
				// non-null on this path, unlike doScheduleConf where it is read only as a
				// fallback.
				params.append("duration=")
						.append(curUserInfo.getCompanyInfo().getMeetingTime())
						.append("&");
				// The start time is the current moment, formatted the same way as a scheduled
				// start.
				params.append("startTime=")
						.append(StringUtil.dateToStrInBeijing(new Date(
								System.currentTimeMillis()),
								"yyyy-MM-dd HH:mm:ss")).append("&");
				params.append("openType=").append("2").append("&");
				params.append("joinBeforeTime=").append("60").append("&");
				params.append("maxAmount=")
						.append(curUserInfo.getCompanyInfo().getMeetingNum())
						.append("&");
				params.append("conferencePattern=").append("1").append("&");
				params.append("useH323=").append("true").append("&");
				params.append("siteId=").append(curSiteInfo.getSiteId())
						.append("&");

				// Quick conferences always use confType 1, the same value doScheduleConf sends
				// when isNormalType is true.
				params.append("confType=").append("1").append("&");

				params.append("appType=").append(createConfTag).append("&");
				params.append("language=")
						.append(Locale.getDefault().toString());

				new Thread(new CommunicateWithModel(url, params.toString(),
						"func_confinstant", result))
						.start();
			} else if (result != null) {
				result.onRes("func_confinstant",
						new ResResult(-2, ""), null);
			}
		} else if (result != null) {
			result.onRes("func_confinstant",
					new ResResult(-1, ""), null);
		}
	}

	/**
	 * 更新会议信息
	 * 
	 * @param confInfo
	 *            会议信息
	 * @param result
	 *            更新结果回调接口
	 */
	public static void doModifyConf(ResConfInfo confInfo,
			ICommunicateResult result) {
		if (curSiteInfo != null) {
			if (curUserInfo != null && curUserInfo.getUserId() != 0) {
				String url = curSiteInfo.getEntryUrl() + "remoteServlet";
				StringBuilder params = new StringBuilder();
				// Modification sends no appType or useH323 fields, and it adds confKey taken from
				// the conference info.
				params.append("funcName=").append("modifyConf").append("&");
				params.append("siteId=").append(curSiteInfo.getSiteId())
						.append("&");
				params.append("userId=").append(curUserInfo.getUserId())
						.append("&");
				params.append("token=").append(curUserInfo.getTicket())
						.append("&");
				params.append("userName=").append(curUserInfo.getUserName())
						.append("&");
				// The conference info's id is sent as confKey, which identifies the conference to
				// change.
				params.append("confKey=").append(confInfo.getId()).append("&");
				try {
					params.append("conferenceName=")
							.append(URLEncoder.encode(confInfo.getName(),
									"utf-8")).append("&");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				params.append("confPassword=")
						.append(confInfo.getConfPassword()).append("&");
				params.append("duration=").append(confInfo.getDuration())
						.append("&");
				params.append("startTime=")
						.append(StringUtil.dateToStrInBeijing(
								confInfo.getStartDate(), "yyyy-MM-dd HH:mm:ss"))
						.append("&");
				params.append("openType=").append("2").append("&");

				params.append("conferencePattern=").append("1").append("&");
				// Only the string "2" keeps its type. Any other value is sent as 0, e.g. a
				// conference created with confType 1 is sent back as 0. getConfType must be
				// non-null, or equals throws here.
				if (confInfo.getConfType().equals("2")) {
					params.append("confType=").append("2").append("&");
					params.append("joinBeforeTime=").append("60").append("&");
				} else {
					params.append("confType=").append("0").append("&");
					params.append("joinBeforeTime=").append("60").append("&");
				}
				// The size is always reset to the company meeting number; the conference info's
				// own limit is not consulted.
				params.append("maxAmount=")
						.append(curUserInfo.getCompanyInfo().getMeetingNum())
						.append("&");
				params.append("timeZoneOffset=").append("-480").append("&");
				params.append("language=")
						.append(Locale.getDefault().toString());

				new Thread(new CommunicateWithModel(url, params.toString(),
						"func_confmodify", result))
						.start();
			} else if (result != null) {
				result.onRes("func_confmodify",
						new ResResult(-2, ""), null);
			}
		} else if (result != null) {
			result.onRes("func_confmodify",
					new ResResult(-1, ""), null);
		}
	}

	/**
	 * 删除会议
	 * 
	 * @param confId
	 *            会议id
	 * @param result
	 *            删除结果回调接口
	 */
	public static void doDeleteConf(String confId, ICommunicateResult result) {
		if (curSiteInfo != null) {
			if (curUserInfo != null && curUserInfo.getUserId() != 0) {
				String url = curSiteInfo.getEntryUrl() + "remoteServlet";
				String siteId = curSiteInfo.getSiteId();
				int userId = curUserInfo.getUserId();
				String token = curUserInfo.getTicket();
				String userName = curUserInfo.getUserName();
				// Plain concatenation: none of these values is URL-encoded, and confId is the
				// final pair.
				String params = "funcName=deleteConf&siteId=" + siteId
						+ "&userId=" + userId + "&token=" + token + "&userName="
						+ userName + "&confId=" + confId;
				new Thread(new CommunicateWithModel(url, params,
						"func_confdelete", result))
						.start();
			} else if (result != null) {
				result.onRes("func_confdelete",
						new ResResult(-2, ""), null);
			}
		} else if (result != null) {
			result.onRes("func_confdelete",
					new ResResult(-1, ""), null);
		}
	}

	/**
	 * 获取模型列表
	 * 
	 * @param result
	 *            返回结果回调接口
	 */
	public static void doGetModels(ICommunicateResult result) {
		// Only the site is required; no user check is made, so this method can fail only with code
		// -1.
		if (curSiteInfo != null) {
			String url = curSiteInfo.getEntryUrl() + "api/resource3d/query";
			String siteId = curSiteInfo.getSiteId();
			// The user id is a fixed value here and is not taken from curUserInfo.
			int userId = 1;
			// The start and end bounds span 1900 to 2100, so in practice the query is not narrowed
			// by date.
			String startTime = "1900-01-01 00:00:00";
			String endTime = "2100-12-31 23:59:59";
			boolean countFlag = true;
			// This requests only the first page of at most 50 entries, with countFlag set; there
			// is no paging loop, so anything past 50 needs another request with a larger offset.
			int offset = 0;
			int limit = 50;

			StringBuilder sb = new StringBuilder();
			sb.append("funcName=").append("deleteConf").append("&");
			sb.append("siteId=").append(siteId).append("&");
			sb.append("userId=").append(userId).append("&");
			sb.append("startTime=").append(startTime).append("&");
			sb.append("endTime=").append(endTime).append("&");
			sb.append("countFlag=").append(countFlag).append("&");
			sb.append("offset=").append(offset).append("&");
			sb.append("limit=").append(limit);
			String params = sb.toString();

			new Thread(new CommunicateWithModel(url, params,
					"func_models", result)).start();
		} else if (result != null) {
			result.onRes("func_models", new ResResult(-1,
					""), null);
		}
	}

	/**
	 * 注册推送id
	 * 
	 * @param appTag
	 *            app标签
	 * @param registrationId
	 *            推送注册id
	 * @param result
	 *            注册结果回调接口
	 */
	public static void doRegisterPushId(String appTag, String registrationId,
			ICommunicateResult result) {
		// The log line is written before any check, so it appears even when the request is then
		// refused with -1 or -2.
		Log.i("JPushLog", "JPushLog RegisterId = " + registrationId
				+ " appTag=" + appTag);
		if (curSiteInfo != null) {
			if (curUserInfo != null && curUserInfo.getUserId() != 0) {
				String url = curSiteInfo.getEntryUrl() + "remoteServlet";
				String siteId = curSiteInfo.getSiteId();
				String siteName = curSiteInfo.getSiteName();
				int userId = curUserInfo.getUserId();
				String token = curUserInfo.getTicket();

				StringBuilder sb = new StringBuilder();
				sb.append("funcName=").append("updateRegistrationId")
						.append("&");
				sb.append("siteId=").append(siteId).append("&");
				sb.append("siteName=").append(siteName).append("&");
				sb.append("userId=").append(userId).append("&");
				sb.append("token=").append(token).append("&");
				// The caller's appTag is sent under the name platform.
				sb.append("platform=").append(appTag).append("&");
				// registrationId is the last pair and is sent without encoding.
				sb.append("registrationId=").append(registrationId);
				String params = sb.toString();

				new Thread(new CommunicateWithModel(url, params,
						"func_registerpush", result))
						.start();
			} else if (result != null) {
				result.onRes("func_registerpush",
						new ResResult(-2, ""), null);
			}
		} else if (result != null) {
			result.onRes("func_registerpush",
					new ResResult(-1, ""), null);
		}
	}

	/**
	 * 获取好友列表
	 * 
	 * @param result
	 *            返回相应结果回调接口
	 */
	public static void doGetFriends(ICommunicateResult result) {
		if (curSiteInfo != null) {
			if (curUserInfo != null && curUserInfo.getUserId() != 0) {
				String url = curSiteInfo.getEntryUrl() + "remoteServlet";
				String siteId = curSiteInfo.getSiteId();
				String siteName = curSiteInfo.getSiteName();
				int userId = curUserInfo.getUserId();
				String token = curUserInfo.getTicket();

				StringBuilder sb = new StringBuilder();
				// This is a read-only listing; the user's own id and token identify whose friends
				// are returned.
				sb.append("funcName=").append("listFriends").append("&");
				sb.append("siteId=").append(siteId).append("&");
				sb.append("siteName=").append(siteName).append("&");
				sb.append("userId=").append(userId).append("&");
				// The token is the last pair, so no trailing '&' is added.
				sb.append("token=").append(token);
				String params = sb.toString();

				new Thread(new CommunicateWithModel(url, params,
						"func_getfriends", result))
						.start();
			} else if (result != null) {
				result.onRes("func_getfriends",
						new ResResult(-2, ""), null);
			}
		} else if (result != null) {
			result.onRes("func_getfriends",
					new ResResult(-1, ""), null);
		}
	}

	/**
	 * 获取好友
	 * 
	 * @param phone
	 *            手机号
	 * @param result
	 *            返回相应结果回调接口
	 */
	public static void doGetFriend(String phone, ICommunicateResult result) {
		if (curSiteInfo != null) {
			if (curUserInfo != null && curUserInfo.getUserId() != 0) {
				String url = curSiteInfo.getEntryUrl() + "remoteServlet";
				String siteId = curSiteInfo.getSiteId();
				String siteName = curSiteInfo.getSiteName();
				int userId = curUserInfo.getUserId();
				String token = curUserInfo.getTicket();

				StringBuilder sb = new StringBuilder();
				// The phone number is the lookup key and is appended without encoding as the last
				// pair.
				sb.append("funcName=").append("findUserInfoByPhone").append("&");
				sb.append("siteId=").append(siteId).append("&");
				sb.append("siteName=").append(siteName).append("&");
				sb.append("userId=").append(userId).append("&");
				sb.append("token=").append(token).append("&");
				sb.append("phone=").append(phone);
				String params = sb.toString();

				new Thread(new CommunicateWithModel(url, params,
						"func_getfriend", result))
						.start();
			} else if (result != null) {
				result.onRes("func_getfriend",
						new ResResult(-2, ""), null);
			}
		} else if (result != null) {
			result.onRes("func_getfriend", new ResResult(
					-1, ""), null);
		}
	}

	/**
	 * 添加好友
	 * 
	 * @param phone
	 *            手机号
	 * @param note
	 *            备注
	 * @param remark
	 *            申请理由
	 * @param result
	 *            创建结果回调接口
	 */
	public static void doAddFriend(String phone, String note, String remark,
			ICommunicateResult result) {
		if (curSiteInfo != null) {
			if (curUserInfo != null && curUserInfo.getUserId() != 0) {
				String url = curSiteInfo.getEntryUrl() + "remoteServlet";
				StringBuilder params = new StringBuilder();
				// Adding a friend sends phone in plain form, and note and remark URL-encoded.
				params.append("funcName=").append("addFriend").append("&");
				params.append("siteId=").append(curSiteInfo.getSiteId())
						.append("&");
				params.append("siteName=").append(curSiteInfo.getSiteName())
						.append("&");
				params.append("userId=").append(curUserInfo.getUserId())
						.append("&");
				params.append("token=").append(curUserInfo.getTicket())
						.append("&");
				params.append("phone=").append(phone).append("&");
				// note and remark share one try, so a failure while encoding note would also leave
				// out remark.
				try {
					params.append("note=")
							.append(URLEncoder.encode(note, "utf-8"))
							.append("&");
					params.append("remark=")
							.append(URLEncoder.encode(remark, "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				new Thread(new CommunicateWithModel(url, params.toString(),
						"func_addfriend", result))
						.start();
			} else if (result != null) {
				result.onRes("func_addfriend",
						new ResResult(-2, ""), null);
			}
		} else if (result != null) {
			result.onRes("func_addfriend", new ResResult(
					-1, ""), null);
		}
	}

	/**
	 * 删除好友
	 * 
	 * @param friendId
	 *            好友id
	 * @param result
	 *            返回相应结果回调接口
	 */
	public static void doDelFriend(String friendId, ICommunicateResult result) {
		if (curSiteInfo != null) {
			if (curUserInfo != null && curUserInfo.getUserId() != 0) {
				String url = curSiteInfo.getEntryUrl() + "remoteServlet";
				String siteId = curSiteInfo.getSiteId();
				String siteName = curSiteInfo.getSiteName();
				int userId = curUserInfo.getUserId();
				String token = curUserInfo.getTicket();

				StringBuilder sb = new StringBuilder();
				// The friend id is sent under the generic name id, as in doRemarkFriend and
				// doRespFriend.
				sb.append("funcName=").append("delFriend").append("&");
				sb.append("siteId=").append(siteId).append("&");
				sb.append("siteName=").append(siteName).append("&");
				sb.append("userId=").append(userId).append("&");
				sb.append("token=").append(token).append("&");
				sb.append("id=").append(friendId);
				String params = sb.toString();

				new Thread(new CommunicateWithModel(url, params,
						"func_delfriend", result))
						.start();
			} else if (result != null) {
				result.onRes("func_delfriend",
						new ResResult(-2, ""), null);
			}
		} else if (result != null) {
			result.onRes("func_delfriend", new ResResult(
					-1, ""), null);
		}
	}

	/**
	 * 修改好友备注
	 * 
	 * @param friendId
	 *            好友id
	 * @param note
	 *            好友备注
	 * @param result
	 *            返回相应结果回调接口
	 */
	public static void doRemarkFriend(int friendId, String note,
			ICommunicateResult result) {
		if (curSiteInfo != null) {
			if (curUserInfo != null && curUserInfo.getUserId() != 0) {
				String url = curSiteInfo.getEntryUrl() + "remoteServlet";
				StringBuilder params = new StringBuilder();
				// Here the friend id is an int, while doDelFriend takes it as a String; both are
				// sent as the id pair.
				params.append("funcName=").append("modifyFriend").append("&");
				params.append("siteId=").append(curSiteInfo.getSiteId())
						.append("&");
				params.append("siteName=").append(curSiteInfo.getSiteName())
						.append("&");
				params.append("userId=").append(curUserInfo.getUserId())
						.append("&");
				params.append("token=").append(curUserInfo.getTicket())
						.append("&");
				params.append("id=").append(friendId).append("&");
				try {
					// The note is the last pair and is URL-encoded; an empty note is sent as note=
					// with no value.
					params.append("note=").append(
							URLEncoder.encode(note, "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				new Thread(new CommunicateWithModel(url, params.toString(),
						"func_remarkfriend", result))
						.start();
			} else if (result != null) {
				result.onRes("func_remarkfriend",
						new ResResult(-2, ""), null);
			}
		} else if (result != null) {
			result.onRes("func_remarkfriend",
					new ResResult(-1, ""), null);
		}
	}

	/**
	 * 响应好友申请
	 * 
	 * @param friendId
	 *            好友id
	 * @param respCode
	 *            true:同意 false:拒绝
	 * @param note
	 *            备注，仅在同意时发送
	 * @param result
	 *            返回相应结果回调接口
	 */
	public static void doRespFriend(int friendId, boolean respCode,
			String note, ICommunicateResult result) {
		if (curSiteInfo != null) {
			if (curUserInfo != null && curUserInfo.getUserId() != 0) {
				String url = curSiteInfo.getEntryUrl() + "remoteServlet";
				StringBuilder params = new StringBuilder();
				// The boolean picks the server function itself, so agreeing and refusing are two
				// different funcName values on the same parameter set.
				params.append("funcName=")
						.append(respCode ? "agreeFriend" : "refuseFriend")
						.append("&");
				params.append("siteId=").append(curSiteInfo.getSiteId())
						.append("&");
				params.append("siteName=").append(curSiteInfo.getSiteName())
						.append("&");
				params.append("userId=").append(curUserInfo.getUserId())
						.append("&");
				params.append("token=").append(curUserInfo.getTicket())
						.append("&");
				// id carries no trailing '&', so the optional note below supplies its own leading
				// separator.
				params.append("id=").append(friendId);
				// The note is sent only when agreeing; on refusal it is ignored even if non-null.
				if (respCode) {
					try {
						params.append("&").append("note=")
								.append(URLEncoder.encode(note, "utf-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				new Thread(new CommunicateWithModel(url, params.toString(),
						"func_respfriend", result))
						.start();
			} else if (result != null) {
				result.onRes("func_respfriend",
						new ResResult(-2, ""), null);
			}
		} else if (result != null) {
			result.onRes("func_respfriend",
					new ResResult(-1, ""), null);
		}
	}

	/**
	 * 获取好友申请记录
	 * 
	 * @param result
	 *            返回相应结果回调接口
	 */
	public static void doGetFriendReqs(ICommunicateResult result) {
		if (curSiteInfo != null) {
			if (curUserInfo != null && curUserInfo.getUserId() != 0) {
				String url = curSiteInfo.getEntryUrl() + "remoteServlet";
				String siteId = curSiteInfo.getSiteId();
				String siteName = curSiteInfo.getSiteName();
				int userId = curUserInfo.getUserId();
				String token = curUserInfo.getTicket();

				StringBuilder sb = new StringBuilder();
				// Lists the stored friend-request messages; doDelFriendReq removes one of them by
				// its id.
				sb.append("funcName=").append("listFriendReqMsg").append("&");
				sb.append("siteId=").append(siteId).append("&");
				sb.append("siteName=").append(siteName).append("&");
				sb.append("userId=").append(userId).append("&");
				sb.append("token=").append(token);
				String params = sb.toString();

				new Thread(new CommunicateWithModel(url, params,
						"func_getfriendreqs", result))
						.start();
			} else if (result != null) {
				result.onRes("func_getfriendreqs",
						new ResResult(-2, ""), null);
			}
		} else if (result != null) {
			result.onRes("func_getfriendreqs",
					new ResResult(-1, ""), null);
		}
	}

	/**
	 * 删除好友申请记录
	 * 
	 * @param reqId
	 *            申请id
	 * @param result
	 *            返回相应结果回调接口
	 */
	public static void doDelFriendReq(String reqId, ICommunicateResult result) {
		if (curSiteInfo != null) {
			if (curUserInfo != null && curUserInfo.getUserId() != 0) {
				String url = curSiteInfo.getEntryUrl() + "remoteServlet";
				String siteId = curSiteInfo.getSiteId();
				String siteName = curSiteInfo.getSiteName();
				int userId = curUserInfo.getUserId();
				String token = curUserInfo.getTicket();

				StringBuilder sb = new StringBuilder();
				sb.append("funcName=").append("delFriendReqMsg").append("&");
				sb.append("siteId=").append(siteId).append("&");
				sb.append("siteName=").append(siteName).append("&");
				sb.append("userId=").append(userId).append("&");
				sb.append("token=").append(token).append("&");
				// The request id is the last pair and is sent without encoding.
				sb.append("id=").append(reqId);
				String params = sb.toString();

				new Thread(new CommunicateWithModel(url, params,
						"func_delfriendreq", result))
						.start();
			} else if (result != null) {
				result.onRes("func_delfriendreq",
						new ResResult(-2, ""), null);
			}
		} else if (result != null) {
			result.onRes("func_delfriendreq",
					new ResResult(-1, ""), null);
		}
	}

	/**
	 * 添加受邀者
	 * 
	 * @param confKey
	 *            会议码
	 * @param contacts
	 *            受邀人列表
	 * @param isSentSms
	 *            true时inviteType为2，否则为1
	 * @param result
	 *            返回结果处理接口
	 */
	public static void doAddAttendees(String confKey,
			List<ResContact> contacts, boolean isSentSms,
			ICommunicateResult result) {
		if (curSiteInfo != null) {
			if (curUserInfo != null && curUserInfo.getUserId() != 0) {
				String url = curSiteInfo.getEntryUrl() + "remoteServlet";
				StringBuilder params = new StringBuilder();
				params.append("funcName=").append("createAttendees")
						.append("&");
				params.append("siteId=").append(curSiteInfo.getSiteId())
						.append("&");
				params.append("siteName=").append(curSiteInfo.getSiteName())
						.append("&");
				params.append("userId=").append(curUserInfo.getUserId())
						.append("&");
				params.append("token=").append(curUserInfo.getTicket())
						.append("&");
				params.append("confKey=").append(confKey).append("&");
				// isSentSms maps to inviteType 2, otherwise 1.
				params.append("inviteType=").append(isSentSms ? 2 : 1)
						.append("&");

				StringBuilder sbName = new StringBuilder();
				StringBuilder sbEmail = new StringBuilder();
				StringBuilder sbPhone = new StringBuilder();
				StringBuilder sbId = new StringBuilder();
				// Each contact adds one ';'-terminated entry to each of the four lists, so the
				// lists stay index-aligned. For example, two contacts with phones 111 and 222 give
				// telephones=111;222; with a trailing ';'. An empty contact list sends all four
				// fields empty.
				for (ResContact contact : contacts) {
					try {
						sbName.append(
								URLEncoder.encode(contact.getNickName(),
										"utf-8")).append(";");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						// Skipping the rest of the loop body also leaves this contact out of the
						// e-mail, phone and id lists, which keeps the four lists aligned.
						continue;
					}
					// e-mails are always sent empty, one entry per contact
					sbEmail.append("").append(";");
					// Phones and user ids are appended without URL encoding; only the names are
					// encoded.
					sbPhone.append(contact.getPhone()).append(";");
					sbId.append(contact.getUserId()).append(";");
				}
				params.append("attendeeNames=").append(sbName.toString())
						.append("&");
				params.append("emails=").append(sbEmail.toString()).append("&");
				params.append("telephones=").append(sbPhone.toString())
						.append("&");
				// The ids list is the final pair, so no '&' follows it.
				params.append("attendeeUserIds=").append(sbId.toString());

				// The request goes out even when every contact was skipped, with all four lists
				// empty.
				new Thread(new CommunicateWithModel(url, params.toString(),
						"func_addattendees", result))
						.start();
			} else if (result != null) {
				result.onRes("func_addattendees",
						new ResResult(-2, ""), null);
			}
		} else if (result != null) {
			result.onRes("func_addattendees",
					new ResResult(-1, ""), null);
		}
	}

}
