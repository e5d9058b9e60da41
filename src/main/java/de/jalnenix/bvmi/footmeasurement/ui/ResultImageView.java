/*
 * Shows the captured photo with the detection results drawn on it. updateImage builds a bitmap
 * from the shared photo buffer and scales and rotates it by 90 degrees for portrait display. It
 * then draws the detected sheet edges in green or red and the foot points and guide lines in
 * magenta, and sets the result as the image. onDraw calls updateImage before each draw, and the
 * stored timestamp makes it skip all of this until the buffer holds a new image.
 */
package de.jalnenix.bvmi.footmeasurement.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import de.jalnenix.bvmi.footmeasurement.business.FMPhotoBuffer;
import de.jalnenix.bvmi.footmeasurement.business.MeasureResult;
import de.jalnenix.bvmi.footmeasurement.processing.SheetInfo;

import javax.vecmath.Point2d;
import javax.vecmath.Vector2d;

public class ResultImageView extends ImageView {
	/**
	 * Timestamp of the buffered image last rendered. It starts at 0, so the first image with a
	 * nonzero timestamp is drawn.
	 */
	private long shownImageTimestamp;

	public ResultImageView(Context context) {
		super(context);

		shownImageTimestamp = 0L;
	}

	public ResultImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		shownImageTimestamp = 0L;
	}

	public ResultImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		shownImageTimestamp = 0L;
	}

	/**
	 * Returns early when there is no result, no pixel buffer, or the buffered image is the one
	 * already shown.
	 */
	public void updateImage() {
		MeasureResult r = FMPhotoBuffer.getResult();
		if (r == null || FMPhotoBuffer.getImageBuffer() == null
				|| shownImageTimestamp == FMPhotoBuffer.getImageTimestamp()) {
			return;
		}

		System.out.println("UPDATING IMAGE");

		// create orig bitmap from input image data
		Bitmap org = Bitmap.createBitmap(FMPhotoBuffer.getImageBuffer(), FMPhotoBuffer.getImageWidth(), FMPhotoBuffer.getImageHeight(), Bitmap.Config.ARGB_8888);

		// ...calculate scale factor depending on view size...
		float scale;
		float viewWidth = (float) this.getWidth();
		float viewHeight = (float) this.getHeight();
		float viewAsp = viewHeight / viewWidth;
		float origWidth = (float) org.getWidth();
		float origHeight = (float) org.getHeight();
		float origAsp = origWidth / origHeight;

		// origAsp is photo width over height, and viewAsp is view height over width, because the
		// rotation turns photo width into displayed height. The chosen factor fills one view
		// dimension and fits the other. For example, a 1920x1080 photo in a 1000x1500 view gives
		// 1.778 ≥ 1.5, so scale = 1500/1920 = 0.781, and the displayed width is 1080*0.781 = 844 ≤
		// 1000.
		if (origAsp < viewAsp)
			scale = viewWidth / origHeight;
		else
			scale = viewHeight / origWidth;

		System.out.println("Orig. image width: " + origWidth + ", height: " + origHeight);
		System.out.println("this size: " + this.getWidth() + "/" + this.getHeight());

		// ...create matrix and perform scaling and rotation
		Matrix mtx = new Matrix();
		mtx.postScale(scale, scale); // scale for view
		// Rotating after scaling maps a photo point (x, y) to (imageWidth - y*scale, x*scale) in
		// the new bitmap. Every line and circle below uses this mapping.
		mtx.postRotate(90); // rotate by 90deg for display in portrait mode

		// create scaled and rotated bitmap
		Bitmap image = Bitmap.createBitmap(org, 0, 0, org.getWidth(), org.getHeight(), mtx, true);
		float imageWidth = (float) image.getWidth();
		float imageHeight = (float) image.getHeight();

		System.out.println("image size: " + image.getWidth() + "/" + image.getHeight());

		// The source bitmap is released once the rotated copy exists.
		org.recycle();

		// create canvas with image
		Canvas imageCanvas = new Canvas(image);
		Paint paint = new Paint();
		paint.setStrokeWidth(2);

		if (r.sheetInfo != null && r.sheetInfo.isComplete()) {
			// draw sheet
			SheetInfo.SheetValidity sv = r.sheetInfo.checkValidity((int) origWidth, (int) origHeight);

			if (sv == SheetInfo.SheetValidity.VALID)
				paint.setColor(Color.GREEN);
			else
				paint.setColor(Color.RED);

			Point2d p0 = new Point2d();
			p0.x = r.sheetInfo.bottomLeft.x * scale;
			p0.y = r.sheetInfo.bottomLeft.y * scale;

			Point2d p1 = new Point2d();
			p1.x = r.sheetInfo.topLeft.x * scale;
			p1.y = r.sheetInfo.topLeft.y * scale;

			imageCanvas.drawLine((float) (imageWidth - p0.y), (float) p0.x, (float) (imageWidth - p1.y), (float) p1.x, paint);

			// Each edge line runs from its corner along the edge direction. Scaling by 500/scale
			// and then by scale makes it 500 display pixels times the direction vector's length.
			Vector2d v0 = new Vector2d(r.sheetInfo.bottomEdgeDirection);
			v0.scale(500 / scale);
			v0.add(r.sheetInfo.bottomLeft);
			v0.x *= scale;
			v0.y *= scale;
			imageCanvas.drawLine((float) (imageWidth - p0.y), (float) p0.x, (float) (imageWidth - v0.y), (float) v0.x, paint);

			Vector2d v1 = new Vector2d(r.sheetInfo.topEdgeDirection);
			v1.scale(500 / scale);
			v1.add(r.sheetInfo.topLeft);
			v1.x *= scale;
			v1.y *= scale;
			imageCanvas.drawLine((float) (imageWidth - p1.y), (float) r.sheetInfo.topLeft.x * scale, (float) (imageWidth - v1.y), (float) v1.x, paint);
		}

		// draw foot points
		if (r.footInfo != null) {
			Paint paint2 = new Paint();
			paint2.setStrokeWidth(5);
			paint2.setColor(Color.MAGENTA);
			paint.setColor(Color.MAGENTA);

			// Stays 0 when there is no tip, so the side lines then start at the top of the image.
			float toeX = 0f;

			// NOTE: Image is rotated by 90deg for display...
			if (r.footInfo.hasTip()) {
				toeX = (float) (r.footInfo.tip.x * scale);
				// After rotation, the tip's photo x is a vertical position, so this horizontal
				// line marks the toe across the whole width.
				imageCanvas.drawLine(0, toeX, imageWidth, toeX, paint);
				imageCanvas.drawCircle((float)(imageWidth - (r.footInfo.tip.y * scale)), toeX, 3, paint2);
			}

			if (r.footInfo.hasLeft()) {
				float toeY1 = (float) (imageWidth - (r.footInfo.left.y * scale));
				// Vertical guide from the toe line down to the bottom edge at the left point's
				// position; the right point below follows the same pattern.
				imageCanvas.drawLine(toeY1, toeX, toeY1, imageHeight, paint);
				imageCanvas.drawCircle(toeY1, (float)(r.footInfo.left.x * scale), 3, paint2);
			}
			if (r.footInfo.hasRight()) {
				float toeY2 = (float) (imageWidth - (r.footInfo.right.y * scale));
				imageCanvas.drawLine(toeY2, toeX, toeY2, imageHeight, paint);
				imageCanvas.drawCircle(toeY2, (float)(r.footInfo.right.x * scale), 3, paint2);
			}
		}

		// CENTER shows the already sized bitmap unscaled in the middle of the view.
		this.setScaleType(ScaleType.CENTER);
		this.setImageBitmap(image);

		shownImageTimestamp = FMPhotoBuffer.getImageTimestamp();
	}
	
	/**
	 * Bitmaps are allocated during drawing only when a new image arrives; otherwise updateImage
	 * returns at once.
	 */
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		updateImage();
		
		super.onDraw(canvas);
	}
}
