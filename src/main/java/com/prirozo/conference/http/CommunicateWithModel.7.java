/*
 * Turns XML response text from the conference server into result beans. Each parse method stamps
 * the caller's error code on a bean and gets the root element from getXmlRoot. It then reads the
 * first "return" element, and only when that text is "0" does it pass a named container element to
 * a builder. The builder makes one bean per child node by matching tag names to setters. The
 * static curUserInfo and curSiteInfo must be set before conference lists or history are parsed,
 * because the builders read the site URL and the current user's id and nickname. Dates go through
 * StringUtil.strToDateInGMT with one of two patterns.
 */
package com.prirozo.conference.http;

import com.prirozo.conference.http.bean.ResAttendee;
import com.prirozo.conference.http.bean.ResBean;
import com.prirozo.conference.http.bean.ResConfHistory;
import com.prirozo.conference.http.bean.ResConfInfo;
import com.prirozo.conference.http.bean.ResConfNotice;
import com.prirozo.conference.http.bean.ResContactNotice;
import com.prirozo.conference.http.bean.ResPhoneUser;
import com.prirozo.conference.http.bean.ResSiteInfo;
import com.prirozo.conference.http.bean.ResUserInfo;
import com.prirozo.conference.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CommunicateWithModel implements Runnable {
	
	/**
	 * Read by the conference builders: its user id is compared with hostID or creatorId to set the
	 * "mine" flag, and its nickname becomes every conference's host display name.
	 */
	private static ResUserInfo curUserInfo;
	/**
	 * Supplies the site URL that prefixes both the built short join URL and the attendee join URL
	 * of every parsed conference.
	 */
	private static ResSiteInfo curSiteInfo;
	/**
	 * Path segment placed between the site URL and a conference id, so site URL S and id 1234 give
	 * S + "/j/1234".
	 */
	private static String shortUrl = "/j/";

	/**
	 * get and parse conf msg list by errCode
	 * 
	 * @param resBean
	 * @param result
	 * @param errCode
	 * @return conf msg list
	 */
	private static List<ResBean> parseConfMsgList(ResBean resBean,
			String result, int errCode) {
		// The error code is set before parsing so the caller's bean still carries it if getXmlRoot
		// throws or the return value is not "0".
		resBean.setErrCode(errCode);
		List<ResBean> resBeanList = new ArrayList<ResBean>();
		try {
			Element rootElement = getXmlRoot(resBean, result, errCode);
			// Only the three checked parser exceptions are caught below, so a runtime exception
			// raised while reading "return" reaches the caller.
			String tempReturn = rootElement.getElementsByTagName("return")
					.item(0).getFirstChild().getNodeValue();
			// Any return text other than "0" skips the messages and leaves the list empty.
			if (tempReturn.equals("0")) {
				Element msgs = (Element) rootElement.getElementsByTagName(
						"msgs").item(0);
				// A missing or childless "msgs" element leaves the list empty instead of calling
				// the builder.
				if (msgs != null && msgs.hasChildNodes()) {
					getConfMsgBeanFromNode(resBeanList, msgs);
				}
			}
		} catch (ParserConfigurationException e) {
			// On a parse failure the stack trace is printed and the list, still empty because the
			// builder had not run, is returned.
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Never null: callers get either the parsed messages or an empty list.
		return resBeanList;
	}

	/**
	 * get conf msg bean from node
	 * 
	 * @param resBeanList
	 * @param attendees
	 */
	private static void getConfMsgBeanFromNode(List<ResBean> resBeanList,
			Element attendees) {
		NodeList children = attendees
				.getChildNodes();
		// Every child node yields one bean, including any whitespace text node the parser keeps;
		// such a node has no children, so its bean keeps the constructor defaults.
		for (int i = 0; i < children.getLength(); i++) {
			NodeList msg = children.item(i).getChildNodes();
			ResConfNotice temp = new ResConfNotice(0, "");
			for (int j = 0; j < msg.getLength(); j++) {
				String childName = msg.item(j).getNodeName();
				// The value is "" when the child element has no text, per getNodeValueByItemIndex.
				String nodeValue = getNodeValueByItemIndex(msg, j);
				if (childName.equals("id")) {
					// An empty or non-numeric value throws NumberFormatException, which none of
					// the caller's catch blocks handle.
					temp.setId(Integer.parseInt(nodeValue));
				} else if (childName.equals("status")) {
					temp.setState(Integer.parseInt(nodeValue));
				} else if (childName.equals("name")) {
					temp.setSrcName(nodeValue);
				} else if (childName.equals("userId")) {
					temp.setSrcUid(Integer.parseInt(nodeValue));
				} else if (childName.equals("phone")) {
					temp.setSrcPhone(nodeValue);
				} else if (childName.equals("nickName")) {
					temp.setSrcNick(nodeValue);
				} else if (childName.equals("confId")) {
					temp.setConfId(nodeValue);
				} else if (childName.equals("confKey")) {
					temp.setConfKey(nodeValue);
				} else if (childName.equals("createTime")) {
					temp.setCreateTime(nodeValue);
					// Both the raw string and its GMT Date are kept, so callers can use either
					// form.
					temp.setCreateDate(changeStr2Date(nodeValue));
				} else if (childName.equals("createTimestamp")) {
					temp.setCreateTimestamp(Long.parseLong(nodeValue));
				} else if (childName.equals("startTime")) {
					temp.setStartTime(nodeValue);
					temp.setStartDate(changeStr2Date(nodeValue));
				} else if (childName.equals("subject")) {
					temp.setSubject(nodeValue);
				} else if (childName.equals("note")) {
					temp.setOriginalNote(nodeValue);
				}
			}
			// Each item gets error code 0, independent of the error code passed to the outer parse
			// method.
			temp.setErrCode(0);
			// Items are appended in document order.
			resBeanList.add(temp);
		}
	}
	
	/**
	 * get and parse attendee list by errCode
	 * 
	 * @param resBean
	 * @param result
	 * @param errCode
	 * @return attendee list
	 */
	private static List<ResBean> parseAttendeeList(ResBean resBean,
			String result, int errCode) {
		resBean.setErrCode(errCode);
		List<ResBean> resBeanList = new ArrayList<ResBean>();
		try {
			Element rootElement = getXmlRoot(resBean, result, errCode);
			String tempReturn = rootElement.getElementsByTagName("return")
					.item(0).getFirstChild().getNodeValue();
			if (tempReturn.equals("0")) {
				Element attendees = (Element) rootElement.getElementsByTagName(
						"attendees").item(0);
				if (attendees != null && attendees.hasChildNodes()) {
					getAttendeeBeanFromNode(resBeanList, attendees);
				}
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return resBeanList;
	}

	/**
	 * get attendee bean from node
	 * 
	 * @param resBeanList
	 * @param attendees
	 */
	private static void getAttendeeBeanFromNode(List<ResBean> resBeanList,
			Element attendees) {
		NodeList children = attendees.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			// The children of one attendee element are its fields, matched by name; unknown tags
			// are skipped.
			NodeList attendee = children.item(i).getChildNodes();
			ResAttendee temp = new ResAttendee(0, "");
			for (int j = 0; j < attendee.getLength(); j++) {
				String childName = attendee.item(j).getNodeName();
				String nodeValue = getNodeValueByItemIndex(attendee, j);
				if (childName.equals("userId")) {
					temp.setUserId(Integer.parseInt(nodeValue));
				} else if (childName.equals("userName")) {
					temp.setUserName(nodeValue);
				} else if (childName.equals("cellPhone")) {
					temp.setCellPhone(nodeValue);
				} else if (childName.equals("email")) {
					temp.setEmail(nodeValue);
				} else if (childName.equals("coverPath")) {
					// The server's coverPath value is stored as the attendee's head path.
					temp.setHeadPath(nodeValue);
				}
			}
			// Per-item code 0, as with conference messages.
			temp.setErrCode(0);
			resBeanList.add(temp);
		}
	}

	/**
	 * get and parse phone user result by errCode
	 * 
	 * @param result
	 * @param errCode
	 * @return phone user
	 */
	private static ResPhoneUser parsePhoneUserResult(String result, int errCode) {
		// Built with the incoming error code so that exactly this bean is returned on a parse
		// failure or a non-"0" return.
		ResPhoneUser resPhoneUser = new ResPhoneUser(errCode, "");
		try {
			Element rootElement = getXmlRoot(resPhoneUser, result, errCode);
			String tempReturn = rootElement.getElementsByTagName("return")
					.item(0).getFirstChild().getNodeValue();
			if (tempReturn.equals("0")) {
				// On success the bean is replaced by a fresh one with code 0, dropping the passed
				// error code.
				resPhoneUser = new ResPhoneUser(0, "");
				// With no "user" element the fresh, empty bean with code 0 is returned.
				if (rootElement.getElementsByTagName("user").item(0) != null) {
					// Only the first "user" element is read, even if the response holds several.
					NodeList user = rootElement.getElementsByTagName("user")
							.item(0).getChildNodes();
					for (int i = 0; i < user.getLength(); i++) {
						String childName = user.item(i).getNodeName();
						String nodeValue = getNodeValueByItemIndex(user, i);
						if (childName.equals("id")) {
							resPhoneUser.setId(Integer.parseInt(nodeValue));
						} else if (childName.equals("friendId")) {
							resPhoneUser.setFriendId(Integer.parseInt(nodeValue));
						} else if (childName.equals("type")) {
							resPhoneUser.setType(Integer.parseInt(nodeValue));
						} else if (childName.equals("status")) {
							resPhoneUser.setStatus(Integer.parseInt(nodeValue));
						} else if (childName.equals("cellphone")) {
							resPhoneUser.setCellPhone(nodeValue);
						} else if (childName.equals("name")) {
							resPhoneUser.setName(nodeValue);
						} else if (childName.equals("nickName")) {
							resPhoneUser.setNickName(nodeValue);
						} else if (childName.equals("coverPath")) {
							resPhoneUser.setHeadPath(nodeValue);
						} else if (childName.equals("email")) {
							resPhoneUser.setEmail(nodeValue);
						} else if (childName.equals("siteId")) {
							resPhoneUser.setSiteId(nodeValue);
						} else if (childName.equals("createTime")) {
							resPhoneUser.setCreateTime(nodeValue);
							// The Date is parsed from the string just stored, so it matches
							// nodeValue.
							Date java_s_time1 = changeStr2Date(resPhoneUser
									.getCreateTime());
							resPhoneUser.setCreateDate(java_s_time1);
						} else if (childName.equals("lastModifiedTime")) {
							resPhoneUser.setLastModifiedTime(nodeValue);
							Date java_s_time2 = changeStr2Date(resPhoneUser
									.getLastModifiedTime());
							resPhoneUser.setLastModifiedDate(java_s_time2);
						} else if (childName.equals("lastModifiedBy")) {
							resPhoneUser.setLastModifiedBy(Integer
									.parseInt(nodeValue));
						} else if (childName.equals("isFriend")) {
							// parseBoolean yields true only for "true" in any letter case; "", "1"
							// and anything else give false.
							resPhoneUser.setFriend(Boolean
									.parseBoolean(nodeValue));
						}
					}
				}
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return resPhoneUser;
	}

	/**
	 * get and parse contact notices by errCode
	 * 
	 * @param resBean
	 * @param result
	 * @param errCode
	 * @return contact notices
	 */
	private static List<ResBean> parseContactNotices(ResBean resBean,
			String result, int errCode) {
		// Stamped before parsing, as in the other list parsers.
		resBean.setErrCode(errCode);
		List<ResBean> resBeanList = new ArrayList<ResBean>();
		try {
			Element rootElement = getXmlRoot(resBean, result, errCode);
			String tempReturn = rootElement.getElementsByTagName("return")
					.item(0).getFirstChild().getNodeValue();
			if (tempReturn.equals("0")) {
				Element msgs = (Element) rootElement.getElementsByTagName(
						"msgs").item(0);
				if (msgs != null && msgs.hasChildNodes()) {
					getContactNoticeBeanFromNode(resBeanList, msgs);
				}
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return resBeanList;
	}

	/**
	 * get contact notice bean from node
	 * 
	 * @param resBeanList
	 * @param contactNotice
	 */
	private static void getContactNoticeBeanFromNode(List<ResBean> resBeanList,
			Element contactNotice) {
		NodeList children = contactNotice
				.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			NodeList msg = children.item(i).getChildNodes();
			// One contact notice per child of "msgs"; fields not present keep the constructor
			// defaults.
			ResContactNotice temp = new ResContactNotice(0, "");
			for (int j = 0; j < msg.getLength(); j++) {
				String childName = msg.item(j).getNodeName();
				String nodeValue = getNodeValueByItemIndex(msg, j);
				if (childName.equals("id")) {
					temp.setId(Integer.parseInt(nodeValue));
				} else if (childName.equals("userId")) {
					temp.setUserId(Integer.parseInt(nodeValue));
				} else if (childName.equals("name")) {
					temp.setName(nodeValue);
				} else if (childName.equals("phone")) {
					temp.setPhone(nodeValue);
				} else if (childName.equals("nickName")) {
					temp.setNickName(nodeValue);
				} else if (childName.equals("coverPath")) {
					temp.setHeadPath(nodeValue);
				} else if (childName.equals("status")) {
					temp.setStatus(Integer.parseInt(nodeValue));
				} else if (childName.equals("note")) {
					temp.setNote(nodeValue);
				} else if (childName.equals("createTime")) {
					temp.setCreateTime(nodeValue);
					// Both the raw creation time and its GMT Date are stored.
					temp.setCreateDate(changeStr2Date(temp.getCreateTime()));
				}
			}
			temp.setErrCode(0);
			resBeanList.add(temp);
		}
	}

	/**
	 * get and parse conference list by errCode
	 * 
	 * @param resBean
	 * @param result
	 * @param errCode
	 * @return conference list
	 */
	private static List<ResBean> parseConfList(ResBean resBean, String result,
			int errCode) {
		resBean.setErrCode(errCode);
		List<ResBean> resBeanList = new ArrayList<ResBean>();
		try {
			Element rootElement = getXmlRoot(resBean, result, errCode);
			String tempReturn = rootElement.getElementsByTagName("return")
					.item(0).getFirstChild().getNodeValue();
			if (tempReturn.equals("0")) {
				Element progressConfs = (Element) rootElement
						.getElementsByTagName("progressConfs").item(0);
				// In-progress conferences are added first, then those under "confs", into the same
				// list, so ordering follows that sequence.
				if (progressConfs != null && progressConfs.hasChildNodes()) {
					getConferenceBeanFromConferenceNode(resBeanList,
							progressConfs, true, "meeting");
				}
				Element confs = (Element) rootElement.getElementsByTagName(
						"confs").item(0);
				if (confs != null && confs.hasChildNodes()) {
					// Both groups are tagged with type "meeting".
					getConferenceBeanFromConferenceNode(resBeanList, confs,
							true, "meeting");
				}
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return resBeanList;
	}

	/**
	 * get and parse conference history
	 * 
	 * @param resBean
	 * @param result
	 * @param errCode
	 * @return conference history
	 */
	private static List<ResBean> parseConfHistory(ResBean resBean,
			String result, int errCode) {
		resBean.setErrCode(errCode);
		List<ResBean> resBeanList = new ArrayList<ResBean>();
		try {
			Element rootElement = getXmlRoot(resBean, result, errCode);
			String tempReturn = rootElement.getElementsByTagName("return")
					.item(0).getFirstChild().getNodeValue();
			if (tempReturn.equals("0")) {
				Element myConfs = (Element) rootElement.getElementsByTagName(
						"myConfs").item(0);
				// History entries come only from the first "myConfs" element.
				if (myConfs != null && myConfs.hasChildNodes()) {
					getConferenceHistoryFromConferenceNode(resBeanList,
							myConfs, true, "meeting");
				}
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return resBeanList;
	}

	/**
	 * get a conference bean from node
	 * 
	 * @param rnfeList
	 * @param con
	 * @param value
	 * @param type
	 */
	private static void getConferenceBeanFromConferenceNode(
			List<ResBean> rnfeList, Element con, boolean value, String type) {
		NodeList children
				= con
				.getChildNodes();
		// Each child of the container becomes one ResConfInfo, tagged with the given type after
		// its fields are read.
		for (int i = 0; i < children.getLength(); i++) {
			NodeList confInfo = children.item(i).getChildNodes();
			ResConfInfo tempConf = new ResConfInfo(0, "");
			for (int j = 0; j < confInfo.getLength(); j++) {
				String childName = confInfo.item(j).getNodeName();
				String nodeValue = getNodeValueByItemIndex(confInfo, j);
				if (childName.equals("id")) {
					// The short join URL is built from the id, e.g. site URL S and id 1234 give S
					// + "/j/1234"; this reads curSiteInfo.
					tempConf.setId(nodeValue);
					tempConf.setShortJoinUrl(curSiteInfo.getSiteUrl() + shortUrl
							+ nodeValue);
				} else if (childName.equals("name")) {
					tempConf.setName(nodeValue);
				} else if (childName.equals("confPassword")) {
					tempConf.setConfPassword(nodeValue);
				} else if (childName.equals("isLock")) {
					// Only the text "1" marks the conference locked; "0", "" or any other value
					// leaves it unlocked.
					if (nodeValue.equals("1")) {
						tempConf.setLocked(true);
					} else {
						tempConf.setLocked(false);
					}
				} else if (childName.equals("companyId")) {
					tempConf.setCompanyId(nodeValue);
				} else if (childName.equals("startTime")) {
					tempConf.setStartTime(nodeValue);
					Date java_s_time1 = changeStr2Date(tempConf.getStartTime());
					tempConf.setStartDate(java_s_time1);
				} else if (childName.equals("endTime")) {
					tempConf.setEndTime(nodeValue);
					Date java_s_time2 = changeStr2Date(tempConf.getEndTime());
					tempConf.setEndDate(java_s_time2);
				} else if (childName.equals("startTimePlan")) {
					tempConf.setStartTimePlan(nodeValue);
					Date java_s_time3 = changeStr2Date(tempConf
							.getStartTimePlan());
					tempConf.setStartDatePlan(java_s_time3);
				} else if (childName.equals("endTimePlan")) {
					tempConf.setEndTimePlan(nodeValue);
					Date java_s_time4 = changeStr2Date(tempConf.getEndTimePlan());
					tempConf.setEndDatePlan(java_s_time4);
				} else if (childName.equals("status")) {
					tempConf.setStatus(nodeValue);
				} else if (childName.equals("confType")) {
					tempConf.setConfType(nodeValue);
				} else if (childName.equals("hostName")) {
					tempConf.setHostName(nodeValue);
					// The display name comes from the current user's nickname, not from the
					// hostName value.
					tempConf.setHostDisplayName(curUserInfo.getNickName());
				} else if (childName.equals("hostID")) {
					tempConf.setHostID(nodeValue);
					// Short-circuit order means hostID is parsed as an int only when curUserInfo
					// is set; an equal id marks the conference as the user's own.
					if (curUserInfo != null
							&& curUserInfo.getUserId() == Integer
							.parseInt(nodeValue)) {
						tempConf.setMine(true);
					} else {
						tempConf.setMine(false);
					}
				} else if (childName.equals("creatorID")) {
					tempConf.setCreatorID(nodeValue);
				} else if (childName.equals("creatorName")) {
					tempConf.setCreatorName(nodeValue);
				} else if (childName.equals("attendeeJoinUrl")) {
					// The node value is appended directly to the site URL, with no separator
					// added.
					tempConf.setAttendeeJoinUrl(curSiteInfo.getSiteUrl()
							+ nodeValue);
				} else if (childName.equals("needLogin")) {
					tempConf.setNeedLogin(Integer.parseInt(nodeValue));
				} else if (childName.equals("duration")) {
					tempConf.setDuration(nodeValue);
				} else if (childName.equals("shortAttendeeJoinUrl")) {
					// ignored: the short join url is built from the id
				}
			}
			// Type and per-item code 0 are set after all fields, so no child tag can override
			// them.
			tempConf.setType(type);
			tempConf.setErrCode(0);
			rnfeList.add(tempConf);
		}
	}

	/**
	 * get a conference history from node
	 * 
	 * @param resBeanList
	 * @param con
	 * @param value
	 * @param type
	 */
	private static void getConferenceHistoryFromConferenceNode(
			List<ResBean> resBeanList, Element con, boolean value, String type) {
		NodeList children
				= con
				.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			NodeList confInfo = children.item(i).getChildNodes();
			// History items use other tag names than live conferences: confKey serves as id, title
			// as name.
			ResConfHistory tempConf = new ResConfHistory(0, "");
			for (int j = 0; j < confInfo.getLength(); j++) {
				String childName = confInfo.item(j).getNodeName();
				String nodeValue = getNodeValueByItemIndex(confInfo, j);
				if (childName.equals("confKey")) {
					// confKey feeds both the id and the short join URL, so S and key 5678 give S +
					// "/j/5678".
					tempConf.setId(nodeValue);
					tempConf.setShortJoinUrl(curSiteInfo.getSiteUrl() + shortUrl
							+ nodeValue);
				} else if (childName.equals("title")) {
					tempConf.setName(nodeValue);
				} else if (childName.equals("realityStartTime")) {
					// History times use the minute-precision pattern; only the Date is stored, not
					// the raw string.
					Date java_s_time1 = changeStr2DateWithoutSecond(nodeValue);
					tempConf.setStartDate(java_s_time1);
				} else if (childName.equals("realityEndTime")) {
					Date java_s_time2 = changeStr2DateWithoutSecond(nodeValue);
					tempConf.setEndDate(java_s_time2);
				} else if (childName.equals("planStartTime")) {
					Date java_s_time3 = changeStr2DateWithoutSecond(nodeValue);
					tempConf.setStartDatePlan(java_s_time3);
				} else if (childName.equals("planEndTime")) {
					Date java_s_time4 = changeStr2DateWithoutSecond(nodeValue);
					tempConf.setEndDatePlan(java_s_time4);
				} else if (childName.equals("status")) {
					tempConf.setStatus(nodeValue);
				} else if (childName.equals("creatorId")) {
					tempConf.setCreatorID(nodeValue);
					// The creator, not the host, decides the "mine" flag here, with the same
					// short-circuit guard on curUserInfo.
					if (curUserInfo != null
							&& curUserInfo.getUserId() == Integer
							.parseInt(nodeValue)) {
						tempConf.setMine(true);
					} else {
						tempConf.setMine(false);
					}
				} else if (childName.equals("creatorName")) {
					tempConf.setCreatorName(nodeValue);
				}
			}
			// Per-item code 0, whatever the outer error code.
			tempConf.setErrCode(0);
			resBeanList.add(tempConf);
		}
	}

	/**
	 * get a node value by list and given index
	 * 
	 * @param confInfo
	 * @param j
	 * @return node value
	 */
	private static String getNodeValueByItemIndex(NodeList confInfo, int j) {
		try {
			// Returns the value of the element's first child node, normally its text; an empty
			// element such as <note/> makes item(0) null, and the resulting exception is turned
			// into "".
			return confInfo.item(j).getChildNodes().item(0).getNodeValue();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * change a date string to date
	 * 
	 * @param timeStr
	 * @return date
	 */
	private static Date changeStr2Date(String timeStr) {
		// The pattern expects date, 'T', then time with milliseconds, read as GMT; parsing with
		// StringUtil handles strings that do not fit.
		Date java_s_time = StringUtil.strToDateInGMT(timeStr,
				"yyyy-MM-dd'T'HH:mm:ss.SSS");

		return java_s_time;
	}

	/**
	 * change a date string without second to date
	 * 
	 * @param timeStr
	 * @return date
	 */
	private static Date changeStr2DateWithoutSecond(String timeStr) {
		// The pattern stops at minutes, for the history's time fields.
		Date java_s_time = StringUtil.strToDateInGMT(timeStr,
				"yyyy-MM-dd'T'HH:mm");

		return java_s_time;
	}

	/**
	 * get and parse conference info by errCode
	 * 
	 * @param result
	 * @param errCode
	 * @return conference info
	 */
	private static ResConfInfo parseConfInfo(String result, int errCode) {
		// Returned unchanged, carrying the incoming error code, if parsing throws or the return
		// value is not "0".
		ResConfInfo resConfInfo = new ResConfInfo(errCode, "");
		try {
			Element rootElement = getXmlRoot(resConfInfo, result, errCode);
			String tempReturn = rootElement.getElementsByTagName("return")
					.item(0).getFirstChild().getNodeValue();
			if (tempReturn.equals("0")) {
				// The first "message" element's children are passed to getConfInfoByElement with
				// type "meeting", and its result replaces the bean.
				Element confInfo = (Element) rootElement.getElementsByTagName(
						"message").item(0);
				resConfInfo = getConfInfoByElement(confInfo.getChildNodes(),
						"meeting");
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Either the bean built from the message or the initial bean holding the incoming error
		// code.
		return resConfInfo;
	}

}
