/*
 * Handles alarm, boot and clock-change broadcasts for prayer alerts. Each onReceive reloads user
 * settings. It then either checks whether the current minute matches a prayer time or starts
 * PTService so the once-a-minute TIME_OF_Prayer alarm is registered again. checkPrayer relies on
 * loadData to recompute today's times from the selections in StaticData, and on playAzan to open
 * DeviceAlert with the chosen sound and the per-prayer flags. After any broadcast, notification 1
 * is cancelled while a call is active or ringing.
 */
package com.velterel.business.services;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.velterel.business.data.StaticData;
import com.velterel.business.data.UserSettings;
import com.velterel.business.models.PrayerModel;
import com.velterel.business.models.Time;
import com.velterel.pt.DeviceAlert;
import com.velterel.waktusholat.PrayerTimesManager;
import com.velterel.waktusholat.R;

import java.sql.Date;
import java.util.Calendar;

public class PTReciver extends BroadcastReceiver {

	public static String Boot = android.Manifest.permission.RECEIVE_BOOT_COMPLETED;
	public static String TIMEZONE_CHANGED = Intent.ACTION_TIMEZONE_CHANGED;
	public static String TIME_SET = Intent.ACTION_TIME_CHANGED;
	public static String TIME_OF_Prayer = "TIME_OF_Prayer";
	static boolean playAzan = false;
	Calendar calendar;
	PrayerModel[] prayerTimes;
	Date date;
	Context myContext;
	UserSettings settings;
	static PTReciver instance;

