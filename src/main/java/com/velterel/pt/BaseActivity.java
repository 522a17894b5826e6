/*
 * Frames the four tab screens. Subclasses call super.onCreate first, then inflate their own layout
 * into getLnrgeneric() and mark their own tab. onClick picks the target screen from the pressed
 * button, finishes this activity and starts the new one with no animation, so tab screens do not
 * pile up behind each other.
 */
package com.velterel.pt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velterel.pt.qibla.QiblaView;
import com.velterel.waktusholat.R;

/**
 * The frame of the four tab screens: a container for the screen's own layout above the tab bar.
 * Each tab button opens its screen in place of this one.
 */
public class BaseActivity extends Activity implements View.OnClickListener {
	private LinearLayout lnrgeneric;
	private Button btnprayers, btnqibla, btnmore, btnsetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base);
		lnrgeneric = (LinearLayout) findViewById(R.id.lnrgeneric);
		btnprayers = (Button) findViewById(R.id.btnprayers);
		btnqibla = (Button) findViewById(R.id.btnqibla);
		btnmore = (Button) findViewById(R.id.btnmore);
		btnsetting = (Button) findViewById(R.id.btnsetting);
		btnprayers.setOnClickListener(this);
		btnqibla.setOnClickListener(this);
		btnmore.setOnClickListener(this);
		btnsetting.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Any view other than the first three buttons falls through to SettingView, so a new tab
		// button must be added to this chain.
		Class<?> screen = view == btnprayers ? PrayersView.class
				: view == btnqibla ? QiblaView.class
				: view == btnmore ? MoreView.class
				: SettingView.class;
		view.setBackgroundResource(R.drawable.barfocus);
		// Finishing before starting means Back from the new tab does not return to this screen.
		finish();
		startActivity(new Intent(this, screen));
		// Zero for both animations makes the switch instant, so the tabs look like one screen.
		overridePendingTransition(0, 0);
	}

	public LinearLayout getLnrgeneric() {
		return lnrgeneric;
	}

	public Button getBtnprayers() {
		return btnprayers;
	}

	public Button getBtnqibla() {
		return btnqibla;
	}

	public Button getBtnmore() {
		return btnmore;
	}

	public Button getBtnsetting() {
		return btnsetting;
	}
}
