/*
 * Shows the failure page of the measurement flow. It reads the shared measurement result from the
 * photo buffer, works out whether the sheet detection or the foot detection failed, and puts a
 * localized reason into the info text. Its button starts the photo activity again. The host must
 * call configureView once the view exists, because every widget is looked up through getView().
 * tabSelected then refreshes the message, and it does nothing until configureView has set the info
 * field.
 */
package de.jalnenix.bvmi.footmeasurement.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.jalnenix.bvmi.fm.R;
import de.jalnenix.bvmi.footmeasurement.activity.FMGlobal;
import de.jalnenix.bvmi.footmeasurement.activity.FMTakePhotoActivity;
import de.jalnenix.bvmi.footmeasurement.business.FMPhotoBuffer;
import de.jalnenix.bvmi.footmeasurement.business.MeasureResult;
import de.jalnenix.bvmi.footmeasurement.processing.SheetInfo;

public class FMFrag_Step07_Error extends Fragment {
	private TextView textViewInfo = null;
	private Button buttonRepeat = null;
	
	/**
	 * The ViewPager argument is not used, and the fragment is returned without arguments.
	 */
	public static final FMFrag_Step07_Error newInstance(ViewPager vp) {
		FMFrag_Step07_Error fragment = new FMFrag_Step07_Error();
		
		return fragment;
	}
		

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fmstep07_error, container, false);
		
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * Must run after onCreateView, since getView() has no view before that. Text sizes are the
	 * dimension resource plus the global delta, applied in pixels.
	 */
	public void configureView() {
		textViewInfo = (TextView)getView().findViewById(R.id.fm_error_TextView_info);
		textViewInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fmTextSize_info) + FMGlobal.delta_text);
		
		
		buttonRepeat = (Button)getView().findViewById(R.id.fm_error_Button_repeat);
		String text = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_result_button_repeatmeasurement");
		buttonRepeat.setText(text);
		
		TextView textViewTitle = (TextView)getView().findViewById(R.id.fm_error_TextView_title);
		text = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_checkphoto_error_title");
		textViewTitle.setText(text);
		textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fmTextSize_heading) + FMGlobal.delta_text);
		
		buttonRepeat.setOnClickListener(onButtonRepeatClicked);
				
		tabSelected();
	}
	
	/**
	 * The sheet is checked first, against the buffered image size, and the foot is checked only
	 * for a VALID sheet, since the foot check takes the sheet info. For example, TOO_FAR shows the
	 * same edge-not-found text as INVALID, and a VALID sheet with a failing foot shows the
	 * missing-points text. With no result, the text is left unchanged.
	 */
	public void tabSelected() {
		if(textViewInfo != null) {
			MeasureResult r = FMPhotoBuffer.getResult();
			if(r != null) {
				String text;
				boolean footValid = false;
				SheetInfo.SheetValidity sheetValidity = r.sheetInfo.checkValidity(FMPhotoBuffer.getImageWidth(), FMPhotoBuffer.getImageHeight());
				switch(sheetValidity) {
				case VALID:
					footValid = r.footInfo.checkValidity(r.sheetInfo);
					break;
				case INVALID:
					text = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_sheetvalidity_sheetedgenotfound");
					textViewInfo.setText(text);
					break;
				case TOO_FAR:
					text = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_sheetvalidity_sheetedgenotfound");
					textViewInfo.setText(text);
					break;
				case TOO_SKEWED:
					text = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_sheetvalidity_sheettooskewed");
					textViewInfo.setText(text);
					break;
				}
				// footValid stays false for every sheet state other than VALID, so the sheet test
				// here keeps the foot message from replacing a sheet message.
				if((sheetValidity == SheetInfo.SheetValidity.VALID) && (footValid == false)) {
					text = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_footvalidity_missingpoints");
					textViewInfo.setText(text);
				}
			}
		}
	}
	
	
	private OnClickListener onButtonRepeatClicked = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens a new photo activity on top; this fragment's activity is not finished here.
			Intent intent = new Intent(FMFrag_Step07_Error.this.getActivity(), FMTakePhotoActivity.class);
			FMFrag_Step07_Error.this.startActivity(intent);
		}		
	};
}