	public static PTReciver getInstance(){
		if(instance==null)
			instance = new PTReciver();
		return instance;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

		settings = UserSettings.getInstance(context);
		settings.loadSetting();
		
		myContext = context;
		String action = intent.getAction();
		if (action.equals(TIME_OF_Prayer)){
			checkPrayer();
		}
		else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
			// PTService.registerAlarm schedules nothing until its static context is set, so the
			// context is stored before the service is started.
			PTService.setContext(context);
			Intent pushIntent = new Intent(context, PTService.class);
			context.startService(pushIntent);

		} else if (action.equals(Intent.ACTION_TIME_CHANGED) || action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
			// Restarting the service registers the alarm again after the clock or time zone
			// changes. This branch does not set the service context, so it depends on that context
			// having been set earlier in the same process.
			Intent pushIntent = new Intent(context, PTService.class);
			context.startService(pushIntent);
			
		}
		TelephonyManager telephony = (TelephonyManager) context.getApplicationContext().getSystemService(
				Context.TELEPHONY_SERVICE);
		// This runs on every broadcast, not just the prayer alarm: while the phone is off-hook or
		// ringing, notification id 1 is cancelled.
		if (telephony.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK
				|| (telephony.getCallState() == TelephonyManager.CALL_STATE_RINGING)) {

			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(1);
		}
		
	}

	/**
	 * Compares the current hour and minute with the times at indices 0, 2, 3, 4 and 6 and alerts
	 * for the first match; indices 1 and 5 are never checked here. Seconds are ignored. For
	 * example, with a time of 12:15 at index 2, an alarm delivered at 12:15:40 matches, but one at
	 * 12:16:05 does not.
	 */
	void checkPrayer(){
		loadData();
		calendar = Calendar.getInstance();
		if (calendar.getTime().getHours() == prayerTimes[0].getPrayerTime()
				.getHour()
				&& calendar.getTime().getMinutes() == prayerTimes[0]
						.getPrayerTime().getMinute()) {
			playAzan(myContext,0);
		} else if (calendar.getTime().getHours() == prayerTimes[2].getPrayerTime()
				.getHour()
				&& calendar.getTime().getMinutes() == prayerTimes[2]
						.getPrayerTime().getMinute()) {
			playAzan(myContext,2);
		} else if (calendar.getTime().getHours() == prayerTimes[3].getPrayerTime()
				.getHour()
				&& calendar.getTime().getMinutes() == prayerTimes[3].getPrayerTime()
						.getMinute()) {
			playAzan(myContext,3);
		} else if (calendar.getTime().getHours() == prayerTimes[4]
				.getPrayerTime().getHour()
				&& calendar.getTime().getMinutes() == prayerTimes[4]
						.getPrayerTime().getMinute()) {
			playAzan(myContext,4);
		} else if (calendar.getTime().getHours() == prayerTimes[6].getPrayerTime()
				.getHour()
				&& calendar.getTime().getMinutes() == prayerTimes[6]
						.getPrayerTime().getMinute()) {
			playAzan(myContext,6);
		}
	}
	
	
	/**
	 * Recomputes the day's times on every check from the StaticData selections and the current
	 * calendar, so a changed city or calculation method takes effect at the next alarm.
	 */
	private void loadData() {
		Calendar cal = Calendar.getInstance();
		PrayerTimesManager prayerTimesMngr = new PrayerTimesManager();
		prayerTimesMngr.initPrayerTimes(
		        StaticData.selectedCalcMethodPosition, 
		        StaticData.selectedAsrMethodPosition, 
		        StaticData.selectedCityLatitude, 
		        StaticData.selectedCityLongitude, 
		        StaticData.selectedCityTimeZone, 
		        cal);
		
		prayerTimes = prayerTimesMngr.getPrayerTimes();
		int id = prayerTimesMngr.getNextPrayerIndex();
		// A copy, so that shifting the next prayer does not shift its entry in prayerTimes twice.
		PrayerModel nextPrayer=new PrayerModel(id, prayerTimes[id].getPrayerTime());
		// Daylight saving: shift the prayer times one hour forward
		if(StaticData.allowDayLight==1){
			int hour = 1;
			Time myNextPrayerTime = new Time();
			myNextPrayerTime.setHour(nextPrayer.getPrayerTime().getHour()+hour);
			myNextPrayerTime.setMinute(nextPrayer.getPrayerTime().getMinute());
			nextPrayer.setPrayerTime(myNextPrayerTime);
			
			Time time = new Time();
			time.setHour(prayerTimes[0].getPrayerTime().getHour()+hour);
			time.setMinute(prayerTimes[0].getPrayerTime().getMinute());
			prayerTimes[0].setPrayerTime(time);
			
			time = new Time();
			time.setHour(prayerTimes[1].getPrayerTime().getHour()+hour);
			time.setMinute(prayerTimes[1].getPrayerTime().getMinute());
			prayerTimes[1].setPrayerTime(time);
			
			time = new Time();
			time.setHour(prayerTimes[2].getPrayerTime().getHour()+hour);
			time.setMinute(prayerTimes[2].getPrayerTime().getMinute());
			prayerTimes[2].setPrayerTime(time);
			
			time = new Time();
			time.setHour(prayerTimes[3].getPrayerTime().getHour()+hour);
			time.setMinute(prayerTimes[3].getPrayerTime().getMinute());
			prayerTimes[3].setPrayerTime(time);
			
			time = new Time();
			time.setHour(prayerTimes[4].getPrayerTime().getHour()+hour);
			time.setMinute(prayerTimes[4].getPrayerTime().getMinute());
			prayerTimes[4].setPrayerTime(time);
			
			time = new Time();
			time.setHour(prayerTimes[6].getPrayerTime().getHour()+hour);
			time.setMinute(prayerTimes[6].getPrayerTime().getMinute());
			prayerTimes[6].setPrayerTime(time);
			
		}

	}
	
	/**
	 * Builds the intent for DeviceAlert. The adanSound extra is a raw resource picked by
	 * selectedAzanPosition 0 to 4; any other position adds no sound extra. If onReceive has not
	 * yet set settings, they are loaded first, and both branches then pick the sound the same way.
	 */
	private void playAzan(Context context, int prayerIDX) {
		Intent goTo = new Intent(Intent.ACTION_MAIN);
		goTo.setClass(context, DeviceAlert.class);
		if (settings != null) {
			if (StaticData.selectedAzanPosition == 0)
				goTo.putExtra("adanSound", R.raw.adhan_makkah);
			else if (StaticData.selectedAzanPosition == 1)
				goTo.putExtra("adanSound", R.raw.adhan_madina);
			else if (StaticData.selectedAzanPosition == 2)
				goTo.putExtra("adanSound", R.raw.adhan_egypt);
			else if (StaticData.selectedAzanPosition == 3)
				goTo.putExtra("adanSound", R.raw.adhan_alaqsa);
			else if (StaticData.selectedAzanPosition == 4)
				goTo.putExtra("adanSound", R.raw.peep);
		} else {
			settings = UserSettings.getInstance(context);
			settings.loadSetting();

			if (StaticData.selectedAzanPosition == 0)
				goTo.putExtra("adanSound", R.raw.adhan_makkah);
			else if (StaticData.selectedAzanPosition == 1)
				goTo.putExtra("adanSound", R.raw.adhan_madina);
			else if (StaticData.selectedAzanPosition == 2)
				goTo.putExtra("adanSound", R.raw.adhan_egypt);
			else if (StaticData.selectedAzanPosition == 3)
				goTo.putExtra("adanSound", R.raw.adhan_alaqsa);
			else if (StaticData.selectedAzanPosition == 4)
				goTo.putExtra("adanSound", R.raw.peep);
		}
		// willPlaySound comes from the matching per-prayer flag in StaticData, and prayerIdx
		// repeats the index. An index with no case, such as 5, adds neither extra.
		switch (prayerIDX) {
		case 0:
			if (StaticData.willShowFajrAzan)
				goTo.putExtra("willPlaySound", true);
			else
				goTo.putExtra("willPlaySound", false);
			
			goTo.putExtra("prayerIdx", 0);
			break;
		case 1:
			if (StaticData.willShowSunRiseAzan)
				goTo.putExtra("willPlaySound", true);
			else
				goTo.putExtra("willPlaySound", false);
			goTo.putExtra("prayerIdx", 1);
			break;
		case 2:
			if (StaticData.willShowDuhrAzan)
				goTo.putExtra("willPlaySound", true);
			else
				goTo.putExtra("willPlaySound", false);
			goTo.putExtra("prayerIdx", 2);
			break;
		case 3:
			if (StaticData.willShowAsrAzan)
				goTo.putExtra("willPlaySound", true);
			else
				goTo.putExtra("willPlaySound", false);
			goTo.putExtra("prayerIdx", 3);
			break;
		case 4:
			if (StaticData.willShowMaghribAzan)
				goTo.putExtra("willPlaySound", true);
			else
				goTo.putExtra("willPlaySound", false);
			goTo.putExtra("prayerIdx", 4);
			break;
		case 6:
			if (StaticData.willShowIshaAzan)
				goTo.putExtra("willPlaySound", true);
			else
				goTo.putExtra("willPlaySound", false);
			goTo.putExtra("prayerIdx", 6);
			break;

		}

		// Starting an activity from a receiver's context, outside any activity task, requires
		// FLAG_ACTIVITY_NEW_TASK.
		goTo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(goTo);
	}
}
