/*
 * Shows the measurement result page. configureView sets localized labels and wires the two
 * buttons, then calls tabSelected. tabSelected reads the shared result from the photo buffer and,
 * only when both the sheet and the foot pass their checks, fills in the EU, UK and metric lengths
 * and fires a result notification. The repeat button goes back to the photo activity, and the exit
 * button launches another app by its fixed package name. configureView must run after
 * onCreateView, and tabSelected does nothing while its text fields are still unset.
 */
package de.jalnenix.bvmi.footmeasurement.ui;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import de.jalnenix.bvmi.footmeasurement.business.FMResultNotification;
import de.jalnenix.bvmi.footmeasurement.business.FMResultNotificator;
import de.jalnenix.bvmi.footmeasurement.business.MeasureResult;
import de.jalnenix.bvmi.footmeasurement.business.sizesystem.EuropeanSizeSystemDeich;
import de.jalnenix.bvmi.footmeasurement.business.sizesystem.UKSizeSystemDeich;
import de.jalnenix.bvmi.footmeasurement.processing.SheetInfo;

public class FMFrag_Step07_Result extends Fragment {	
	private TextView textViewLengthEU = null;
	private TextView textViewLengthUK = null;
	private TextView textViewLengthMetric = null;
	/**
	 * configureView sets this to the recommendation text view, not the info view, so tabSelected
	 * writes its hint into the recommendation text.
	 */
	private TextView textViewInfo = null;
	private Button buttonRepeat = null;
	private Button buttonExit = null;
	
	/**
	 * The ViewPager argument is unused, and no arguments are attached.
	 */
	public static final FMFrag_Step07_Result newInstance(ViewPager vp) {
		FMFrag_Step07_Result fragment = new FMFrag_Step07_Result();
		
		return fragment;
	}
		

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fmstep07_result, container, false);
		
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * Looks up each widget through getView(), so it must not run before the view is created. Label
	 * text comes from the global locale string table rather than from Android string resources.
	 */
	public void configureView() {
		String text;
		textViewLengthEU = (TextView)getView().findViewById(R.id.fmTextViewHeaderLength_EU);
		textViewLengthUK = (TextView)getView().findViewById(R.id.fmTextViewHeaderLength_UK);
		textViewLengthMetric = (TextView)getView().findViewById(R.id.fmTextViewHeaderLength_Metric);
		textViewInfo = (TextView)getView().findViewById(R.id.fm_result_TextView_recommendation);
		buttonRepeat = (Button)getView().findViewById(R.id.fm_result_Button_repeat);
		text = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_result_button_repeatmeasurement");
		buttonRepeat.setText(text);
		buttonExit = (Button)getView().findViewById(R.id.fm_result_Button_exit);
		text = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_result_button_stop");
		buttonExit.setText(text);
		
		TextView tview = (TextView)getView().findViewById(R.id.fmTextViewHeaderSystem);
		text = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_label_result_sizesystem");
		tview.setText(text);
		tview = (TextView)getView().findViewById(R.id.fmTextViewHeaderLength);
		text = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_label_result_length");
		tview.setText(text);
		tview = (TextView)getView().findViewById(R.id.fmTextViewHeaderSystem_EU);
		text = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_sizesystem_EU_DM");
		tview.setText(text);
		tview = (TextView)getView().findViewById(R.id.fmTextViewHeaderSystem_UK);
		text = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_sizesystem_UK_DM");
		tview.setText(text);
		tview = (TextView)getView().findViewById(R.id.fmTextViewHeaderSystem_Metric);
		text = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_sizesystem_METRIC");
		tview.setText(text);
		TextView textViewTitle = (TextView)getView().findViewById(R.id.fm_result_TextView_title);
		text = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_label_result");
		textViewTitle.setText(text);
		textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fmTextSize_heading) + FMGlobal.delta_text);
		// This local variable hides the field of the same name for the rest of the method, and the
		// field keeps pointing at the recommendation view.
		TextView textViewInfo = (TextView)getView().findViewById(R.id.fm_result_TextView_info);
		text = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_label_info_result");
		textViewInfo.setText(text);
		textViewInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fmTextSize_info) + FMGlobal.delta_text);
		TextView textViewRecommendation = (TextView)getView().findViewById(R.id.fm_result_TextView_recommendation);
		text = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_label_result_hint_repeatmeasurement_normal");
		textViewRecommendation.setText(text);
		textViewRecommendation.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fmTextSize_info) + FMGlobal.delta_text);
		// These are the same buttons found above, now given their click listeners.
		buttonRepeat = (Button)getView().findViewById(R.id.fm_result_Button_repeat);
		buttonRepeat.setOnClickListener(onButtonRepeatClicked);
		buttonExit = (Button)getView().findViewById(R.id.fm_result_Button_exit);
		buttonExit.setOnClickListener(onButtonExitClicked);
		
		
		tabSelected();
	}
	
	/**
	 * Each call first blanks the three length fields, so a result that fails either check leaves
	 * them empty rather than showing earlier values.
	 */
	public void tabSelected() {
		if(textViewLengthEU != null && textViewLengthUK != null && textViewLengthMetric != null && textViewInfo != null) {
			String text;
			textViewLengthEU.setText("");
			textViewLengthUK.setText("");
			textViewLengthMetric.setText("");
			MeasureResult r = FMPhotoBuffer.getResult();
			if(r != null) {
				// Because of the short-circuit &&, the foot check, which takes the sheet info,
				// runs only when the sheet is VALID.
				if(r.sheetInfo.checkValidity(FMPhotoBuffer.getImageWidth(), FMPhotoBuffer.getImageHeight()) == SheetInfo.SheetValidity.VALID &&
				   r.footInfo.checkValidity(r.sheetInfo)) {
					EuropeanSizeSystemDeich ssEU = new EuropeanSizeSystemDeich();
					UKSizeSystemDeich ssUK = new UKSizeSystemDeich();
					textViewLengthEU.setText(ssEU.getLength(r.sizeInfo));
					textViewLengthUK.setText(ssUK.getLength(r.sizeInfo));
					// Rounds to whole millimetres, so a length of 253.6 is shown as "254 mm".
					textViewLengthMetric.setText(String.valueOf(Math.round(r.sizeInfo.length)) + " " + "mm");
					
					text = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_label_result_hint_repeatmeasurement_normal");
					textViewInfo.setText(text);
					
					// Sent on every tabSelected call that shows a valid result, so showing the
					// same result again sends the notification again.
					FMResultNotification resultNotify = new FMResultNotification(r.sizeInfo, r.sizeInfo.gender);
					FMResultNotificator.fireResultNotification(resultNotify);
				}
			}
		}
	}
	
	
	private OnClickListener onButtonRepeatClicked = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(FMFrag_Step07_Result.this.getActivity(), FMTakePhotoActivity.class);
			FMFrag_Step07_Result.this.startActivity(intent);
		}		
	};
	
	private OnClickListener onButtonExitClicked = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Gets the launch intent for a fixed package name. FLAG_ACTIVITY_CLEAR_TOP closes
			// activities above the target when it is already running in the task.
			PackageManager pm = FMFrag_Step07_Result.this.getActivity().getPackageManager();
			Intent launchIntent = pm.getLaunchIntentForPackage("com.galvelix.deichmannapp.tablet");
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			FMFrag_Step07_Result.this.startActivity(launchIntent);
		}		
	};
}
