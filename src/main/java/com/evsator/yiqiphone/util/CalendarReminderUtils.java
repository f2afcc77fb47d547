/*
 * Puts a conference into the device calendar: an event of one hour starting at the given time,
 * with a reminder when it starts. The event goes into the first calendar of the device; when there
 * is none, a local calendar of the app is made for it. The calendar permissions must be granted.
 */
package com.evsator.yiqiphone.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.evsator.yiqibase.R;

import java.util.TimeZone;

/**
 * Keeps no state, so each call looks the calendar id up again; a local calendar made when none
 * existed is found by the next call.
 */
public class CalendarReminderUtils {
    /**
     * Used as the name, account name and owner of the local calendar that addCalendarAccount
     * creates.
     */
    private static final String ACCOUNT_NAME = "yiqi";
    /**
     * One hour in milliseconds (3,600,000), added to the start time to give the end time.
     */
    private static final long EVENT_LENGTH = 60 * 60 * 1000;

    public boolean addCalendarEvent(Context context, String title, String description, long startTime) {
        long calendarId = getCalendarId(context);
        // A negative id means there was no calendar and creating one failed, so nothing is
        // inserted.
        if (calendarId < 0) {
            return false;
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.DTSTART, startTime);
        // Times are epoch milliseconds, so a start of 1,000,000 gives an end of 3,601,000.
        event.put(CalendarContract.Events.DTEND, startTime + EVENT_LENGTH);
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        // The provider requires a time zone for timed events, so the device's default zone is
        // used.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        if (eventUri == null) {
            return false;
        }
        ContentValues reminder = new ContentValues();
        // The new event's id is the last path segment of the returned URI, so .../events/57 gives
        // 57, and the reminder is attached to that event.
        reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
        // A lead of zero minutes makes the alert fire at the start time rather than before it.
        reminder.put(CalendarContract.Reminders.MINUTES, 0);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        // Returns true only when both rows were inserted; if the reminder insert fails, the event
        // stays in the calendar and false is returned.
        return context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder) != null;
    }

    private long getCalendarId(Context context) {
        // Only the _ID column is read, with no selection, so the chosen calendar is whichever one
        // the provider lists first.
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            } finally {
                // The cursor is closed in finally so it is released on the early return as well.
                cursor.close();
            }
        }
        // Reached when the query returned no cursor or no rows.
        return addCalendarAccount(context);
    }

    private long addCalendarAccount(Context context) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, context.getString(R.string.app_name));
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // Creating a calendar needs the caller-is-sync-adapter flag together with the account name
        // and type in the URI; a local account type needs no real account on the device.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri result = context.getContentResolver().insert(uri, values);
        // Gives -1 on failure, which addCalendarEvent treats as having no calendar.
        return result == null ? -1 : Long.parseLong(result.getLastPathSegment());
    }
}
