/*
 * Shows a title and a teaser image that opens the help video via an ACTION_VIEW intent when
 * clicked. The localized link is used when present; otherwise FMGlobal.URL_HELP_VIDEO is used.
 * configureView reads views from getView(), so it must run after onCreateView, and clicks do
 * nothing until it has attached the listener.
 */
package de.jalnenix.bvmi.footmeasurement.ui;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.jalnenix.bvmi.fm.R;
import de.jalnenix.bvmi.footmeasurement.activity.FMGlobal;

public class FMFrag_Step01_Video extends Fragment {

	private ImageView buttonVideoTeaser = null;

	// opens the tutorial video, preferring the localized link if one is set
	private View.OnClickListener onVideoTutorialClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String videoUrl = FMGlobal.URL_HELP_VIDEO;
			if (FMGlobal.localeStrings != null
					&& !TextUtils.isEmpty(FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_youtubelink"))) {
				videoUrl = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_youtubelink");
			}
			// The chosen string is parsed as a URI and passed to whichever app handles ACTION_VIEW
			// for it.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl));
			FMFrag_Step01_Video.this.getActivity().startActivity(intent);
		}
	};

	/**
	 * The ViewPager argument is not used; a new fragment is returned with no arguments set.
	 */
	public static final FMFrag_Step01_Video newInstance(ViewPager vp) {
		FMFrag_Step01_Video f = new FMFrag_Step01_Video();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.fmstep01_video,
				container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void onRestart() {
	}

	public void configureView() {
		View v = this.getView();

		TextView textView = (TextView) v
				.findViewById(R.id.fmstep01_video_textView_title);

		String text = "";
		// Read directly from FMGlobal.localeStrings, so those strings must be loaded before this
		// call.
		text = FMGlobal.localeStrings
				.getString("galvelix_app_ar_measurement_button_teaser_video");
		textView.setText(text);
		// The teaser image serves as the button; its listener is attached only here.
		buttonVideoTeaser =  (ImageView) v.findViewById(R.id.fmstep01_button_video_teaser);
		buttonVideoTeaser.setOnClickListener(onVideoTutorialClicked);
	}
}
