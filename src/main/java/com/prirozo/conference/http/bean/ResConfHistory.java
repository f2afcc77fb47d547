/*
 * Holds one past meeting: id, name, join link, actual and planned start and end, status, creator
 * and a mine flag. It doubles as a Comparator over its own type, so any instance, even one built
 * with the no-argument constructor, can be passed to a sort; compare reads only startDate.
 */
package com.prirozo.conference.http.bean;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

/**
 * 历史会议(getMyHistoryConfList 的 c 节点); 作为 Comparator 时按开始时间从新到旧排序
 */
public class ResConfHistory extends ResBean implements Comparator<ResConfHistory>, Serializable {

    private String id;
    private String name;
    private String shortJoinUrl;
    private Date startDate;
    private Date endDate;
    private Date startDatePlan;
    private Date endDatePlan;
    private String status;
    private String creatorID;
    private String creatorName;
    private boolean mine;

    /**
     * Passes code 0 and an empty message to ResBean, giving a plain instance that can also serve
     * as the comparator.
     */
    public ResConfHistory() {
        super(0, "");
    }

    public ResConfHistory(int errCode, String errMsg) {
        super(errCode, errMsg);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShortJoinUrl(String shortJoinUrl) {
        this.shortJoinUrl = shortJoinUrl;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setStartDatePlan(Date startDatePlan) {
        this.startDatePlan = startDatePlan;
    }

    public void setEndDatePlan(Date endDatePlan) {
        this.endDatePlan = endDatePlan;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCreatorID(String creatorID) {
        this.creatorID = creatorID;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public boolean isMine() {
        return mine;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }

    /**
     * Newest first: rhs is compared with lhs, reversing the natural Date order, so a meeting
     * starting at 10:00 sorts before one starting at 09:00 on the same day.
     */
    @Override
    public int compare(ResConfHistory lhs, ResConfHistory rhs) {
        // Null start dates go last: a null lhs returns 1 unless rhs is also null (then 0), and a
        // null rhs alone returns -1, keeping the order consistent for sorting.
        if (lhs.getStartDate() == null || rhs.getStartDate() == null) {
            return lhs.getStartDate() == null ? (rhs.getStartDate() == null ? 0 : 1) : -1;
        }
        return rhs.getStartDate().compareTo(lhs.getStartDate());
    }
}
