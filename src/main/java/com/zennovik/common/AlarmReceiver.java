/*
 * Handles an alarm broadcast by reading one random row from the contents database and posting a
 * notification with its text. Tapping the notification opens MainActivity with the row's _id as an
 * extra. When the query returns no row, the extra is -1 and the text keeps its default. Any
 * exception in the sequence is caught, shown as a short toast and printed.
 */
package com.zennovik.common;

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
    	try{
    		Log.i(UIHelper.TAG, "suena!! alarma ");
        	String txt="Detalles";
        	// -1 marks that no row was found; MainActivity receives it unchanged in the _id extra.
        	int rowId=-1;
        	try{
		        ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
		        context.getPackageManager().getApplicationLabel(applicationInfo).toString();
        	}catch (final PackageManager.NameNotFoundException e) {    	
        	}
	        ContentsDbAdapter db = new ContentsDbAdapter(context);
		    db.open();
		    Cursor cursor = db.fetchRandomFrase();
	    	// Only the first row is read. The cursor and database are closed before the
	    	// notification is built.
	    	if (cursor.moveToFirst()) {
	    		txt=  cursor.getString(cursor.getColumnIndexOrThrow("content"));
	    		rowId=cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
		    }
		    cursor.close();
		    db.close();
		    
		    Intent notificationIntent = new Intent(context, MainActivity.class);
	    	notificationIntent.putExtra("_id", rowId);
	    	Log.i(UIHelper.TAG, "Alarm receiver: rowId:"+rowId+"details:" +txt);
	    	notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Setting the action to the current time makes the intent differ from earlier ones
			// under Intent.filterEquals. As a result, getActivity with request code 0 yields a
			// distinct PendingIntent rather than one matched to an earlier alarm.
			notificationIntent.setAction(Long.toString(System.currentTimeMillis()));
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
			
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The icon is looked up by the name icon_120 at runtime; getIdentifier returns 0 if no
			// such drawable exists.
			int iconId = context.getResources().getIdentifier("icon_120", "drawable", context.getPackageName());
			Notification noti = new Notification.Builder(context).setSmallIcon(iconId)
					.setContentText(txt).setContentIntent(contentIntent).build();

			// The notification id is always 0, so each alarm replaces the previous notification
			// instead of adding another.
			notificationManager.notify(0, noti);
    		notificationManager.notify(0, noti);

    	}catch(Exception e){
			Toast.makeText(context, "There was an error somewhere, but we still received an alarm", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		 
		} 
    }
}
