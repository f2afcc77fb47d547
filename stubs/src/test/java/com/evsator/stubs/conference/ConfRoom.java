/*
 * Stand-in for the conference server behind the native library AndroidAdapter: the state of the one
 * conference room on this machine (members with role, privileges, audio, video and share state;
 * shared documents; lock, mute, recording and collaboration data), kept for the shadows of the *Jni
 * classes. The app is the one client here: it reaches the room through the CallbackManager that it
 * gave to confInit, and each event goes to the members that a conference server sends it to, posted
 * to the main looper as the library's callback thread would hand it over. Another member (a test
 * playing the other side) enters with a CallbackManager of its own, and gets its events there.
 */
package com.evsator.stubs.conference;

import android.os.Handler;
import android.os.Looper;

import com.evsator.stubs.backend.BackendServer;
import com.prirozo.conference.callback.CallbackManager;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilderFactory;

public class ConfRoom {

    // roles as the roster and onUserRole carry them
    static final int HOST = 1, PRESENTER = 2, ATTENDEE = 0;
    // leave reasons that the app tells apart (ConferenceCommon.FORCELEAVE, HOSTCLOSECONF)
    static final int KICKED = 40500, CLOSED = 40300;
    // privilege types of onUpdateUserPriviledge: 1 public chat, 2 private chat, 3 mic, 4 camera,
    // 5 annotation, 6 document share, 9 file upload, 10 file download
    static final int[] PRIVILEGES = {1, 2, 3, 4, 5, 6, 9, 10};

    static class Member {
        int uid;
        String name;
        int role;
        int privilegeWord;      // bits (1 << type) granted by setUserPriviledge
        boolean hasMic, audioOpen, videoOpen;
        int videoChannel;
        boolean receivesShare;
        CallbackManager client;  // the client of a member that is not the app's user (see enterOther)
    }

    static class Page {
        int id, type, width, height;
        byte[] data;
    }

    static class Doc {
        int id;
        String title;
        int pageCount;
        boolean board;
        Map<Integer, Page> pages = new LinkedHashMap<>();
    }

    private static ConfRoom room = new ConfRoom();

    static synchronized ConfRoom get() {
        return room;
    }

    /** The server starts over with an empty room (each test on its own). */
    public static synchronized void reset() {
        room = new ConfRoom();
        client = null;
        voeCreated = micPresent = false;
        micEnabled = true;
    }

    // the app's side: its callbacks (from confInit) and its audio engine
    static volatile CallbackManager client;
    static boolean voeCreated, micPresent, micEnabled = true;

    int selfUid;                 // the app's user, from the join XML
    boolean firstJoin;
    String confId;
    long startMillis, durationSeconds;
    final Map<Integer, Member> members = new LinkedHashMap<>();
    final Set<Integer> joinedBefore = new HashSet<>();
    int fullMute;
    boolean locked, recording;
    final Map<Integer, byte[]> collaborate = new HashMap<>();
    final Set<Integer> synced = new HashSet<>();    // video channels shown to everyone
    final Set<Integer> opened = new HashSet<>();    // video channels the app's user opened (openVideo)
    final Map<Integer, Doc> docs = new LinkedHashMap<>();
    int currentDoc, currentPage;
    int sharerUid, shareWidth, shareHeight;
    private int nextDocId = 1, nextChannel = 1, nextOther = 1000001;

    Member self() {
        return members.get(selfUid);
    }

