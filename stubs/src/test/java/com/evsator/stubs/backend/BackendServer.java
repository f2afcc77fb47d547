/*
 * Stand-in for the app's backend server (the site server), which cannot be had here: a small HTTP
 * server on this machine on the JDK's com.sun.net.httpserver. It serves the site lookup
 * (GET /?from=yiqi), the CAS sign-in (/cas/auth2), the XML remoteServlet calls (RemoteServlet), the
 * JSON /yiqi/api calls (YiqiApi) and the /download files, all computed from the requests on an
 * in-memory Store. Its address is the DefaultUrl of src/main/res/raw/serverurl (read relative to the
 * working directory, the project root); nothing else names it. Verification codes are not sent
 * anywhere: the server keeps the code it issued and a test reads it with lastCode(phone). The 3D
 * viewer's licence file is always refused (404, with an empty body). A meeting that the conference
 * stand-in closes ends here too (endConf).
 */
package com.evsator.stubs.backend;

import com.evsator.stubs.backend.Store.Xml;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.prirozo.conference.http.util.AesCryptUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BackendServer {

    static final String SERVER_URL_FILE = "src/main/res/raw/serverurl";

    private static BackendServer instance;

    final Store store = new Store();
    /** the site URL (DefaultUrl), without a trailing '/' */
    final String siteUrl;
    private HttpServer server;
    private ExecutorService executor;
    private final RemoteServlet servlet = new RemoteServlet(store);
    private final YiqiApi api = new YiqiApi(this);
    private final List<String> deviceReports = new ArrayList<>();
    // the published app release; versionNum 0 means none
    private int releaseCode;
    private int releaseMin;
    private String releaseName = "";
    private byte[] releaseApk;
    // the rest of the version reply: 2 offers a newer release as an optional update; the licence
    // number; the site's contact data; the VIP offer's picture (the one made here, vipPng, at first)
    private int updatePrompt = 1;
    private int licNum;
    private String companyTel = "";
    private String companyEmail = "";
    private String companyAddress = "";
    private String vipPic;
    // file uploads held back (holdUploads)
    private final Object uploadGate = new Object();
    private boolean uploadsHeld;
    // the site's client config: whether its clients may share their screens
    private volatile boolean screenSharing = true;

    /** One part of a multipart upload. */
    static class Part {
        String fileName;
        byte[] bytes;
    }

    /** A parsed request: query, form and multipart fields together, plus the uploaded files. */
    static class Req {
        HttpExchange ex;
        String path;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v;
        }

        int getInt(String key, int def) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        long getLong(String key, long def) {
            try {
                return Long.parseLong(get(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private BackendServer(String siteUrl) {
        this.siteUrl = siteUrl;
        vipPic = siteUrl + "/download/tools/vip.png";
    }

    /** Starts the server once (later calls return the running one); its threads are daemons. */
    public static synchronized BackendServer start() {
        if (instance != null) return instance;
        final BackendServer s = new BackendServer(readSiteUrl());
        final IOException[] failure = new IOException[1];
        // the HTTP dispatcher thread takes the daemon state of the thread that starts the server
        Thread starter = new Thread(() -> {
            try {
                URL url = new URL(s.siteUrl);
                s.server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort() < 0 ? 80 : url.getPort()), 0);
                s.executor = Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "backend-stand-in");
                    t.setDaemon(true);
                    return t;
                });
                s.server.setExecutor(s.executor);
                s.server.createContext("/", s::handle);
                s.server.start();
            } catch (IOException e) {
                failure[0] = e;
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null) throw new IllegalStateException("backend stand-in cannot listen on " + s.siteUrl, failure[0]);
        instance = s;
        return s;
    }

    /** Starts the server anew, with an empty store. */
    public static synchronized BackendServer fresh() {
        stop();
        return start();
    }

    public static synchronized void stop() {
        if (instance == null) return;
        instance.server.stop(0);
        instance.executor.shutdownNow();
        instance = null;
    }

    static String readSiteUrl() {
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(SERVER_URL_FILE)) {
            props.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + SERVER_URL_FILE, e);
        }
        String url = props.getProperty("DefaultUrl", "").trim();
        while (url.endsWith("/")) url = url.substring(0, url.length() - 1);
        return url;
    }

    //region accessors and seeding for tests

    public String getSiteUrl() {
        return siteUrl;
    }

    /** the verification code last issued for a phone number, or null */
    public synchronized String lastCode(String phone) {
        Store.Code c = store.codes.get(phone);
        return c == null ? null : c.code;
    }

    /** sets the site's client config: whether its clients may share their screens */
    public void screenSharing(boolean on) {
        screenSharing = on;
    }

    /** registers a user as the register call does (e.g. a second user); returns the user id */
    public synchronized int addUser(String phone, String plainPassword, String nickName) {
        Store.User u = store.register(phone, encrypt(plainPassword), nickName);
        servlet.makePersonalRoom(u);
        return u.id;
    }

    /** whether the sign-in takes this password for the phone number now */
    public synchronized boolean passwordIs(String phone, String plainPassword) {
        Store.User u = store.userByPhone(phone);
        return u != null && u.password.equals(encrypt(plainPassword));
    }

    public synchronized int userId(String phone) {
        Store.User u = store.userByPhone(phone);
        return u == null ? 0 : u.id;
    }

    /** the personal conference room of a user */
    public synchronized String confKey(String phone) {
        Store.User u = store.userByPhone(phone);
        return u == null ? null : u.confKey;
    }

    /** creates a company whose administrator is the given user; returns its id */
    public synchronized long addCompany(String name, int adminUserId) {
        return api.createCompany(store.users.get(adminUserId), name).id;
    }

    /** adds a department to a company (the site's web console does this); returns its id */
    public synchronized int addDept(long companyId, String name) {
        Store.Dept d = new Store.Dept();
        d.id = store.newId();
        d.name = name;
        store.companies.get(companyId).depts.add(d);
        return d.id;
    }

    /** adds a user to a company as staff, in a department or (deptId 0) at the top */
    public synchronized void addCompanyMember(long companyId, int userId, int deptId) {
        api.addMember(store.companies.get(companyId), userId, deptId);
    }

    /** the department of a company member (0 at the top), or -1 for no member */
    public synchronized int memberDept(long companyId, int userId) {
        Store.Company c = store.companies.get(companyId);
        Store.Member m = c == null ? null : c.members.get(userId);
        return m == null ? -1 : m.deptId;
    }

    /** the user ids of a company's members */
    public synchronized List<Integer> companyMembers(long companyId) {
        Store.Company c = store.companies.get(companyId);
        return c == null ? new ArrayList<>() : new ArrayList<>(c.members.keySet());
    }

    /** a friend request from one user to another, as the other user's app would send it */
    public synchronized void requestFriend(int fromUserId, int toUserId, String note) {
        servlet.friendRequest(store.users.get(fromUserId), store.users.get(toUserId), note);
    }

    /** two users who are friends already, as an agreed request leaves them */
    public synchronized void makeFriends(int userA, int userB) {
        servlet.befriend(store.users.get(userA), store.users.get(userB), "");
        servlet.befriend(store.users.get(userB), store.users.get(userA), "");
    }

    /** the invited users of each conference a user hosts, by conference id, the running ones only */
    public synchronized Map<String, List<Integer>> runningConfs(int hostUserId) {
        Map<String, List<Integer>> out = new LinkedHashMap<>();
        for (Store.Conf c : store.confs.values()) {
            if (c.hostId != hostUserId || c.session == null) continue;
            List<Integer> users = new ArrayList<>();
            for (Store.Attendee a : c.attendees) users.add(a.userId);
            out.put(c.id, users);
        }
        return out;
    }

    /** the company a user chose to work in (0 none) */
    public synchronized long chosenCompany(int userId) {
        return store.users.get(userId).chosenCompanyId;
    }

    /** the fields of the company with this name as the company/add call stored them, or null */
    public synchronized Map<String, String> company(String name) {
        for (Store.Company c : store.companies.values()) {
            if (!c.name.equals(name)) continue;
            Map<String, String> out = new LinkedHashMap<>();
            out.put("id", String.valueOf(c.id));
            out.put("creatorId", String.valueOf(c.creatorId));
            out.put("dutyParagraph", c.dutyParagraph);
            out.put("phone", c.phone);
            out.put("mail", c.mail);
            out.put("logoFilePath", c.logoFilePath);
            out.put("licenseFilePath", c.licenseFilePath);
            return out;
        }
        return null;
    }

    /** how many conference notices of a user are still unread */
    public synchronized int unreadConfNotices(int userId) {
        int n = 0;
        for (Store.ConfMsg m : store.confMsgs) {
            if (m.toUserId == userId && m.status == 0) n++;
        }
        return n;
    }

    /** a user's request to join a company, as the user's app sends it */
    public synchronized void requestJoinCompany(long companyId, int userId, String note) {
        Store.JoinReq r = new Store.JoinReq();
        r.id = store.newId();
        r.companyId = companyId;
        r.userId = userId;
        r.nickName = store.users.get(userId).nickName;
        r.note = note;
        store.joinReqs.add(r);
    }

    /** the requests to join a company: user id to status (0 waiting, 1 agreed, 2 refused) */
    public synchronized Map<Integer, Integer> joinRequests(long companyId) {
        Map<Integer, Integer> out = new LinkedHashMap<>();
        for (Store.JoinReq r : store.joinReqs) {
            if (r.companyId == companyId) out.put(r.userId, r.status);
        }
        return out;
    }

    /** a user's friends: friend's user id to the remark the user gave */
    public synchronized Map<Integer, String> friends(int ownerId) {
        Map<Integer, String> out = new LinkedHashMap<>();
        for (Store.Friend f : store.friends) {
            if (f.ownerId == ownerId) out.put(f.userId, f.note);
        }
        return out;
    }

    /** the friend requests that a user got: sender's user id to status (0 waiting, 1 agreed, 2 refused) */
    public synchronized Map<Integer, Integer> friendRequests(int toUserId) {
        Map<Integer, Integer> out = new LinkedHashMap<>();
        for (Store.FriendReq r : store.friendReqs) {
            if (r.toId == toUserId) out.put(r.fromId, r.status);
        }
        return out;
    }

    /** a conference scheduled by another user (the host), inviting the given users */
    public synchronized String scheduleConf(int hostUserId, String name, String password, long startTime, int minutes, int... inviteUserIds) {
        Store.Conf c = store.newConf(store.users.get(hostUserId), name, password, startTime, minutes, 0, "1");
        for (int id : inviteUserIds) servlet.invite(c, store.users.get(hostUserId), store.users.get(id));
        return c.id;
    }

    /** ends the running meeting of a conference, as the conference server does when the host closes it */
    public synchronized void endConf(String confId) {
        Store.Conf c = store.confs.get(confId);
        if (c != null) servlet.endSession(c);
    }

    /** a meeting of a conference held from start to end (0: still running) with these users, as the history keeps it */
    public synchronized void heldConf(String confId, long start, long end, int... userIds) {
        Store.Session s = new Store.Session();
        s.conf = store.confs.get(confId);
        s.start = start;
        s.end = end;
        for (int id : userIds) s.users.add(id);
        store.sessions.add(s);
        if (end == 0) s.conf.session = s;
    }

    /** two users who are friends already, each in the other's list */
    public synchronized void befriend(int userA, int userB) {
        for (int[] pair : new int[][] {{userA, userB}, {userB, userA}}) {
            Store.Friend f = new Store.Friend();
            f.id = store.newId();
            f.ownerId = pair[0];
            f.userId = pair[1];
            store.friends.add(f);
        }
    }

    /** the user ids of a conference's invited attendees */
    public synchronized List<Integer> attendeeIds(String confId) {
        List<Integer> ids = new ArrayList<>();
        Store.Conf c = store.confs.get(confId);
        if (c != null) for (Store.Attendee a : c.attendees) ids.add(a.userId);
        return ids;
    }

    public synchronized String confName(String confId) {
        Store.Conf c = store.confs.get(confId);
        return c == null ? null : c.name;
    }

    public synchronized String confPassword(String confId) {
        Store.Conf c = store.confs.get(confId);
        return c == null ? null : c.password;
    }

    /** status of a conference: "0" not started, "1" running, "2" ended; null when unknown */
    public synchronized String confStatus(String confId) {
        Store.Conf c = store.confs.get(confId);
        return c == null ? null : c.status();
    }

    /** locks a conference, as its host does from inside it */
    public synchronized void lockConf(String confId) {
        store.conf(confId).locked = true;
    }

    public synchronized boolean confLocked(String confId) {
        Store.Conf c = store.confs.get(confId);
        return c != null && c.locked;
    }

    /** a login QR code as the site's web page shows it; the app scans it */
    public synchronized String issueLoginQr() {
        return api.newQr("login", "").code;
    }

    /** the QR code that a user's app shows as "my QR code" (to add him as a friend) */
    public synchronized String userQr(int userId) {
        return api.qrFor("toAddNewUser", String.valueOf(userId)).code;
    }

    /** the QR code that a company's members show to invite others into it */
    public synchronized String companyQr(long companyId) {
        return api.qrFor("toJoinCompany", String.valueOf(companyId)).code;
    }

    public synchronized String nickName(int userId) {
        Store.User u = store.users.get(userId);
        return u == null ? null : u.nickName;
    }

    /** the bytes of a user's avatar picture, or null */
    public synchronized byte[] cover(int userId) {
        Store.User u = store.users.get(userId);
        return u == null || u.cover == null ? null : u.cover.clone();
    }

    /** state of a login QR code: new, scanned, confirmed or cancelled */
    public synchronized String qrState(String qrCode) {
        Store.Qr q = store.qrs.get(qrCode);
        return q == null ? null : q.state;
    }

    /** a word that checkKeyWord refuses */
    public synchronized void addKeyword(String word) {
        store.keywords.add(word);
    }

    public synchronized List<String> feedbacks() {
        return new ArrayList<>(store.feedbacks);
    }

    public synchronized List<String> deviceReports() {
        return new ArrayList<>(deviceReports);
    }

    /** bytes of a cloud file (personal or company) */
    public synchronized byte[] fileBytes(long fileId) {
        Store.CloudFile f = store.files.get(fileId);
        return f == null ? null : f.bytes.clone();
    }

    /** a file that a user put on his personal disk (companyId 0) or on a company disk, as an upload does; returns its id */
    public synchronized long addFile(int userId, long companyId, String fileName, byte[] bytes) {
        Store.CloudFile f = new Store.CloudFile();
        f.id = store.newId();
        int dot = fileName.lastIndexOf('.');
        f.name = dot < 0 ? fileName : fileName.substring(0, dot);
        f.ext = dot < 0 ? "" : fileName.substring(dot + 1);
        f.fileType = YiqiApi.category(f.ext);
        f.bytes = bytes.clone();
        f.userId = userId;
        f.companyId = companyId;
        store.files.put(f.id, f);
        return f.id;
    }

    /** sets the size of a user's personal cloud disk (the site gives members of a higher grade more) */
    public synchronized void setPersonalDisk(int userId, long bytes) {
        store.users.get(userId).disk = bytes;
    }

    /**
     * Holds (true) or lets go (false) the cloud-file uploads that reach the server, as a slow
     * network does: a held upload waits before its body is read, so the app's sending stalls.
     */
    public void holdUploads(boolean hold) {
        synchronized (uploadGate) {
            uploadsHeld = hold;
            uploadGate.notifyAll();
        }
    }

    /** waits while uploads are held; false when interrupted */
    private boolean awaitUploads() {
        synchronized (uploadGate) {
            while (uploadsHeld) {
                try {
                    uploadGate.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
        }
        return true;
    }

    /** removes a cloud file, as its owner does from another device */
    public synchronized void deleteFile(long fileId) {
        store.files.remove(fileId);
    }

    /** name (without extension) of a cloud file, or null once it is gone */
    public synchronized String fileName(long fileId) {
        Store.CloudFile f = store.files.get(fileId);
        return f == null ? null : f.name;
    }

    /** ids of the files on a user's personal disk (companyId 0) or on a company disk, oldest first */
    public synchronized List<Long> files(int userId, long companyId) {
        List<Long> ids = new ArrayList<>();
        for (Store.CloudFile f : store.files.values()) {
            if (companyId == 0 ? f.companyId == 0 && f.userId == userId : f.companyId == companyId) ids.add(f.id);
        }
        return ids;
    }

    /** publishes an app release: its APK is served at the "down" URL */
    public synchronized void publishRelease(int versionCode, String versionName, int minVersionCode, byte[] apk) {
        releaseCode = versionCode;
        releaseName = versionName;
        releaseMin = minVersionCode;
        releaseApk = apk.clone();
    }

    /** how the version reply offers a newer release: 2 as an optional update, once; 1 not at all */
    public synchronized void updatePrompt(int prompt) {
        updatePrompt = prompt;
    }

    /** the licence number of the version reply; the app fetches its licence again when it grows */
    public synchronized void licNum(int num) {
        licNum = num;
    }

    /** the site's contact data of the version reply (the "contact us" page) */
    public synchronized void siteContact(String tel, String email, String address) {
        companyTel = tel;
        companyEmail = email;
        companyAddress = address;
    }

    /** the address of the VIP offer's picture in the version reply ("" for none) */
    public synchronized void vipPic(String url) {
        vipPic = url;
    }

    /** whether a company has its VIP package (a new company has) */
    public synchronized void companyVip(long companyId, boolean vip) {
        store.companies.get(companyId).vip = vip;
    }

    static String encrypt(String plain) {
        try {
            return AesCryptUtil.encrypt(plain);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    //endregion

    //region transport

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (ex.getRequestURI().getPath().endsWith("/upload") && !awaitUploads()) return;
            Req req = parse(ex);
            String path = req.path;
            synchronized (this) {
                if (path.equals("/") || path.isEmpty()) {
                    sendXml(ex, siteLookup(req));
                } else if (path.endsWith("/remoteServlet")) {
                    sendXml(ex, servlet.dispatch(req));
                } else if (path.equals("/cas/auth2")) {
                    sendXml(ex, casAuth(req));
                } else if (path.startsWith("/yiqi/api/")) {
                    api.dispatch(req);
                } else if (path.equals("/log_record")) {
                    deviceReports.add(req.get("deviceId"));
                    send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8), null);
                } else if (path.startsWith("/download/")) {
                    download(req);
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        } finally {
            ex.close();
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.ex = ex;
        req.path = ex.getRequestURI().getRawPath();
        decodeForm(ex.getRequestURI().getRawQuery(), req.p);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
        } else if (body.length > 0) {
            decodeForm(new String(body, StandardCharsets.ISO_8859_1), req.p);
        }
        return req;
    }

    /** query/form decoding; the app sends many values un-encoded, so raw UTF-8 bytes are kept as such */
    static void decodeForm(String raw, Map<String, String> out) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(urlDecode(k), urlDecode(v));
        }
    }

    static String urlDecode(String s) {
        byte[] in = s.getBytes(StandardCharsets.ISO_8859_1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < in.length; i++) {
            if (in[i] == '+') {
                out.write(' ');
            } else if (in[i] == '%' && i + 2 < in.length && hex(in[i + 1]) >= 0 && hex(in[i + 2]) >= 0) {
                out.write(hex(in[i + 1]) * 16 + hex(in[i + 2]));
                i += 2;
            } else {
                out.write(in[i]);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(byte b) {
        return Character.digit((char) b, 16);
    }

    private static void parseMultipart(byte[] body, String boundary, Req req) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = headerParam(head, "name");
            String fileName = headerParam(head, "filename");
            if (fileName != null) {
                Part part = new Part();
                part.fileName = fileName;
                part.bytes = content;
                req.files.put(name, part);
            } else if (name != null) {
                req.p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        for (String item : head.split(";|\r\n")) {
            item = item.trim();
            if (item.startsWith(key + "=")) return item.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] body, Map<String, String> headers) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
    }

    static void sendXml(HttpExchange ex, String xml) throws IOException {
        send(ex, 200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8), null);
    }

    static void sendJson(HttpExchange ex, Object json) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", new Gson().toJson(json).getBytes(StandardCharsets.UTF_8), null);
    }

    /** a file with the name that the app's downloaders take from Content-Disposition */
    static void sendFile(HttpExchange ex, String fileName, byte[] bytes) throws IOException {
        Map<String, String> h = new LinkedHashMap<>();
        // a header is ASCII: other characters go percent-encoded (UTF-8)
        h.put("Content-Disposition", "attachment; filename=" + URLEncoder.encode(fileName, "UTF-8").replace("+", "%20"));
        send(ex, 200, "application/octet-stream", bytes, h);
    }

    //endregion

    //region site, sign-in and downloads

    private String siteLookup(Req req) {
        Xml x = new Xml().open("r");
        if (!req.get("from").equals("yiqi")) {
            return x.el("return", "-1").el("ErrorMessage", "unknown client").close("r").toString();
        }
        return x.el("return", "0").el("siteName", Store.SITE_NAME).el("siteId", Store.SITE_ID).el("liveServer", "0")
                .open("URLList").el("entryURL", siteUrl + "/meeting/").close("URLList").close("r").toString();
    }

    private String casAuth(Req req) {
        Xml x = new Xml().raw("<cas:serviceResponse xmlns:cas=\"http://www.yale.edu/tp/cas\">");
        Store.User u = store.userByPhone(req.get("userName"));
        if (!req.get("site").equals(Store.SITE_NAME)) {
            x.raw("<cas:authenticationFailure code=\"0x10005\">").text("unknown site").raw("</cas:authenticationFailure>");
        } else if (u == null || !u.password.equals(req.get("password"))) {
            x.raw("<cas:authenticationFailure code=\"0x10004\">").text("wrong user name or password").raw("</cas:authenticationFailure>");
        } else {
            x.open("cas:authenticationSuccess").el("cas:userid", u.id).el("cas:ticket", store.newTicket(u))
                    .el("cas:phone", u.phone).el("cas:userName", u.phone).el("cas:nickName", u.nickName)
                    .el("cas:coverPath", u.coverPath()).el("cas:confKey", u.confKey).el("cas:roles", "user")
                    .close("cas:authenticationSuccess");
        }
        return x.raw("</cas:serviceResponse>").toString();
    }

    private void download(Req req) throws IOException {
        String name = req.path.substring(req.path.lastIndexOf('/') + 1);
        HttpExchange ex = req.ex;
        if (name.equals("version.txt") || name.equals("version_main.txt")) {
            // the older XML form of the version information
            sendXml(ex, new Xml().open("r").el("return", "0").open("message").el("android", releaseCode)
                    .el("androidversion", releaseName).el("androiddown", apkUrl()).el("androidlic", licNum)
                    .close("message").close("r").toString());
        } else if (name.equals("contact_qr.png")) {
            send(ex, 200, "image/png", qrPng(siteUrl), null);
        } else if (name.equals("vip.png")) {
            send(ex, 200, "image/png", vipPng(), null);
        } else if (name.equals("check_status.html")) {
            send(ex, 200, "text/html; charset=UTF-8", "<html><body>ok</body></html>".getBytes(StandardCharsets.UTF_8), null);
        } else if (name.equals("yiqiClientConfig.txt")) {
            sendXml(ex, new Xml().open("r").el("return", "0").open("message").el("screenSharingFlag", screenSharing ? 1 : 0)
                    .close("message").close("r").toString());
        } else if (name.startsWith("license_") && name.endsWith(".html")) {
            String title = name.equals("license_user_service.html") ? "User service agreement"
                    : name.equals("license_user_privacy.html") ? "Privacy policy"
                    : name.equals("license_close_account.html") ? "Closing an account" : null;
            if (title == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
            } else {
                String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                        + title + "</h1><p>" + Store.SITE_NAME + "</p></body></html>";
                send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8), null);
            }
        } else if (req.path.startsWith("/download/apk/") && releaseApk != null && name.equals(apkName())) {
            sendFile(ex, name, releaseApk);
        } else {
            // sview.lic and anything unknown: this stand-in grants no licence; the empty body is
            // what the app's licence download skips, so no file is saved
            send(ex, 404, "text/plain", new byte[0], null);
        }
    }

    /** the site's contact QR picture (the "contact us" page shows it): the site URL as a QR code, PNG */
    static byte[] qrPng(String text) throws IOException {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (WriterException e) {
            throw new IOException(e);
        }
    }

    /** the VIP offer's picture (VipPayDialog shows it): a plain gold PNG, 300 x 200 */
    static byte[] vipPng() throws IOException {
        BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, 0xE0B040);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private String apkName() {
        return "yiqi-" + releaseName + ".apk";
    }

    String apkUrl() {
        return releaseApk == null ? "" : siteUrl + "/download/apk/" + apkName();
    }

    /** data of /yiqi/api/open/version: the published release, or version 0 when there is none */
    Map<String, Object> versionData() {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("versionMin", releaseMin);
        d.put("versionNum", releaseCode);
        d.put("version", releaseName);
        d.put("upgradeTips", "");
        d.put("date", "");
        d.put("fileSize", releaseApk == null ? "0" : String.valueOf(releaseApk.length));
        d.put("url", siteUrl);
        d.put("down", apkUrl());
        d.put("huatianUpdateFlag", licNum);
        d.put("companyName", Store.SITE_NAME);
        d.put("companyEmail", companyEmail);
        d.put("companyTel", companyTel);
        d.put("companyAddress", companyAddress);
        d.put("vipPic", vipPic);
        d.put("qrCode", siteUrl + "/download/tools/contact_qr.png");
        d.put("updatePrompt", updatePrompt);
        d.put("updateWay", 0);
        return d;
    }

    //endregion
}
