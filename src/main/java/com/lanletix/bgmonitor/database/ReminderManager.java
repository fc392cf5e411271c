/*
 * Keeps reminder rows and their system alarms in step. Adds, updates and deletes go to
 * ReminderTable, then schedule or cancel a broadcast to ReminderReceiver keyed by the row id and
 * signal DataEvents.markReminders. Listing all reminders or rescheduling first purges reminders
 * whose time has passed and then sets alarms for the rest. A reminder must pass isValidReminder
 * before it is stored, updated or scheduled. Helpers derive type-1 follow-up reminders from an
 * entry and remove type-1 reminders within 45 minutes of a time; createReminderForEntry and
 * replaceNearbyReminders act only for pro users, and multi-row changes run inside a DatabaseHelper
 * transaction.
 */
package com.lanletix.bgmonitor.database;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.DataEvents;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.models.Reminder;
import com.lanletix.bgmonitor.preferences.AppPreferences;
import com.lanletix.bgmonitor.receivers.ReminderReceiver;
import com.lanletix.bgmonitor.util.AlarmHelper;
import com.lanletix.bgmonitor.util.DateFormatUtils;
import com.lanletix.bgmonitor.util.DateTimeUtils;
import com.lanletix.bgmonitor.util.ProUpgradeManager;
import com.lanletix.bgmonitor.util.TimeUtils;

import java.util.Iterator;
import java.util.List;

public final class ReminderManager
{
  private static final String TAG = ReminderManager.class.getSimpleName();

  private ReminderManager()
  {
  }

  /**
   * Valid means non-null, dated strictly after now, with seven repeat-day flags and type 0 or 1; a
   * reminder at the current instant or earlier fails.
   */
  public static boolean isValidReminder(Reminder reminder)
  {
    boolean retVal = true;
    if (reminder != null)
    {
      org.joda.time.DateTime now = TimeUtils.now();

      retVal =
      ((TimeUtils.compareDateTimes(reminder.date, now) > 0)
       && (reminder.getRepeatDays().length == 7)
       && ((reminder.type == 0) || (reminder.type == 1)));
    }
    else
    {
      retVal = false;
    }
    return retVal;
  }

  private static void scheduleAlarm(Reminder reminder)
  {
    if (isValidReminder(reminder)) {
      Context ctx = BgMonitorApp.getAppContext();

      Intent intent = new Intent(ctx, ReminderReceiver.class);
      intent.putExtra("reminder_id", reminder.getDatabaseId());
      // The request code is the row id cast to int, and removeReminder rebuilds this same intent
      // and code so the alarm can be matched and cancelled.
      PendingIntent pi = PendingIntent.getBroadcast(ctx, reminder.getDatabaseId().intValue(), intent, PendingIntent.FLAG_ONE_SHOT);

      // Seconds and millis are dropped, so a reminder at 08:15:42 fires at 08:15:00.
      long triggerAt = reminder.date.minuteOfHour().roundFloorCopy().getMillis();
      AlarmHelper.scheduleExact(ctx, triggerAt, pi);
    }
  }

  private static void scheduleAll(List reminders)
  {
    for (Iterator iterator = reminders.iterator(); iterator.hasNext(); ) { Reminder reminder = (Reminder)iterator.next();
      scheduleAlarm(reminder);
    }
  }

  public static void rescheduleAll()
  {
    // Past reminders are deleted first so no alarm is set for them; then only the columns needed
    // for scheduling are read, earliest first.
    purgeRemindersBefore(TimeUtils.now());
    List reminders = ReminderTable.queryReminders(
                                                  new SelectQuery(
                                                                  "reminders",
                                                                  new String[] {
                                                                                "_id",
                                                                                "date",
                                                                                "time"
  },
                                                                  "date asc, time asc"
                                                                  )
                                                  );

    scheduleAll(reminders);
  }

