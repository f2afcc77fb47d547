/*
 * The remoteServlet part of the backend server stand-in (see BackendServer): GET {entry}remoteServlet
 * ?funcName=...; each reply is compact XML <r><return>0</return>...</r> computed from the request and
 * the Store. A refusal is <r><return>CODE</return><ErrorMessage>text</ErrorMessage></r>. Codes used:
 * -10001 invalid ticket, -10 conference not started (or, for startConf, no such conference), -18
 * conference full, -1 no such conference, -11 locked, -12 wrong conference password, -19 conference
 * ended, -20 phone already registered, -21 phone not registered, -22 no codes left today, -23 wrong
 * verification code, -24 wrong old password, -25 no such user, -26 refused word, -27 not the host,
 * -28 bad signature, -29 already friends or request pending, -30 no such item.
 * Join and start answer the parameters that the conference library takes: coursenum (the conference
 * number), userid, userinfoname, userrole ("1" host, "0" attendee), hostkey (host only) and the rest.
 */
package com.evsator.stubs.backend;

import com.evsator.stubs.backend.Store.Xml;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Routes each request by its funcName: the first switch serves calls that need no login, and every
 * other name is answered only after Store.auth accepts the userId and token, otherwise with the
 * invalid-ticket reply. Each handler reads and changes the shared Store directly (users, codes,
 * conferences, sessions, notices, friends) and builds its reply by starting from ok() and
 * finishing with done(), or returns fail() on a refusal. A conference's running state goes through
 * joinReply, which opens a Session on the first join and adds it to the history list, and
 * endSession, which closes that session and marks a non-personal conference ended. Verification
 * codes are only kept in the Store: sendCode draws a random six-digit code and counts it against a
 * daily limit keyed by GMT date plus phone, and codeValid accepts that code for 30 minutes with
 * the same bizId.
 */
class RemoteServlet {

    private final Store store;

    RemoteServlet(Store store) {
        this.store = store;
    }

    private static Xml ok() {
        return new Xml().open("r").el("return", "0");
    }

    private static String done(Xml x) {
        return x.close("r").toString();
    }

    private static String fail(String code, String message) {
        return new Xml().open("r").el("return", code).el("ErrorMessage", message).close("r").toString();
    }

    private static final String BAD_TICKET = fail("-10001", "invalid ticket");
    /** a refused verification code: "-101" with the reason code first in the message, as the app reads it */
    private static final String WRONG_CODE = "0x010015 wrong verification code";
    /** an unknown conference number: the reason code first in the message, as the app reads it (BasePresenter.checkError) */
    private static final String NO_CONF = "0x0300011 no such conference";

    String dispatch(BackendServer.Req req) {
        String func = req.get("funcName");
        switch (func) {
            case "getSystemCurrentDate": return serverTime();
            case "getVerificationCode": return sendCode(req);
            case "checkVerificationCode": return checkCode(req);
            case "checkKeyWord": return checkKeyWord(req);
            case "register": return register(req);
            case "resetPassword": return resetPassword(req);
            case "getConfInfo": return confInfo(req);
            case "joinConf": return joinConf(req);
            case "updateConfLockStatus": return lockConf(req);
            default: break;
        }
        Store.User me = store.auth(req.get("userId"), req.get("token"));
        if (me == null) return BAD_TICKET;
        switch (func) {
            case "changePass": return changePass(me, req);
            case "modifyMobile": return modifyMobile(me, req);
            case "cancellation": return cancel(me);
            case "feedBack":
                store.feedbacks.add(req.get("msg") + (req.get("picsPath").isEmpty() ? "" : " [" + req.get("picsPath") + "]"));
                return done(ok());
            case "updateRegistrationId":
                me.registrationId = req.get("registrationId");
                return done(ok());
            case "getUserInfo": return userInfo(req);
            case "updateUserInfo":
                me.nickName = req.get("nickname");
                return done(ok());
            case "getConfListByCondition": return confList(me);
            case "getMyHistoryConfList": return history(me, req);
            case "startConf": return startConf(me, req);
            case "getConf": return createConf(me, req);
            case "modifyConf": return modifyConf(me, req);
            case "deleteConf": return deleteConf(me, req);
            case "getAttendeeList": return attendees(req);
            case "createAttendees": return addAttendees(me, req);
            case "deleteAttendee": return delAttendees(me, req);
            case "listConfMsg": return confMsgs(me);
            case "readedConfMsg": return readConfMsg(me, req.getInt("id", 0), false);
            case "readedAllConfMsg": return readConfMsg(me, 0, true);
            case "elConfMsg": return delConfMsg(me, req.getInt("id", 0));
            case "listFriends": return friends(me);
            case "findUserInfoByPhone": return findUser(me, req);
            case "addFriend": return addFriend(me, req);
            case "delFriend": return delFriend(me, req.getInt("id", 0));
            case "modifyFriend": return remarkFriend(me, req);
            case "listFriendReqMsg": return friendReqs(me);
            case "agreeFriend": return answerFriend(me, req, true);
            case "refuseFriend": return answerFriend(me, req, false);
            case "delFriendReqMsg": return delFriendReq(me, req.getInt("id", 0));
            default: return fail("-1", "unknown function " + func);
        }
    }

