/*
 * Shows one text, passed in through the arguments, in the Roboto Thin font from the app's assets.
 * createWithText stores the text in the argument bundle, and initViews reads it back once the view
 * is found. Because the text lives in the arguments, the fragment shows it again when the platform
 * recreates it.
 */
package com.galvelix.deichmannapp.tablet.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvelix.deichmannapp.tablet.R;

public class MessageFragment extends Fragment {

	private static final String EXTRA_TEXT = "EXTRA_TEXT";

	private TextView mTextView;
	private Typeface mThinTypeface;

	public static MessageFragment createWithText(String text) {
		MessageFragment fragment = new MessageFragment();
		Bundle args = new Bundle();
		args.putString(EXTRA_TEXT, text);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_message, container, false);
		findViews(fragmentView);
		initViews();
		return fragmentView;
	}

	private void findViews(View fragmentView) {
		mTextView = (TextView) fragmentView.findViewById(R.id.fragment_placeholder_message);
	}

	private void initViews() {
		mThinTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Thin.ttf");
		// Falls back to an empty string when the bundle holds no text under the key.
		mTextView.setText(getArguments().getString(EXTRA_TEXT, ""));
		mTextView.setTypeface(mThinTypeface);

	}

}
