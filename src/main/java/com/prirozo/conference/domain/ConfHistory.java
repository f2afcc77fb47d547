/*
 * Records a visited conference as a time, a conference id and a title, and converts it to and from
 * JSON. jsons2List and jsons2Map parse a JSON array and keep only entries with a positive time and
 * a non-empty id and title; fromJson applies the same check to a single object. The class also
 * serves as a Comparator that orders entries by time, newest first.
 */
package com.prirozo.conference.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfHistory implements Serializable, Comparator<ConfHistory> {

    private long time;

    private String confId;

    private String title;

    public ConfHistory() {

    }

    public ConfHistory(long time, String confId, String title) {
        this.time = time;
        this.confId = confId;
        this.title = title;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getConfId() {
        return confId;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * If the string is not a valid JSON array, the exception is printed and an empty list is
     * returned. An element that is not a JSON object throws ClassCastException, which the catch
     * does not handle; null elements are skipped.
     */
    public static List<ConfHistory> jsons2List(String jsonArrayStr) {
        List<ConfHistory> list = new ArrayList<ConfHistory>();
        try {
            JSONArray array = new JSONArray(jsonArrayStr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = (JSONObject) array.opt(i);
                if (json != null) {
                    long time = json.optLong("time", 0);
                    String confId = json.optString("confId", "");
                    String title = json.optString("title", "");
                    // Missing keys fall back to 0 or "", so for example an entry with no title, or
                    // with time 0, is dropped.
                    if (time > 0
                            && !confId.equals("")
                            && !title.equals("")) {
                        ConfHistory his = new ConfHistory(time, confId, title);
                        list.add(his);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Keys the result by confId, so duplicates collapse: entries [A at 100, A at 200] leave only
     * the one at 200 because it is put last.
     */
    public static Map<String, ConfHistory> jsons2Map(String jsonArrayStr) {
        Map<String, ConfHistory> map = new HashMap<String, ConfHistory>();
        try {
            JSONArray array = new JSONArray(jsonArrayStr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = (JSONObject) array.opt(i);
                if (json != null) {
                    long time = json.optLong("time", 0);
                    String confId = json.optString("confId", "");
                    String title = json.optString("title", "");
                    if (time > 0
                            && !confId.equals("")
                            && !title.equals("")) {
                        ConfHistory his = new ConfHistory(time, confId, title);
                        map.put(confId, his);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Returns null when the check fails, so callers must test the result; a null json throws
     * NullPointerException.
     */
    public static ConfHistory fromJson(JSONObject json) {
        long time = json.optLong("time", 0);
        String confId = json.optString("confId", "");
        String title = json.optString("title", "");
        if (time > 0
                && !confId.equals("")
                && !title.equals("")) {
            return new ConfHistory(time, confId, title);
        } else {
            return null;
        }
    }

    /**
     * Instances made with the no-argument constructor still hold null strings, which org.json
     * treats as removing the key, so those keys are left out of the output.
     */
    public JSONObject toJson() {
        JSONObject confHisObj = new JSONObject();
        try {
            confHisObj.put("time", time);
            confHisObj.put("confId", confId);
            confHisObj.put("title", title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return confHisObj;
    }

    /**
     * Uses only its two arguments, never this, so any instance can serve as the comparator.
     * Comparing instead of subtracting keeps long time gaps from overflowing the int result.
     * Example: times 200 and 100 give -1, so 200 sorts first; equal times give 0.
     */
    @Override
    public int compare(ConfHistory o1, ConfHistory o2) {
        if (o1.getTime() < o2.getTime()) {
            return 1;
        } else if (o1.getTime() > o2.getTime()) {
            return -1;
        } else {
            return 0;
        }
    }
}