    //region account

    private String serverTime() {
        String[] t = Store.gmt(System.currentTimeMillis(), "yyyy M d H m s").split(" ");
        return done(ok().open("message").el("year", t[0]).el("month", t[1]).el("day", t[2])
                .el("hours", t[3]).el("minutes", t[4]).el("seconds", t[5]).close("message"));
    }

    private String sendCode(BackendServer.Req req) {
        String phone = req.get("phone");
        int bizId = req.getInt("bizId", -1);
        if (phone.isEmpty()) return fail("-25", "no phone number");
        if (bizId == 0 && store.userByPhone(phone) != null) return fail("-20", "phone already registered");
        if (bizId == 1 && store.userByPhone(phone) == null) return fail("-21", "phone not registered");
        String day = Store.gmt(System.currentTimeMillis(), "yyyyMMdd") + phone;
        int sent = store.codesSentToday.containsKey(day) ? store.codesSentToday.get(day) : 0;
        if (sent >= Store.CODES_PER_DAY) return fail("-22", "no verification codes left today");
        store.codesSentToday.put(day, sent + 1);
        Store.Code c = new Store.Code();
        c.code = String.format(Locale.US, "%06d", (int) (Math.random() * 1000000));
        c.bizId = bizId;
        c.time = System.currentTimeMillis();
        store.codes.put(phone, c);
        return done(ok().el("remainingNum", Store.CODES_PER_DAY - sent - 1));
    }

    private boolean codeValid(String phone, String code, int bizId) {
        Store.Code c = store.codes.get(phone);
        return c != null && c.code.equals(code) && c.bizId == bizId
                && System.currentTimeMillis() - c.time < 30 * 60000L;
    }

    private String checkCode(BackendServer.Req req) {
        if (!codeValid(req.get("phone"), req.get("code"), req.getInt("bizId", -1))) return fail("-101", WRONG_CODE);
        return done(ok());
    }

    private String checkKeyWord(BackendServer.Req req) {
        String content = req.get("content");
        for (String word : store.keywords) {
            if (content.contains(word)) return fail("-26", "refused word: " + word);
        }
        return done(ok());
    }

    private String register(BackendServer.Req req) {
        String phone = req.get("phone");
        if (store.userByPhone(phone) != null) return fail("-20", "phone already registered");
        if (!codeValid(phone, req.get("code"), 0)) return fail("-101", WRONG_CODE);
        if (req.get("password").isEmpty()) return fail("-24", "no password");
        store.codes.remove(phone);
        Store.User u = store.register(phone, req.get("password"), req.get("nickName").isEmpty() ? phone : req.get("nickName"));
        if (req.get("needconfkey").equals("1")) makePersonalRoom(u);
        return done(ok());
    }

    void makePersonalRoom(Store.User u) {
        Store.Conf c = store.newConf(u, u.nickName, "", System.currentTimeMillis(), Store.MEETING_MINUTES, 0, "2");
        c.personal = true;
        u.confKey = c.id;
    }

    private String resetPassword(BackendServer.Req req) {
        Store.User u = store.userByPhone(req.get("phone"));
        if (u == null) return fail("-21", "phone not registered");
        if (!codeValid(u.phone, req.get("code"), 1)) return fail("-101", WRONG_CODE);
        store.codes.remove(u.phone);
        u.password = req.get("password");
        return done(ok());
    }

