/*
 * Registers with the shared LocationManager, starts listening and shows the last known fix at once
 * if there is one. Each later fix recomputes the bearing with the adhan library, and each status
 * report rewrites the GPS line. onDestroy removes the listener and stops listening, so a destroyed
 * screen gets no more updates.
 */
package com.velterel.pt.qibla;

import android.location.Location;
import android.os.Bundle;
import android.widget.TextView;

import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.Qibla;
import com.velterel.business.interfaces.LocationChangeListener;
import com.velterel.business.services.LocationManager;
import com.velterel.pt.BaseActivity;
import com.velterel.waktusholat.R;

/** The Qibla tab: the direction of the Kaaba from the device's location, in degrees from north. */
public class QiblaView extends BaseActivity implements LocationChangeListener {
	private TextView txtdirection, txtstatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.qiblaview, getLnrgeneric());
		getBtnqibla().setBackgroundResource(R.drawable.barfocus);
		txtdirection = (TextView) findViewById(R.id.txtqibladirection);
		txtstatus = (TextView) findViewById(R.id.txtgpsstatus);

		// Added before listening starts, so a fix reported once listening begins reaches this
		// screen.
		LocationManager.getInstance().addListener(this);
		LocationManager.getInstance().startListening(this);
		Location last = LocationManager.getInstance().getLastKnownLocation();
		// With no stored fix, the direction stays empty until the first update.
		if (last != null) {
			onLocationChange(last);
		}
	}

	@Override
	public void onLocationChange(Location location) {
		// Uses only the fix's latitude and longitude; altitude and accuracy play no part.
		double direction = new Qibla(new Coordinates(location.getLatitude(), location.getLongitude())).direction;
		txtdirection.setText(getString(R.string.qibla_direction, direction));
	}

	@Override
	public void onServiceStatus(String status) {
		txtstatus.setText(getString(R.string.gps_status, status));
	}

	@Override
	protected void onDestroy() {
		LocationManager.getInstance().removeListener(this);
		LocationManager.getInstance().stopListening();
		super.onDestroy();
	}
}
