/*
 * Lets the user pick a country and then a city from bundled SQLite databases, and stores the
 * choice. The constructor calls initalize, whose fillData fills the country spinner from db_one
 * and the city spinner with the cities of country 1, then attaches the listeners. Selecting a
 * country opens the database holding its ID range and rebuilds the city list, and selecting a city
 * records its index. The OK button writes the calculation method, the country, and the city's
 * coordinates and time zone to UserSettings and StaticData, then dismisses the dialog.
 */
package com.velterel.pt;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.velterel.business.data.DataBaseManager;
import com.velterel.business.data.StaticData;
import com.velterel.business.data.UserSettings;
import com.velterel.business.models.City;
import com.velterel.business.models.Country;
import com.velterel.waktusholat.R;

import java.util.Vector;

public class SettingPopup extends Dialog implements AdapterView.OnItemSelectedListener, View.OnClickListener{

	Context context;
	Spinner spinCity,spinCountry;
	Cursor countryCursor,cityCursor;
	DataBaseManager dbManager;
	Country selectedCountry;
	City selectedCity;
	Button ok;
	public SettingPopup(Context con) {
		super(con, android.R.style.Theme_Translucent);
		setContentView(R.layout.settingpopup);
		context = con;
		// settings is kept for onClick, which persists the choice through it.
		settings = UserSettings.getInstance(con);
		initalize();
	}
	
	private void initalize(){
		spinCountry = (Spinner) findViewById(R.id.settingpopup_country);
		spinCity = (Spinner) findViewById(R.id.settingpopup_city);
		ok = (Button) findViewById(R.id.settingpopup_btnokdialog);
		fillData();
		 
	}
	
	
	ArrayAdapter<CharSequence> changeCountry,changeCity;
	// How to fill both spinners with Data from Database
	private void fillData()
	{
		
		changeCountry = new ArrayAdapter<CharSequence>(context,R.layout.spinelement);
		spinCountry.setAdapter(changeCountry);
		
		changeCity = new ArrayAdapter<CharSequence>(context,R.layout.spinelement);
		spinCity.setAdapter(changeCity);
		// we need to select from Country
		dbManager = new DataBaseManager(context,"db_one.dp");
		countryCursor = dbManager.selectAllRaw("country","CountryName");
		countries = new Vector<Country>();
		
		
		// Each country and its name are added in the same loop, so a spinner position indexes the
		// matching entry in countries. Columns are 0 calculation method, 1 name, 2 ID and 3
		// daylight saving flag.
		while(countryCursor.moveToNext()){
			Country tmpCountry = new Country();
			tmpCountry.setCalcMethod(countryCursor.getInt(0));
			tmpCountry.setCountryName(countryCursor.getString(1));
			tmpCountry.setCountryId(countryCursor.getInt(2));
			tmpCountry.setDaylightSaving(countryCursor.getInt(3));
			changeCountry.add(countryCursor.getString(1));
			countries.add(tmpCountry);
		}
		countryCursor.close();
		
		
		
		// We select from the city Database table
		
		cityCursor = dbManager.selectAllRawWithConditionAndOrdered("city","CountryID","1","Name");
		cities = new Vector<City>();
		while(cityCursor.moveToNext()){
			City tmpCity = new City();
			tmpCity.setCountryID(cityCursor.getInt(0));
			tmpCity.setCityName(cityCursor.getString(1));
			// Coordinates are stored as integers scaled by 10000 and time zones as integers scaled
			// by 100: 215000 becomes 21.5 degrees and 550 becomes 5.5 hours.
			tmpCity.setLongitude(cityCursor.getInt(2)/10000.0);
			tmpCity.setLatitude(cityCursor.getInt(3)/10000.0);
			tmpCity.setTimeZone(cityCursor.getInt(4)/100.0);
			changeCity.add(cityCursor.getString(1));
			cities.add(tmpCity);
		}
		cityCursor.close();
		
		dbManager.close();
		spinCountry.setOnItemSelectedListener(this); // SET SPIN COUNTRY ACTION LISTENER
		spinCity.setOnItemSelectedListener(this); // SET SPIN CITY ACTION LISTENER
		ok.setOnClickListener(this);
	}

	Vector<Country> countries;
	Vector<City> cities;
	
