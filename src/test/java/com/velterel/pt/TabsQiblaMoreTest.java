/*
 * Covers the tab buttons of the four screens, the Qibla screen's reaction to location fixes and
 * GPS provider changes, the More screen's store link, and the one-time review dialog. Each test
 * starts from a saved city and a cleared LocationManager singleton. Location, dialogs and random
 * draws are driven through Robolectric shadows and UserSteps.
 */
package com.velterel.pt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.velterel.business.services.LocationManager;
import com.velterel.config.SholatReviewConfig;
import com.velterel.pt.qibla.QiblaView;
import com.velterel.waktusholat.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabsQiblaMoreTest {
	@Before
	public void savedCity() {
		UserSteps.savedCity("-6.2088", "106.8456", "7.0");
		// Clearing the static singleton keeps one test's LocationManager from carrying into the
		// next.
		LocationManager.instance = null;
	}

	@Test
	public void everyTabOpensItsScreenFromEveryScreen() {
		Class<?>[] screens = { PrayersView.class, QiblaView.class, MoreView.class, SettingView.class };
		// Fifteen of the sixteen from/to pairs, all but SettingView to itself, each on a freshly
		// built screen.
		for (Class<?> from : screens) {
			for (Class<?> to : screens) {
				if (to == from && to == SettingView.class) {
					continue; // SettingView's own onClick has nothing to open for its tab
				}
				BaseActivity screen = (BaseActivity) Robolectric.buildActivity(from.asSubclass(Activity.class)).setup().get();
				(to == PrayersView.class ? screen.getBtnprayers() : to == QiblaView.class ? screen.getBtnqibla()
						: to == MoreView.class ? screen.getBtnmore() : screen.getBtnsetting()).performClick();
				assertEquals(from + " to " + to, to.getName(),
						shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
				// Each tab click also finishes the screen it was pressed on.
				assertTrue(screen.isFinishing());
			}
		}
	}

	/**
	 * A GPS fix with accuracy 10 and the given time, stamped with the current elapsed-realtime
	 * clock.
	 */
	static Location fix(double latitude, double longitude, long time) {
		Location location = new Location(android.location.LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(10);
		location.setTime(time);
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return location;
	}

	@Test
	public void qiblaFollowsTheLocationAndTheGpsState() {
		QiblaView qibla = Robolectric.buildActivity(QiblaView.class).setup().get();
		android.location.LocationManager platform = (android.location.LocationManager) qibla
				.getSystemService(Context.LOCATION_SERVICE);
		TextView direction = qibla.findViewById(R.id.txtqibladirection);
		shadowOf(platform).simulateLocation(fix(-6.2088, 106.8456, 1000));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Qibla: 295.2° from north", direction.getText().toString());
		// Advances the looper clock a second so the second fix arrives after the first in elapsed
		// time too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Different coordinates must replace the shown direction, so the view follows each new
		// fix, not only the first.
		shadowOf(platform).simulateLocation(fix(51.5074, -0.1278, 2000));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Qibla: 119.0° from north", direction.getText().toString());

		TextView status = qibla.findViewById(R.id.txtgpsstatus);
		assertEquals("GPS enabled", status.getText().toString());
		// Turning the GPS provider off must change the status text without any new fix.
		shadowOf(platform).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("GPS disabled", status.getText().toString());
	}

	@Test
	public void moreOpensTheStorePage() {
		MoreView more = Robolectric.buildActivity(MoreView.class).setup().get();
		more.findViewById(R.id.btnreview).performClick();
		Intent store = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.velterel.waktusholat", store.getDataString());
	}

	/**
	 * Acts as a fresh app start: the static showReview flag goes back to false through reflection
	 * and the dialog record is reset, so the result is a dialog this start opened, or null.
	 */
	static AlertDialog startInNewProcess() throws Exception {
		Field showReview = PrayersView.class.getDeclaredField("showReview");
		showReview.setAccessible(true);
		showReview.setBoolean(null, false);
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(PrayersView.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void reviewIsAskedOnceInTheFirstHour() throws Exception {
		// Every draw gives 10 rather than the 50 savedCity sets, so the review can be asked.
		UserSteps.randomGives(10);
		assertTrue(startInNewProcess().isShowing());
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("SholatConfig", 0)
				.getBoolean("HAS_SHOWN_REVIEW", false));
		// Only the in-memory flag is cleared; the saved HAS_SHOWN_REVIEW stays true, so a null
		// result shows the preference alone stops a second ask.
		SholatReviewConfig.HAS_SHOWN_REVIEW = false;
		assertNull(startInNewProcess());
	}
}
