package de.jalnenix.bvmi.footmeasurement.ui;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.jalnenix.bvmi.fm.R;
import de.jalnenix.bvmi.footmeasurement.activity.FMGlobal;
import de.jalnenix.bvmi.footmeasurement.activity.FMShowResultActivity;
import de.jalnenix.bvmi.footmeasurement.business.FMPhotoBuffer;
import de.jalnenix.bvmi.footmeasurement.business.MeasureType;
import de.jalnenix.bvmi.footmeasurement.util.PreferencesUtil;

import java.io.IOException;
import java.util.List;

@SuppressWarnings(value = {"deprecation", "unused"})
public class FMFrag_Step05_TakePhoto extends Fragment implements SurfaceHolder.Callback {

	private Camera cam;
	private boolean ready = true;
	private boolean useTorch = false;
	private boolean hasContinuousFocus = false;

	private SurfaceView surfaceView = null;
	private HelpLineView helpLineView = null;

	private TextView textViewInfoTop = null;
	private ImageView imageViewDigicamTop = null;

	private TextView textViewInfoBottom = null;
	private ImageView imageViewDigicamBottom = null;

	public static final FMFrag_Step05_TakePhoto newInstance(ViewPager vp) {
		FMFrag_Step05_TakePhoto f = new FMFrag_Step05_TakePhoto();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has no effect until configureView has set surfaceView.
		tabSelected();
	}