  // Moves the reminder to the next enabled weekday, looking at most one week ahead.
  public static boolean advanceToNextDay(Reminder reminder)
  {
    boolean retVal = true;
    // getDayOfWeek gives 1 for Monday through 7 for Sunday, so the index into repeatDays runs 0 to
    // 6. The search starts the day after the current one: for a Wednesday date with only Monday
    // enabled, indexes 3, 4, 5, 6 and 0 are tried, the offset ends at 5, and the date moves to the
    // next Monday. With only Wednesday enabled, the offset is 7, one week on.
    int startDayIndex = reminder.date.getDayOfWeek() - 1;
    boolean[] repeatDays = reminder.getRepeatDays();
    int nextDayOffset = 0;
    int nextDayIndex = startDayIndex + 1;
    nextDayIndex %= repeatDays.length;
    for (nextDayOffset = 1; (nextDayOffset < 1 + repeatDays.length) && (!repeatDays[nextDayIndex]); ++nextDayOffset) {
      ++nextDayIndex;
      nextDayIndex %= repeatDays.length;
    }

    // No enabled day was found, so the reminder is left unchanged and false is returned.
    if (nextDayOffset >= 1 + repeatDays.length) {
      retVal = false;
    }

    if (retVal) {
      reminder.date = reminder.date.plusDays(nextDayOffset);
      // The new date is written and its alarm rescheduled through updateReminder, which also
      // returns false if the date is not in the future.
      retVal = updateReminder(reminder, null);
    }

    return retVal;
  }

  /**
   * Only a valid, primary-type reminder from a pro user is considered. If a type-1 reminder
   * already lies within the 45 minutes from its time onward, nothing changes and true is returned.
   * Otherwise, type-1 reminders in the 45 minutes before it are deleted and the reminder is added,
   * in one transaction that is marked successful only if the add succeeds.
   */
  public static boolean replaceNearbyReminders(Reminder reminder)
  {
    boolean retVal = true;

    if ((reminder == null) || (!reminder.isPrimaryType()))
    {
      retVal = false;
    } else {
      if (!ProUpgradeManager.isPro()) {
        retVal = false;
      }
      else if (!isValidReminder(reminder)) {
        retVal = false;
      }
      else {
        org.joda.time.DateTime newTime = reminder.date;
        org.joda.time.DateTime limitTime = newTime.plusMinutes(45);

        String newDate = DateFormatUtils.formatIsoDateNonNull(newTime);
        String limitDate = DateFormatUtils.formatIsoDateNonNull(limitTime);
        String newTimeS = DateTimeUtils.formatHourMinuteOrEmpty(newTime);
        String limitTimeS = DateTimeUtils.formatHourMinuteOrEmpty(limitTime);

        List conflicts = ReminderTable.findReminderIds(newDate, limitDate, newTimeS, limitTimeS);

        if (conflicts.size() > 0) {
          retVal = true;
        }
        else {
          limitTime = newTime.plusMinutes(-45);
          limitDate = DateFormatUtils.formatIsoDateNonNull(limitTime);
          limitTimeS = DateTimeUtils.formatHourMinuteOrEmpty(limitTime);

          boolean ok = true;
          try {
            DatabaseHelper.getInstance().startTransaction();

            conflicts = ReminderTable.findReminderIds(limitDate, newDate, limitTimeS, newTimeS);

            for (Long id : (List<Long>)conflicts) {
              removeReminder(id);
            }
            ok = addReminder(reminder);
            if (ok)
              DatabaseHelper.getInstance().markTransactionSuccessful();
          }
          finally {
            DatabaseHelper.getInstance().finishTransaction();
          }

          retVal = ok;
        }
      }
    }
    return retVal;
  }

