/*
 * Defines one callback, onRes, through which the results of server requests are delivered. It also
 * defines the string keys that tell a listener which request a result belongs to. A caller passes
 * one of the FUNC_ constants as func, so a single listener can serve many requests and branch on
 * that value.
 */
package com.prirozo.conference.http.itf;

import com.prirozo.conference.http.bean.ResBean;

import java.util.List;

/**
 * 请求服务器结果反馈方法。
 * 不同请求的不同返回数据可以区分。
 */
public interface ICommunicateResult {
    /**
     * Interface fields are implicitly public static final. All values here are distinct, so func
     * can be matched with equals or a string switch.
     */
    String FUNC_LOGIN = "func_login";
    String FUNC_REGISTER = "func_register";
    String FUNC_UNREGISTER = "func_unregister";
    String FUNC_USERINFO = "func_userinfo";
    String FUNC_OTHERUSER = "func_otheruser";
    String FUNC_USERUPDATE = "func_userupdate";
    String FUNC_MODIFYPWD = "func_modifypwd";
    String FUNC_MODIFYPHONE = "func_modifyphone";
    String FUNC_SENDCODE = "func_sendcode";
    String FUNC_CHECKCODE = "func_checkcode";
    String FUNC_CHECKASPASS = "func_checkaspass";
    String FUNC_CHECKKEYWORD = "func_checkkeyword";
    String FUNC_CHECKVERSION = "func_checkversion";
    String FUNC_FEEDBACK = "func_feedback";
    String FUNC_MODELS = "func_models";
    String FUNC_CONFCREATE = "func_confcreate";
    String FUNC_SERVERTIME = "func_servertime";
    String FUNC_SETSITE = "func_setsite";
    /**
     * Compare against the constant rather than a literal, since names and values do not always
     * match: this one is func_registerpush.
     */
    String FUNC_REGPUSH = "func_registerpush";
    String FUNC_CONFINFO = "func_confinfo";
    String FUNC_CONFINSTANT = "func_confinstant";
    String FUNC_CONFINFO4MODIFY = "func_confinfo4modify";
    String FUNC_CONFINFO4JOIN = "func_confinfo4join";
    String FUNC_CONFINFO4START = "func_confinfo4start";
    String FUNC_CONFINFO4DEL = "func_confinfo4del";
    String FUNC_LOCKCONF = "func_lockconf";
    String FUNC_CONFSTART = "func_confstart";
    String FUNC_CONFJOIN = "func_confjoin";
    String FUNC_ADDATTENDEES = "func_addattendees";
    String FUNC_DELATTENDEE = "func_delattendee";
    String FUNC_DELCONFMSG = "func_delconfmsg";
    String FUNC_CONFMODIFY = "func_confmodify";
    String FUNC_CONFUPDATE = "func_confupdate";
    String FUNC_CONFDELETE = "func_confdelete";
    String FUNC_CONFLIST = "func_conflist";
    String FUNC_CONFHISTORY = "func_confhistory";
    /**
     * 获取好友列表
     */
    String FUNC_GETFRIENDS = "func_getfriends";
    /**
     * 获取好友请求列表
     */
    String FUNC_GETFRIENDREQS = "func_getfriendreqs";
    /**
     * 添加好友请求
     */
    String FUNC_ADDFRIEND = "func_addfriend";
    /**
     * 删除好友请求
     */
    String FUNC_DELFRIENDREQ = "func_delfriendreq";
    /**
     * 删除好友
     */
    String FUNC_DELFRIEND = "func_delfriend";
    /**
     * 响应好友请求
     */
    String FUNC_RESPFRIEND = "func_respfriend";
    /**
     * 修改好友备注
     */
    String FUNC_REMARKFRIEND = "func_remarkfriend";
    /**
     * 查找好友消息
     */
    String FUNC_GETFRIEND = "func_getfriend";
    /**
     * 获取公司信息
     */
    String FUNC_GETCOMPANY = "func_getcompany";
    /**
     * 获取公司或部门成员
     */
    String FUNC_GETATTENDEES = "func_getattendees";
    String FUNC_GETCONFMSGS = "func_getconfmsgs";
    String FUNC_READCONFMSG = "func_readconfmsg";
    String FUNC_READALLCONFMSG = "func_readallconfmsg";
    /**
     * 查看同一机构内的某一个人的信息，属于内部通讯录
     */
    String FUNC_OTHER = "func_other";
    /**
     * 通用找回函数,找回密码
     */
    String FUNC_RETIREVE = "func_retrieve";

    /**
     * func names the request; res carries one ResBean and val a list of them. Nothing in this
     * interface says which of res or val is filled for a given func, so each implementation must
     * know that from the request it handles.
     */
    void onRes(String func, ResBean res, List<ResBean> val);
}