    private String changePass(Store.User me, BackendServer.Req req) {
        if (!me.password.equals(req.get("oldPass"))) return fail("-24", "wrong old password");
        me.password = req.get("newPass");
        return done(ok());
    }

    private String modifyMobile(Store.User me, BackendServer.Req req) {
        String phone = req.get("phone");
        Store.User other = store.userByPhone(phone);
        if (other != null && other != me) return fail("-20", "phone already registered");
        if (!codeValid(phone, req.get("code"), 2)) return fail("-101", WRONG_CODE);
        store.codes.remove(phone);
        me.phone = phone;
        return done(ok());
    }

    private String cancel(Store.User me) {
        store.users.remove(me.id);
        store.tickets.values().removeIf(id -> id == me.id);
        store.friends.removeIf(f -> f.ownerId == me.id || f.userId == me.id);
        store.friendReqs.removeIf(r -> r.fromId == me.id || r.toId == me.id);
        store.confMsgs.removeIf(m -> m.toUserId == me.id);
        for (Store.Company c : store.companies.values()) c.members.remove(me.id);
        for (Store.Conf c : store.confs.values()) {
            if (c.hostId == me.id) c.deleted = true;
        }
        return done(ok());
    }

    private String userInfo(BackendServer.Req req) {
        Store.User u = store.users.get(req.getInt("retrievedUserId", 0));
        if (u == null) return fail("-25", "no such user");
        return done(ok().open("user").el("id", u.id).el("name", u.phone).el("cellphone", u.phone)
                .el("nickName", u.nickName).el("confKey", u.confKey).el("coverPath", u.coverPath()).close("user"));
    }

    //endregion

    //region conferences

    /** the conference fields of getConfInfo, getConf (instant) and the lists */
    private Xml confFields(Xml x, Store.Conf c, boolean list) {
        Store.User host = store.users.get(c.hostId);
        String hostName = host == null ? "" : host.phone;
        String hostNick = host == null ? "" : host.nickName;
        long start = c.session != null ? c.session.start : c.startPlan;
        x.el(list ? "id" : "confId", c.id).el(list ? "name" : "subject", c.name)
                .el(list ? "confPassword" : "password", c.password).el("isLock", c.locked ? 1 : 0);
        if (list) x.el("companyId", c.companyId);
        x.el("startTime", Store.xmlTime(start)).el("endTime", Store.xmlTime(start + c.duration * 60000L))
                .el("startTimePlan", Store.xmlTime(c.startPlan)).el("endTimePlan", Store.xmlTime(c.endPlan()))
                .el("status", c.status()).el("confType", c.confType).el("hostName", hostName)
                .el("hostID", c.hostId).el("creatorID", c.hostId).el("creatorName", hostNick)
                .el("attendeeJoinUrl", "/j/" + c.id)
                .el("needLogin", list ? "0" : "false").el("duration", c.duration);
        if (!list) x.el("hostNickName", hostNick);
        return x;
    }

    private String confInfo(BackendServer.Req req) {
        Store.Conf c = store.conf(req.get("confId"));
        if (c == null) return fail("-1", NO_CONF);
        return done(confFields(ok().open("message"), c, false).close("message"));
    }

    private boolean mine(Store.Conf c, Store.User me) {
        if (c.hostId == me.id) return true;
        for (Store.Attendee a : c.attendees) {
            if (a.userId == me.id) return true;
        }
        return false;
    }

    private String confList(Store.User me) {
        Xml running = new Xml().open("progressConfs");
        Xml coming = new Xml().open("confs");
        // by start time, as the list's day headers need them
        List<Store.Conf> confs = new ArrayList<>(store.confs.values());
        confs.sort(Comparator.comparingLong(c -> c.startPlan));
        for (Store.Conf c : confs) {
            if ((c.personal && c.hostId != me.id) || c.deleted || !mine(c, me)) continue; // my own room is listed, as confType 2
            String status = c.status();
            if (status.equals("2")) continue;
            confFields((status.equals("1") ? running : coming).open("c"), c, true).close("c");
        }
        return done(ok().raw(running.close("progressConfs").toString()).raw(coming.close("confs").toString()));
    }

