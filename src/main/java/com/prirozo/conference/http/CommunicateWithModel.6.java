/*
 * Turns XML replies from a conference server into response beans: site details, server time, a
 * version code, a screen-sharing flag, a created conference id, a remaining-code count, user
 * profiles, generic results and contact lists. Most parsers share one path: build a bean stamped
 * with the session code, get the document root through getXmlRoot, check that the first return
 * element reads "0", then walk child elements by name into setters. Caught parse, configuration
 * and I/O errors are printed, and the bean comes back as filled so far; other runtime exceptions
 * reach the caller. parseUserInfo also writes into the shared static curUserInfo.
 */
package com.prirozo.conference.http;
import com.prirozo.conference.http.bean.ResBean;
import com.prirozo.conference.http.bean.ResContact;
import com.prirozo.conference.http.bean.ResCreateResult;
import com.prirozo.conference.http.bean.ResLastVersion;
import com.prirozo.conference.http.bean.ResResult;
import com.prirozo.conference.http.bean.ResSendCode;
import com.prirozo.conference.http.bean.ResServerTime;
import com.prirozo.conference.http.bean.ResSiteInfo;
import com.prirozo.conference.http.bean.ResUserInfo;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The parsers take the reply text and session code as arguments. parseSite is the only one that
 * also reads instance state, the url field.
 */
public class CommunicateWithModel implements Runnable {
    /**
     * Shared by every instance. parseUserInfo only calls setters on it and never creates it, so it
     * must already hold an object before that parser runs.
     */
    private static ResUserInfo curUserInfo;
    /**
     * Copied into the site bean as its site url by parseSite, so it should name the server that
     * produced the reply being parsed.
     */
    private String url;

