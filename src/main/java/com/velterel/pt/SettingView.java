/*
 * Shows and edits the prayer-time settings: theme, azan sound, calculation method, Asr method,
 * country, city and daylight saving. Each spinner choice is saved through UserSettings as soon as
 * its listener fires, and most are also copied into StaticData static fields. onCreate adds the
 * inflated layout to the base activity's container and loads settings. It then applies the theme
 * background, and initalize binds the views. fillData builds the adapters, reads countries and a
 * first city list from the database, attaches listeners and restores the saved selections. Picking
 * a country reloads its cities from a database file chosen by country id. The fromLoading flag and
 * bounds checks stop the city branch from reading a list that does not match the spinner. The save
 * button writes every held choice again, and the bottom-bar buttons replace this screen with
 * another one without animation.
 */
package com.velterel.pt;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velterel.business.data.DataBaseManager;
import com.velterel.business.data.StaticData;
import com.velterel.business.data.UserSettings;
import com.velterel.business.models.City;
import com.velterel.business.models.Country;
import com.velterel.pt.qibla.QiblaView;
import com.velterel.waktusholat.R;

import java.util.Vector;

public class SettingView extends BaseActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	LinearLayout parent;
	
	ArrayAdapter<CharSequence> changeAzan;
	ArrayAdapter<CharSequence> changeAsrMethod;
	ArrayAdapter<CharSequence> changeCalcMethod;
	ArrayAdapter<CharSequence> changeTheme;
	ArrayAdapter<CharSequence> changeDayLight;
    ArrayAdapter<CharSequence> changeCountry;
    ArrayAdapter<CharSequence> changeCity;
    
    TextView txttheme, txtazan, txtcalcmethod, txtasrmethod,txtcountry,txtcity;
	Spinner spinAzan, spinAsrMethod, spinCalcMethod, spinTheme, spinDaylight;
	CheckBox chkdaylight;

	Button btnsave;
	
	/**
	 * Latest position or value from each control, written again on save; each stays 0 until its
	 * listener first runs.
	 */
	int selectedAsrMethod, selectedCalcMethod, selectedAzan, selectedTheme, allowDayLight;

	UserSettings settings;
	Context context;
	
	Spinner  spinCountry;
	Spinner  spinCity;
	DataBaseManager dbManager;
	 /**
	  * Kept in the same order as the items of changeCity, so a city spinner position indexes this
	  * vector directly.
	  */
	 Vector<City> cities;
	 Cursor cityCursor;
	 /**
	  * True only while the city adapter is being swapped, and the city branch of onItemSelected
	  * skips its work then.
	  */
	 boolean fromLoading=false;

	 /**
	  * Same order as changeCountry, so a country spinner position indexes it directly.
	  */
	 Vector<Country> countries;
	 Cursor countryCursor;
	 
	 Country selectedCountry;
	 City selectedCity;
	 int selectedCountryPosition;
	 int selectedCityPosition;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		context = this;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no root and then added to the container that getLnrgeneric supplies, so
		// the setting views sit inside the base activity's shared frame.
		parent = (LinearLayout) inflater.inflate(R.layout.settingview, null);
		getLnrgeneric().addView(parent);

        // change tabs to focus
        getBtnsetting().setBackgroundResource(R.drawable.barfocus);
        
        System.gc();
        
		// The listeners below save through this instance, so it must exist before fillData
		// attaches them.
		settings = UserSettings.getInstance(context);
		settings.loadSetting();
		

		loadTheme();
		
		initalize();
	}
	
	/**
	 * Maps theme positions 0–4 to background drawables on settingb; any other value leaves the
	 * layout's own background. The theme branch of onItemSelected repeats this mapping, so both
	 * must change together.
	 */
	private void loadTheme() {
		if ( StaticData.selectedThemePosition == 0 ) {
			((LinearLayout) findViewById(R.id.settingb)).setBackgroundResource(R.drawable.ptbackgroundtheme1pure);
		} else if ( StaticData.selectedThemePosition == 1 ) {
			((LinearLayout) findViewById(R.id.settingb)).setBackgroundResource(R.drawable.ptbackgroundtheme2pure);
		} else if ( StaticData.selectedThemePosition == 2 ) {
			((LinearLayout) findViewById(R.id.settingb)).setBackgroundResource(R.drawable.ptbackgroundtheme3pure);
		} else if ( StaticData.selectedThemePosition == 3 ) {
			((LinearLayout) findViewById(R.id.settingb)).setBackgroundResource(R.drawable.ptbackgroundtheme4pure);
		} else if ( StaticData.selectedThemePosition == 4 ) {
			((LinearLayout) findViewById(R.id.settingb)).setBackgroundResource(R.drawable.ptbackgroundtheme5pure);
		}
	}
	
	/**
	 * Looks up every view first, because fillData sets adapters and listeners on them right away.
	 */
	private void initalize() {
		txttheme = (TextView) findViewById(R.id.setting_txt_theme);
		txtazan = (TextView) findViewById(R.id.setting_txt_azan);
		txtcalcmethod = (TextView) findViewById(R.id.setting_txt_calcmethod);
		txtasrmethod = (TextView) findViewById(R.id.setting_txt_asrmethod);
		
		txtcountry=(TextView) findViewById(R.id.setting_txt_selectedcountry);
		txtcity=(TextView) findViewById(R.id.setting_txt_city);
		
		spinTheme = (Spinner) findViewById(R.id.setting_spin_themes);
		spinAzan = (Spinner) findViewById(R.id.setting_spin_azan);
		spinCalcMethod = (Spinner) findViewById(R.id.setting_spin_calcmethod);
		spinAsrMethod = (Spinner) findViewById(R.id.setting_spin_asrmethod);
		spinCountry = (Spinner) findViewById(R.id.setting_spin_country); 
		spinCity = (Spinner) findViewById(R.id.setting_spin_city); 
		spinDaylight = (Spinner) findViewById(R.id.setting_spin_willusedaylight);
		chkdaylight = (CheckBox) findViewById(R.id.setting_chk_daylight);
		btnsave = (Button) findViewById(R.id.setting_btn_save);
		
		fillData();
	}
	
	private void fillData() {
		
		// The first city list always comes from db_one for country id "1", which agrees with the
		// id ranges used in onItemSelected.
		dbManager = new DataBaseManager(context, "db_one.dp");
		
		changeTheme = ArrayAdapter.createFromResource(context, R.array.themes, R.layout.spinelement);
		spinTheme.setAdapter(changeTheme);

		changeAzan = ArrayAdapter.createFromResource(context, R.array.azansounds, R.layout.spinelement);
		spinAzan.setAdapter(changeAzan);

		changeCalcMethod = ArrayAdapter.createFromResource(context, R.array.calcmethods, R.layout.spinelement);
		spinCalcMethod.setAdapter(changeCalcMethod);

		changeAsrMethod = ArrayAdapter.createFromResource(context, R.array.asrmethods, R.layout.spinelement);
		spinAsrMethod.setAdapter(changeAsrMethod);
		
		changeDayLight = ArrayAdapter.createFromResource(context, R.array.willusedaylight, R.layout.spinelement);
		spinDaylight.setAdapter(changeDayLight);
		
	    // Country and city adapters start empty and are filled row by row from the cursors below.
	    changeCountry = new ArrayAdapter<CharSequence>(context, R.layout.spinelement);
	    spinCountry.setAdapter(changeCountry);
	    
	    changeCity = new ArrayAdapter<CharSequence>(context, R.layout.spinelement);
	    spinCity.setAdapter(changeCity);
	    
	    // Columns are read by index: 0 calculation method, 1 name, 2 id, 3 daylight saving. The
	    // name is added to the adapter and the Country to the vector in the same step, so
	    // positions match.
	    countryCursor = dbManager.selectAllRaw("country", "CountryName");
	    countries = new Vector<Country>();
	    while (countryCursor.moveToNext()) {
	        Country tmpCountry = new Country();
	        tmpCountry.setCalcMethod(countryCursor.getInt(0));
        	tmpCountry.setCountryName(countryCursor.getString(1));
        	tmpCountry.setCountryId(countryCursor.getInt(2));
        	tmpCountry.setDaylightSaving(countryCursor.getInt(3));
        	
            changeCountry.add(countryCursor.getString(1));
            countries.add(tmpCountry);
        }
        
        countryCursor.close();
	    
        // Columns: 0 country id, 1 name, then longitude, latitude and time zone stored as scaled
        // integers. For example 1012345 becomes 101.2345 degrees and a time zone of 800 becomes
        // 8.0.
        cityCursor = dbManager.selectAllRawWithConditionAndOrdered("city", "CountryID","1", "Name");
        cities = new Vector<City>();
        while (cityCursor.moveToNext()) {
            City tmpCity = new City();
            tmpCity.setCountryID(cityCursor.getInt(0));
        	tmpCity.setCityName(cityCursor.getString(1));
        	tmpCity.setLongitude(cityCursor.getInt(2)/10000.0);
        	tmpCity.setLatitude(cityCursor.getInt(3)/10000.0);
        	tmpCity.setTimeZone(cityCursor.getInt(4)/100.0);
        	
            changeCity.add(cityCursor.getString(1));
            cities.add(tmpCity);
        }
        cityCursor.close();
        dbManager.close();
       
        // add listener
        spinCountry.setOnItemSelectedListener(this);
        spinCity.setOnItemSelectedListener(this);
        spinTheme.setOnItemSelectedListener(this);
        spinAsrMethod.setOnItemSelectedListener(this);
        spinAzan.setOnItemSelectedListener(this);
        spinCalcMethod.setOnItemSelectedListener(this);
        spinDaylight.setOnItemSelectedListener(this);
        btnsave.setOnClickListener(this);
        chkdaylight.setOnCheckedChangeListener(this);
        
        loadDefaultValues();
	}
	
	private void loadDefaultValues() {
		// The calculation method is stored 1-based while spinner positions are 0-based. A stored 3
		// selects position 2, and the listener adds 1 back.
		spinCalcMethod.setSelection(StaticData.selectedCalcMethodPosition-1);
		spinAzan.setSelection(StaticData.selectedAzanPosition);
		spinAsrMethod.setSelection(StaticData.selectedAsrMethodPosition);
		spinTheme.setSelection(StaticData.selectedThemePosition);
		
		// Selecting the country makes its listener reload that country's cities and apply
		// selectedCityIndex again. The city selection just below acts on the first db_one list.
		spinCountry.setSelection(StaticData.selectedCountryPosition);
		fromLoading=false;
		spinCity.setSelection(StaticData.selectedCityIndex);
		
		// Only a stored 1 turns daylight on; every other value gives an unchecked box and spinner
		// position 0.
		if ( StaticData.allowDayLight==1 ) {
			chkdaylight.setChecked(true);
			spinDaylight.setSelection(1);
		} else {
			chkdaylight.setChecked(false);
			spinDaylight.setSelection(0);
		}
		
	}

	/**
	 * Applies the saved city index again each time the screen becomes visible, with fromLoading
	 * cleared so the city branch acts on it.
	 */
	@Override
    protected void onStart() {
    	super.onStart();
    	fromLoading=false;
    	spinCity.setSelection(StaticData.selectedCityIndex);
    }
	
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {

		// Set for every selection event, including those caused by restoring saved values.
		StaticData.userChangedSettings = "true";
		settings.saveSetting("userChangedSettings", StaticData.userChangedSettings);
		
		// Tells the spinners apart by view id, since all of them share this one listener.
		if(adapterView.getId() == spinCountry.getId()) {
			selectedCountryPosition=pos;
			selectedCountry=countries.get(pos);
			
			// save calculation method selected
			settings.saveSetting( "SelectedCalculationMethod" , String.valueOf(selectedCountry.getCalcMethod()));
			// The country's own calculation method becomes the current one, in the same 1-based
			// form as the calculation spinner branch.
			StaticData.selectedCalcMethodPosition = selectedCountry.getCalcMethod();
			// A newly picked country also moves the method spinner, whose listener then keeps the
			// method that save writes; restoring the saved country leaves the saved method shown.
			if ( pos != StaticData.selectedCountryPosition ) {
				spinCalcMethod.setSelection(selectedCountry.getCalcMethod()-1);
			}
			
			// save country selected
	    	settings.saveSetting("SelectedCountryID" , String.valueOf(selectedCountry.getCountryId()) );
	    	StaticData.selectedCountryID = selectedCountry.getCountryId();
	    	
	    	settings.saveSetting("SelectedCountryPosition" , String.valueOf(selectedCountryPosition) );
	    	StaticData.selectedCountryPosition=selectedCountryPosition;
	    	
            // Builds a fresh adapter instead of clearing the old one, and disables the city
            // spinner while the query runs.
            changeCity = new ArrayAdapter<CharSequence>(context, R.layout.spinelement);
            spinCity.setEnabled(false);
            
            // country between 1-100 then use db_one
            if ( ( selectedCountry.getCountryId()>=1 ) && ( selectedCountry.getCountryId() <=100) ) {
            	dbManager = new DataBaseManager(context,"db_one.dp");   
            } else if ( ( selectedCountry.getCountryId()>100 ) && ( selectedCountry.getCountryId() <=175) ) {
            	dbManager = new DataBaseManager(context, "db_two.dp");
            } else if (selectedCountry.getCountryId()==241) {
            	dbManager = new DataBaseManager(context, "db_large.dp");
            } else if ( ( selectedCountry.getCountryId()>175 ) && ( selectedCountry.getCountryId() <=252) && (selectedCountry.getCountryId()!=241)) {
            	dbManager = new DataBaseManager(context, "db_three.dp");
            }
            
            dbManager.openDataBase();
            // Same column layout and scaling as the first city query in fillData.
            cityCursor = dbManager.selectAllRawWithConditionAndOrdered("city", "CountryID",String.valueOf(selectedCountry.getCountryId()), "Name");
            cities = new Vector<City>();
            while (cityCursor.moveToNext()) {
                City tmpCity = new City();
                tmpCity.setCountryID(cityCursor.getInt(0));
            	tmpCity.setCityName(cityCursor.getString(1));
            	tmpCity.setLongitude( (cityCursor.getInt(2)/10000.0));
            	tmpCity.setLatitude( (cityCursor.getInt(3)/10000.0));
            	tmpCity.setTimeZone((cityCursor.getInt(4)/100.0));
            	
                changeCity.add(cityCursor.getString(1));
                cities.add(tmpCity);
            }
            
            spinCity.setEnabled(true);
            // The flag is raised only around setAdapter and cleared at once, so the setSelection
            // that follows is handled by the city branch.
            fromLoading=true;
            spinCity.setAdapter(changeCity);
            fromLoading=false;
            // The old city index is reused only if the new list is long enough. For example, index
            // 12 with 10 cities is skipped and the spinner keeps its default position.
            if ( cities.size() > StaticData.selectedCityIndex ) {
            	spinCity.setSelection(StaticData.selectedCityIndex);
            }
            
            cityCursor.close();
            dbManager.close();
	    
		} else if ( adapterView.getId() == spinCity.getId() ) {
            if ( fromLoading==false ) {
            	// ignore selections fired while the city adapter is being replaced
            	if ( cities.size() > pos ) {
                	selectedCityPosition=pos;
            		selectedCity=cities.get(pos);
            		StaticData.selectedCityIndex=pos;
                }
            	
            	// save sel city time zone
            	settings.saveSetting("SelectedCityTimeZone", String.valueOf(selectedCity.getTimeZone()));
            	// save sel latitude
            	settings.saveSetting("SelectedCityLatitude", String.valueOf(selectedCity.getLatitude()));
            	// save sel longitude
            	settings.saveSetting("SelectedCityLongitude", String.valueOf(selectedCity.getLongitude()));
            	// save sel city index
            	settings.saveSetting("SelectedCityIndex", String.valueOf(selectedCityPosition) );
            	
            	// Copied to StaticData as well as saved, so other screens can read the new
            	// location values.
            	StaticData.selectedCityTimeZone = selectedCity.getTimeZone();
            	StaticData.selectedCityLatitude = selectedCity.getLatitude();
            	StaticData.selectedCityLongitude = selectedCity.getLongitude();
            }
            
		} else if ( adapterView.getId() == spinTheme.getId() ) {
			// Repaints the background at once with the same mapping as loadTheme.
			selectedTheme = pos;
			StaticData.selectedThemePosition=selectedTheme;
			// update settings
        	settings.saveSetting("SelectedTheme", String.valueOf(selectedTheme));
        	
			if ( pos==0 ) {
				((LinearLayout) findViewById(R.id.settingb)).setBackgroundResource(R.drawable.ptbackgroundtheme1pure);
			} else if ( pos==1 ) {
				((LinearLayout) findViewById(R.id.settingb)).setBackgroundResource(R.drawable.ptbackgroundtheme2pure);
			} else if ( pos==2 ) {
				((LinearLayout) findViewById(R.id.settingb)).setBackgroundResource(R.drawable.ptbackgroundtheme3pure);
			} else if ( pos==3 ) {
				((LinearLayout) findViewById(R.id.settingb)).setBackgroundResource(R.drawable.ptbackgroundtheme4pure);
			} else if ( pos==4 ) {
				((LinearLayout) findViewById(R.id.settingb)).setBackgroundResource(R.drawable.ptbackgroundtheme5pure);
			}
			
		} else if ( adapterView.getId() == spinAsrMethod.getId() ) {
			selectedAsrMethod = pos;
			StaticData.selectedAsrMethodPosition=selectedAsrMethod;
			// update settings
        	settings.saveSetting("SelectedAsrMethod", String.valueOf(selectedAsrMethod));
        	
		} else if ( adapterView.getId() == spinAzan.getId() ) {
			selectedAzan = pos;
			StaticData.selectedAzanPosition=selectedAzan;
			// update settings
        	settings.saveSetting("SelectedAzan", String.valueOf(selectedAzan));
        	
		} else if ( adapterView.getId() == spinCalcMethod.getId() ) {
			// Adds 1 to turn the spinner position into the stored method number, so position 0
			// saves "1".
			selectedCalcMethod = pos+1;
			StaticData.selectedCalcMethodPosition=selectedCalcMethod;
			// update settings
        	settings.saveSetting("SelectedCalculationMethod", String.valueOf(selectedCalcMethod));
        	
		} else if ( adapterView.getId() == spinDaylight.getId() ) {
			// The spinner position is saved as the daylight flag. The checkbox writes the same
			// key, so whichever of the two fires last decides the stored value.
			allowDayLight = pos;
			// update settings
        	settings.saveSetting("WillAllowDayLight", String.valueOf(allowDayLight));

		} 
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void onClick(View view) {
		// Save writes the values held in this activity's fields. selectedCountry and selectedCity
		// are set only by the country and city listeners, so those listeners must have run first.
		if ( view==btnsave ) {
			
			settings = UserSettings.getInstance(context);
			
			// save azan
			settings.saveSetting("SelectedAzan", String.valueOf(selectedAzan));
			// save asr method
			settings.saveSetting("SelectedAsrMethod", String.valueOf(selectedAsrMethod));
			// save theme method
			settings.saveSetting("SelectedTheme", String.valueOf(selectedTheme));
			// save calculation method selected
			settings.saveSetting( "SelectedCalculationMethod" , String.valueOf(selectedCalcMethod));
			
			// save country selected
        	settings.saveSetting("SelectedCountryID" , String.valueOf(selectedCountry.getCountryId()) );
        	settings.saveSetting("SelectedCountryPosition" , String.valueOf(selectedCountryPosition) );
			
			// save sel city time zone
        	settings.saveSetting("SelectedCityTimeZone", String.valueOf(selectedCity.getTimeZone()));
        	// save sel latitude
        	settings.saveSetting("SelectedCityLatitude", String.valueOf(selectedCity.getLatitude()));
        	// save sel longitude
        	settings.saveSetting("SelectedCityLongitude", String.valueOf(selectedCity.getLongitude()));
        	// save sel city index
        	settings.saveSetting("SelectedCityIndex", String.valueOf(selectedCityPosition) );
        	
			// save daylight
			settings.saveSetting("WillAllowDayLight", String.valueOf(allowDayLight));
			// Reloads after all the writes so that settings reflects what was just stored.
			settings.loadSetting();
		}
		
		// Each tab button marks itself focused and finishes this screen before starting the
		// target. overridePendingTransition(0, 0) then turns off the switch animation.
		if ( view==super.getBtnqibla() ) {
			super.getBtnqibla().setBackgroundResource(R.drawable.barfocus);
			Intent qiblaIntent = new Intent(context, QiblaView.class);
			finish();
			startActivity(qiblaIntent);
			overridePendingTransition(0, 0);		
		} else if ( view==super.getBtnprayers() ) {
			super.getBtnprayers().setBackgroundResource(R.drawable.barfocus);
			Intent prayersIntent = new Intent(context, PrayersView.class);
			finish();
			        // disable animation for transition
		    startActivity(prayersIntent);
		    overridePendingTransition(0, 0);
		} else if ( view==super.getBtnmore() ) {
			super.getBtnmore().setBackgroundResource(R.drawable.barfocus);
			Intent moreIntent = new Intent(context, MoreView.class);
			finish();
						
			// disable animation for transition
			startActivity(moreIntent);
			overridePendingTransition(0, 0);
			
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean checked) {
		// Reads the box itself rather than the checked argument and stores 1 for checked and 0 for
		// unchecked, under the same key the daylight spinner uses.
		if ( chkdaylight.isChecked() ) {
			allowDayLight=1;
			// update settings
        	settings.saveSetting("WillAllowDayLight", String.valueOf(allowDayLight));
		} else {
			allowDayLight=0;
			settings.saveSetting("WillAllowDayLight", String.valueOf(allowDayLight));
		}
	}

	
	
}