	/**
	 * Called when a fragment instance is created. Creates fragment's layout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fmstep05_takephoto, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		tabSelected();
	}

	public void onRestart() {
	}

	/*
	 * Takes the picture once the auto focus has finished; on failure the fragment becomes ready again.
	 */
	private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {

		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			System.out.println("onAutoFocus: " + success);
			System.out.println("taking picture now");
			try {
				camera.takePicture(null, null, photoCallback);
			}
			catch (Exception ex) {
				System.out.println("Exception during taking picture: " + ex.getMessage());
				ready = true;
			}
			catch (Error e) {
				System.out.println("Error during taking picture: " + e.getMessage());
				ready = true;
			}
		}
	};

	/**
	 * Takes a photo: triggers the cam's auto focus first if the device has no continuous focus
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The ready flag blocks a second capture until photoCallback, or a failure in
			// autoFocusCallback, sets it back to true.
			if (ready && cam != null) {
				ready = false;
				System.out.println("Taking photo");
				// Without continuous focus, the picture is taken from autoFocusCallback once
				// focusing has finished.
				if (!hasContinuousFocus && !FMGlobal.autoFocusDisabled) {
					cam.autoFocus(autoFocusCallback);
					System.out.println("Initiating auto focus.");
				}
				else {
					cam.takePicture(null, null, photoCallback);
				}
			}
		}
	};

	/*
	 * Receives the JPEG data, restarts the preview and opens the result activity if the photo could be processed.
	 */
	private Camera.PictureCallback photoCallback = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// After takePicture the camera preview is stopped, so the preview has to be restarted
			// here before the next photo can be taken. Continuous focus is restored first, because
			// cancelAutoFocus ends any auto focus run started from onClick.
			setContinuousPictureMode();
			startPreview();
			if (setImage(data)) {
				Intent intent = new Intent(getActivity(), FMShowResultActivity.class);
				startActivity(intent);
			}
			// Reset whether or not the photo was processed, so a failed photo still allows the
			// next tap.
			ready = true;
		}
	};

	/**
	 * Sets the focus mode to auto focus
	 */
	private void setAutoFocusPictureMode() {
		if (cam != null) {
			Camera.Parameters parameters = cam.getParameters();
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			cam.setParameters(parameters);
		}
	}

	/**
	 * Sets the focus mode to continuous picture, if the device has continuous picture focus
	 */
	private void setContinuousPictureMode() {
		if (hasContinuousFocus && cam != null) {
			cam.cancelAutoFocus();
			Camera.Parameters parameters = cam.getParameters();
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			cam.setParameters(parameters);
		}
	}

	/**
	 * Crops the photo to the region of the help lines, rotates it and stores its pixels in the photo buffer
	 * 
	 * @param buffer
	 *            the camera photo to be used
	 * @return true if the photo could be processed
	 */
	private boolean setImage(byte[] buffer) {
		try {
			double previewAspect = (double) surfaceView.getHeight() / (double) surfaceView.getWidth();
			RectF tmproi = helpLineView.getRelativeROI((float) previewAspect);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// With this option, decodeByteArray only fills outWidth/outHeight and allocates no
			// pixels.
			options.inJustDecodeBounds = true;
			// Load ONLY image size into options
			BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
			System.out.println("Photo size: " + options.outWidth + "/" + options.outHeight);
			// Adjust the relative region to the size of the photo
			double imageAspect = (double) options.outHeight / (double) options.outWidth;
			// Ratio of photo aspect to preview aspect, used to map the help-line region from
			// preview to photo. Example: a 4000x3000 photo (0.75) under a 1920x1080 preview
			// (0.5625) gives 1.333, so a relative top of 0.1 becomes 0.1 * 1.333 * 3000 = 400 px.
			double aspect = imageAspect / previewAspect;
			Rect rect = new Rect();
			rect.top = (int) (tmproi.top * aspect * options.outHeight);
			rect.left = (int) (tmproi.left * options.outWidth);
			// The bottom edge is scaled from the photo's bottom, measuring its distance from that
			// edge by the same aspect factor that is applied to the top.
			rect.bottom = (int) (options.outHeight * (1.0 - (1.0 - tmproi.bottom) * aspect));
			rect.right = (int) (options.outWidth * (1.0 - (1.0 - tmproi.right)));
			// add a border, clipped to the photo
			int addBorder = 20;
			rect.top -= addBorder;
			if (rect.top < 0) {
				rect.top = 0;
			}
			rect.left -= addBorder;
			if (rect.left < 0) {
				rect.left = 0;
			}
			rect.bottom += addBorder;
			if (rect.bottom >= options.outHeight) {
				rect.bottom = options.outHeight - 1;
			}
			rect.right += addBorder;
			if (rect.right >= options.outWidth) {
				rect.right = options.outWidth - 1;
			}
			// load region from buffer
			BitmapRegionDecoder regionDecoder = BitmapRegionDecoder.newInstance(buffer, 0, buffer.length, true);
			Bitmap croped = regionDecoder.decodeRegion(rect, new BitmapFactory.Options());
			regionDecoder.recycle();
			// rotate by -90 degrees
			Matrix matrix = new Matrix();
			// Rotating by -90 swaps width and height, so the buffer dimensions below are taken
			// from the rotated bitmap.
			matrix.postRotate(-90);
			Bitmap rotated = Bitmap.createBitmap(croped, 0, 0, croped.getWidth(), croped.getHeight(), matrix, true);
			// Each intermediate bitmap is recycled as soon as its successor exists, so that at
			// most two full bitmaps are held at once.
			croped.recycle();
			croped = rotated;
			if (PreferencesUtil.getMeasureType(getActivity()) == MeasureType.FOREIGN) {
				// if foreign mirror both axis
				Matrix flipMatrix = new Matrix();
				// Scaling both axes by -1 is the same as a 180 degree rotation.
				flipMatrix.postScale(-1, -1);
				Bitmap flipped = Bitmap.createBitmap(croped, 0, 0, croped.getWidth(), croped.getHeight(), flipMatrix, true);
				croped.recycle();
				croped = flipped;
			}
			// Transform bitmap to pixel array
			final int width = croped.getWidth();
			final int height = croped.getHeight();
			final int size = width * height;
			FMPhotoBuffer.clear();
			int[] rgb = new int[size];
			croped.getPixels(rgb, 0, width, 0, 0, width, height);
			croped.recycle();
			FMPhotoBuffer.resetWithNewData(rgb, width, height);
			System.gc();
		}
		catch (Exception e1) {
			e1.printStackTrace();
			// Any failure while decoding or cropping yields false, so the result activity is not
			// started.
			return false;
		}
		return true;
	}

	/**
	 * Finds the subviews of the activity and registers the listeners to the subviews
	 * All subviews must be already inflated.
	 */
	public void configureView() {
		SurfaceView surfaceView = (SurfaceView) getView().findViewById(R.id.fmSurfaceView_step05_takePhoto);
		@SuppressWarnings("deprecation")
		int surfaceType = android.view.SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS;
		surfaceView.getHolder().setType(surfaceType);
		surfaceView.getHolder().addCallback(FMFrag_Step05_TakePhoto.this);
		this.surfaceView = surfaceView;
		helpLineView = (HelpLineView) getView().findViewById(R.id.fmHelpLineView_step05_takePhoto);
		textViewInfoTop = (TextView) getView().findViewById(R.id.fmTextView_takePhoto_info_left);
		imageViewDigicamTop = (ImageView) getView().findViewById(R.id.fmImageView_step05_takePhoto_digicam_top);
		textViewInfoBottom = (TextView) getView().findViewById(R.id.fmTextView_takePhoto_info_right);
		String levelDeviceHint = FMGlobal.localeStrings
				.getString("galvelix_app_ar_measurement_chooseoperator_cameraoverlay_label_hint_leveldevice");
		String tapToTakePhotoHint = FMGlobal.localeStrings
				.getString("galvelix_app_ar_measurement_chooseoperator_cameraoverlay_label_hint_taptotakeaphoto");
		textViewInfoTop.setText(levelDeviceHint);
		textViewInfoBottom.setText(tapToTakePhotoHint);
		imageViewDigicamBottom = (ImageView) getView().findViewById(R.id.fmImageView_step05_takePhoto_digicam_bottom);
		getView().setOnClickListener(onClickListener);
	}

	/**
	 * Configures flash, picture and preview size and focus mode of the camera
	 * Must be executed at least one time
	 */
	private void setCameraParameters() {
		Camera.Parameters params = cam.getParameters();
		// set flash mode to ensure light is ON (default may be AUTO)
		List<String> fm = params.getSupportedFlashModes();
		// Torch is used only when useTorch is set and supported. Otherwise FLASH_MODE_ON is used
		// if supported. With no flash modes reported (null), the flash mode stays unchanged.
		if (useTorch && (fm != null) && fm.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
			params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		}
		else if ((fm != null) && fm.contains(Camera.Parameters.FLASH_MODE_ON)) {
			params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
		}
		params.set("zoom", 0);
		params.setJpegQuality(100);
		params.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
		// If no supported size reaches minNumTotalImagePixels, this 1x1 default is passed on.
		Point selectedImageSize = new Point(1, 1);
		List<Camera.Size> sizes = params.getSupportedPictureSizes();
		// Despite its name, minDiff holds the smallest qualifying pixel count so far. Example:
		// with a minimum of 2,000,000, from 640x480, 1920x1080 and 4000x3000 the 1920x1080 size
		// (2,073,600 pixels) is chosen.
		long minDiff = Long.MAX_VALUE;
		long minNumPixels = FMGlobal.minNumTotalImagePixels;
		for (int i = 0; i < sizes.size(); i++) {
			Camera.Size s = sizes.get(i);
			long totalPixels = s.height * s.width;
			System.out.println("Photo sizes: " + s.width + "/" + s.height + ": " + totalPixels + " pixels.");
			// take smallest supported resolution with at least minimal number of pixels
			if (totalPixels < minDiff && totalPixels >= minNumPixels) {
				selectedImageSize.set(s.width, s.height);
				minDiff = totalPixels;
			}
		}
		setPhotoSize(params, selectedImageSize.x, selectedImageSize.y);
		// This sets hasContinuousFocus, which decides whether onClick runs auto focus before
		// taking the picture.
		if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			hasContinuousFocus = true;
			System.out.println("FOCUS_MODE_CONTINUOUS_PICTURE");
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}
		else {
			System.out.println("FOCUS_MODE_AUTO");
			hasContinuousFocus = false;
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		}
		cam.setParameters(params);
		int degrees = 0;
		// The preview is shown unrotated; the photo itself is rotated later in setImage.
		cam.setDisplayOrientation(degrees);
	}

	/**
	 * Sets the camera photo size and the preview size fitting best to it
	 * 
	 * @param params
	 *            the params of the activity's camera
	 * @param optWidth
	 *            the photo width
	 * @param optHeight
	 *            the photo height
	 */
	private void setPhotoSize(Camera.Parameters params, int optWidth, int optHeight) {
		params.setPictureSize(optWidth, optHeight);
		List<Camera.Size> sizes = params.getSupportedPreviewSizes();
		for (int i = 0; i < sizes.size(); i++) {
			Camera.Size s = sizes.get(i);
			System.out.println("Size: " + s.width + "/" + s.height);
		}
		Camera.Size s = getOptimalPreviewSize(sizes, optWidth, optHeight);
		System.out.println("Optimal size: " + s.width + "/" + s.height);
		params.setPreviewSize(s.width, s.height);
	}

	/**
	 * Searches the preview size closest in height to the target, preferring sizes matching the surface's aspect ratio
	 * 
	 * @param sizes
	 *            a list of possible sizes for the param
	 * @param targetWidth
	 *            the target width
	 * @param targetHeight
	 *            the target height
	 * @return the optimal size, or null if no sizes are given
	 */
	private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int targetWidth, int targetHeight) {
		Camera.Size optimalSize = null;
		if (sizes == null) {
			return optimalSize;
		}
		double aspectTolerance = FMGlobal.aspectTolerance;
		// The ratio to match comes from the surface, not from targetWidth/targetHeight; only
		// targetHeight is used for the size distance.
		double targetRatio = (double) surfaceView.getWidth() / (double) surfaceView.getHeight();
		double minDiff = Double.MAX_VALUE;
		// Try to find an size match aspect ratio and size
		for (Camera.Size size : sizes) {
			double aspectRatio = (double) size.width / size.height;
			// Sizes whose width/height ratio differs from the surface ratio by more than
			// aspectTolerance are skipped in this first pass.
			if (Math.abs(aspectRatio - targetRatio) > aspectTolerance) {
				continue;
			}
			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}
		// Cannot find the one that matches the aspect ratio, ignore the requirement
		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;
			for (Camera.Size size : sizes) {
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}
		return optimalSize;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (surfaceView != null) {
			surfaceView.setVisibility(View.INVISIBLE);
		}
		// Does nothing if surfaceDestroyed has already released the camera, since cam is null
		// then.
		stopCam();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		System.out.println("SurfaceChanged");
		try {
			// The camera is opened lazily on the first surfaceChanged, and again after
			// surfaceDestroyed has released it and set cam to null.
			if (cam == null) {
				// first use
				cam = Camera.open();
				setCameraParameters();
			}
			else {
				// the surface has changed; stop the preview before resetting the display
				stopPreview();
			}
			// define display which has been changed
			cam.setPreviewDisplay(holder);
			// restart cam
			startPreview();
		}
		catch (IOException e) {
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		System.out.println("Surface destroyed.");
		stopCam();
	}

	public void tabDeselected() {
		if (surfaceView != null) {
			surfaceView.setVisibility(View.INVISIBLE);
		}
	}

	public void tabSelected() {
		if (surfaceView != null) {
			surfaceView.setVisibility(View.VISIBLE);
			MeasureType measureType = PreferencesUtil.getMeasureType(getActivity());
			helpLineView.setMeasureType(measureType);
			helpLineView.setSheetType(PreferencesUtil.getSheetType(getActivity()));
			helpLineView.invalidate();
			// For measure types other than OWN and FOREIGN, the camera icons keep their current
			// visibility.
			switch (measureType) {
				case OWN:
					imageViewDigicamTop.setVisibility(View.INVISIBLE);
					imageViewDigicamBottom.setVisibility(View.VISIBLE);
					break;
				case FOREIGN:
					imageViewDigicamTop.setVisibility(View.VISIBLE);
					imageViewDigicamBottom.setVisibility(View.INVISIBLE);
					break;
			}
		}
	}

	private void startCam(boolean enablePreview) {
		if (cam == null) {
			cam = Camera.open();
			setCameraParameters();
		}
		if (enablePreview) {
			startPreview();
		}
	}

	private void stopCam() {
		if (cam != null) {
			stopPreview();
			cam.release();
			cam = null;
		}
	}

	private void startPreview() {
		if (cam != null) {
			cam.startPreview();
		}
	}

	private void stopPreview() {
		if (cam != null) {
			cam.stopPreview();
			cam.setPreviewCallback(null);
		}
	}

}
