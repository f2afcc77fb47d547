/*
 * In-memory data of the backend server stand-in (see BackendServer): one site, users and their
 * tickets, verification codes, friends and friend requests, companies with departments, members and
 * join requests, conferences with attendees and lock state, conference notices, cloud files (personal
 * and company disks, bytes kept in memory), user covers and QR codes. It starts empty except for the
 * site; every change comes from a request or from a seeding call of BackendServer.
 */
package com.evsator.stubs.backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

class Store {

    // the one site of this server, and its limits for users and companies
    static final String SITE_ID = "1";
    static final String SITE_NAME = "yiqi";
    static final int MEETING_MINUTES = 120;
    static final int MEETING_PEOPLE = 50;
    static final int COMPANY_MEETING_MINUTES = 240;
    static final int COMPANY_MEETING_PEOPLE = 100;
    static final long PERSONAL_DISK = 1L << 30;
    static final long COMPANY_DISK = 10L << 30;
    static final int CODES_PER_DAY = 10;

    static class User {
        int id;
        String phone;
        String nickName;
        String password;      // as sent by the app: AesCryptUtil.encrypt(plain)
        String confKey = "";  // personal conference room
        byte[] cover;
        int coverVersion;
        String registrationId = "";
        long chosenCompanyId;
        long disk = PERSONAL_DISK; // size of the personal cloud disk
        long createTime = System.currentTimeMillis();

        String coverPath() {
            return cover == null ? "" : "/yiqi/api/user/cover/" + id + "?v=" + coverVersion;
        }
    }

    static class Code {
        String code;
        int bizId;
        long time;
    }

    static class Friend {
        int id;
        int ownerId;
        int userId;
        String note = "";
        long createTime = System.currentTimeMillis();
    }

    static class FriendReq {
        int id;
        int fromId;
        int toId;
        String note = "";
        String remark = "";   // the sender's name for the other user once agreed
        int status;           // 0 waiting, 1 agreed, 2 refused
        long createTime = System.currentTimeMillis();
    }

    static class Dept {
        int id;
        String name;
    }

    static class Member {
        int userId;
        int role;             // 1 administrator, 0 staff
        int deptId;
        String duty = "";
    }

    static class Company {
        long id;
        String name;
        String dutyParagraph = "";
        String phone = "";
        String mail = "";
        String logoFilePath = "";
        String licenseFilePath = "";
        int creatorId;
        boolean vip = true;   // the company's VIP package
        long validity = System.currentTimeMillis() + 365L * 24 * 3600 * 1000;
        Map<Integer, Member> members = new LinkedHashMap<>();
        List<Dept> depts = new ArrayList<>();
    }

    static class JoinReq {
        int id;
        long companyId;
        int userId;
        String nickName;
        String note;
        int status;           // 0 waiting, 1 agreed, 2 refused
        long createTime = System.currentTimeMillis();
    }

    static class Attendee {
        int userId;
        String name;
        String phone;
        String email = "";
    }

    static class Conf {
        String id;
        String name;
        String password = "";
        int hostId;
        long startPlan;
        int duration;         // minutes
        int maxAmount;
        String confType;      // "1" normal, "2" open room (joinable before start)
        boolean personal;     // the user's own room, made at register
        boolean locked;
        boolean deleted;
        Session session;      // the running meeting, null when none
        boolean ended;
        long companyId;
        String hostKey = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
        List<Attendee> attendees = new ArrayList<>();

        long endPlan() {
            return startPlan + duration * 60000L;
        }

        /** "0" not started, "1" running, "2" ended */
        String status() {
            if (deleted || ended) return "2";
            if (session != null) return "1";
            if (!personal && System.currentTimeMillis() > endPlan()) return "2";
            return "0";
        }
    }

    /** one meeting held in a conference: what the history lists */
    static class Session {
        Conf conf;
        long start = System.currentTimeMillis();
        long end;             // 0 while running
        List<Integer> users = new ArrayList<>();
    }

    static class ConfMsg {
        int id;
        int toUserId;
        int fromUserId;
        String confId;
        String note = "";
        int status;           // 0 unread, 1 read
        long createTime = System.currentTimeMillis();
    }

    static class CloudFile {
        long id;
        String name;          // without extension
        String ext;           // without dot
        int fileType;
        byte[] bytes;
        int userId;
        long companyId;       // 0 on the personal disk
        int share;
        long createTime = System.currentTimeMillis();
        long modifyTime = createTime;
    }

