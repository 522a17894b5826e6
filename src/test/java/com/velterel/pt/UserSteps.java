package com.velterel.pt;

import android.os.Looper;
import android.widget.Spinner;

import com.velterel.business.data.UserSettings;
import com.velterel.config.Random;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** What the tests do as a user or as the app's past: the saved city, a spinner pick, the dice. */
public class UserSteps {
	/** Makes every draw of the shared Random give the value: 50 asks for no review. */
	public static void randomGives(final int value) {
		Random.random = new java.util.Random() {
			@Override
			public int nextInt(int bound) {
				return value;
			}
		};
	}

	/** Saves a city as the popup does, so that no popup opens. */
	public static UserSettings savedCity(String latitude, String longitude, String timeZone) {
		randomGives(50);
		UserSettings settings = UserSettings.getInstance(RuntimeEnvironment.getApplication());
		settings.saveSetting("userChangedSettings", "true");
		settings.saveSetting("SelectedCityLatitude", latitude);
		settings.saveSetting("SelectedCityLongitude", longitude);
		settings.saveSetting("SelectedCityTimeZone", timeZone);
		return settings;
	}

	public static void select(Spinner spinner, String item) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).toString().equals(item)) {
				spinner.setSelection(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError(item + " is not listed");
	}
}