    /** Reads the join XML (message/ps/p, each p a key and a value) and lets the user in. */
    synchronized int join(byte[] xml, int length) {
        Map<String, String> p = new HashMap<>();
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml, 0, Math.min(length, xml.length))).getDocumentElement();
            NodeList ps = root.getElementsByTagName("ps");
            for (int i = 0; i < ps.getLength(); i++) {
                List<Node> pairs = elements(ps.item(i));
                for (Node pair : pairs) {
                    List<Node> kv = elements(pair);
                    if (kv.size() == 2) p.put(kv.get(0).getTextContent().toLowerCase(), kv.get(1).getTextContent());
                }
            }
        } catch (Exception e) {
            return -1;
        }
        if (p.get("userid") == null) return -1;
        String conf = p.containsKey("coursenum") ? p.get("coursenum") : p.get("meetingno");
        if (confId == null || !confId.equals(conf)) {
            // another conference: the room starts over
            room = new ConfRoom();
            return room.enter(conf, p);
        }
        return enter(conf, p);
    }

    private synchronized int enter(String conf, Map<String, String> p) {
        confId = conf;
        Member m = new Member();
        m.uid = Integer.parseInt(p.get("userid"));
        m.name = p.containsKey("userinfoname") ? p.get("userinfoname") : String.valueOf(m.uid);
        m.role = "1".equals(p.get("userrole")) ? HOST : "2".equals(p.get("userrole")) ? PRESENTER : ATTENDEE;
        m.hasMic = voeCreated && micPresent;
        selfUid = m.uid;
        firstJoin = joinedBefore.add(m.uid);
        members.put(m.uid, m);
        try {
            startMillis = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(p.get("meetingstarttime")).getTime();
            durationSeconds = Long.parseLong(p.get("meetingduration")) * 60;
        } catch (Exception e) {
            durationSeconds = 0;
        }

        to(m.uid, cb -> cb.getConfCallback().onJoinConference(0));
        for (Member o : members.values()) {
            to(m.uid, cb -> cb.getConfCallback().onRosterUpdate(0, o.uid, o.name, o.role));
            if (o != m) to(o.uid, cb -> cb.getConfCallback().onRosterUpdate(0, m.uid, m.name, m.role));
        }
        sendPrivileges(m);
        to(m.uid, cb -> cb.getConfCallback().onFullMuteChange(fullMute));
        to(m.uid, cb -> cb.getConfCallback().onLockConference(locked, 0));
        if (durationSeconds > 0) {
            long elapsed = Math.max(0, (System.currentTimeMillis() - startMillis) / 1000);
            to(m.uid, cb -> cb.getConfCallback().onConfCountDownNotify(1, (int) elapsed, (int) (durationSeconds - elapsed)));
        }
        if (recording) to(m.uid, cb -> cb.getConfCallback().onRecordStateResponse(0, true));
        to(m.uid, cb -> cb.getVideoCallback().onEnrollCompleted());
        for (Member o : members.values()) {
            if (o.videoChannel > 0) to(m.uid, cb -> cb.getVideoCallback().onDeviceUpdate(o.uid, o.videoChannel, false));
        }
        if (voeCreated) audioEnrolled();
        to(m.uid, cb -> cb.getDsCallback().onChannelReady());
        for (Doc d : docs.values()) {
            to(m.uid, cb -> cb.getDsCallback().onShareDoc(d.id, docType(d), d.title, d.pageCount));
        }
        Doc d = docs.get(currentDoc);
        Page pg = d == null ? null : d.pages.get(currentPage);
        if (pg != null) to(m.uid, pageData(d.id, pg));
        if (sharerUid != 0 && sharerUid != m.uid) to(m.uid, ConfRoom::shareStarted);
        to(m.uid, cb -> cb.getChatCallback().onChannelReady());
        return 0;
    }

    /** The audio engine of the app's user is up while it is in the room. */
    synchronized void audioEnrolled() {
        Member m = self();
        if (m == null) return;
        to(m.uid, cb -> cb.getAudioCallback().onEnrollCompleted());
        for (Member o : members.values()) {
            if (o != m) to(m.uid, cb -> cb.getAudioCallback().onUpdateDeviceStatus(o.uid, o.hasMic, o.audioOpen));
        }
        all(cb -> cb.getAudioCallback().onUpdateDeviceStatus(m.uid, m.hasMic, m.audioOpen));
    }

    /** A member leaves; the others see it go. */
    synchronized void remove(int uid, int reason) {
        Member m = members.remove(uid);
        if (m == null) return;
        if (sharerUid == uid) stopShare();
        if (synced.remove(m.videoChannel)) all(cb -> cb.getVideoCallback().onVideoClose(m.videoChannel));
        if (m.videoChannel > 0) all(cb -> cb.getVideoCallback().onDeviceUpdate(uid, m.videoChannel, true));
        to(uid, m, cb -> cb.getConfCallback().onConferenceLeave(reason));
        all(cb -> cb.getConfCallback().onRosterUpdate(1, uid, m.name, m.role));
    }

    /** The host ends the conference: everyone is sent out and the session's data is gone. */
    synchronized void close(int byUid) {
        for (Member m : new ArrayList<>(members.values())) {
            members.remove(m.uid);
            int reason = m.uid == byUid ? 0 : CLOSED;
            to(m.uid, m, cb -> cb.getConfCallback().onConferenceLeave(reason));
        }
        docs.clear();
        collaborate.clear();
        currentDoc = currentPage = sharerUid = fullMute = 0;
        locked = recording = false;
        // the site's meeting ends with it
        BackendServer.start().endConf(confId);
    }

    synchronized void setRole(int uid, int role) {
        Member m = members.get(uid);
        if (m == null) return;
        if (role == HOST) {
            for (Member o : members.values()) {
                if (o.role == HOST && o != m) {
                    o.role = ATTENDEE;
                    all(cb -> cb.getConfCallback().onUserRole(o.uid, ATTENDEE));
                    sendPrivileges(o);
                }
            }
        }
        m.role = role;
        all(cb -> cb.getConfCallback().onUserRole(uid, role));
        sendPrivileges(m);
    }

    /** Host and presenter have every privilege; an attendee has chat, mic, camera, download and what was granted. */
    boolean has(Member m, int type) {
        if (m.role == HOST || m.role == PRESENTER) return true;
        if (type == 1 || type == 2 || type == 3 || type == 4 || type == 10) return true;
        return (m.privilegeWord & (1 << type)) != 0;
    }

    void sendPrivileges(Member m) {
        for (int type : PRIVILEGES) {
            boolean on = has(m, type);
            to(m.uid, cb -> cb.getConfCallback().onUpdateUserPriviledge(type, on));
        }
    }

    synchronized int newDoc(String title, int pageCount, boolean board) {
        Doc d = new Doc();
        d.id = nextDocId++;
        d.title = title;
        d.pageCount = pageCount;
        d.board = board;
        docs.put(d.id, d);
        return d.id;
    }

    /** A page arrives from the sharer: everyone learns the page count, the others get its image. */
    synchronized int newPage(int docId, int pageId, int type, int width, int height, byte[] data) {
        Doc d = docs.get(docId);
        if (d == null || pageId <= 0) return 0;
        Page p = new Page();
        p.id = pageId;
        p.type = type;
        p.width = width;
        p.height = height;
        p.data = data;
        boolean first = d.pages.isEmpty();
        d.pages.put(pageId, p);
        int count = d.board ? 1 : Math.max(d.pageCount, d.pages.size());
        int from = selfUid;
        if (first) {
            others(from, cb -> cb.getDsCallback().onShareDoc(d.id, docType(d), d.title, d.pageCount));
            currentDoc = docId;
            currentPage = pageId;
        }
        all(cb -> cb.getDsCallback().onNewPage(docId, count, width, height));
        if (first) others(from, pageData(docId, p));
        return pageId;
    }

    synchronized boolean switchDoc(int docId) {
        Doc d = docs.get(docId);
        if (d == null) return false;
        currentDoc = docId;
        currentPage = d.pages.isEmpty() ? 0 : d.pages.keySet().iterator().next();
        all(cb -> cb.getDsCallback().onSwitchDoc(docId));
        // each member keeps the pages of the document it shows alone: all get its current page
        Page pg = d.pages.get(currentPage);
        if (pg != null) all(pageData(docId, pg));
        return true;
    }

    static int docType(Doc d) {
        if (d.board) return 5;
        Page first = d.pages.isEmpty() ? null : d.pages.values().iterator().next();
        return first != null && first.type == 7 ? 8 : 3; // PNG or JPEG file
    }

    /** The file of a document: its first page's image. */
    synchronized Page docFile(int docId) {
        Doc d = docs.get(docId);
        return d == null || d.board || d.pages.isEmpty() ? null : d.pages.values().iterator().next();
    }

    /** The presenter turns a document to a page: everyone is told and gets the page's image. */
    synchronized boolean switchPage(int docId, int pageId) {
        Doc d = docs.get(docId);
        Page pg = d == null ? null : d.pages.get(pageId);
        if (pg == null) return false;
        currentDoc = docId;
        currentPage = pageId;
        all(cb -> cb.getDsCallback().onSwitchPage(docId, pageId));
        all(pageData(docId, pg));
        return true;
    }

    /** A page's image, as a member gets it. */
    static Consumer<CallbackManager> pageData(int docId, Page pg) {
        return cb -> cb.getDsCallback().onPageData(docId, pg.id, pg.data == null ? 0 : pg.data.length,
                pg.data == null ? new byte[0] : pg.data, pg.width, pg.height, true);
    }

    /** A member starts sharing his screen: the others see it start. */
    synchronized void startShare(int uid, int width, int height) {
        sharerUid = uid;
        shareWidth = width;
        shareHeight = height;
        others(uid, ConfRoom::shareStarted);
    }

    /** What a watching member gets of a share's start: the start, and its channel open. */
    static void shareStarted(CallbackManager cb) {
        cb.getShareDtCallback().onStartDeskTop_Browser();
        cb.getShareDtCallback().onAsChannelStateChange(1);
    }

    /** The sharer ends his share: the others see it stop. */
    synchronized void stopShare() {
        others(sharerUid, cb -> cb.getShareDtCallback().onStopDeskTop_Browser());
        sharerUid = 0;
    }

    Member byChannel(int channel) {
        for (Member m : members.values()) if (m.videoChannel == channel) return m;
        return null;
    }

    int newChannel() {
        return nextChannel++;
    }

    /** Text as the library carries it: UTF-16 in little-endian order without a byte-order mark. */
    static String utf16(byte[] bytes, int length) {
        return new String(bytes, 0, Math.min(length, bytes.length), StandardCharsets.UTF_16LE);
    }

    static byte[] exact(byte[] bytes, int length) {
        byte[] out = new byte[Math.min(length, bytes.length)];
        System.arraycopy(bytes, 0, out, 0, out.length);
        return out;
    }

    private static List<Node> elements(Node parent) {
        List<Node> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) list.add(n);
        }
        return list;
    }

    // ---- the other members: their clients are the caller's (a test playing the other side) ----

    /** Another member enters with its own client; the room sees it come. Returns its uid. */
    public static int enterOther(String name, int role, CallbackManager cb) {
        ConfRoom r = get();
        synchronized (r) {
            Member m = new Member();
            m.uid = r.nextOther++;
            m.name = name;
            m.role = role;
            m.client = cb;
            r.members.put(m.uid, m);
            for (Member o : r.members.values()) {
                if (o != m) r.to(m.uid, c -> c.getConfCallback().onRosterUpdate(0, o.uid, o.name, o.role));
                if (o.videoChannel > 0) r.to(m.uid, c -> c.getVideoCallback().onDeviceUpdate(o.uid, o.videoChannel, false));
            }
            r.all(c -> c.getConfCallback().onRosterUpdate(0, m.uid, m.name, m.role));
            return m.uid;
        }
    }

    /** The server hands an event to one member, as it relays what another member sent. */
    public static void deliver(int uid, Consumer<CallbackManager> event) {
        ConfRoom r = get();
        synchronized (r) {
            r.to(uid, event);
        }
    }

    /** A role changes as another member (a host) asked the server. */
    public static void roleOf(int uid, int role) {
        get().setRole(uid, role);
    }

    /** Another member turns his camera on and shows it to everyone (createLocalChannel, setVideoSync); returns its channel. */
    public static int showVideoOf(int uid) {
        ConfRoom r = get();
        synchronized (r) {
            Member m = r.members.get(uid);
            int channel = m.videoChannel = r.newChannel();
            r.all(cb -> cb.getVideoCallback().onDeviceUpdate(uid, channel, false));
            r.synced.add(channel);
            r.all(cb -> cb.getVideoCallback().onNewVideo(uid, channel));
            return channel;
        }
    }

    /** Another member starts sharing his screen (startDesktopShare): the others see it start and its channel open. */
    public static void shareScreenOf(int uid, int width, int height) {
        get().startShare(uid, width, height);
    }

    /** Another member ends his screen share (stopDesktopShare): the others see it stop. */
    public static void endShareOf(int uid) {
        ConfRoom r = get();
        synchronized (r) {
            if (r.sharerUid == uid) r.stopShare();
        }
    }

    /** Another member (a host) shows a member's channel to everyone or hides it (setVideoSync). */
    public static void syncOf(int channel, boolean on) {
        ShadowVideoJni.setVideoSync(channel, on);
    }

    /** Whether the app's user has the channel open (openVideo without closeVideo). */
    public static boolean opened(int channel) {
        ConfRoom r = get();
        synchronized (r) {
            return r.opened.contains(channel);
        }
    }

    /** The uid of the app's user. */
    public static int selfId() {
        return get().selfUid;
    }

    // ---- delivery: the app's user gets its events through the app's client, another member through its own ----

    /** To one member, if it is in the room. */
    void to(int uid, Consumer<CallbackManager> event) {
        to(uid, members.get(uid), event);
    }

    /** To one member (also one who has just been removed). */
    void to(int uid, Member m, Consumer<CallbackManager> event) {
        CallbackManager cb = uid == selfUid ? client : m == null ? null : m.client;
        if (m == null || cb == null) return;
        new Handler(Looper.getMainLooper()).post(() -> event.accept(cb));
    }

    /** To every member. */
    void all(Consumer<CallbackManager> event) {
        for (Member m : new ArrayList<>(members.values())) to(m.uid, m, event);
    }

    /** To every member but the sender, as the server relays data. */
    void others(int fromUid, Consumer<CallbackManager> event) {
        for (Member m : new ArrayList<>(members.values())) if (m.uid != fromUid) to(m.uid, m, event);
    }
}
