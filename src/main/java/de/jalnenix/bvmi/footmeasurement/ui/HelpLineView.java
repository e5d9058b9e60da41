/*
 * Draws the guide overlay over the camera preview: an outline, partly solid and partly dashed, of
 * where the paper sheet should lie, plus an arrow for the direction the foot should face.
 * getRelativeROI gives the outline as fractions of the view, sized for an A4 or A3 sheet, and
 * onDraw turns it into pixels on every draw. setMeasureType swaps which end of the outline is
 * dashed and flips the arrow, forcing the arrow path to be rebuilt; setSheetType only changes the
 * box size. getPitch and getRoll return the stored angle fields, which start as NaN.
 */
package de.jalnenix.bvmi.footmeasurement.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.AttributeSet;
import android.view.View;

import de.jalnenix.bvmi.fm.R;
import de.jalnenix.bvmi.footmeasurement.business.MeasureType;
import de.jalnenix.bvmi.footmeasurement.processing.SheetInfo;

public class HelpLineView extends View implements SensorEventListener {
	
	/**
	 * Static, so all instances share it; it is the stroke width in pixels for every paint.
	 */
	private static int strokeWidth = 3;
	private MeasureType measureType = MeasureType.OWN;
	private SheetInfo.SheetType sheetType = SheetInfo.SheetType.DINA4;
	
	// sensor data
	private float azimuth = Float.NaN;
	private float pitch   = Float.NaN;
	private float roll    = Float.NaN;
	
	float[] mGravity;
	float[] mGeomagnetic;
	
	private Paint paint, dashed, accuracy;
	private Path arrow;
	/**
	 * When true, the next onDraw rebuilds the arrow path. It is set at construction and again by
	 * setMeasureType.
	 */
	private boolean initArrow;
	
	public HelpLineView(Context context) {
		super(context);
		
		initialize();
	}
	