    private String history(Store.User me, BackendServer.Req req) {
        // the dates are days of the user's zone: GMT minus timeZoneOffset minutes
        long offset = -req.getInt("timeZoneOffset", 0) * 60000L;
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        day.setTimeZone(TimeZone.getTimeZone("GMT"));
        long from = Long.MIN_VALUE;
        long to = Long.MAX_VALUE;
        try {
            if (!req.get("startTime").isEmpty()) from = day.parse(req.get("startTime")).getTime() - offset;
            if (!req.get("endTime").isEmpty()) to = day.parse(req.get("endTime")).getTime() - offset + 24 * 3600000L;
        } catch (ParseException e) {
            return fail("-1", "bad date");
        }
        Xml x = ok().open("myConfs");
        int max = req.getInt("pageSize", 999);
        int n = 0;
        for (int i = store.sessions.size() - 1; i >= 0 && n < max; i--) {
            Store.Session s = store.sessions.get(i);
            if (!s.users.contains(me.id) || s.start < from || s.start >= to) continue;
            Store.Conf c = s.conf;
            Store.User host = store.users.get(c.hostId);
            String fmt = "yyyy-MM-dd'T'HH:mm";
            x.open("c").el("confKey", c.id).el("title", c.name).el("realityStartTime", Store.gmt(s.start, fmt))
                    .el("realityEndTime", Store.gmt(s.end == 0 ? System.currentTimeMillis() : s.end, fmt))
                    .el("planStartTime", Store.gmt(c.startPlan, fmt)).el("planEndTime", Store.gmt(c.endPlan(), fmt))
                    .el("status", s.end == 0 ? "1" : "2").el("creatorId", c.hostId)
                    .el("creatorName", host == null ? "" : host.nickName).close("c");
            n++;
        }
        return done(x.close("myConfs"));
    }