	@Override
	public void onItemSelected(AdapterView<?> selectedView, View curentView,
			int position, long id) {

		if(selectedView.getId() == spinCountry.getId())
		{
			selectedCountry = countries.get(position);
			// A fresh adapter is built and the city spinner is disabled while the list is
			// reloaded.
			changeCity = new ArrayAdapter<CharSequence>(context,R.layout.spinelement);
			spinCity.setEnabled(false);
			
			// Country IDs 1-100 are in db_one
			
			if(selectedCountry.getCountryId() >= 1 && selectedCountry.getCountryId() <= 100)
			{
				dbManager = new DataBaseManager(context, "db_one.dp");
					
			
			}
			// IDs 101-175 are in db_two
			else if(selectedCountry.getCountryId() > 100 && selectedCountry.getCountryId() <= 175)
			{
				dbManager = new DataBaseManager(context, "db_two.dp");
	
			}
			// ID 241 has its own database
			else if(selectedCountry.getCountryId() == 241 )
			{
				dbManager = new DataBaseManager(context, "db_large.dp");
			}
			// IDs 176-252 (except 241) are in db_three
			else if(selectedCountry.getCountryId() > 175 && selectedCountry.getCountryId() <=252 && selectedCountry.getCountryId() != 241 )
			{
				dbManager = new DataBaseManager(context, "db_three.dp");
	
			}
			
			// For an ID matching none of the ranges above (below 1 or above 252), dbManager keeps
			// the instance it last held.
			dbManager.openDataBase();
			
				// Select all
				cityCursor = dbManager.selectAllRawWithConditionAndOrdered("city","CountryID",""+selectedCountry.getCountryId(),"Name");
				cities = new Vector<City>();
				while(cityCursor.moveToNext()){
					City tmpCity = new City();
					tmpCity.setCountryID(cityCursor.getInt(0));
					tmpCity.setCityName(cityCursor.getString(1));
					tmpCity.setLongitude(cityCursor.getInt(2)/10000.0);
					tmpCity.setLatitude(cityCursor.getInt(3)/10000.0);
					tmpCity.setTimeZone(cityCursor.getInt(4)/100.0);
					changeCity.add(cityCursor.getString(1));
					cities.add(tmpCity);
					
				}
				
				spinCity.setEnabled(true);
				// The adapter is set first, as setAdapter resets the selection to the first city. The
				// saved index is restored only when the new list is long enough, as in SettingView.
				spinCity.setAdapter(changeCity);
				if(cities.size() > StaticData.selectedCityIndex)
					spinCity.setSelection(StaticData.selectedCityIndex);
				cityCursor.close();
				
				dbManager.close();
				// The position is kept in StaticData for onClick to save under
				// SelectedCountryPosition.
				StaticData.selectedCountryPosition = position;
			
				
			
		}
		else if(selectedView.getId() ==  spinCity.getId())
		{	
			// position indexes cities, which the last country selection rebuilt in step with the
			// adapter.
			selectedCity = cities.get(position);
			StaticData.selectedCityIndex = position;
		}
		
	
		
	}
	
	UserSettings settings;
	
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
		
	}
	
	@Override
	public void onClick(View v){
		// The flag is stored as the string "true"; PrayersView compares
		// StaticData.userChangedSettings against "false" to decide whether to show this dialog.
		StaticData.userChangedSettings = "true";
		settings.saveSetting("userChangedSettings", StaticData.userChangedSettings);
		// selectedCountry and selectedCity come from the spinner callbacks, and every value is
		// saved as a string.
		settings.saveSetting("SelectedCalculationMethod", selectedCountry.getCalcMethod()+"");
		StaticData.selectedCalcMethodPosition = selectedCountry.getCalcMethod();
		
		settings.saveSetting("SelectedCountryID", ""+selectedCountry.getCountryId());
		StaticData.selectedCountryID = selectedCountry.getCountryId();
		
		settings.saveSetting("SelectedCountryPosition", ""+StaticData.selectedCountryPosition);
	
		
		
		settings.saveSetting("SelectedCityTimeZone", selectedCity.getTimeZone()+"");
		settings.saveSetting("SelectedCityLatitude", selectedCity.getLatitude()+"");
		settings.saveSetting("SelectedCityLongitude", selectedCity.getLongitude()+"");
		
		
		settings.saveSetting("SelectedCityIndex", ""+StaticData.selectedCityIndex);
		
		
		// Now put the value directly in the static data, so the whole app will Load it.
		StaticData.selectedCityTimeZone = selectedCity.getTimeZone();
		StaticData.selectedCityLatitude = selectedCity.getLatitude();
		StaticData.selectedCityLongitude = selectedCity.getLongitude();
		
		
		// Dismissing fires the OnDismissListener that PrayersView sets, which reruns its initalize
		// with the StaticData values just written.
		dismiss();
	}
}
