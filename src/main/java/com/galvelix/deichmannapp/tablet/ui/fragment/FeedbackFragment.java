/*
 * Collects a star rating and a free-text comment and submits them together as one request. The
 * send button's listener checks that both are filled in, then sendFeedback builds the request from
 * the current view values. The shared response listener reports the outcome with a toast. Only a
 * successful response closes the hosting activity; otherwise the screen and its input stay, so the
 * user can send again.
 */
package com.galvelix.deichmannapp.tablet.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galvelix.deichmannapp.tablet.R;
import com.galvelix.deichmannapp.tablet.io.request.FeedbackRequest;
import com.galvelix.deichmannapp.tablet.model.BaseResponse;
import com.galvelix.deichmannapp.tablet.ui.base.BaseFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class FeedbackFragment extends BaseFragment {

	private TextView mIntroView;
	private TextView mHeadlineView;
	private TextView mButtonView;
	private EditText mCommentView;
	private RatingBar mRatingView;

	private Typeface mRegularTypeface;
	private Typeface mBoldTypeface;

	/**
	 * A response whose success flag is false gets the same server-issue message as a network
	 * failure and leaves the activity open with the entered comment and rating.
	 */
	private RequestListener<BaseResponse> mFeedbackRequestListener = new RequestListener<BaseResponse>() {

		@Override
		public void onRequestSuccess(BaseResponse result) {
			if (result.success) {
				Toast.makeText(getValidContext(), R.string.feedback_notification_success, Toast.LENGTH_SHORT).show();
				getActivity().finish();
			} else {
				Toast.makeText(getValidContext(), R.string.feedback_notification_server_issue, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			spiceException.printStackTrace();
			Toast.makeText(getValidContext(), R.string.feedback_notification_server_issue, Toast.LENGTH_SHORT).show();
		}
	};

	private View.OnClickListener mSendClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A rating of 0 means no star was chosen; either an empty comment or a zero rating
			// blocks the request and shows the incomplete-input message instead.
			if (!TextUtils.isEmpty(mCommentView.getText().toString()) && mRatingView.getRating() != 0) {
				sendFeedback();
			} else {
				Toast.makeText(getValidContext(), R.string.feedback_notification_incomplete, Toast.LENGTH_SHORT).show();
			}
		}
	};

	public FeedbackFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_feedback, container, false);
		findViews(fragmentView);
		initViews();
		return fragmentView;
	}

	private void findViews(View fragmentView) {
		mIntroView = (TextView) fragmentView.findViewById(R.id.fragment_feedback_intro_text);
		mHeadlineView = (TextView) fragmentView.findViewById(R.id.fragment_feedback_headline_text);
		mButtonView = (TextView) fragmentView.findViewById(R.id.fragment_feedback_send_button);
		mRatingView = (RatingBar) fragmentView.findViewById(R.id.fragment_feedback_rating_bar);
		mCommentView = (EditText) fragmentView.findViewById(R.id.fragment_feedback_comment);

	}

	private void initViews() {

		// Both fonts are loaded from the app's assets each time the view is created; only the
		// intro and headline get them.
		mRegularTypeface = Typeface.createFromAsset(getValidContext().getAssets(), "fonts/Roboto-Regular.ttf");
		mBoldTypeface = Typeface.createFromAsset(getValidContext().getAssets(), "fonts/Roboto-Bold.ttf");

		mIntroView.setTypeface(mRegularTypeface);
		mHeadlineView.setTypeface(mBoldTypeface);

		mButtonView.setOnClickListener(mSendClickListener);
	}

	private void sendFeedback() {
		FeedbackRequest feedbackRequest = new FeedbackRequest(mRatingView.getRating(), mCommentView.getText().toString());
		// The request passes -1L as its second argument, where HomeFragment's requests pass one
		// day in milliseconds.
		execute(feedbackRequest, -1L, mFeedbackRequestListener);
	}

}
