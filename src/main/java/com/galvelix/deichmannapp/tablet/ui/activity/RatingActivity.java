/*
 * Shows three choices once the rating prompt appears, and each one closes the screen. Rate opens
 * the feedback form in the modal screen, later tells the feedback helper to remind again, and no
 * thanks only finishes.
 */
package com.galvelix.deichmannapp.tablet.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvelix.deichmannapp.tablet.R;
import com.galvelix.deichmannapp.tablet.ui.base.BaseActivity;
import com.galvelix.deichmannapp.tablet.util.AppFeedbackHelper;

/**
 * Asks for a rating once feedback is due: rating opens the feedback form, later asks again a day
 * later, no thanks closes it.
 */
public class RatingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rating);

		TextView rateView = (TextView) findViewById(R.id.activity_rating_rate);
		TextView laterView = (TextView) findViewById(R.id.activity_rating_later);
		TextView noThanksView = (TextView) findViewById(R.id.activity_rating_no_thanks);
		rateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModalActivity.startFeedback(getString(R.string.feedback_title), RatingActivity.this);
				finish();
			}
		});
		laterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Of the three buttons, only this one calls the feedback helper before closing, so
				// only it changes when the prompt shows next.
				AppFeedbackHelper.remindLater();
				finish();
			}
		});
		noThanksView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
