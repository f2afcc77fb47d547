/*
 * The JSON /yiqi/api part of the backend server stand-in (see BackendServer). Every reply is the
 * BaseResult envelope {"success":..,"code":..,"message":..,"data":..} computed from the request and
 * the Store; file downloads answer the bytes with Content-Disposition: attachment; filename=name.ext,
 * and on refusal a chunked envelope (no Content-Length, as the app's downloaders expect). Codes used:
 * -10001 invalid ticket, 0x20304 not a member of the company, 0x20303 request already made, 0x10015
 * already a member, 0x20001
 * no such file, 0x10046 disk full, -30 no such item, -27 not allowed; 0x20304 also for a company
 * without its VIP package, which has no cloud disk.
 */
package com.evsator.stubs.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class YiqiApi {

    // the key of the in-conference download signature, as the app has it
    private static final String DOWNLOAD_SIGN_KEY = "YOUR_DOWNLOAD_SIGN_KEY";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private final BackendServer server;
    private final Store store;

    YiqiApi(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    /** a JSON object from key, value pairs, keys in order */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        return obj("success", true, "code", "0", "message", "", "data", data);
    }

    private static Map<String, Object> fail(String code, String message) {
        return obj("success", false, "code", code, "message", message, "data", null);
    }

    void dispatch(BackendServer.Req req) throws IOException {
        String path = req.path.substring("/yiqi/api/".length());
        HttpExchange ex = req.ex;
        // calls without a ticket
        if (path.equals("open/version")) {
            BackendServer.sendJson(ex, ok(server.versionData()));
            return;
        } else if (path.equals("company/getById")) {
            Store.Company c = store.companies.get(req.getLong("companyId", 0));
            BackendServer.sendJson(ex, c == null ? fail("-30", "no such company")
                    : ok(obj("idStr", String.valueOf(c.id), "name", c.name, "logoFilePath", c.logoFilePath)));
            return;
        } else if (path.startsWith("user/cover/")) {
            Store.User u = store.users.get(Integer.parseInt(path.substring("user/cover/".length())));
            sendBytes(ex, u == null ? null : u.cover, "image/jpeg");
            return;
        } else if (path.startsWith("company/pic/")) {
            sendBytes(ex, store.pictures.get(Integer.parseInt(path.substring("company/pic/".length()))), "image/jpeg");
            return;
        } else if (path.equals("resource3d/download")) {
            Store.CloudFile f = store.files.get(req.getLong("id", 0));
            // the app's downloads send userId 1 whoever asks (also attendees opening a shared model): a file goes by its id
            sendDownload(ex, f != null && f.companyId == 0 ? f : null);
            return;
        } else if (path.equals("localResource3d/download")) {
            String sign = Store.md5(req.get("url") + "|" + DOWNLOAD_SIGN_KEY + "|" + req.get("confId") + "|" + req.get("time"));
            sendDownload(ex, sign.equals(req.get("token")) && store.conf(req.get("confId")) != null ? fileOf(req.get("url")) : null);
            return;
        } else if (path.equals("company/cloud/download")) {
            Store.CloudFile f = store.files.get(req.getLong("id", 0));
            sendDownload(ex, f != null && f.companyId != 0 && f.companyId == req.getLong("companyId", -1) ? f : null);
            return;
        }
        Store.User me = store.auth(req.get("userId").equals("0") ? req.get("companyUid") : req.get("userId"), req.get("token"));
        BackendServer.sendJson(ex, me == null ? fail("-10001", "invalid ticket") : call(path, me, req));
    }

    private Map<String, Object> call(String path, Store.User me, BackendServer.Req req) {
        switch (path) {
            case "company/getUserCompanyInfo": return ok(companyInfo(me));
            case "company/setChoseCompanyId": {
                long id = req.getLong("companyId", 0);
                if (id != 0 && store.memberCompany(me, id) == null) return fail("0x20304", "not a member of this company");
                me.chosenCompanyId = id;
                return ok(null);
            }
            case "company/getDeptUsersByCompanyId": {
                Store.Company c = store.memberCompany(me, req.getLong("companyId", 0));
                return c == null ? fail("0x20304", "not a member of this company") : ok(depts(c));
            }
            case "company/user/page": {
                Store.Company c = store.memberCompany(me, req.getLong("companyId", 0));
                if (c == null) return fail("0x20304", "not a member of this company");
                List<Object> items = new ArrayList<>();
                for (int id : c.members.keySet()) {
                    Store.User u = store.users.get(id);
                    if (u != null) items.add(obj("uid", u.id, "cemUser", obj("id", u.id, "nickName", u.nickName, "phone", u.phone, "coverPath", u.coverPath())));
                }
                return ok(obj("pageInfo", page(items, req)));
            }
            case "company/getUserApplyPage": return ok(obj("pageInfo", page(joinRequests(me, req.getLong("companyId", 0)), req)));
            case "company/userApply": return apply(me, req);
            case "company/userApplyRefuse":
            case "company/agreeUserJoinCompany": return answerApply(me, req, path.endsWith("agreeUserJoinCompany"));
            case "company/add": {
                Store.Company c = createCompany(me, req.get("name"));
                c.dutyParagraph = req.get("dutyParagraph");
                c.phone = req.get("phone");
                c.mail = req.get("mail");
                c.logoFilePath = req.get("logoFilePath");
                c.licenseFilePath = req.get("licenseFilePath");
                return ok(null);
            }
            case "company/uploadCompanyPic": {
                BackendServer.Part part = req.files.get("file");
                if (part == null) return fail("-30", "no file");
                int id = store.newId();
                store.pictures.put(id, part.bytes);
                String p = "/yiqi/api/company/pic/" + id;
                return ok(obj("path", p, "filePath", server.siteUrl + p));
            }
            case "user/getQR": {
                Store.Qr q = qrFor("toAddNewUser", String.valueOf(me.id));
                return ok(obj("inviteUrl", q.code, "qrCode", q.code));
            }
            case "company/getQR": {
                Store.Company c = store.memberCompany(me, req.getLong("companyId", 0));
                if (c == null) return fail("0x20304", "not a member of this company");
                Store.Qr q = qrFor("toJoinCompany", String.valueOf(c.id));
                return ok(obj("inviteUrl", q.code, "qrCode", q.code));
            }
            case "qrCode/mobileScanOk":
            case "qrCode/mobileOkLogin":
            case "qrCode/mobileCancelLogin": return scan(me, path, req.get("qrCode"));
            case "sview/getUserStoreSize": return ok(disk(store.used(me.id, 0), me.disk));
            case "company/getCompanyCoudStoreCapacityUse": {
                Store.Company c = store.memberCompany(me, req.getLong("companyId", 0));
                if (c == null) return fail("0x20304", "not a member of this company");
                return c.vip ? ok(disk(store.used(0, c.id), Store.COMPANY_DISK)) : fail("0x20304", "no VIP package");
            }
            case "resource3d/query": return personalFiles(me, req);
            case "resource3d/updateName":
            case "resource3d/delete":
            case "company/cloud/updateFileName":
            case "company/cloud/delete": return changeFile(me, path, req);
            case "sview/upload":
            case "company/cloud/upload":
            case "user/uploadUserCover": return upload(me, path, req);
            case "company/cloud/page": return companyFiles(me, req);
            case "excel/initExcelConfig": {
                Store.CloudFile f = store.files.get(req.getLong("fileId", 0));
                if (f == null || !f.ext.equalsIgnoreCase("xlsx")) return fail("0x20001", "no such sheet");
                return ok(obj("startUrl", server.siteUrl + "/yiqi/excel/" + f.id + "?type=" + req.get("type")));
            }
            default: return fail("-30", "unknown call " + path);
        }
    }

    //region companies

    Store.Company createCompany(Store.User admin, String name) {
        Store.Company c = new Store.Company();
        c.id = 10000 + store.newId();
        c.name = name;
        c.creatorId = admin.id;
        store.companies.put(c.id, c);
        addMember(c, admin.id, 0).role = 1;
        admin.chosenCompanyId = c.id;
        return c;
    }

    Store.Member addMember(Store.Company c, int userId, int deptId) {
        Store.Member m = c.members.get(userId);
        if (m == null) {
            m = new Store.Member();
            m.userId = userId;
            c.members.put(userId, m);
        }
        m.deptId = deptId;
        Store.User u = store.users.get(userId);
        if (u != null && u.chosenCompanyId == 0) u.chosenCompanyId = c.id;
        return m;
    }

    private Map<String, Object> company(Store.User me, Store.Company c) {
        Store.Member m = c.members.get(me.id);
        return obj("idStr", String.valueOf(c.id), "name", c.name, "isDelete", 0, "memorySize", Store.COMPANY_DISK,
                "userMemorySize", store.used(0, c.id), "logoFilePath", c.logoFilePath,
                "validityTime", Store.gmt(c.validity, "yyyy-MM-dd HH:mm:ss"), "validityStatus", c.validity > System.currentTimeMillis() ? 1 : 0,
                "role", m.role, "status", 1, "vip", c.vip ? 1 : 0, "isChosed", me.chosenCompanyId == c.id ? 1 : 0,
                "singleMeetingTime", String.valueOf(Store.COMPANY_MEETING_MINUTES),
                "meetingNumCeiling", String.valueOf(Store.COMPANY_MEETING_PEOPLE));
    }

    private Map<String, Object> companyInfo(Store.User me) {
        List<Object> list = new ArrayList<>();
        Object chosen = null;
        int vip = 0;
        for (Store.Company c : store.companies.values()) {
            if (!c.members.containsKey(me.id)) continue;
            Map<String, Object> o = company(me, c);
            list.add(o);
            if (me.chosenCompanyId == c.id) {
                chosen = o;
                vip = c.vip ? 1 : 0;
            }
        }
        return obj("vip", vip, "companyUserMappingStatus", chosen == null ? 0 : 1,
                "currentChosedCompany", chosen, "companyList", list,
                "docMemorySize", store.used(me.id, 0), "modelMemorySize", me.disk,
                "enableSelectCompanyNum", list.size(), "uploadServerUrl", server.siteUrl, "coAdminUrl", server.siteUrl + "/admin/",
                "timeNum", 8, "times", 15, "meetingNumCeiling", Store.MEETING_PEOPLE, "singleMeetingTime", Store.MEETING_MINUTES);
    }

    private Map<String, Object> deptUser(Store.Company c, Store.Member m, String deptName) {
        Store.User u = store.users.get(m.userId);
        return obj("id", u.id, "userId", u.id, "name", u.phone, "nickName", u.nickName, "phone", u.phone, "duty", m.duty,
                "deptName", deptName, "remark", "", "coverPath", u.coverPath(), "role", m.role);
    }

    private Object depts(Store.Company c) {
        List<Object> top = new ArrayList<>();
        List<Object> all = new ArrayList<>(); // companyUser: every member, with its department's name
        List<Object> deptList = new ArrayList<>();
        for (Store.Member m : c.members.values()) {
            if (m.deptId == 0 && store.users.containsKey(m.userId)) top.add(deptUser(c, m, c.name));
        }
        all.addAll(top);
        for (Store.Dept d : c.depts) {
            List<Object> users = new ArrayList<>();
            for (Store.Member m : c.members.values()) {
                if (m.deptId == d.id && store.users.containsKey(m.userId)) users.add(deptUser(c, m, d.name));
            }
            all.addAll(users);
            deptList.add(obj("deptId", String.valueOf(d.id), "deptName", d.name, "deptList", new ArrayList<>(),
                    "userList", users, "deptCount", 0, "userCount", users.size()));
        }
        return obj("companyUser", all, "companyDept", obj("deptId", "0", "deptName", c.name, "deptList", deptList,
                "userList", top, "deptCount", deptList.size(), "userCount", c.members.size()));
    }

    /** an administrator sees the requests to the company; anyone else sees his own */
    private List<Object> joinRequests(Store.User me, long companyId) {
        Store.Company mine = store.memberCompany(me, companyId);
        boolean admin = mine != null && mine.members.get(me.id).role == 1;
        List<Object> items = new ArrayList<>();
        for (Store.JoinReq r : store.joinReqs) {
            if (admin ? r.companyId != companyId : r.userId != me.id) continue;
            Store.Company c = store.companies.get(r.companyId);
            items.add(obj("id", r.id, "userId", r.userId, "nickName", r.nickName, "creator", r.userId, "companyId", r.companyId,
                    "companyName", c == null ? "" : c.name, "createTime", Store.gmt(r.createTime, TIME),
                    "createTimestamp", String.valueOf(r.createTime), "status", r.status, "deleted", 0, "note", r.note));
        }
        Collections.reverse(items);
        return items;
    }

    private Map<String, Object> apply(Store.User me, BackendServer.Req req) {
        Store.Company c = store.companies.get(req.getLong("companyId", 0));
        if (c == null) return fail("-30", "no such company");
        if (c.members.containsKey(me.id)) return fail("0x10015", "already a member");
        for (Store.JoinReq r : store.joinReqs) {
            if (r.companyId == c.id && r.userId == me.id && r.status == 0) return fail("0x20303", "request already made");
        }
        Store.JoinReq r = new Store.JoinReq();
        r.id = store.newId();
        r.companyId = c.id;
        r.userId = me.id;
        r.nickName = req.get("nickName").isEmpty() ? me.nickName : req.get("nickName");
        r.note = req.get("note");
        store.joinReqs.add(r);
        return ok(null);
    }

    private Map<String, Object> answerApply(Store.User me, BackendServer.Req req, boolean agree) {
        int id = agree ? req.getInt("applyMsgId", 0) : req.getInt("id", 0);
        for (Store.JoinReq r : store.joinReqs) {
            if (r.id != id) continue;
            Store.Company c = store.memberCompany(me, r.companyId);
            if (c == null || c.members.get(me.id).role != 1) return fail("-27", "not an administrator");
            if (r.status != 0) return fail("0x20303", "request already answered");
            r.status = agree ? 1 : 2;
            if (agree) addMember(c, r.userId, req.getInt("deptId", 0));
            return ok(null);
        }
        return fail("-30", "no such request");
    }

    //endregion

    //region QR codes

    Store.Qr newQr(String action, String keys) {
        Store.Qr q = new Store.Qr();
        q.code = server.siteUrl + "/qr/" + UUID.randomUUID().toString().replace("-", "");
        q.action = action;
        q.keys = keys;
        store.qrs.put(q.code, q);
        return q;
    }

    Store.Qr qrFor(String action, String keys) {
        for (Store.Qr q : store.qrs.values()) {
            if (q.action.equals(action) && q.keys.equals(keys)) return q;
        }
        return newQr(action, keys);
    }

    private Map<String, Object> scan(Store.User me, String path, String code) {
        Store.Qr q = store.qrs.get(code);
        if (q == null) return fail("-30", "unknown QR code");
        if (path.endsWith("mobileScanOk")) {
            if (q.action.equals("login")) {
                if (!q.state.equals("new")) return fail("-27", "QR code already used");
                q.state = "scanned";
                q.userId = me.id;
            }
            return ok(obj("keys", q.keys, "action", q.action, "qrCode", q.code));
        }
        if (!q.action.equals("login") || !q.state.equals("scanned") || q.userId != me.id) return fail("-27", "QR code not scanned");
        q.state = path.endsWith("mobileOkLogin") ? "confirmed" : "cancelled";
        return ok(null);
    }

    //endregion

    //region cloud files

    private static Map<String, Object> disk(long used, long total) {
        return obj("unUsedSize", Math.max(0, total - used), "usedSize", used, "totalSize", total);
    }

    private Map<String, Object> page(List<Object> items, BackendServer.Req req) {
        int size = Math.max(1, req.getInt("pageSize", 999));
        int from = Math.min(items.size(), (Math.max(1, req.getInt("page", 1)) - 1) * size);
        return obj("count", items.size(), "items", items.subList(from, Math.min(items.size(), from + size)));
    }

    /** 0 model, 3 picture, 1 anything else (documents) */
    static int category(String ext) {
        String e = ext.toLowerCase();
        if (e.equals("svl") || e.equals("svlx")) return 0;
        if (e.equals("jpg") || e.equals("jpeg") || e.equals("png") || e.equals("bmp") || e.equals("gif")) return 3;
        return 1;
    }

    private Map<String, Object> fileDetails(Store.CloudFile f) {
        Store.User u = store.users.get(f.userId);
        return obj("id", f.id, "siteId", Integer.parseInt(Store.SITE_ID), "name", f.name, "filenameExtension", f.ext,
                "fileType", f.fileType, "fileSize", f.bytes.length, "createTime", Store.gmt(f.createTime, TIME),
                "modifyTime", Store.gmt(f.modifyTime, TIME), "share", f.share, "userName", u == null ? "" : u.nickName,
                "creatorId", f.userId, "filePath", "/yiqi/api/resource3d/download?id=" + f.id);
    }

    private Map<String, Object> cloudFileDetail(Store.CloudFile f) {
        Store.User u = store.users.get(f.userId);
        Store.Company c = store.companies.get(f.companyId);
        Store.Member m = c == null || u == null ? null : c.members.get(u.id);
        Object cem = u == null ? null : obj("siteId", Long.parseLong(Store.SITE_ID), "id", u.id, "nickName", u.nickName,
                "duty", m == null ? "" : m.duty, "sourceType", 0, "phone", u.phone, "email", "", "userType", m == null ? 0 : m.role);
        return obj("id", f.id, "name", f.name, "fileType", f.ext, "filenameExtension", f.ext, "size", f.bytes.length,
                "fileSize", f.bytes.length, "companyId", f.companyId, "userId", f.userId, "siteId", Store.SITE_ID,
                "directory", 0, "share", f.share, "createTime", Store.gmt(f.createTime, TIME),
                "modifyTime", Store.gmt(f.modifyTime, TIME), "cemUser", cem);
    }

    private Map<String, Object> personalFiles(Store.User me, BackendServer.Req req) {
        int share = req.getInt("share", -1);
        int type = req.getInt("fileType", -1);
        String from = req.get("startTime");
        String to = req.get("endTime");
        List<Object> list = new ArrayList<>();
        for (Store.CloudFile f : store.files.values()) {
            String created = Store.gmt(f.createTime, TIME);
            if (f.companyId != 0 || f.userId != me.id || (share >= 0 && f.share != share) || (type >= 0 && f.fileType != type)
                    || (!from.isEmpty() && created.compareTo(from) < 0) || (!to.isEmpty() && created.compareTo(to) > 0)) continue;
            list.add(0, fileDetails(f)); // newest first
        }
        int offset = Math.min(list.size(), Math.max(0, req.getInt("offset", 0)));
        int limit = Math.max(0, req.getInt("limit", 1000));
        return ok(obj("count", list.size(), "dataList", list.subList(offset, Math.min(list.size(), offset + limit)), "sitePath", server.siteUrl));
    }

    private Map<String, Object> companyFiles(Store.User me, BackendServer.Req req) {
        Store.Company c = store.memberCompany(me, req.getLong("companyId", 0));
        if (c == null) return fail("0x20304", "not a member of this company");
        boolean mineOnly = !req.get("userId").equals("0");
        int type = req.getInt("fileType", 0);
        List<Object> items = new ArrayList<>();
        for (Store.CloudFile f : store.files.values()) {
            if (f.companyId != c.id || (mineOnly && f.userId != me.id) || (type != 0 && category(f.ext) != type)) continue;
            items.add(0, cloudFileDetail(f));
        }
        return ok(obj("pageInfo", page(items, req)));
    }

    private Map<String, Object> changeFile(Store.User me, String path, BackendServer.Req req) {
        Store.CloudFile f = store.files.get(req.getLong("id", 0));
        boolean company = path.startsWith("company/");
        if (f == null || (company ? f.companyId != req.getLong("companyId", -1) : f.companyId != 0)) return fail("0x20001", "no such file");
        Store.Company c = company ? store.memberCompany(me, f.companyId) : null;
        boolean admin = c != null && c.members.get(me.id).role == 1;
        if (f.userId != me.id && !admin) return fail("-27", "not the owner");
        if (path.endsWith("delete")) {
            store.files.remove(f.id);
        } else {
            // the company call encodes the name once more before sending it
            f.name = company ? BackendServer.urlDecode(req.get("name")) : req.get("name");
            f.modifyTime = System.currentTimeMillis();
        }
        return ok(null);
    }

    private Map<String, Object> upload(Store.User me, String path, BackendServer.Req req) {
        BackendServer.Part part = req.files.get("file");
        if (part == null) return fail("-30", "no file");
        if (path.equals("user/uploadUserCover")) {
            me.cover = part.bytes;
            me.coverVersion++;
            return ok(obj("id", me.id, "name", part.fileName, "fileSize", part.bytes.length, "creatorId", me.id, "filePath", me.coverPath()));
        }
        long companyId = path.startsWith("company/") ? req.getLong("companyId", 0) : 0;
        if (companyId != 0 && store.memberCompany(me, companyId) == null) return fail("0x20304", "not a member of this company");
        long total = companyId == 0 ? me.disk : Store.COMPANY_DISK;
        if (store.used(me.id, companyId) + part.bytes.length > total) return fail("0x10046", "disk full");
        Store.CloudFile f = new Store.CloudFile();
        f.id = store.newId();
        int dot = part.fileName.lastIndexOf('.');
        f.ext = dot < 0 ? "" : part.fileName.substring(dot + 1);
        String name = req.get("modeName").isEmpty() ? part.fileName : req.get("modeName");
        f.name = !f.ext.isEmpty() && name.endsWith("." + f.ext) ? name.substring(0, name.length() - f.ext.length() - 1) : name;
        f.fileType = companyId == 0 ? req.getInt("fileType", category(f.ext)) : category(f.ext);
        f.share = req.getInt("share", 0);
        f.bytes = part.bytes;
        f.userId = me.id;
        f.companyId = companyId;
        store.files.put(f.id, f);
        return ok(companyId == 0 ? fileDetails(f) : obj("data", cloudFileDetail(f)));
    }

    /** a file named by id, or by a path or URL ending in its id */
    private Store.CloudFile fileOf(String urlOrId) {
        String id = urlOrId.replaceAll(".*?(\\d+)\\D*$", "$1");
        try {
            return store.files.get(Long.parseLong(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static void sendDownload(HttpExchange ex, Store.CloudFile f) throws IOException {
        if (f != null) {
            BackendServer.sendFile(ex, f.ext.isEmpty() ? f.name : f.name + "." + f.ext, f.bytes);
            return;
        }
        // chunked, so the app sees no length and reads the envelope
        byte[] body = new com.google.gson.Gson().toJson(fail("0x20001", "no such file")).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, 0);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static void sendBytes(HttpExchange ex, byte[] bytes, String type) throws IOException {
        if (bytes == null) BackendServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
        else BackendServer.send(ex, 200, type, bytes, null);
    }

    //endregion
}