  public static Reminder createReminderForEntry(Entry entry)
  {
    Reminder retVal = null;
    if (ProUpgradeManager.isPro()) {
      // Each condition yields at most one candidate. getValue is taken as hours, so a value of 1.5
      // places the reminder 90 minutes after the entry.
      AlertCondition[] alerts = new AlertCondition[] { new InsulinAlertCondition(entry), new CarbAlertCondition(entry), new GlucoseAlertCondition(entry) };
      org.joda.time.DateTime entryTime = entry.dateTime;
      for (AlertCondition alert : alerts) {
        Reminder reminder = null;
        if (alert.isActive()) {
          reminder = new Reminder();
          reminder.type = 1;
          reminder.date = entryTime.plusMinutes((int)(alert.getValue() * 60.0D));
          reminder.setNotes(alert.getLabel());
        }
        // A candidate replaces the current pick only if it is strictly earlier and outside quiet
        // hours. The earliest allowed time wins, and on a tie the condition earlier in the array
        // is kept.
        if ((reminder != null) && (
                                   (retVal == null) || (TimeUtils.compareDateTimes(reminder.date, retVal.date) < 0)))
        {
          boolean validTime = true;
          if (AppPreferences.isRemindersQuietHours()) {
            org.joda.time.LocalTime quietStart = AppPreferences.getRemindersQuietHoursStart();
            org.joda.time.LocalTime quietTime = AppPreferences.getRemindersQuietHoursEnd();
            validTime = !DateTimeUtils.isTimeInRange(reminder.date.toLocalTime(), quietStart, quietTime);
          }
          if (validTime)
            retVal = reminder;
        }
      }
      // If no candidate was found, or the chosen time is not in the future, null is returned.
      if (!isValidReminder(retVal)) {
        retVal = null;
      }
    }
    return retVal;
  }

  public static Reminder findReminder(Long id)
  {
    // A null id gives a fresh, unsaved Reminder, the same result getReminderById gives when no row
    // matches.
    return id == null ? new Reminder() : ReminderTable.getReminderById(id.longValue());
  }

  /**
   * Purges past reminders, reads all columns in date and time order, and schedules an alarm for
   * each before returning them.
   */
  public static List getAllReminders()
  {
    purgeRemindersBefore(TimeUtils.now());
    List reminders = ReminderTable.queryReminders(new SelectQuery("reminders", null, "date asc, time asc"));
    scheduleAll(reminders);
    return reminders;
  }

  public static Reminder getNextReminder()
  {
    return ReminderTable.getNextReminder();
  }

  public static List getReminderNotes()
  {
    return ReminderNotes.loadNotes();
  }

  /**
   * Returns false when the reminder is null, already saved (it has a database id) or invalid.
   */
  public static boolean addReminder(Reminder reminder)
  {
    boolean retVal = true;
    if (reminder == null) {
      retVal = false;
    } else if (reminder.getDatabaseId() != null) {
      retVal = false;
    } else if (!isValidReminder(reminder)) {
      retVal = false;
    }
    else {
      boolean ok = true;
      try {
        DatabaseHelper.getInstance().startTransaction();

        long id = ReminderTable.insertReminder(reminder);

        // insert reports failure as -1, in which case the transaction is not marked successful.
        if (id == -1L) {
          ok = false;
        }
        else {
          // Notes of a non-primary reminder are also saved to ReminderNotes, which
          // getReminderNotes reads back; if that save fails, the transaction is not marked
          // successful.
          boolean noteRequired = (!reminder.isPrimaryType()) && (!TextUtils.isEmpty(reminder.notes));

          if ((noteRequired) && (!ReminderNotes.saveNote(reminder.notes))) {
            ok = false;
          }
          else {
            // The id is set before scheduling because the alarm's intent and request code are
            // built from it.
            reminder.setDatabaseId(Long.valueOf(id));
            scheduleAlarm(reminder);

            DataEvents.markReminders();
          }
        }
        if (ok)
          DatabaseHelper.getInstance().markTransactionSuccessful();
      }
      finally {
        DatabaseHelper.getInstance().finishTransaction();
      }

      retVal = ok;
    }

    return retVal;
  }

