/*
 * A background service whose only job is to register a broadcast alarm that delivers
 * TIME_OF_Prayer to PTReciver, which compares the clock with the prayer times on each delivery. It
 * cannot be bound, and every start command registers the alarm again.
 */
package com.velterel.business.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.velterel.business.data.UserSettings;
import com.velterel.business.models.PrayerModel;

import java.util.Calendar;
import java.util.Timer;

public class PTService extends Service{
	Timer timer;
	Calendar calendar;
	PrayerModel[] prayerTimes;
	UserSettings settings;
	public static Context context;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static void setContext(Context mContext){
		context = mContext;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		registerAlarm(8);
		return super.onStartCommand(intent, flags, startId);
	}

	private void registerAlarm(int prayerIdx){
		calendar = Calendar.getInstance();
		
		// Nothing is scheduled until setContext has stored a context, which PTReciver does on
		// boot.
		if(context!=null){
		Intent intent = new Intent(context, PTReciver.class);
    	intent.putExtra("prayerIdx", prayerIdx);
    	intent.setAction(PTReciver.TIME_OF_Prayer);
    	
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with this request code, and
        // cancel removes its alarm, so repeated starts do not stack alarms. The repeat is exact (the
        // manifest targets API 18, below which repeating alarms are not batched), as checkPrayer
        // only matches a delivery that falls inside the prayer's minute. The immediate check has
        // its own request code, so the repeating alarm does not replace it.
        PendingIntent sender = PendingIntent.getBroadcast(context, 192837, intent, PendingIntent.FLAG_CANCEL_CURRENT);  
        PendingIntent first = PendingIntent.getBroadcast(context, 192836, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);  
        am.cancel(sender);
        	 am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), first); //schedule an alarm.
        	 // check the prayer times once a minute
        	 am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 
        			 SystemClock.elapsedRealtime() + 60*1000, 
        			 60*1000, sender); //schedule an alarm.

		}
	}
}
