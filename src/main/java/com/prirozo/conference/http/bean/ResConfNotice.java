/*
 * Holds one meeting notice: id, state, sender details, meeting id and key, creation and start
 * times, subject and the raw note. setOriginalNote is the only path that sets noteSubject and
 * noteStartDate, re-deriving both from the note text on each call.
 */
package com.prirozo.conference.http.bean;

import com.prirozo.conference.util.StringUtil;
import org.json.JSONException;
import org.json.JSONObject;
import java.io.Serializable;
import java.util.Date;

/**
 * 会议通知(listConfMsg 的 m 节点). note 为 JSON 文本时, 其中的 subject 和 startTime 作为会议主题和开始时间的备用值
 */
public class ResConfNotice extends ResBean implements Serializable {

    private int id;
    private int state;
    private int srcUid;
    private String srcName;
    private String srcNick;
    private String srcPhone;
    private String confId;
    private String confKey;
    /**
     * createTime, createDate and createTimestamp are set independently; nothing here derives one
     * from another, so whoever fills the bean must keep them in step.
     */
    private String createTime;
    private Date createDate;
    private long createTimestamp;
    /**
     * startTime and startDate are likewise separate; startDate is not parsed from startTime here.
     */
    private String startTime;
    private Date startDate;
    private String subject;
    /**
     * Has no getter; it only keeps the text last passed to setOriginalNote.
     */
    private String originalNote;
    private String noteSubject;
    private Date noteStartDate;

    public ResConfNotice(int errCode, String errMsg) {
        super(errCode, errMsg);
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSrcUid(int srcUid) {
        this.srcUid = srcUid;
    }

    public void setSrcName(String srcName) {
        this.srcName = srcName;
    }

    public String getSrcNick() {
        return srcNick;
    }

    public void setSrcNick(String srcNick) {
        this.srcNick = srcNick;
    }

    public void setSrcPhone(String srcPhone) {
        this.srcPhone = srcPhone;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    public String getConfKey() {
        return confKey;
    }

    public void setConfKey(String confKey) {
        this.confKey = confKey;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public long getCreateTimestamp() {
        return createTimestamp;
    }

    public void setCreateTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getNoteSubject() {
        return noteSubject;
    }

    public Date getNoteStartDate() {
        return noteStartDate;
    }

    /**
     * Stores the text, then parses it with org.json: the subject and startTime keys become
     * noteSubject and noteStartDate, and a missing key leaves its value null.
     */
    public void setOriginalNote(String originalNote) {
        this.originalNote = originalNote;
        // Clearing first stops values from an earlier note surviving when a new note lacks a key
        // or is not JSON at all.
        noteSubject = null;
        noteStartDate = null;
        try {
            JSONObject note = new JSONObject(originalNote);
            noteSubject = note.optString("subject", null);
            String start = note.optString("startTime", null);
            if (start != null) {
                // Read as GMT; a trailing Z after the milliseconds is ignored because parsing
                // stops at the pattern's end, while a value without the .SSS part fails and leaves
                // noteStartDate null.
                noteStartDate = StringUtil.strToDateInGMT(start, "yyyy-MM-dd'T'HH:mm:ss.SSS");
            }
        } catch (JSONException e) {
            // 不是 JSON 的 note 没有备用值
        }
    }
}
