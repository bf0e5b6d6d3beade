/*
 * Handles an alarm broadcast by posting a notification that shows one random phrase from the
 * content database. The phrase becomes the notification text, and its row id goes into the intent
 * that opens MainActivity when the notification is tapped. Any exception along the way is caught
 * and reported with a short toast instead of a notification.
 */
package com.galnovik.be;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

import com.zennovik.common.helper.ContentsDbAdapter;
import com.zennovik.common.helper.UIHelper;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Log.i(UIHelper.TAG, "suena!! alarma ");

			Intent notificationIntent;

			try {
				ApplicationInfo applicationInformation = context.getPackageManager().getApplicationInfo(
						context.getPackageName(), 0);
				context.getPackageManager().getApplicationLabel(applicationInformation).toString();

			} catch (final PackageManager.NameNotFoundException e) {
			}

			String details = "Detalles";

			// rowId stays -1 and the text stays "Detalles" when the random query returns no row.
			int rowId = -1;
			ContentsDbAdapter db = new ContentsDbAdapter(context);
			db.open();
			Cursor frasesCursor = db.fetchRandomFrase();
			if (frasesCursor.moveToFirst()) {
				details = frasesCursor.getString(frasesCursor.getColumnIndexOrThrow("content"));
				rowId = frasesCursor.getInt(frasesCursor.getColumnIndexOrThrow("_id"));
			}

			frasesCursor.close();
			db.close();
			notificationIntent = new Intent(context, MainActivity.class);
			notificationIntent.putExtra("_id", rowId);
			Log.i(UIHelper.TAG, "Alarm receiver: rowId:" + rowId + "details:" + details);

			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// A fresh action taken from the current time makes each alarm's intent differ from
			// earlier ones, so getActivity builds a new pending intent for this alarm's row id
			// instead of matching an older one.
			notificationIntent.setAction(Long.toString(System.currentTimeMillis()));

			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			// The icon is looked up by name at run time, and the lookup gives 0 when no drawable
			// has that name.
			int iconId = context.getResources().getIdentifier("icon_120", "drawable", context.getPackageName());

			// The notification id is fixed at 0, so each alarm replaces the notification posted by
			// the one before it.
			nm.notify(0, new Notification.Builder(context).setSmallIcon(iconId)
					.setContentText(details)
					.setContentIntent(pendingIntent).build());

		} catch (Exception e) {
			Toast.makeText(context, "There was an error somewhere, but we still received an alarm", Toast.LENGTH_SHORT)
					.show();
			e.printStackTrace();

		}

	}
}
