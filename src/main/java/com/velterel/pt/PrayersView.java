/*
 * Shows the prayer times of one day, offset by currentDay from today, and highlights the next
 * prayer's row on today's page. onCreate inflates the layout, loads saved settings, opens
 * SettingPopup when settings were never confirmed, starts PTService and calls initalize. initalize
 * wires the day buttons and alarm checkboxes and starts a one-minute Timer. Every button press and
 * timer tick runs highLightNextPrayer, which recomputes the times with PrayerTimesManager from the
 * location and method held in StaticData and writes the next prayer back to
 * StaticData.currentPrayer. Checkbox changes are saved through UserSettings, while review prompts
 * and AdMob banner and interstitial ads run alongside.
 */
package com.velterel.pt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.velterel.business.data.StaticData;
import com.velterel.business.data.UserSettings;
import com.velterel.business.models.PrayerModel;
import com.velterel.business.models.Time;
import com.velterel.business.services.PTService;
import com.velterel.config.Actions;
import com.velterel.config.Random;
import com.velterel.config.SholatConfig;
import com.velterel.config.SholatReviewConfig;
import com.velterel.waktusholat.PrayerTimesManager;
import com.velterel.waktusholat.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class PrayersView extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	// LAyout Main Stuff
	LinearLayout parent;
	Button btnNext,btnPrev;
	UserSettings settings;
	Context context;
	// Static swtiches
	private static boolean showReview=false;
	
	
	/**
	 * Timer that drives the per-minute refresh; initalize creates it and cancels any earlier one
	 * first, and it is also cancelled on back press and in onDestroy.
	 */
	Timer ptTimer;
	
	
	/**
	 * Row labels pairing the English name with the Arabic name; initalize writes them into the
	 * name TextViews.
	 */
	String strFajr ="Fajr          \u0627\u0644\u0641\u062c\u0631";
	String strSunrise = "Sunrise الشروق";
	String strDuhr = "Duhr          الظهر";
	String strAsr = "Asr           العصر";
	String strMaghrib = "Maghrib المغرب";
	String strIsha = "Isha         العشاء";

	// PRAYER MODELS
	PrayerModel [] prayerTimes;
	/**
	 * Next prayer as computed for the shown day, also shared through StaticData.currentPrayer.
	 */
	PrayerModel nextPrayer;

	
	
	/**
	 * Interstitial ad, loaded in onCreate and shown by displayInterstitial as soon as loading
	 * completes.
	 */
	private InterstitialAd interstitial;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		context = this;
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		parent = (LinearLayout) inflater.inflate(R.layout.main, null);
		getLnrgeneric().addView(parent);
		getBtnprayers().setBackgroundResource(R.drawable.barfocus);
		
		settings = UserSettings.getInstance(context);
		settings.loadSetting();
		
		// Until settings are confirmed, the city picker is shown. Its dismiss listener runs
		// initalize again, so the times are recomputed with the city SettingPopup has just written
		// to StaticData. The initalize call below still runs first, with the earlier values.
		if(StaticData.userChangedSettings == "false")
		{
			SettingPopup setting = new SettingPopup(context);
			setting.show();
			
			setting.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {

					initalize();
				}
			});
		}
		
		loadTheme();
		// The context is handed to PTService before the service is started.
		PTService.setContext(context);
		startService(new Intent(context,PTService.class));
		initalize();
		
		
		
		
		
		// SholatReviewConfig is loaded before setReviewTimer reads INSTALLED_TIME and
		// HAS_SHOWN_REVIEW.
		SholatConfig.load(this);
		
		SholatReviewConfig.load(this);
		// showReview is static, so the first-hour review check runs at most once per process, not
		// on every recreation of this activity.
		if(!showReview)
		{
			showReview = true;
			setReviewTimer();
		}
					
		
		AdView mAdView = (AdView) findViewById(R.id.BannerAds);
		//	------------------------- SETUP AND LOAD BANNER ADS
		AdRequest adRequest = new AdRequest.Builder().build();
		
		// THIS SHOWS how to Load Banner Ads
		mAdView.loadAd(adRequest);
		
		
		

		//		 Create the interstitial.
	    interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId(getString(R.string.AdMob_Interstitial));
	   
	    // Begin loading your interstitial.
	    interstitial.loadAd(adRequest);
	    
	    interstitial.setAdListener(new AdListener() {
	    	@Override
	    	public void onAdLoaded() {
	    		displayInterstitial();
	    	}
	    });
	}

	private void setReviewTimer()
	{
		// nextInt(100) gives 0 to 99, so the test below passes for 25 of the 100 values, a 25%
		// chance.
		int number = Random.random.nextInt(100);
		long currentTime = new Date().getTime();
		// 1000 * 60 * 60 * 1 is 3,600,000 ms, so the chance applies only within one hour after
		// INSTALLED_TIME.
		if(currentTime - SholatReviewConfig.INSTALLED_TIME < 1000 * 60 * 60 *1)
		{
			if(number >= 0 && number < 25)
			{
				if(!SholatReviewConfig.HAS_SHOWN_REVIEW)
				{
					// The flag is set and saved before the dialog shows, so this prompt cannot
					// repeat while the saved flag stays true, even if the app closes with the
					// dialog open.
					SholatReviewConfig.HAS_SHOWN_REVIEW = true;
					SholatReviewConfig.save(this);
					showReviewDialog();
				}
				
			}
		}
		
	}
	
	
	
	private void showReviewDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Do you Like this app? Please give us 5 stars review!")
		.setPositiveButton("Give Review!", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Actions.giveUsReview(PrayersView.this);
				
			}
		});
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	private void loadTheme()
	{
		// Positions 0 to 4 pick one of five backgrounds; any other value leaves the layout's own
		// background.
		if(StaticData.selectedThemePosition == 0){
			((LinearLayout) findViewById(R.id.prayersviewbg)).setBackgroundResource(R.drawable.ptbackgroundtheme1);
		}else if(StaticData.selectedThemePosition ==1){
			((LinearLayout) findViewById(R.id.prayersviewbg)).setBackgroundResource(R.drawable.ptbackgroundtheme2);
		} else if(StaticData.selectedThemePosition == 2){
			((LinearLayout) findViewById(R.id.prayersviewbg)).setBackgroundResource(R.drawable.ptbackgroundtheme3);
		}else if(StaticData.selectedThemePosition == 3){
			((LinearLayout) findViewById(R.id.prayersviewbg)).setBackgroundResource(R.drawable.ptbackgroundtheme4);
		}else if(StaticData.selectedThemePosition == 4){
			((LinearLayout) findViewById(R.id.prayersviewbg)).setBackgroundResource(R.drawable.ptbackgroundtheme5);
		}
	}
	
	/**
	 * Offset in days from today of the page shown. The buttons change it without bound, and every
	 * refresh passes it to highLightNextPrayer.
	 */
	int currentDay = 0 ;
	private void initalize(){
		
		
		btnNext = (Button) findViewById(R.id.btnnextday);
		btnPrev = (Button) findViewById(R.id.btnprevday);
		
		btnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Example: from today (0), pressing next twice gives 2, the day after tomorrow,
				// and that page has no highlight because only offset 0 is highlighted.
				currentDay++;
				highLightNextPrayer(currentDay);
				
			}
		});
		
		btnPrev.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {							
				currentDay--;
				highLightNextPrayer(currentDay);			
			}
		});
		
		// Draws the page before the labels and checkboxes are set; the timer below redraws it one
		// second later.
		highLightNextPrayer(this.currentDay);
		
		((TextView) findViewById(R.id.txtfajrname)).setText(strFajr);
		((TextView) findViewById(R.id.txtsunrise)).setText(strSunrise);
		((TextView) findViewById(R.id.txtduhr)).setText(strDuhr);
		((TextView) findViewById(R.id.txtasr)).setText(strAsr);
		((TextView) findViewById(R.id.txtmaghrib)).setText(strMaghrib);
		((TextView) findViewById(R.id.txtisha)).setText(strIsha);
		
		
		// setting the checkbuttons.
		chkFajr = ((CheckBox) findViewById(R.id.chkfajr));
		chkSunRise = ((CheckBox) findViewById(R.id.chksunrise));
		chkDuhr = ((CheckBox) findViewById(R.id.chkduhr));
		chkAsr = ((CheckBox) findViewById(R.id.chkasr));
		chkMaghrib = ((CheckBox) findViewById(R.id.chkmaghrib));
		chkIsha= ((CheckBox) findViewById(R.id.chkisha));
		
		// Initial states are applied before the listeners are attached below, so restoring them
		// saves nothing through onCheckedChanged.
		chkFajr.setChecked(StaticData.willShowFajrAzan);
		chkSunRise.setChecked(StaticData.willShowSunRiseAzan);
		chkDuhr.setChecked(StaticData.willShowDuhrAzan);
		chkAsr.setChecked(StaticData.willShowAsrAzan);
		chkMaghrib.setChecked(StaticData.willShowMaghribAzan);
		chkIsha.setChecked(StaticData.willShowIshaAzan);
		
		
		
		// setting listeners
		
		chkFajr.setOnCheckedChangeListener(this);
		chkSunRise.setOnCheckedChangeListener(this);
		chkDuhr.setOnCheckedChangeListener(this);
		chkAsr.setOnCheckedChangeListener(this);
		chkMaghrib.setOnCheckedChangeListener(this);
		chkIsha.setOnCheckedChangeListener(this);
		
		
		
		// Refreshes the highlighted prayer every minute
		
		// The timer of an earlier initalize is cancelled, so only one refresh runs.
		if(ptTimer != null)
			ptTimer.cancel();
		ptTimer = new Timer();
		// First tick after 1 s, then every 60 s. TimerTask runs on a background thread, so the
		// redraw is posted to the UI thread, where views may be changed.
		ptTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				
				runOnUiThread(new Runnable() {
					public void run() {
						
						highLightNextPrayer(currentDay); 
						
					}
				});
				
			}
		}, 1*1000 , 1 * 60 * 1000);
	}
	
	private void highLightNextPrayer(int curDay)
	{
		Calendar cal = Calendar.getInstance();
		// Calendar is lenient by default, so an out-of-range day rolls over. On the 31st of a
		// 31-day month, an offset of 1 sets DATE to 32, which becomes the 1st of the next month;
		// negative offsets roll back the same way.
		cal.set(Calendar.DATE, cal.get(Calendar.DATE)+ curDay);
		
		PrayerTimesManager calculator = new PrayerTimesManager();
		calculator.initPrayerTimes(	StaticData.selectedCalcMethodPosition,
									StaticData.selectedAsrMethodPosition,
									StaticData.selectedCityLatitude,
									StaticData.selectedCityLongitude,
									StaticData.selectedCityTimeZone, cal);
		// Indexes 0 to 4 fill the Fajr to Maghrib rows and index 6 fills Isha; index 5 is not
		// shown.
		prayerTimes = calculator.getPrayerTimes();
		nextPrayer = calculator.getNextPrayer();
		StaticData.currentPrayer = nextPrayer;
		// MONTH counts from 0, hence the +1: the 5th of March prints as "5 - 3 - " followed by the
		// year.
		String prettyDay = ""+ cal.get(Calendar.DATE)+ " - " + (cal.get(Calendar.MONTH) +1  )+ " - "+ cal.get(Calendar.YEAR);
		((TextView) findViewById(R.id.txtdaydate)).setText(prettyDay);
		
		((LinearLayout) findViewById(R.id.lnrFajr)).setBackgroundResource(R.drawable.list);
		((LinearLayout) findViewById(R.id.lnrshorok)).setBackgroundResource(R.drawable.list);
		((LinearLayout) findViewById(R.id.lnrDuhr)).setBackgroundResource(R.drawable.list);
		((LinearLayout) findViewById(R.id.lnrAsr)).setBackgroundResource(R.drawable.list);
		((LinearLayout) findViewById(R.id.lnrMaghrib)).setBackgroundResource(R.drawable.list);
		((LinearLayout) findViewById(R.id.lnrIsha)).setBackgroundResource(R.drawable.list);

		
		// Only today's page (offset 0) gets a highlight. Prayer IDs 0 to 4 map to Fajr, sunrise,
		// Duhr, Asr and Maghrib, and both 5 and 6 map to the Isha row.
		if(currentDay == 0)		
		{
		if(nextPrayer.getPrayerID() == 0 ){
			((LinearLayout) findViewById(R.id.lnrFajr)).setBackgroundResource(R.drawable.listselected);	
			
		}else if(nextPrayer.getPrayerID() == 1 ){
			((LinearLayout) findViewById(R.id.lnrshorok)).setBackgroundResource(R.drawable.listselected);
			
		}
		else if(nextPrayer.getPrayerID() == 2 ){
			((LinearLayout) findViewById(R.id.lnrDuhr)).setBackgroundResource(R.drawable.listselected);
			
		}else if(nextPrayer.getPrayerID() == 3 ){
			((LinearLayout) findViewById(R.id.lnrAsr)).setBackgroundResource(R.drawable.listselected);
			
		}else if(nextPrayer.getPrayerID() == 4 ){
			((LinearLayout) findViewById(R.id.lnrMaghrib)).setBackgroundResource(R.drawable.listselected);
		}else if(nextPrayer.getPrayerID() == 6 || nextPrayer.getPrayerID() == 5){
			((LinearLayout) findViewById(R.id.lnrIsha)).setBackgroundResource(R.drawable.listselected);
	
		}
		}
		

	
		// With daylight saving on, each shown time is moved one hour later. Time wraps the hour,
		// so 23:10 becomes 00:10.
		if(StaticData.allowDayLight == 1)
		{
			// nextPrayer and StaticData.currentPrayer were taken above from the unshifted times.
			// The shift replaces each shown entry in prayerTimes with a new Time.
			Time time = new Time();
			time.setHour(prayerTimes[0].getPrayerTime().getHour()+1);
			time.setMinute(prayerTimes[0].getPrayerTime().getMinute());
			prayerTimes[0].setPrayerTime(time);
			((TextView) findViewById(R.id.txtfajrtime)).setText(prayerTimes[0].getPrayerTimeString());
			
			time = new Time();
			time.setHour(prayerTimes[1].getPrayerTime().getHour()+1);
			time.setMinute(prayerTimes[1].getPrayerTime().getMinute());
			prayerTimes[1].setPrayerTime(time);
			((TextView) findViewById(R.id.txtsunrisetime)).setText(prayerTimes[1].getPrayerTimeString());
			
			time = new Time();
			time.setHour(prayerTimes[2].getPrayerTime().getHour()+1);
			time.setMinute(prayerTimes[2].getPrayerTime().getMinute());
			prayerTimes[2].setPrayerTime(time);
			((TextView) findViewById(R.id.txtduhrtime)).setText(prayerTimes[2].getPrayerTimeString());
			
			time = new Time();
			time.setHour(prayerTimes[3].getPrayerTime().getHour()+1);
			time.setMinute(prayerTimes[3].getPrayerTime().getMinute());
			prayerTimes[3].setPrayerTime(time);
			((TextView) findViewById(R.id.txtasrtime)).setText(prayerTimes[3].getPrayerTimeString());
			
			time = new Time();
			time.setHour(prayerTimes[4].getPrayerTime().getHour()+1);
			time.setMinute(prayerTimes[4].getPrayerTime().getMinute());
			prayerTimes[4].setPrayerTime(time);
			((TextView) findViewById(R.id.txtmaghribtime)).setText(prayerTimes[4].getPrayerTimeString());
			
			time = new Time();
			// Isha reads index 6, matching the else branch; index 5 is left unshifted.
			time.setHour(prayerTimes[6].getPrayerTime().getHour()+1);
			time.setMinute(prayerTimes[6].getPrayerTime().getMinute());
			prayerTimes[6].setPrayerTime(time);
			((TextView) findViewById(R.id.txtishatime)).setText(prayerTimes[6].getPrayerTimeString());
		}else
		{
			((TextView) findViewById(R.id.txtfajrtime)).setText(prayerTimes[0].getPrayerTimeString());
			((TextView) findViewById(R.id.txtsunrisetime)).setText(prayerTimes[1].getPrayerTimeString());
			((TextView) findViewById(R.id.txtduhrtime)).setText(prayerTimes[2].getPrayerTimeString());
			((TextView) findViewById(R.id.txtasrtime)).setText(prayerTimes[3].getPrayerTimeString());
			((TextView) findViewById(R.id.txtmaghribtime)).setText(prayerTimes[4].getPrayerTimeString());
			((TextView) findViewById(R.id.txtishatime)).setText(prayerTimes[6].getPrayerTimeString());
		}
		
	}

	
	public void onBackPressed(){
		super.onBackPressed();
		
		// The timer is nulled here so that the null check in onDestroy skips a second cancel.
		ptTimer.cancel();
		ptTimer = null;
	}
	
	public void onResume(){
		super.onResume();
		
		// The test passes for 1 to 7, seven of the 100 values, so the review dialog shows on about
		// 7% of resumes, regardless of HAS_SHOWN_REVIEW.
		int number = Random.random.nextInt(100);
		if(number > 0 && number < 8)
		{
			showReviewDialog();
		}
		
		
	}
	
	
	public void onPause(){
		super.onPause();
		
	}
	
	public void onDestroy(){
		super.onDestroy();
		
		// Stops the minute refresh however the screen is left, so its thread ends with it.
		if(ptTimer != null)
			ptTimer.cancel();
	}

	
	
	// Saves the alarm setting of each prayer when its checkbox changes
	CheckBox chkFajr,chkSunRise,chkDuhr,chkAsr,chkMaghrib,chkIsha;
	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		
	
		// One listener serves all six checkboxes, and the view is matched by reference. The saved
		// value is the new checked state under that prayer's key; for example, unticking Asr saves
		// willShowAsrAlarm as false.
		if(view == chkFajr){
			if(chkFajr.isChecked())
			{
				settings.saveSetting("willShowFajrAlarm", true);
			}else
			{
				settings.saveSetting("willShowFajrAlarm", false);
			}
		}
		else if(view == chkSunRise){
			if(chkSunRise.isChecked())
			{
				settings.saveSetting("willShowSunRiseAlarm", true);
			}else
			{
				settings.saveSetting("willShowSunRiseAlarm", false);
			}
		}
		else if(view == chkDuhr){
			if(chkDuhr.isChecked())
			{
				settings.saveSetting("willShowDuhrAlarm", true);
			}else
			{
				settings.saveSetting("willShowDuhrAlarm", false);
			}
		}
		else if(view == chkAsr){
			if(chkAsr.isChecked())
			{
				settings.saveSetting("willShowAsrAlarm", true);
			}else
			{
				settings.saveSetting("willShowAsrAlarm", false);
			}
		}
		else if(view == chkMaghrib){
			if(chkMaghrib.isChecked())
			{
				settings.saveSetting("willShowMaghribAlarm", true);
			}else
			{
				settings.saveSetting("willShowMaghribAlarm", false);
			}
		}
		else if(view == chkIsha){
			if(chkIsha.isChecked())
			{
				settings.saveSetting("willShowIshaAlarm", true);
			}else
			{
				settings.saveSetting("willShowIshaAlarm", false);
			}
		}
	}
	
	// Shows the interstitial once it has loaded
		
		public void displayInterstitial() {
			
		        // Called from onAdLoaded, so the ad appears as soon as it loads; isLoaded guards
		        // any call made before that.
		        if (interstitial.isLoaded()) {
		        	interstitial.show();
		        }
		    }
}