	public HelpLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initialize();
	}
	
	public HelpLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initialize();
	}
	
	/**
	 * Both paints share colour, width and round caps and joins; the dashed paint alternates
	 * 10-pixel dashes with 10-pixel gaps.
	 */
	private void initialize() {
		final int color = getResources().getColor(R.color.fmcolor_dm_green);
		
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(color);
		paint.setStrokeWidth(strokeWidth);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);

		dashed = new Paint();
		dashed.setStyle(Paint.Style.STROKE);
		dashed.setColor(color);
		dashed.setStrokeWidth(strokeWidth);
		dashed.setPathEffect(new DashPathEffect(new float[] {10, 10}, 0));
		dashed.setStrokeCap(Paint.Cap.ROUND);
		dashed.setStrokeJoin(Paint.Join.ROUND);
		
		initArrow = true;
		
		accuracy = new Paint();
        accuracy.setStrokeWidth(strokeWidth);
	}
	
	/**
	 * videoAspect is view height over view width. The width fraction is 0.65 / (1.4143 / aspect),
	 * which keeps the box at sheet proportions in pixels. For a 1080x1920 view, the aspect is
	 * 1.778, the width fraction is about 0.817 and the height fraction 0.65, giving 882x1248
	 * pixels, a ratio of 1.414. DINA3 scales both half sizes by 1.2, and every other sheet type
	 * uses the A4 box; all boxes are centred at 0.5.
	 */
	public RectF getRelativeROI(float videoAspect) {		
		if(measureType == MeasureType.OWN) {
		}
		final float DINA4_ASPECT = 1.4143f;
		final float relativeRoiHeightA4 = 0.65f;
		final float relativeRoiWidthA4 = relativeRoiHeightA4 / (DINA4_ASPECT / videoAspect);

		// TODO don't hardcode this values
		final float relativeRoiWidthA4_2 = relativeRoiWidthA4 / 2;
		final float relativeRoiHeightA4_2 = relativeRoiHeightA4 / 2;

		final float relativeRoiWidthA3_2 = relativeRoiWidthA4_2 * 1.2f;
		final float relativeRoiHeightA3_2 = relativeRoiHeightA4_2 * 1.2f;

		// get ROI rectangle relative to view dimensions
		RectF roi;
		switch(sheetType) {
		case DINA3:
			roi = new RectF(0.5f - relativeRoiWidthA3_2, 0.5f - relativeRoiHeightA3_2, 0.5f + relativeRoiWidthA3_2, 0.5f + relativeRoiHeightA3_2);
			break;
		default:
			roi = new RectF(0.5f - relativeRoiWidthA4_2, 0.5f - relativeRoiHeightA4_2, 0.5f + relativeRoiWidthA4_2, 0.5f + relativeRoiHeightA4_2);
			break;
		}
		
		return roi;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// get view dimensions
		float viewHeight = getHeight();
		float viewWidth = getWidth();
		
		// generate arrow path
		if(initArrow) {
			initArrow = false;
			arrow = new Path();
			arrow.moveTo(0, -50);
			arrow.lineTo(0, 50);
			arrow.lineTo(-10, 40);
			arrow.lineTo(0, 50);
			arrow.lineTo(10, 40);
	
			// ...mirror arrow for own measurement
			if(measureType == MeasureType.OWN) {
				Matrix m = new Matrix();
				m.setScale(1, -1);
	
				arrow.transform(m);
			}
	
			arrow.offset(viewWidth * 0.5f, viewHeight * 0.5f);
		}
		
		// get ROI rectangle relative to view dimensions
		RectF roi = getRelativeROI(viewHeight / viewWidth);
		float roi_top = roi.top * viewHeight;
		float roi_left = roi.left * viewWidth;
		float roi_right = roi.right * viewWidth;
		float roi_bottom = roi.bottom * viewHeight;
		
		// draw ROI outline with solid and dashed side sections
		if(measureType == MeasureType.OWN) {
			final float sheetBoxHeight = 0.8f;
			
			float inner_top = roi_top + sheetBoxHeight * (roi_bottom - roi_top);
			
			canvas.drawLine(roi_left, roi_top, roi_right, roi_top, paint);
			canvas.drawLine(roi_left, roi_top, roi_left, inner_top, paint);
			canvas.drawLine(roi_right, roi_top, roi_right, inner_top, paint);
			
			canvas.drawLine(roi_left, inner_top, roi_left, roi_bottom, dashed); // draw dashed left section line
			canvas.drawLine(roi_right, inner_top, roi_right, roi_bottom, dashed); // draw dashed right section line
		}
		else {
			final float sheetBoxHeight = 0.2f;
			
			float inner_top = roi_top + sheetBoxHeight * (roi_bottom - roi_top);
			
			canvas.drawLine(roi_left, roi_bottom, roi_right, roi_bottom, paint);
			canvas.drawLine(roi_left, roi_top, roi_left, inner_top, dashed); // draw dashed left section line
			canvas.drawLine(roi_right, roi_top, roi_right, inner_top, dashed); // draw dashed right section line
			canvas.drawLine(roi_left, inner_top, roi_left, roi_bottom, paint);
			canvas.drawLine(roi_right, inner_top, roi_right, roi_bottom, paint);
		}
            
        // draw arrow indicating the facing direction
		canvas.drawPath(arrow, paint);
		
		super.onDraw(canvas);
	}
	
	/**
	 * Resetting initArrow makes the next draw apply or drop the mirroring. setSheetType needs no
	 * such flag, because getRelativeROI runs on every draw. Neither setter calls invalidate, so a
	 * change shows at the next redraw.
	 */
	public void setMeasureType(MeasureType measureType) {
		this.measureType = measureType;
		initArrow = true;
	}
	
	public void setSheetType(SheetInfo.SheetType sheetType) {
		this.sheetType = sheetType;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// do nothing
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
	}
	
	public float getPitch() {
		return this.pitch;
	}
	
	public float getRoll() {
		return this.roll;
	}
}
