/*
 * One cell of CalendarList: a month title row (TYPE_MONTH), a blank cell before the first day of
 * a month (TYPE_EMPTY) or a day (TYPE_DAY). Every cell knows the month it belongs to.
 */
package com.evsator.yiqiphone.calendarpicker;

import java.util.Date;

public class ItemData {

    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_DAY = 1;
    /**
     * 与 MyItemD 中标题条目的 viewType 一致
     */
    public static final int TYPE_MONTH = 2;

    private final int type;
    private final String monthStr;
    /**
     * 当天0点，非日期条目为 null
     */
    private final Date date;
    private final int day;

    public ItemData(int type, String monthStr, Date date, int day) {
        this.type = type;
        this.monthStr = monthStr;
        this.date = date;
        this.day = day;
    }

    public int getType() {
        return type;
    }

    public String getMonthStr() {
        return monthStr;
    }

    public Date getDate() {
        return date;
    }

    public int getDay() {
        return day;
    }
}
