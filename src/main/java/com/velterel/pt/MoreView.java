/*
 * Adds the More layout into the frame from BaseActivity, marks the More tab as focused and sends
 * the review button to Actions.giveUsReview.
 */
package com.velterel.pt;

import android.os.Bundle;
import android.view.View;

import com.velterel.config.Actions;
import com.velterel.waktusholat.R;

/** The More tab: the app's review action. */
public class MoreView extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.moreview, getLnrgeneric());
		getBtnmore().setBackgroundResource(R.drawable.barfocus);
		findViewById(R.id.btnreview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Actions.giveUsReview(MoreView.this);
			}
		});
	}
}