    static class Qr {
        String code;
        String action;        // toAddNewUser, toJoinCompany, login
        String keys;
        String state = "new"; // login codes: new, scanned, confirmed, cancelled
        int userId;
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tickets = new LinkedHashMap<>();
    final Map<String, Code> codes = new LinkedHashMap<>();
    final Map<String, Integer> codesSentToday = new LinkedHashMap<>();
    final List<String> keywords = new ArrayList<>();
    final List<String> feedbacks = new ArrayList<>();
    final List<Friend> friends = new ArrayList<>();
    final List<FriendReq> friendReqs = new ArrayList<>();
    final Map<Long, Company> companies = new LinkedHashMap<>();
    final List<JoinReq> joinReqs = new ArrayList<>();
    final Map<String, Conf> confs = new LinkedHashMap<>();
    final List<Session> sessions = new ArrayList<>();
    final List<ConfMsg> confMsgs = new ArrayList<>();
    final Map<Long, CloudFile> files = new LinkedHashMap<>();
    final Map<String, Qr> qrs = new LinkedHashMap<>();
    final Map<Integer, byte[]> pictures = new LinkedHashMap<>();
    private int nextId = 1;
    private long nextConf = 10000001L; // conference ids have 8 digits, as the app checks

    synchronized int newId() {
        return nextId++;
    }

    synchronized String newConfId() {
        return String.valueOf(nextConf++);
    }

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) return u;
        }
        return null;
    }

    /** user of a ticket, when the ticket belongs to the given user id */
    User auth(String userId, String token) {
        Integer id = token == null ? null : tickets.get(token);
        if (id == null || !String.valueOf(id).equals(userId)) return null;
        return users.get(id);
    }

    String newTicket(User u) {
        String t = "ST-" + UUID.randomUUID().toString().replace("-", "");
        tickets.put(t, u.id);
        return t;
    }

    User register(String phone, String password, String nickName) {
        User u = new User();
        u.id = newId();
        u.phone = phone;
        u.password = password;
        u.nickName = nickName;
        users.put(u.id, u);
        return u;
    }

    Conf newConf(User host, String name, String password, long startPlan, int duration, int maxAmount, String confType) {
        Conf c = new Conf();
        c.id = newConfId();
        c.name = name;
        c.password = password == null ? "" : password;
        c.hostId = host.id;
        c.startPlan = startPlan;
        c.duration = duration;
        c.maxAmount = maxAmount > 0 ? maxAmount : MEETING_PEOPLE;
        c.confType = confType;
        c.companyId = host.chosenCompanyId;
        confs.put(c.id, c);
        return c;
    }

    Conf conf(String id) {
        Conf c = id == null ? null : confs.get(id);
        return c == null || c.deleted ? null : c;
    }

    Company memberCompany(User u, long companyId) {
        Company c = companies.get(companyId);
        return c != null && c.members.containsKey(u.id) ? c : null;
    }

    long used(int userId, long companyId) {
        long sum = 0;
        for (CloudFile f : files.values()) {
            if (companyId == 0 ? f.companyId == 0 && f.userId == userId : f.companyId == companyId) sum += f.bytes.length;
        }
        return sum;
    }

    /** MD5 as 32 lower-case hex digits, as the app signs with */
    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String gmt(long time, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(time));
    }

    /** time format of the conference XML: yyyy-MM-dd'T'HH:mm:ss.SSS in GMT */
    static String xmlTime(long time) {
        return gmt(time, "yyyy-MM-dd'T'HH:mm:ss.SSS");
    }

    /** Compact XML builder: no whitespace between elements, text escaped. */
    static class Xml {
        private final StringBuilder sb = new StringBuilder();

        Xml open(String tag) {
            sb.append('<').append(tag).append('>');
            return this;
        }

        Xml close(String tag) {
            sb.append("</").append(tag).append('>');
            return this;
        }

        Xml el(String tag, Object text) {
            return open(tag).text(text).close(tag);
        }

        Xml text(Object text) {
            String s = text == null ? "" : String.valueOf(text);
            for (char ch : s.toCharArray()) {
                if (ch == '<') sb.append("&lt;");
                else if (ch == '>') sb.append("&gt;");
                else if (ch == '&') sb.append("&amp;");
                else if (ch == '"') sb.append("&quot;");
                else sb.append(ch);
            }
            return this;
        }

        Xml raw(String s) {
            sb.append(s);
            return this;
        }

        @Override
        public String toString() {
            return sb.toString();
        }
    }
}