    /**
     * Returns a ResSiteInfo that always carries the session code. errCode 0 and the site fields
     * are set only when getXmlRoot yields a root whose first return element reads "0". A null root
     * or another return value leaves the bean as the constructor and getXmlRoot left it.
     */
    private ResSiteInfo parseSite(String responseContent, int sessionCode) {
        ResSiteInfo resSiteInfo = new ResSiteInfo(sessionCode, "");
        try {
            Element root = getXmlRoot(resSiteInfo, responseContent, sessionCode);
            // The null check covers only the root. The return element must still exist and have a
            // text child, or a NullPointerException leaves the method uncaught.
            if (root != null && root.getElementsByTagName("return").item(0).getFirstChild().getNodeValue().equals("0")) {
                // siteName has no presence check, unlike siteId and liveServer, so a successful
                // reply without it throws before any setter below runs.
                String siteName = root.getElementsByTagName("siteName").item(0).getTextContent();
                // a missing siteId falls back to "0"
                String siteId = root.getElementsByTagName("siteId").item(0) != null
                        ? root.getElementsByTagName("siteId").item(0).getTextContent() : "0";
                // True only for the exact text "1". An absent element, "true" or "01" all give
                // false.
                boolean hasLiveServer = root.getElementsByTagName("liveServer").item(0) != null
                        && root.getElementsByTagName("liveServer").item(0).getTextContent().equals("1");
                // entryURL is looked up only under the first URLList. If either element is
                // missing, the entry url is simply left unset and the rest still succeeds.
                if (root.getElementsByTagName("URLList").item(0) != null) {
                    Element urlList = (Element) root.getElementsByTagName("URLList").item(0);
                    if (urlList.getElementsByTagName("entryURL").item(0) != null) {
                        resSiteInfo.setEntryUrl(urlList.getElementsByTagName("entryURL").item(0).getTextContent());
                    }
                }
                // All setters run after every read. A failure during the reads therefore never
                // leaves a bean marked with errCode 0 but half filled.
                resSiteInfo.setErrCode(0);
                resSiteInfo.setSiteUrl(url);
                resSiteInfo.setSiteId(siteId);
                resSiteInfo.setSiteName(siteName);
                resSiteInfo.setHasLiveServer(hasLiveServer);
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return resSiteInfo;
    }

    /**
     * Builds a ResServerTime from the date parts listed under message. The date is set only when
     * the return element reads "0". The root is used without a null check, so a null from
     * getXmlRoot ends in a NullPointerException.
     */
    private static ResServerTime parseServerTime(String responseContent, int sessionCode) {
        ResServerTime resServerTime = new ResServerTime(sessionCode, "");
        try {
            Element root = getXmlRoot(resServerTime, responseContent, sessionCode);

            NodeList retNodeList = root.getElementsByTagName("return");
            String retNodeValue = retNodeList.item(0).getFirstChild().getNodeValue();
            if (retNodeValue.equals("0")) {
                Element message = (Element) root.getElementsByTagName("message").item(0);
                NodeList messageList = message.getChildNodes();
                // Parts the reply omits keep these defaults. A reply with only year 2020 becomes 1
                // January 2020, 00:00:00 GMT.
                int year = 1970;
                int hours = 0;
                int minutes = 0;
                int seconds = 0;
                int month = 1;
                int day = 1;
                // Children are matched by node name. Whitespace text nodes, named "#text", and
                // unknown tags fall through. A repeated tag overwrites the earlier value, and a
                // non-numeric value throws NumberFormatException out of the method.
                for (int i = 0; i < messageList.getLength(); i++) {
                    String key = messageList.item(i).getNodeName();		// key
                    String value = getNodeValueByItemIndex(messageList, i);		// value
                    if (key.equals("year")) {
                        year = Integer.parseInt(value);
                    } else if (key.equals("month")) {
                        month = Integer.parseInt(value);
                    } else if (key.equals("day")) {
                        day = Integer.parseInt(value);
                    } else if (key.equals("hours")) {
                        hours = Integer.parseInt(value);
                    } else if (key.equals("minutes")) {
                        minutes = Integer.parseInt(value);
                    } else if (key.equals("seconds")) {
                        seconds = Integer.parseInt(value);
                    }
                }
                // the server sends its time in GMT, with months counted from 1
                Calendar calendar = Calendar.getInstance();
                // The zone is set before the fields so that they are read as GMT. The month is
                // shifted to the zero-based Calendar scale, so month 3 becomes Calendar.MONTH 2,
                // March. MILLISECOND is never set, so the current milliseconds from getInstance
                // carry into the result.
                calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month - 1);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                calendar.set(Calendar.HOUR_OF_DAY, hours);
                calendar.set(Calendar.MINUTE, minutes);
                calendar.set(Calendar.SECOND, seconds);
                // Only reached on a "0" return. Otherwise the server date stays as the constructor
                // left it.
                resServerTime.setServerDate(calendar.getTime());
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return resServerTime;
    }

    /**
     * Returns the integer under the "android" tag of message, or 0 when the return is not "0",
     * message is absent, the tag is missing or a caught parse error occurs. It parses with its own
     * DOM builder instead of getXmlRoot, so no bean records errors.
     */
    private static int parseVersion(String cont) {
        int phoneCode = 0;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Refuse DOCTYPE declarations so that no external entity is resolved
            try {
                // Parsers that reject this feature throw here. The empty catch lets parsing go on
                // with the factory defaults.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document  = builder.parse(new InputSource(new StringReader(cont)));
            Element root = document.getDocumentElement();
            NodeList elements = root.getElementsByTagName("return");
            // The return element and its text child are required. Without them a
            // NullPointerException leaves the method, since only checked parse exceptions are
            // caught.
            String retVal = elements.item(0).getFirstChild().getNodeValue();
            if (!retVal.equals("0")) {
                return phoneCode;
            }

            ResLastVersion resLastVersion = new ResLastVersion(0, "");
            NodeList messageList = null;
            if(root.getElementsByTagName("message").item(0) == null) {
                return phoneCode;
            }
            messageList = root.getElementsByTagName("message").item(0).getChildNodes();

            // Only the "android" branch changes the returned value. If that tag repeats, the last
            // one wins, and a non-numeric value in any branch that calls parseInt throws
            // NumberFormatException out of the method.
            for (int i = 0; i < messageList.getLength(); i++) {
                String key = messageList.item(i).getNodeName();		// key
                String value = getNodeValueByItemIndex(messageList, i);		// value
                if (key.equals("android")) { //服务器端版本号，取pad的版本号
                    phoneCode = Integer.parseInt(value);
                    resLastVersion.setPadCode(phoneCode);
                } else if (key.equals("androidversion")) {
                    resLastVersion.setPadVersion(value);
                } else if (key.equals("androiddate")) {
                    resLastVersion.setPadDate(value);
                } else if (key.equals("androidurl")) {
                    resLastVersion.setPadUrl(value);
                } else if (key.equals("androiddown")) {
                    resLastVersion.setPadUrlApk(value);
                }else if (key.equals("androidlic")) {
                    resLastVersion.setPadLic(Integer.parseInt(value));
                }else if (key.equals("androidphone")) {
                    resLastVersion.setPhoneCode(Integer.parseInt(value));
                }else if (key.equals("androidphoneMust")) {
                    resLastVersion.setPhoneForce(Integer.parseInt(value));
                }else if (key.equals("androidversion")){
                    resLastVersion.setPadVersion(value);
                } else if (key.equals("androidphoneversion")) {
                    resLastVersion.setPhoneVersion(value);
                } else if (key.equals("androidphonedate")) {
                    resLastVersion.setPhoneDate(value);
                } else if (key.equals("androidphoneurl")) {
                    resLastVersion.setPhoneUrl(value);
                } else if (key.equals("androidphonedown")) {
                    resLastVersion.setPhoneUrlApk(value);
                }else if (key.equals("androidphonelic")) {
                    resLastVersion.setPhoneLic(Integer.parseInt(value));
                }else if (key.equals("androidupgradeTips")) {
                    resLastVersion.setPhoneTips(value);
                }else if (key.equals("androidcompanyName")) {
                    resLastVersion.setCompanyName(value);
                }else if (key.equals("androidcompanyAddress")) {
                    resLastVersion.setCompanyAddress(value);
                }else if (key.equals("androidcompanyEmail")) {
                    resLastVersion.setCompanyEmail(value);
                }else if (key.equals("androidcompanyTel")) {
                    resLastVersion.setCompanyTel(value);
                }else if (key.equals("androidQRcode")) {
                    resLastVersion.setCompanyQR(value);
                }else if (key.equals("androidVipPic")) {
                    resLastVersion.setCompanyVP(value);
                }else if (key.equals("pcurl")) {
                    resLastVersion.setPcUrl(value);
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return phoneCode;
    }

    /**
     * Returns the screenSharingFlag value from message as an int. It returns 0 for a return other
     * than "0", a missing message, a missing flag or a caught parse error.
     */
    private static int parseAspass(String cont) {

        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Refuse DOCTYPE declarations so that no external entity is resolved
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document  = builder.parse(new InputSource(new StringReader(cont)));
            Element root = document.getDocumentElement();
            NodeList elements = root.getElementsByTagName("return");
            String retVal = elements.item(0).getFirstChild().getNodeValue();
            if (!retVal.equals("0")) {
                return 0;
            }

            ResLastVersion resLastVersion = new ResLastVersion(0, "");
            NodeList messageList = null;
            if(root.getElementsByTagName("message").item(0) == null) {
                return 0;
            }
            messageList = root.getElementsByTagName("message").item(0).getChildNodes();

            for (int i = 0; i < messageList.getLength(); i++) {
                String key = messageList.item(i).getNodeName();		// key
                String value = getNodeValueByItemIndex(messageList, i);		// value
                // Returns at the first matching child, so later duplicates are never read. A
                // non-numeric flag throws NumberFormatException to the caller.
                if (key.equals("screenSharingFlag")) {
                    return Integer.parseInt(value);
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Fills confId only on a "0" return. The first confId found anywhere beneath the first message
     * element is used, at any depth.
     */
    private static ResCreateResult parseCreateResult(String responseContent, int sessionCode) {
        ResCreateResult result = new ResCreateResult(sessionCode, "");
        try {
            Element root = getXmlRoot(result, responseContent, sessionCode);

            NodeList retNodeList = root.getElementsByTagName("return");
            String retNodeValue = retNodeList.item(0).getFirstChild().getNodeValue();

            if (retNodeValue.equals("0")) {
                Element message = (Element) root.getElementsByTagName("message").item(0);
                // getElementsByTagName returns a list, empty when nothing matches. The item(0)
                // check is the one that decides whether confId is present.
                if (message != null && message.getElementsByTagName("confId") != null && message.getElementsByTagName("confId").item(0) != null) {
                    result.setConfId(message.getElementsByTagName("confId").item(0).getTextContent());
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Fills the remaining count only on a "0" return and when a remainingNum element exists
     * anywhere under the root. Otherwise the count stays as the constructor set it.
     */
    private static ResSendCode parseSendcode(String responseContent, int sessionCode) {
        ResSendCode result = new ResSendCode(sessionCode, "");
        try {
            Element root = getXmlRoot(result, responseContent, sessionCode);

            NodeList retNodeList = root.getElementsByTagName("return");
            String retNodeValue = retNodeList.item(0).getFirstChild().getNodeValue();

            if (retNodeValue.equals("0")) {
                if (root.getElementsByTagName("remainingNum").item(0) != null) {
                    // Integer.valueOf throws NumberFormatException on an empty or non-numeric
                    // count, and that exception is not caught here.
                    result.setRemain(Integer.valueOf(root.getElementsByTagName("remainingNum").item(0).getTextContent()));
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reads an authentication reply of cas:-prefixed elements instead of a return code. Success is
     * decided by whether any cas:authenticationSuccess element exists anywhere in the document.
     */
    private static ResUserInfo parseUser(String responseContent, int sessionCode) {
        ResUserInfo regUser = new ResUserInfo(sessionCode, "");
        try {
            Element root = getXmlRoot(regUser, responseContent, sessionCode);

            NodeList retNodeList = root.getElementsByTagName("cas:authenticationSuccess");
            // Both error codes are set to 0 before any field is read. An exception part way
            // through still returns a bean marked successful with only some fields filled.
            if(retNodeList.getLength() > 0) {
                regUser.setErrCode(0);
                regUser.setResErrCode(0);
                // Every success element is walked. If more than one appears, fields from later
                // ones overwrite earlier ones.
                for(int j = 0; j < retNodeList.getLength(); j++) {
                    Element item = (Element) retNodeList.item(j);
                    NodeList nodeList = item.getChildNodes();
                    for(int i = 0; i < nodeList.getLength(); i++) {
                        String name = nodeList.item(i).getNodeName();
                        if("cas:userid".equals(name)) {
                            // userid, ticket, phone and userName have no empty-element guard. An
                            // empty one has no first child and throws NullPointerException out of
                            // the method.
                            regUser.setUserId(Integer.valueOf(nodeList.item(i).getFirstChild().getNodeValue()));
                        } else if("cas:ticket".equals(name)) {
                            regUser.setTicket(nodeList.item(i).getFirstChild().getNodeValue());
                        } else if("cas:phone".equals(name)) {
                            regUser.setKeyPhone(nodeList.item(i).getFirstChild().getNodeValue());
                        } else if("cas:userName".equals(name)) {
                            regUser.setUserName(nodeList.item(i).getFirstChild().getNodeValue());
                        } else if("cas:coverPath".equals(name)) {
                            // coverPath and nickName fall back to "" when the element is empty.
                            if(nodeList.item(i).getFirstChild() != null && nodeList.item(i).getFirstChild().getNodeValue() != null) {
                                regUser.setHeadPath(nodeList.item(i).getFirstChild().getNodeValue());
                            } else {
                                regUser.setHeadPath("");
                            }
                        } else if("cas:nickName".equals(name)) {
                            if(nodeList.item(i).getFirstChild() != null && nodeList.item(i).getFirstChild().getNodeValue() != null) {
                                regUser.setNickName(nodeList.item(i).getFirstChild().getNodeValue());
                            } else {
                                regUser.setNickName("");
                            }
                        } else if("cas:confKey".equals(name)) {
                            // Any exception while reading confKey, including an empty element,
                            // turns into an empty string. Parsing then goes on with the next
                            // child.
                            try {
                                regUser.setSpecialConf(nodeList.item(i).getFirstChild().getNodeValue());
                            } catch(Exception ex) {
                                regUser.setSpecialConf("");
                            }
                        } else if("cas:roles".equals(name)) {
                            // Only the first child is checked. A child whose node value is null
                            // still passes null to setRole.
                            if(nodeList.item(i).getFirstChild() != null) {
                                regUser.setRole(nodeList.item(i).getFirstChild().getNodeValue());
                            } else {
                                regUser.setRole("");
                            }
                        }
                    }
                }
            } else {
                // Failure sets only resErrCode to -1. errCode keeps whatever value construction
                // and getXmlRoot gave it.
                regUser.setResErrCode(-1);
                retNodeList = root.getElementsByTagName("cas:authenticationFailure");
                if(retNodeList.getLength() > 0) {
                    Node item = retNodeList.item(0);
                    // The failure element must carry a code attribute. Its text is stored as the
                    // result string, and the element's whole text content becomes the message.
                    String errCode = item.getAttributes().getNamedItem("code").getNodeValue();
                    String errMsg = item.getTextContent();
                    regUser.setResErrResult(errCode);
                    regUser.setResErrMsg(errMsg);
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return regUser;
    }

    /**
     * Reads the first user element on a "0" return. Each recognised field goes both into the
     * returned bean and into the shared curUserInfo, so other holders of that object see the
     * update.
     */
    private static ResUserInfo parseUserInfo(String responseContent, int sessionCode) {
        ResUserInfo resUserInfo = new ResUserInfo(sessionCode, "");
        try {
            Element root = getXmlRoot(resUserInfo, responseContent, sessionCode);

            NodeList retNodeList = root.getElementsByTagName("return");
            String retNodeValue = retNodeList.item(0).getFirstChild().getNodeValue();
            if (retNodeValue.equals("0")) {
                Element subUser = (Element) root.getElementsByTagName("user").item(0);
                NodeList subUserList = subUser.getChildNodes();
                for (int i = 0; i < subUserList.getLength(); i++) {
                    String key = subUserList.item(i).getNodeName();		// key
                    String value = getNodeValueByItemIndex(subUserList, i);		// value
                    if (key.equals("name")) {
                        resUserInfo.setUserName(value);
                        // curUserInfo is dereferenced without a null check, so the first
                        // recognised field throws if it was never assigned.
                        curUserInfo.setUserName(value);
                    } else if (key.equals("cellphone")) {
                        resUserInfo.setKeyPhone(value);
                        curUserInfo.setKeyPhone(value);
                    } else if (key.equals("nickName")) {
                        resUserInfo.setNickName(value);
                        curUserInfo.setNickName(value);
                    } else if (key.equals("confKey")) {
                        resUserInfo.setSpecialConf(value);
                        curUserInfo.setSpecialConf(value);
                    } else if (key.equals("coverPath")) {
                        // coverPath is stored only on the shared object, never on the returned
                        // bean.
                        curUserInfo.setHeadPath(value);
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

        return resUserInfo;
    }

    /**
     * Reads the same user layout as parseUserInfo but adds the numeric id. It fills only the
     * returned bean and leaves curUserInfo untouched, so it fits profiles other than the current
     * user's.
     */
    private static ResUserInfo parseOtherUser(String responseContent, int sessionCode) {
        ResUserInfo parseOtherUser = new ResUserInfo(sessionCode, "");
        try {
            Element root = getXmlRoot(parseOtherUser, responseContent, sessionCode);

            NodeList retNodeList = root.getElementsByTagName("return");
            String retNodeValue = retNodeList.item(0).getFirstChild().getNodeValue();

            if (retNodeValue.equals("0")) {
                Element subUser = (Element) root.getElementsByTagName("user").item(0);
                NodeList subUserList = subUser.getChildNodes();
                for (int i = 0; i < subUserList.getLength(); i++) {
                    String key = subUserList.item(i).getNodeName();		// key
                    String value = getNodeValueByItemIndex(subUserList, i);		// value
                    if (key.equals("id")) {
                        // Integer.parseInt throws NumberFormatException on an empty or non-numeric
                        // id, and that exception is not caught here.
                        parseOtherUser.setUserId(Integer.parseInt(value));
                    }
                    else if (key.equals("name")) {
                        parseOtherUser.setUserName(value);
                    } else if (key.equals("cellphone")) {
                        parseOtherUser.setKeyPhone(value);
                    } else if (key.equals("nickName")) {
                        parseOtherUser.setNickName(value);
                    } else if (key.equals("confKey")) {
                        parseOtherUser.setSpecialConf(value);
                    } else if (key.equals("coverPath")) {
                        parseOtherUser.setHeadPath(value);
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

        return parseOtherUser;
    }

    /**
     * The root is discarded. The returned bean carries the session code plus whatever getXmlRoot
     * sets on it, and nothing more.
     */
    private ResResult parseResult(String responseContent, int sessionCode) {
        ResResult ret = new ResResult(sessionCode, "");
        try {
            getXmlRoot(ret, responseContent, sessionCode);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * The caller's bean receives the session code as its errCode, and getXmlRoot may then change
     * it. Contacts are returned as a separate list, which is empty when the return is not "0" or
     * when friends is missing or has no children.
     */
    private static List<ResBean> parseContactList(ResBean resBean, String responseContent, int sessionCode) {
        resBean.setErrCode(sessionCode);
        List<ResBean> friendList = new ArrayList<ResBean>();
        try {
            Element root = getXmlRoot(resBean, responseContent, sessionCode);

            NodeList retNodeList = root.getElementsByTagName("return");
            String retNodeValue = retNodeList.item(0).getFirstChild().getNodeValue();
            if (retNodeValue.equals("0")) {
                // 获取联系人列表信息
                Element friendsRoot = (Element) root.getElementsByTagName("friends").item(0);
                // Skipping an empty or absent friends element keeps the returned list empty
                // instead of throwing.
                if (friendsRoot != null && friendsRoot.hasChildNodes()) {
                    getFriendBeanFromNode(friendList, friendsRoot);
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return friendList;
    }

    /**
     * Appends one ResContact to the list for every child node of friends, whether or not the node
     * is an element. A child with no matching sub-elements still adds a contact whose only set
     * field is errCode 0.
     */
    private static void getFriendBeanFromNode(List<ResBean> friendList, Element friendsRoot) { {
        NodeList elements = friendsRoot.getChildNodes();
        for (int i = 0; i < elements.getLength(); i++) {
            NodeList subElements = elements.item(i).getChildNodes();

            ResContact resContact = new ResContact(0, "");
            for (int j = 0; j < subElements.getLength(); j++) {
                String key = subElements.item(j).getNodeName();		// key
                String value = getNodeValueByItemIndex(subElements, j);		// value

                if (key.equals("id")) {
                    // id and userId go through Integer.parseInt, so an empty or non-numeric value
                    // throws out of the walk. Contacts already added stay in the list.
                    resContact.setId(Integer.parseInt(value));
                } else if (key.equals("userId")) {
                    resContact.setUserId(Integer.parseInt(value));
                } else if (key.equals("name")) {
                    resContact.setName(value);
                } else if (key.equals("phone")) {
                    resContact.setPhone(value);
                } else if (key.equals("nickName")) {
                    resContact.setNickName(value);
                } else if (key.equals("coverPath")) {
                    resContact.setHeadPath(value);
                } else if (key.equals("note")) {
                    resContact.setRemark(value);
                } else if (key.equals("createTime")) {
                    resContact.setCreateTime(value);
                    // Reads back the string just stored, so createDate is always derived from the
                    // same createTime the contact keeps. A later createTime tag replaces both.
                    resContact.setCreateDate(changeStr2Date(resContact.getCreateTime()));
                }
            }
            // Every contact is marked errCode 0, however many of its fields were found.
            resContact.setErrCode(0);
            friendList.add(resContact);
        }
    }
    }
}