  public static boolean updateReminder(Reminder updReminder, Reminder oldReminder)
  {
    boolean retVal = true;
    if (updReminder == null) {
      retVal = false;
    } else if (updReminder.getDatabaseId() == null) {
      retVal = false;
    } else if (!isValidReminder(updReminder)) {
      retVal = false;
    }
    else if (updReminder.matchesFields(oldReminder)) {
      retVal = true;
    }
    else if (ReminderTable.updateReminder(updReminder) > 0) {
      scheduleAlarm(updReminder);

      DataEvents.markReminders();
    }
    else {
      retVal = false;
    }

    return retVal;
  }

  public static boolean removeReminder(Long databaseId)
  {
    boolean retVal = true;
    if (databaseId == null) {
      retVal = false;
    }
    else if (ReminderTable.deleteReminder(databaseId.longValue()) > 0) {
      Context ctx = BgMonitorApp.getAppContext();

      Intent intent = new Intent(ctx, ReminderReceiver.class);
      intent.putExtra("reminder_id", databaseId.longValue());
      PendingIntent pi = PendingIntent.getBroadcast(ctx, databaseId.intValue(), intent, PendingIntent.FLAG_ONE_SHOT);
      AlarmHelper.cancelAlarm(ctx, pi);

      DataEvents.markReminders();
    }
    else {
      retVal = false;
    }

    return retVal;
  }

  public static boolean removeRemindersAfterEntry(Entry entry)
  {
    boolean retVal = true;
    // An entry whose glucose reads 0 in the user's units returns false and removes nothing.
    if (entry.bloodGlucose.valueForUnit(AppPreferences.getBgUnits()) == 0.0D) {
      retVal = false;
    } else {
      org.joda.time.DateTime entryTime = entry.dateTime;
      org.joda.time.DateTime startTime = entryTime;
      // The window runs from the entry time to 45 minutes later, both ends inclusive, and covers
      // only type-1 reminders.
      org.joda.time.DateTime limitTime = startTime.plusMinutes(45);
      retVal = removeRemindersBetween(startTime, limitTime);
    }
    return retVal;
  }

  private static boolean removeRemindersBetween(org.joda.time.DateTime startTime, org.joda.time.DateTime limitTime)
  {
    boolean retVal = true;
    if ((startTime == null) || (limitTime == null))
      retVal = false;
    else
    {
      String fromDate = DateFormatUtils.formatIsoDateNonNull(startTime);
      String toDate = DateFormatUtils.formatIsoDateNonNull(limitTime);
      String fromTime = DateTimeUtils.formatHourMinuteOrEmpty(startTime);
      String toTime = DateTimeUtils.formatHourMinuteOrEmpty(limitTime);

      // Ids are found before the transaction opens. The loop stops at the first id that fails to
      // delete and then leaves the transaction unmarked.
      List rids = ReminderTable.findReminderIds(fromDate, toDate, fromTime, toTime);
      boolean ok = true;
      try {
        DatabaseHelper.getInstance().startTransaction();

        for (Long reminderId : (List<Long>)rids) {
          if (!removeReminder(reminderId)) {
            ok = false;
            break;
          }
        }
        if (ok) {
          DatabaseHelper.getInstance().markTransactionSuccessful();
          if (rids.size() > 0) {
            DataEvents.markReminders();
          }
        }
      }
      finally {
        DatabaseHelper.getInstance().finishTransaction();
      }

      retVal = ok;
    }
    return retVal;
  }

  /**
   * Returns -1 for a null time; otherwise returns the number of rows removed, which are those with
   * a date and time earlier than the given minute.
   */
  private static int purgeRemindersBefore(org.joda.time.DateTime time)
  {
    int retVal = 0;
    if (time == null) {
      retVal = -1;
    }
    else {
      String date = DateFormatUtils.formatIsoDateNonNull(time);
      String hhmm = DateTimeUtils.formatHourMinuteOrEmpty(time);

      retVal = ReminderTable.deleteBefore(date, hhmm);
      if (retVal > 0) {
        DataEvents.markReminders();
      }
    }
    return retVal;
  }
}
