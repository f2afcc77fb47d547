/*
 * Converts XML replies from the conference server into result beans. getXmlRoot parses the reply
 * text, records the caller's return code and the server's own return element on the bean, and
 * hands back the root element. parseConfParameter walks its message/ps/p key-value pairs and
 * passes each pair to setConfigProp, while getConfInfoByElement maps the child nodes of one
 * conference element onto a ResConfInfo. Both mappers build absolute URLs from the shared static
 * curSiteInfo and read curUserInfo, so those must be set before parsing; spliceHeadPath prefixes
 * paths with the same site URL.
 */
package com.prirozo.conference.http;

import com.prirozo.conference.http.bean.ResBean;
import com.prirozo.conference.http.bean.ResConfInfo;
import com.prirozo.conference.http.bean.ResConfParameter;
import com.prirozo.conference.http.bean.ResSiteInfo;
import com.prirozo.conference.http.bean.ResUserInfo;
import com.prirozo.conference.util.StringUtil;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class CommunicateWithModel implements Runnable {
    /**
     * Static state shared by every parse call; each call reads it and none of the code here
     * assigns it.
     */
    private static ResSiteInfo curSiteInfo;
    private static ResUserInfo curUserInfo;
    private static String shortUrl = "/j/";// 默认为/j/"+课程号
    /**
     * Declared in rising order, so ordinal() gives low=0, mid=1, high=2.
     */
    public enum VideoLevel {
        low,mid,high
    }
    /**
     * Walks the nodes once and dispatches on each node name. If a name repeats, the later node
     * overwrites the earlier value, and names it does not know are ignored.
     */
    private static ResConfInfo getConfInfoByElement(NodeList nodes, String type) {
        // Starts with code 0 and an empty message, so fields absent from the nodes keep the bean's
        // defaults.
        ResConfInfo resConfInfo = new ResConfInfo(0, "");

        String name;
        String value;

        for (int i = 0; i < nodes.getLength(); i++) {
            name = nodes.item(i).getNodeName();
            value = getNodeValueByItemIndex(nodes, i);

            if (name.equals("confId")) {
                resConfInfo.setId(value);
                // With site URL S and confId 123 the join URL becomes S + "/j/" + "123".
                // curSiteInfo must be non-null here.
                resConfInfo.setShortJoinUrl(curSiteInfo.getSiteUrl() + shortUrl + value);// 组装出课程的绝对路径
            } else if (name.equals("subject")) {
                resConfInfo.setName(value);
            } else if (name.equals("password")) {
                resConfInfo.setConfPassword(value);
            } else if (name.equals("isLock")) {
                // Only the exact text "1" locks; "true", "0" or an empty value all give false.
                resConfInfo.setLocked(value.equals("1") ? true : false);
            } else if (name.equals("startTime")) {
                resConfInfo.setStartTime(value);
                // The raw string is stored first because the date is derived from the stored
                // getter value; the same order holds for the three time pairs below.
                resConfInfo.setStartDate(changeStr2Date(resConfInfo.getStartTime()));
            } else if (name.equals("endTime")) {
                resConfInfo.setEndTime(value);
                resConfInfo.setEndDate(changeStr2Date(resConfInfo.getEndTime()));
            } else if (name.equals("startTimePlan")) {
                resConfInfo.setStartTimePlan(value);
                resConfInfo.setStartDatePlan(changeStr2Date(resConfInfo.getStartTimePlan()));
            } else if (name.equals("endTimePlan")) {
                resConfInfo.setEndTimePlan(value);
                resConfInfo.setEndDatePlan(changeStr2Date(resConfInfo.getEndTimePlan()));
            } else if (name.equals("status")) {
                resConfInfo.setStatus(value);
            } else if (name.equals("confType")) {
                resConfInfo.setConfType(value);
            } else if (name.equals("hostName")) {
                resConfInfo.setHostName(value);
                // The display name comes from the locally held user, not from the reply, so
                // curUserInfo must be non-null whenever a hostName node appears.
                resConfInfo.setHostDisplayName(curUserInfo.getNickName());
            } else if (name.equals("hostID")) {
                resConfInfo.setHostID(value);
            } else if (name.equals("creatorID")) {
                resConfInfo.setCreatorID(value);
                // The null check short-circuits, so the creator id is parsed as an int only when a
                // current user exists. A non-numeric id then throws NumberFormatException out of
                // this method.
                if (curUserInfo != null && curUserInfo.getUserId() ==  Integer.parseInt(value)){
                    resConfInfo.setMine(true);
                } else {
                    resConfInfo.setMine(false);
                }
            } else if (name.equals("creatorName")) {
                resConfInfo.setCreatorName(value);
            } else if (name.equals("attendeeJoinUrl")) {
                // The reply value is appended to the site URL with no separator added, so it has
                // to carry its own leading slash.
                resConfInfo.setAttendeeJoinUrl(curSiteInfo.getSiteUrl() + value);
            }else if (name.equals("needLogin")) {
                // Boolean.parseBoolean accepts "true" in any case and gives 1; every other text,
                // including "1", gives 0.
                resConfInfo.setNeedLogin(Boolean.parseBoolean(value)?1:0);
            } else if (name.equals("duration")) {
                resConfInfo.setDuration(value);
            } else if (name.equals("shortAttendeeJoinUrl")) {//短网址
                // 不使用短网址
            } else if (name.equals("hostNickName")) {
                resConfInfo.setHostNickName(value);
            }
        }
        // Set after the loop so that no node can override the caller's type.
        resConfInfo.setType(type);
        return  resConfInfo;
    }


    /**
     * 解析加入课程参数信息
     *
     * @param resString
     *            会议参数结果集字符串
     */
    private static ResConfParameter parseConfParameter(String resString, int returnCode) {
        // Starts from the caller's return code; getXmlRoot and the catch blocks below refine the
        // codes.
        ResConfParameter resConfParameter = new ResConfParameter(returnCode, "");

        try {
            // Records status on resConfParameter and returns null for an empty reply or a non-zero
            // return code.
            Element rootElement = getXmlRoot(resConfParameter, resString, returnCode);
            // 遍历信息，并保存到Info实体中
            NodeList root = rootElement.getChildNodes();
            if (null != root) {
                Node rootNode;
                for (int i = 0; i < root.getLength(); i++) {
                    rootNode = root.item(i);
                    if ("message".equals(rootNode.getNodeName())) {
                        NodeList messageNode = rootNode.getChildNodes();
                        for (int j = 0; j < messageNode.getLength(); j++) {
                            Node childNode = messageNode.item(j);
                            if ("ps".equals(childNode.getNodeName())) {
                                NodeList psNode = childNode.getChildNodes();
                                for (int k = 0; k < psNode.getLength(); k++) {
                                    Node pNode = psNode.item(k);
                                    NodeList pChild = pNode.getChildNodes();
                                    String key = "";
                                    String value = "";
                                    // A p entry counts only when its first child has text. The
                                    // value is read only when p has exactly two children, so a
                                    // missing value stays "".
                                    if (pChild.item(0).hasChildNodes()) {
                                        key = pChild.item(0).getFirstChild().getNodeValue();
                                        if (pChild.getLength() == 2 && pChild.item(1).hasChildNodes()) {
                                            value = pChild.item(1).getFirstChild().getNodeValue();
                                        }
                                        // 设置URL的属性
                                        setConfigProp(resConfParameter, key.toLowerCase(), value);
                                    }
                                }
                            }
                        }
                        // Marks success once per message element, overwriting whatever getXmlRoot
                        // recorded from the return element.
                        resConfParameter.setErrCode(0);
                        resConfParameter.setResErrCode(0);
                        resConfParameter.setParaResponse(resString);
                    }
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXParseException e) {
            // SAXParseException is a SAXException subtype, so it is caught here before the general
            // Exception branch.
            resConfParameter.setErrorCode("102");
            resConfParameter.setErrorMessage(e.getMessage());
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            // 如果不是IP，可能是域名解析问题
            if (!StringUtil.isIP(curSiteInfo.getSiteUrl()) && e.getMessage().toLowerCase().contains("host")) {
                resConfParameter.setErrorCode("102");
            } else {
                resConfParameter.setErrorCode("101");
            }
            resConfParameter.setErrorMessage(e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            // Any other failure, including IOException and SAXException from getXmlRoot, gets code
            // "100".
            resConfParameter.setErrorCode("100");
            resConfParameter.setErrorMessage(e.getMessage());
            e.printStackTrace();
        }
        return resConfParameter;
    }

    /**
     * 给参数信息赋值
     */
    private static void setConfigProp(ResConfParameter sets, String key, String value) throws UnsupportedEncodingException {
        if ("meetingcreatorid".equals(key)) {
            // Keeps the text after the last semicolon: "a;b;c" gives "c". Without a semicolon,
            // lastIndexOf returns -1, so the whole value is kept.
            sets.setConfInfo_m_chairName(value.substring(value.lastIndexOf(";") + 1));
        } else if ("meetingduration".equals(key)) {
            // A non-numeric value throws NumberFormatException, which aborts the remaining pairs
            // in parseConfParameter.
            sets.setConfInfo_m_durationTime(Long.parseLong(value));
        } else if ("meetingpassword".equals(key)) {
            sets.setConfInfo_m_confPassword(value);
        } else if ("joinbefore".equals(key)) {
            sets.setConfInfo_m_confFlag(Integer.parseInt(value));
        } else if ("servicetype".equals(key)) {
            sets.setConfInfo_m_serviceType(Integer.parseInt(value));
        } else if ("securityflag".equals(key)) {
            sets.setUserInfo_m_securityFlag(Integer.parseInt(value));
        } else if ("maxattendeenumber".equals(key)) {
            sets.setConfInfo_m_numberAttendee(Integer.parseInt(value));
        } else if ("clusterid".equals(key)) {
            sets.setConfInfo_m_clusterID(value);
        } else if ("meetingno".equals(key)) {
            sets.setM_confID(value);
        } else if ("userrole".equals(key)) {
            sets.setUserInfo_m_dwRole(value);
        } else if ("meetingname".equals(key)) {
            sets.setConfInfo_m_confName(value);
        } else if ("userid".equals(key)) {
            sets.setM_userID_dwUserID(Integer.parseInt(value));
        } else if ("confareacode".equals(key)) {
            sets.setConfInfo_m_confArea(value);
        } else if ("confrights".equals(key)) {
            sets.setUserInfo_m_dwPrivilege(Long.parseLong(value));
        } else if ("coursenum".equals(key)) {
            sets.setCourseNum(value);
            sets.setConfInfo_m_shortJoinUrl(curSiteInfo.getSiteUrl() + shortUrl + value);// 组装出课程的绝对路径
        } else if ("keyword".equals(key)) {
            sets.setUserInfo_m_keyWord(value);
        } else if ("siteid".equals(key)) {
            // One site id fills both the conference site and the user domain.
            sets.setConfInfo_m_confSiteID(Integer.parseInt(value));
            sets.setM_userID_dwDomainID(Integer.parseInt(value));
        } else if ("userinfoname".equals(key)) {
            sets.setUserName(value);
        } else if ("extenddata".equals(key)) {
            sets.setM_webExtendData(value);
        } else if ("controllerlist".equals(key)) {
            sets.setControllers(value);
        } else if ("userareacode".equals(key)) {
            // The reply value is ignored and the area is always set to "top".
            sets.setUserInfo_m_userArea("top");
        } else if ("meetingstarttime".equals(key)) {
            try {
                // Unlike the other numeric keys, a date that fails to parse is absorbed here, and
                // the start time becomes 0.
                sets.setConfInfo_m_startTime(StringUtil.strToDate(value , "yyyy-MM-dd HH:mm:ss").getTime());//这个getTime()这里放回是一个long
            } catch (Exception e) {
                e.printStackTrace();
                sets.setConfInfo_m_startTime(0L);
            }
        //NOTE 该主持密钥，用于在会议中使用主持人权限所使用的
        } else if ("hostkey".equals(key)) {
            sets.setConfInfo_m_hostKey(value);
        } else if ("token".equals(key)) {
            sets.setConfInfo_m_token(value);
        // 以下参数不做处理
        } else if ("userlistflag".equals(key)) {
        } else if ("videofilemaxsize".equals(key)) {
        } else if ("defaultrights".equals(key)) {
        } else if ("audioconnect".equals(key)) {
        } else if ("singleserver".equals(key)) {
        } else if ("videochannels".equals(key)) {
        } else if ("licencetype".equals(key)) {
        } else if ("audioquality".equals(key)) {
        } else if ("language".equals(key)) {
        } else if ("audiochannels".equals(key)) {
        } else if ("defaultmode".equals(key)) {
        } else if ("meetingtype".equals(key)) {
        } else if ("intergratevalue".equals(key)) {
            // The only one of these listed keys whose value is stored, and it must be an integer.
            sets.setM_IntergrateValue(Integer.parseInt(value));
        }
    }

    /**
     * 获得xml元素
     * @param bean 错误也将是这个错误
     * */
    private static Element getXmlRoot(ResBean bean, String resString, int returnCode) throws ParserConfigurationException, IOException, SAXException {
        // 获取根节点元素
        Element rootElement = null;
        // Empty text with code 0 returns null with errCode -6. Empty text with a non-zero code
        // falls through to the next check.
        if (resString == null || resString.equals("")) {
            if (returnCode == 0) {
                bean.setErrCode(-6); // 无返数据
                return rootElement;
            }
        }
        // A non-zero code wins even when a body is present, and the body is then never parsed.
        if (returnCode != 0) {
            bean.setErrCode(returnCode);
            return rootElement;
        }

        // 开始执行本部
        bean.setErrCode(returnCode);
        // 得到一个document
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // 禁止解析外部实体
        try {
            // Turns off general and parameter external entities so that the parse cannot pull in
            // outside content.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // 解析器不支持时保持默认设置
        }
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document doc = db.parse(new InputSource(new StringReader(resString)));
        rootElement = doc.getDocumentElement();
        // getElementsByTagName searches the whole tree, so the first "return" element at any depth
        // is used. Its first child's text gives the status.
        if (null != rootElement && null != rootElement.getElementsByTagName("return")
                && null != rootElement.getElementsByTagName("return").item(0)) {
            String ret = rootElement.getElementsByTagName("return").item(0).getFirstChild()
                    .getNodeValue();
            // 0返回是成功
            if (ret.equals("0")) {
                bean.setErrCode(0);
                bean.setResErrCode(0); // 成功
                bean.setResErrResult("0");
            } else {
                // 失败操作
                bean.setErrCode(0);
                // errCode stays 0 while resErrCode -1 and the raw return text record the server's
                // refusal.
                bean.setResErrCode(-1);
                bean.setResErrResult(ret);
                if (null != rootElement.getElementsByTagName("ErrorMessage")
                        && null != rootElement.getElementsByTagName("ErrorMessage").item(0)) {
                    bean.setResErrMsg(rootElement.getElementsByTagName("ErrorMessage").item(0)
                            .getFirstChild().getNodeValue());
                }
            }
        } else {
            // With no return element, errCode keeps the 0 set above and resErrCode is left
            // unchanged.
            if (null == rootElement) { // 由于在Server返回时是直接没有任何result字段时
                bean.setResErrCode(-1);
            }
        }
        return rootElement;
    }

    /**
     * Returns "" when no site is known or the part is blank. Otherwise it concatenates directly,
     * so site S and "/a.png" give S + "/a.png".
     */
    public static String spliceHeadPath(String resPaert) {
        if (curSiteInfo == null || StringUtil.isNullOrBlank(resPaert)) {
            return "";
        }
        return curSiteInfo.getSiteUrl() + resPaert;
    }
}
