/*
 * Teaser screen offering barcode, QR code and flyer scanning plus a flyer video button.
 * onCreateView inflates the layout, then finds the views, sets the section title font and
 * listeners, and fills every text from config keys with string resources as fallbacks. Each button
 * only posts a NavigationRequestedEvent on the app bus, and the barcode, QR and flyer buttons also
 * record an analytics event; the navigation itself happens in whatever listens on the bus.
 */
package com.galvelix.deichmannapp.tablet.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvelix.deichmannapp.tablet.Analytics;
import com.galvelix.deichmannapp.tablet.App;
import com.galvelix.deichmannapp.tablet.AppConstants;
import com.galvelix.deichmannapp.tablet.R;
import com.galvelix.deichmannapp.tablet.event.NavigationRequestedEvent;
import com.galvelix.deichmannapp.tablet.ui.base.BaseFragment;

public class ScannerFragment extends BaseFragment {
	private TextView mInformationLabel;
	private TextView mHintView;

	private TextView mBarcodeTitle;
	private TextView mBarcodeText;
	private TextView mScanBarcodeButton;
	
	private TextView mQRCodeTitle;
	private TextView mQRCodeText;
	private TextView mScanQRCodeButton;

	private TextView mFlyerTitle;
	private TextView mFlyerText;
	private TextView mScanFlyerButton;
	private TextView mPlayVideoButton;
	
	/**
	 * Loaded again from assets on each view creation, in initViews.
	 */
	private Typeface mJournalTypeface;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_scanner, container, false);

		findViews(fragmentView);
		initViews();
		translateViews();

		return fragmentView;
	}

	private void findViews(View layout) {
		mInformationLabel = (TextView) layout.findViewById(R.id.fragment_scanner_information);
		mHintView = (TextView) layout.findViewById(R.id.fragment_scanner_hint);

		mBarcodeTitle = (TextView) layout.findViewById(R.id.fragment_scanner_barcode_title);
		mBarcodeText = (TextView) layout.findViewById(R.id.fragment_scanner_barcode_text);
		mQRCodeTitle = (TextView) layout.findViewById(R.id.fragment_scanner_qrcode_title);
		mQRCodeText = (TextView) layout.findViewById(R.id.fragment_scanner_qrcode_text);
		mFlyerTitle = (TextView) layout.findViewById(R.id.fragment_scanner_flyer_title);
		mFlyerText = (TextView) layout.findViewById(R.id.fragment_scanner_flyer_text);

		mScanBarcodeButton = (TextView) layout.findViewById(R.id.fragment_scanner_barcode_button);
		mScanQRCodeButton = (TextView) layout.findViewById(R.id.fragment_scanner_qrcode_button);
		mScanFlyerButton = (TextView) layout.findViewById(R.id.fragment_scanner_flyer_scan_button);
		mPlayVideoButton = (TextView) layout.findViewById(R.id.fragment_scanner_flyer_video_button);
	}

	private void initViews() {
		// The journal font is applied to the three section titles only; body texts and buttons
		// keep the layout font.
		mJournalTypeface = Typeface.createFromAsset(getValidContext().getAssets(), "fonts/journal.ttf");
		mBarcodeTitle.setTypeface(mJournalTypeface);
		mQRCodeTitle.setTypeface(mJournalTypeface);
		mFlyerTitle.setTypeface(mJournalTypeface);
		
		mScanBarcodeButton.setOnClickListener(mScanBarcodeClickListener);
		mScanQRCodeButton.setOnClickListener(mScanQRCodeClickListener);
		mScanFlyerButton.setOnClickListener(mScanFlyerClickListener);
		mPlayVideoButton.setOnClickListener(mPlayVideoClickListener);
	}

	private void translateViews()
	{
		// Each call pairs a config text key with a bundled string resource for the same view.
		setTextLocalized(mInformationLabel, "tab_scanteaser_hl", R.string.scanner_info);
		setTextLocalized(mHintView, "tab_scanteaser_text", R.string.scanner_hint);

		setTextLocalized(mBarcodeTitle, "tab_scanteaser_barcode_hl", R.string.scanner_barcode_title);
		setTextLocalized(mBarcodeText, "tab_scanteaser_barcode_text", R.string.scanner_barcode_text);
		setTextLocalized(mScanBarcodeButton, "tab_scanteaser_barcode_btn", R.string.scanner_scan_barcode);
	
		setTextLocalized(mQRCodeTitle, "tab_scanteaser_qr_hl", R.string.scanner_qrcode_title);
		setTextLocalized(mQRCodeText, "tab_scanteaser_qr_text", R.string.scanner_qrcode_text);
		setTextLocalized(mScanQRCodeButton, "tab_scanteaser_qr_btn", R.string.scanner_scan_qrcode);
		
		setTextLocalized(mFlyerTitle, "tab_scanteaser_insite_hl", R.string.scanner_flyer_title);
		setTextLocalized(mFlyerText, "tab_scanteaser_insite_text", R.string.scanner_flyer_text);
		setTextLocalized(mScanFlyerButton, "tab_scanteaser_insite_btn", R.string.scanner_scan_flyer);
		setTextLocalized(mPlayVideoButton, "tab_scanteaser_insite_video_btn", R.string.scanner_start_video);
	}

	private View.OnClickListener mScanBarcodeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Barcode and QR scanning share the SCANNER destination and differ only in the
			// "barcode" or "qr" argument.
			NavigationRequestedEvent ev = new NavigationRequestedEvent(NavigationRequestedEvent.Destination.SCANNER, "barcode");
			// Analytics is recorded before the event is posted.
			Analytics.trackScannerTeaserEvent(Analytics.SCANNER_TEASER_ACTIONS.BARCODE);
			App.getBus().post(ev);
		}
	};

	private View.OnClickListener mScanQRCodeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NavigationRequestedEvent ev = new NavigationRequestedEvent(NavigationRequestedEvent.Destination.SCANNER, "qr");
			Analytics.trackScannerTeaserEvent(Analytics.SCANNER_TEASER_ACTIONS.QRQODE);
			App.getBus().post(ev);
		}
	};

	private View.OnClickListener mScanFlyerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The flyer scanner uses the INSITE destination with no extra argument.
			NavigationRequestedEvent ev = new NavigationRequestedEvent(
					NavigationRequestedEvent.Destination.INSITE);
			Analytics.trackScannerTeaserEvent(Analytics.SCANNER_TEASER_ACTIONS.INSITE);
			
			App.getBus().post(ev);
		}
	};

	private View.OnClickListener mPlayVideoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The video opens through the URL destination with the AppConstants.INSITE_VIDEO_URL
			// constant, and unlike the other buttons no analytics event is recorded.
			NavigationRequestedEvent ev = new NavigationRequestedEvent(
					NavigationRequestedEvent.Destination.URL, AppConstants.INSITE_VIDEO_URL);
			App.getBus().post(ev);
		}
	};
}
