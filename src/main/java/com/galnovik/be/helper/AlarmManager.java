package com.galnovik.be.helper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.galnovik.be.AlarmReceiver;

import java.util.Calendar;
import java.util.Date;

/**
 * Sets the daily alarm at the time stored by the configuration page (10:00 when none).
 */
public class AlarmManager {

	public static void setAlarm(Context context) {
		setAlarm(context, AlarmReceiver.class);
	}

	/**
	 * Cancels the alarm set before for this receiver and sets a daily repeating one at the stored
	 * hour and minute: today when that time is still to come, else tomorrow.
	 */
	public static void setAlarm(Context context, Class<?> receiver) {
		SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		// The default alarm time is 10:00.
		int hour = settings.getInt("ALARM_TIME_KEY", 10);
		int minute = settings.getInt("ALARM_MINUTE_KEYALARM_MINUTE_KEY", 0);

		android.app.AlarmManager alarmManager = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The fixed request code 192837 gives the same PendingIntent each time, so cancel()
		// removes the previously set alarm before a new one is set.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 192837, new Intent(context, receiver),
				PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(pendingIntent);
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		// If the time has already passed today, the alarm moves to tomorrow. With 10:00 set, at
		// 11:30 it fires tomorrow at 10:00, and at 9:00 it fires today at 10:00.
		if (calendar.getTime().before(new Date())) {
			calendar.add(Calendar.DAY_OF_YEAR, 1);
		}

		// RTC_WAKEUP fires even when the device sleeps, and the alarm repeats every day.
		alarmManager.setRepeating(android.app.AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				android.app.AlarmManager.INTERVAL_DAY, pendingIntent);
		Log.w("info", "alarma seteada: " + calendar.getTime());
	}
}