    /** yyyy-MM-dd HH:mm:ss in Beijing time, as the app sends it; now when missing */
    private static long beijing(String time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        try {
            return f.parse(time).getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }

    private String createConf(Store.User me, BackendServer.Req req) {
        int duration = req.getInt("duration", 0);
        Store.Conf c = store.newConf(me, req.get("conferenceName"), req.get("confPassword"), beijing(req.get("startTime")),
                duration > 0 ? duration : Store.MEETING_MINUTES, req.getInt("maxAmount", 0),
                req.get("confType").equals("2") ? "2" : "1");
        for (String id : req.get("attendeeUserIds").split("[;,]")) {
            Store.User u = id.isEmpty() ? null : store.users.get(Integer.parseInt(id.trim()));
            if (u != null) invite(c, me, u);
        }
        return done(confFields(ok().open("message"), c, false).close("message"));
    }

    private String modifyConf(Store.User me, BackendServer.Req req) {
        Store.Conf c = store.conf(req.get("confKey"));
        if (c == null) return fail("-1", NO_CONF);
        if (c.hostId != me.id) return fail("-27", "not the host");
        c.name = req.get("conferenceName");
        c.password = req.get("confPassword");
        if (req.getInt("duration", 0) > 0) c.duration = req.getInt("duration", 0);
        if (!req.get("startTime").isEmpty()) c.startPlan = beijing(req.get("startTime"));
        if (req.getInt("maxAmount", 0) > 0) c.maxAmount = req.getInt("maxAmount", 0);
        if (!c.personal) c.confType = req.get("confType").equals("2") ? "2" : "1";
        return done(ok());
    }

    private String deleteConf(Store.User me, BackendServer.Req req) {
        Store.Conf c = store.conf(req.get("confId"));
        if (c == null) return fail("-1", NO_CONF);
        if (c.hostId != me.id || c.personal) return fail("-27", "not the host");
        endSession(c);
        c.deleted = true;
        return done(ok());
    }

    private String lockConf(BackendServer.Req req) {
        Store.Conf c = store.conf(req.get("confKey"));
        if (c == null) return fail("-1", NO_CONF);
        if (!Store.md5(c.id + "infowarelab").equals(req.get("signature"))) return fail("-28", "bad signature");
        c.locked = req.get("islock").equals("1");
        return done(ok());
    }

    private String startConf(Store.User me, BackendServer.Req req) {
        Store.Conf c = store.conf(req.get("confId"));
        if (c == null || c.status().equals("2")) return fail("-10", "no such conference");
        if (c.hostId != me.id) return fail("-27", "not the host");
        return joinReply(c, me.id, req.get("userName").isEmpty() ? me.nickName : req.get("userName"), true);
    }

    private String joinConf(BackendServer.Req req) {
        Store.Conf c = store.conf(req.get("confId"));
        if (c == null) return fail("-1", NO_CONF);
        Store.User me = store.auth(req.get("userId"), req.get("token"));
        boolean host = me != null && me.id == c.hostId;
        String status = c.status();
        if (status.equals("2")) return fail("-19", "conference ended");
        if (status.equals("0") && !c.confType.equals("2") && !host) return fail("-10", "conference not started");
        if (!host && c.locked) return fail("-11", "conference locked");
        if (!host && !c.password.isEmpty() && !c.password.equals(req.get("confPassword"))) return fail("-12", "wrong conference password");
        int userId = me != null ? me.id : store.newId(); // a guest gets an id of its own
        if (!host && c.session != null && !c.session.users.contains(userId) && c.session.users.size() >= c.maxAmount) {
            return fail("-18", "conference full");
        }
        String name = req.get("userName").isEmpty() && me != null ? me.nickName : req.get("userName");
        return joinReply(c, userId, name, host);
    }

    private String joinReply(Store.Conf c, int userId, String userName, boolean host) {
        if (c.session == null) {
            c.session = new Store.Session();
            c.session.conf = c;
            store.sessions.add(c.session);
        }
        if (!c.session.users.contains(userId)) c.session.users.add(userId);
        Store.User hostUser = store.users.get(c.hostId);
        SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Xml x = ok().open("message").open("ps");
        p(x, "coursenum", c.id);
        p(x, "meetingno", c.id);
        p(x, "meetingname", c.name);
        p(x, "userid", userId);
        p(x, "userinfoname", userName);
        p(x, "userrole", host ? "1" : "0");
        p(x, "siteid", Store.SITE_ID);
        p(x, "meetingpassword", c.password);
        p(x, "meetingduration", c.duration);
        p(x, "meetingstarttime", local.format(c.session.start));
        p(x, "maxattendeenumber", c.maxAmount);
        p(x, "joinbefore", 60);
        p(x, "servicetype", 1);
        p(x, "securityflag", 0);
        p(x, "intergratevalue", 0);
        p(x, "confrights", host ? 0xFFFFFFFFL : 0L);
        p(x, "clusterid", "1");
        p(x, "confareacode", "top");
        p(x, "userareacode", "top");
        p(x, "meetingcreatorid", c.hostId + ";" + (hostUser == null ? "" : hostUser.nickName));
        p(x, "token", UUID.randomUUID().toString().replace("-", ""));
        if (host) p(x, "hostkey", c.hostKey);
        return done(x.close("ps").close("message"));
    }

    private static void p(Xml x, String key, Object value) {
        String v = String.valueOf(value);
        if (v.isEmpty()) return;
        x.open("p").el("k", key).el("v", v).close("p");
    }

    /** the running meeting ends: the history keeps it; a personal room can be opened again */
    void endSession(Store.Conf c) {
        if (c.session == null) return;
        c.session.end = System.currentTimeMillis();
        c.session = null;
        if (!c.personal) c.ended = true;
    }

    private String attendees(BackendServer.Req req) {
        Store.Conf c = store.conf(req.get("confId"));
        if (c == null) return fail("-1", NO_CONF);
        Xml x = ok().open("attendees");
        for (Store.Attendee a : c.attendees) {
            Store.User u = store.users.get(a.userId);
            x.open("a").el("userId", a.userId).el("userName", a.name).el("cellPhone", a.phone).el("email", a.email)
                    .el("coverPath", u == null ? "" : u.coverPath()).close("a");
        }
        return done(x.close("attendees"));
    }

    /** adds an invitee and leaves a notice for a registered one */
    void invite(Store.Conf c, Store.User from, Store.User to) {
        addAttendee(c, from, to == null ? 0 : to.id, to == null ? "" : to.nickName, to == null ? "" : to.phone, "");
    }

    private void addAttendee(Store.Conf c, Store.User from, int userId, String name, String phone, String email) {
        Store.User u = userId > 0 ? store.users.get(userId) : store.userByPhone(phone);
        for (Store.Attendee a : c.attendees) {
            if ((u != null && a.userId == u.id) || (u == null && !phone.isEmpty() && a.phone.equals(phone))) return;
        }
        Store.Attendee a = new Store.Attendee();
        a.userId = u == null ? 0 : u.id;
        a.name = name.isEmpty() && u != null ? u.nickName : name;
        a.phone = u == null ? phone : u.phone;
        a.email = email;
        c.attendees.add(a);
        if (u != null && u.id != c.hostId) {
            Store.ConfMsg m = new Store.ConfMsg();
            m.id = store.newId();
            m.toUserId = u.id;
            m.fromUserId = from.id;
            m.confId = c.id;
            store.confMsgs.add(m);
        }
    }

    private String addAttendees(Store.User me, BackendServer.Req req) {
        Store.Conf c = store.conf(req.get("confKey"));
        if (c == null) return fail("-1", NO_CONF);
        String[] names = req.get("attendeeNames").split(";", -1);
        String[] emails = req.get("emails").split(";", -1);
        String[] phones = req.get("telephones").split(";", -1);
        String[] ids = req.get("attendeeUserIds").split(";", -1);
        for (int i = 0; i < ids.length; i++) {
            String phone = i < phones.length ? phones[i] : "";
            if (ids[i].isEmpty() && phone.isEmpty()) continue;
            int id = ids[i].isEmpty() ? 0 : Integer.parseInt(ids[i].trim());
            addAttendee(c, me, id, i < names.length ? names[i] : "", phone, i < emails.length ? emails[i] : "");
        }
        return done(ok());
    }

    private String delAttendees(Store.User me, BackendServer.Req req) {
        Store.Conf c = store.conf(req.get("confKey"));
        if (c == null) return fail("-1", NO_CONF);
        List<String> ids = new ArrayList<>();
        for (String id : req.get("delUserIds").split(",")) ids.add(id.trim());
        c.attendees.removeIf(a -> ids.contains(String.valueOf(a.userId)));
        return done(ok());
    }

    private String confMsgs(Store.User me) {
        Xml x = ok().open("msgs");
        for (Store.ConfMsg m : store.confMsgs) {
            Store.Conf c = store.confs.get(m.confId);
            if (m.toUserId != me.id || c == null) continue;
            Store.User from = store.users.get(m.fromUserId);
            x.open("m").el("id", m.id).el("status", m.status).el("name", from == null ? "" : from.phone)
                    .el("userId", m.fromUserId).el("phone", from == null ? "" : from.phone)
                    .el("nickName", from == null ? "" : from.nickName).el("confId", c.id).el("confKey", c.id)
                    .el("createTime", Store.xmlTime(m.createTime)).el("createTimestamp", m.createTime)
                    .el("startTime", Store.xmlTime(c.startPlan)).el("subject", c.name).el("note", m.note).close("m");
        }
        return done(x.close("msgs"));
    }

    private String readConfMsg(Store.User me, int id, boolean all) {
        boolean found = false;
        for (Store.ConfMsg m : store.confMsgs) {
            if (m.toUserId == me.id && (all || m.id == id)) {
                m.status = 1;
                found = true;
            }
        }
        return found || all ? done(ok()) : fail("-30", "no such notice");
    }

    private String delConfMsg(Store.User me, int id) {
        return store.confMsgs.removeIf(m -> m.toUserId == me.id && m.id == id) ? done(ok()) : fail("-30", "no such notice");
    }

    //endregion

    //region friends

    private Store.Friend friendOf(Store.User me, int userId) {
        for (Store.Friend f : store.friends) {
            if (f.ownerId == me.id && f.userId == userId) return f;
        }
        return null;
    }

    private String friends(Store.User me) {
        Xml x = ok().open("friends");
        for (Store.Friend f : store.friends) {
            Store.User u = store.users.get(f.userId);
            if (f.ownerId != me.id || u == null) continue;
            x.open("f").el("id", f.id).el("userId", u.id).el("name", u.phone).el("phone", u.phone)
                    .el("nickName", u.nickName).el("coverPath", u.coverPath()).el("note", f.note)
                    .el("createTime", Store.xmlTime(f.createTime)).close("f");
        }
        return done(x.close("friends"));
    }

    private String findUser(Store.User me, BackendServer.Req req) {
        Store.User u = store.userByPhone(req.get("phone"));
        if (u == null) return fail("-25", "no such user");
        Store.Friend f = friendOf(me, u.id);
        return done(ok().open("user").el("id", u.id).el("friendId", f == null ? 0 : f.id).el("type", 0).el("status", 1)
                .el("cellphone", u.phone).el("name", u.phone).el("nickName", u.nickName).el("coverPath", u.coverPath())
                .el("email", "").el("siteId", Store.SITE_ID).el("createTime", Store.xmlTime(u.createTime))
                .el("lastModifiedTime", Store.xmlTime(u.createTime)).el("lastModifiedBy", u.id)
                .el("isFriend", f != null).close("user"));
    }

    private String addFriend(Store.User me, BackendServer.Req req) {
        Store.User to = store.userByPhone(req.get("phone"));
        if (to == null || to == me) return fail("-25", "no such user");
        Store.FriendReq r = friendRequest(me, to, req.get("note"));
        if (r == null) return fail("-29", "already friends or request pending");
        r.remark = req.get("remark");
        return done(ok());
    }

    Store.FriendReq friendRequest(Store.User from, Store.User to, String note) {
        if (friendOf(from, to.id) != null) return null;
        for (Store.FriendReq r : store.friendReqs) {
            if (r.fromId == from.id && r.toId == to.id && r.status == 0) return null;
        }
        Store.FriendReq r = new Store.FriendReq();
        r.id = store.newId();
        r.fromId = from.id;
        r.toId = to.id;
        r.note = note;
        store.friendReqs.add(r);
        return r;
    }

    private String delFriend(Store.User me, int id) {
        Store.Friend mineF = null;
        for (Store.Friend f : store.friends) {
            if (f.id == id && f.ownerId == me.id) mineF = f;
        }
        if (mineF == null) return fail("-30", "no such friend");
        final int other = mineF.userId;
        store.friends.removeIf(f -> (f.ownerId == me.id && f.userId == other) || (f.ownerId == other && f.userId == me.id));
        return done(ok());
    }

    private String remarkFriend(Store.User me, BackendServer.Req req) {
        for (Store.Friend f : store.friends) {
            if (f.id == req.getInt("id", 0) && f.ownerId == me.id) {
                f.note = req.get("note");
                return done(ok());
            }
        }
        return fail("-30", "no such friend");
    }

    private String friendReqs(Store.User me) {
        Xml x = ok().open("msgs");
        for (Store.FriendReq r : store.friendReqs) {
            Store.User u = store.users.get(r.fromId);
            if (r.toId != me.id || u == null) continue;
            x.open("m").el("id", r.id).el("userId", u.id).el("name", u.phone).el("phone", u.phone)
                    .el("nickName", u.nickName).el("coverPath", u.coverPath()).el("status", r.status)
                    .el("note", r.note).el("createTime", Store.xmlTime(r.createTime)).close("m");
        }
        return done(x.close("msgs"));
    }

    private String answerFriend(Store.User me, BackendServer.Req req, boolean agree) {
        for (Store.FriendReq r : store.friendReqs) {
            if (r.id != req.getInt("id", 0) || r.toId != me.id) continue;
            if (r.status != 0) return fail("-29", "request already answered");
            r.status = agree ? 1 : 2;
            Store.User from = store.users.get(r.fromId);
            if (agree && from != null) {
                befriend(me, from, req.get("note"));
                befriend(from, me, r.remark);
            }
            return done(ok());
        }
        return fail("-30", "no such request");
    }

    void befriend(Store.User owner, Store.User other, String note) {
        if (friendOf(owner, other.id) != null) return;
        Store.Friend f = new Store.Friend();
        f.id = store.newId();
        f.ownerId = owner.id;
        f.userId = other.id;
        f.note = note == null ? "" : note;
        store.friends.add(f);
    }

    private String delFriendReq(Store.User me, int id) {
        Iterator<Store.FriendReq> it = store.friendReqs.iterator();
        while (it.hasNext()) {
            Store.FriendReq r = it.next();
            if (r.id == id && r.toId == me.id) {
                it.remove();
                return done(ok());
            }
        }
        return fail("-30", "no such request");
    }

    //endregion
}
