/*
 * Runs the foot measurement on the photo held in FMPhotoBuffer and routes the outcome to the
 * result or the error pane. configureView binds the result image view and then calls tabSelected,
 * which starts a FeetMeasureTask only when the buffer holds pixels but no result yet, so a photo
 * that has been measured is not processed again. While the task runs, a progress dialog is shown
 * and the result view is hidden. The task's onPostExecute stores the result in FMPhotoBuffer,
 * checks the sheet and then the foot, and either sizes and configures the result fragment or hides
 * it and shows the error fragment. resultImageView and measurementValid are shared between the
 * fragment and that callback.
 */
package de.jalnenix.bvmi.footmeasurement.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.jalnenix.bvmi.fm.R;
import de.jalnenix.bvmi.footmeasurement.activity.FMGlobal;
import de.jalnenix.bvmi.footmeasurement.business.FMPhotoBuffer;
import de.jalnenix.bvmi.footmeasurement.business.MeasureResult;
import de.jalnenix.bvmi.footmeasurement.processing.FeetMeasureTask;
import de.jalnenix.bvmi.footmeasurement.processing.SheetInfo;
import de.jalnenix.bvmi.footmeasurement.util.PreferencesUtil;

public class FMFrag_Step06_CheckPhoto extends Fragment {

	/**
	 * Set by configureView and cleared in onDestroy, so null tells the task callback that this
	 * fragment's views are gone.
	 */
	private ResultImageView resultImageView = null;

	/**
	 * Flag indicating whether status of the measurement is ok
	 */
	private boolean measurementValid = false;

	public static final FMFrag_Step06_CheckPhoto newInstance(ViewPager vp) {
		FMFrag_Step06_CheckPhoto f = new FMFrag_Step06_CheckPhoto();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Called when a fragment instance is created. Creates fragment's layout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fmstep06_checkphoto, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Finds the subviews of the activity and sets the background
	 * All subviews must be already inflated.
	 */
	public void configureView() {
		// Binds the view before calling tabSelected, because tabSelected dereferences
		// resultImageView when it starts a measurement.
		resultImageView = (ResultImageView) getView().findViewById(R.id.fmResultImageView_step06_checkPhoto);
		Resources rsrc = getResources();
		Drawable background = rsrc.getDrawable(R.drawable.fmimage_background);
		getView().setBackgroundDrawable(background);
		tabSelected();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		resultImageView = null;

	}

	/**
	 * Must run after configureView has set resultImageView; a call with no photo in the buffer, or
	 * with a result already stored, does nothing.
	 */
	public void tabSelected() {
		// start measurement if there is a photo but no result yet
		if (FMPhotoBuffer.getResult() == null && FMPhotoBuffer.getImageBuffer() != null) {
			SheetInfo.SheetType sheetType = PreferencesUtil.getSheetType(getActivity());
			// The dialog is dismissed only in onPostExecute, after the validity checks, and not on
			// the early return for a destroyed fragment.
			final ProgressDialog progressDialog = ProgressDialog
					.show(
							getActivity(),
							"",
							FMGlobal.localeStrings
									.getString("galvelix_app_ar_measurement_checkphoto_label_info_progress"));
			System.out.println("SheetType: " + sheetType);
			FeetMeasureTask measureTask = new FeetMeasureTask(sheetType,
					FMPhotoBuffer.getImageBuffer(), FMPhotoBuffer.getImageWidth(),
					FMPhotoBuffer.getImageHeight(), 0, 0) {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected void onPostExecute(MeasureResult result) {
					// A fragment destroyed meanwhile (e.g. turned) has no views left; the one made
					// in its place has started a measurement of its own.
					if (resultImageView == null) {
						return;
					}
					if (result.sizeInfo != null) {
						result.sizeInfo.gender = PreferencesUtil.getGender(getActivity());
					}
					// Storing the result here also makes later calls to tabSelected skip this
					// photo.
					FMPhotoBuffer.setResult(result);
					super.onPostExecute(result);
					if (resultImageView != null) {
						resultImageView.invalidate();
					}

					boolean footValid = false;
					// The foot is checked only when the sheet is VALID, because
					// footInfo.checkValidity measures against sheetInfo; any other sheet state
					// leaves footValid false.
					SheetInfo.SheetValidity sheetValidity = result.sheetInfo.checkValidity(FMPhotoBuffer.getImageWidth(), FMPhotoBuffer.getImageHeight());
					switch (sheetValidity) {
						case VALID:
							footValid = result.footInfo.checkValidity(result.sheetInfo);
							break;
						default:
					}
					measurementValid = (sheetValidity == SheetInfo.SheetValidity.VALID) && footValid;

					resultImageView.setVisibility(View.VISIBLE);
					progressDialog.dismiss();

					System.gc();

					if (measurementValid) {
						// size and configure the result fragment
						@SuppressWarnings("deprecation")
						DisplayMetrics metrics = getResources().getDisplayMetrics();
						LinearLayout.LayoutParams params_res = new LinearLayout.LayoutParams(0,
								LinearLayout.LayoutParams.MATCH_PARENT);
						// The pane gets a third of the display width; for example, a display 1080
						// pixels wide gives 360, and the cast drops any fraction.
						double width = ((double) metrics.widthPixels / 3.0);
						params_res.width = (int) (width);
						FMFrag_Step07_Result fragment_res = (FMFrag_Step07_Result) getFragmentManager()
								.findFragmentById(R.id.fm_fragment_result);
						fragment_res.getView().setLayoutParams(params_res);
						fragment_res.configureView();
					}
					else {
						// hide the result fragment and show the error fragment instead
						FMFrag_Step07_Result fragment_valid = (FMFrag_Step07_Result) getFragmentManager()
								.findFragmentById(R.id.fm_fragment_result);
						// Hiding the result fragment and showing the error fragment take effect
						// together when the transaction is committed.
						FragmentTransaction transaction = getFragmentManager().beginTransaction();
						transaction.hide(fragment_valid);

						@SuppressWarnings("deprecation")
						DisplayMetrics metrics = getResources().getDisplayMetrics();
						LinearLayout.LayoutParams params_res = new LinearLayout.LayoutParams(0,
								LinearLayout.LayoutParams.MATCH_PARENT);
						double width = ((double) metrics.widthPixels / 3.0);
						params_res.width = (int) (width);
						FMFrag_Step07_Error fragment_res = (FMFrag_Step07_Error) getFragmentManager()
								.findFragmentById(R.id.fm_fragment_error);
						fragment_res.getView().setLayoutParams(params_res);
						fragment_res.configureView();
						transaction.show(fragment_res);
						transaction.commit();
					}
				}
			};
			// Stays hidden until onPostExecute shows it again, and measurementValid is reset so
			// that a true value from an earlier photo does not remain while this one is measured.
			resultImageView.setVisibility(View.GONE);
			measurementValid = false;
			measureTask.execute();
		}

	}

}
