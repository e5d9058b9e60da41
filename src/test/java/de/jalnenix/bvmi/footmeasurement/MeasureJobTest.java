/*
 * Drives the foot measurement screens under Robolectric. A shadowed camera hands over a prepared
 * JPEG to test capture, cropping and rotation. Photos drawn pixel by pixel (a floor, an A4 sheet,
 * an elliptical foot) are put into FMPhotoBuffer to check the result screen's length, sizes and
 * error texts. A listener added before each test collects the valid-result notifications, and all
 * listeners are removed after it.
 */
package de.jalnenix.bvmi.footmeasurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import de.jalnenix.bvmi.fm.R;
import de.jalnenix.bvmi.footmeasurement.activity.FMShowResultActivity;
import de.jalnenix.bvmi.footmeasurement.activity.FMTakePhotoActivity;
import de.jalnenix.bvmi.footmeasurement.activity.FMWelcomeActivity;
import de.jalnenix.bvmi.footmeasurement.business.FMPhotoBuffer;
import de.jalnenix.bvmi.footmeasurement.business.FMResultNotification;
import de.jalnenix.bvmi.footmeasurement.business.FMResultNotificationListener;
import de.jalnenix.bvmi.footmeasurement.business.FMResultNotificator;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = MeasureJobTest.JpegCamera.class)
public class MeasureJobTest {

    /** The device's camera: its shutter hands over the JPEG that the test made. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Static because the test sets it before the shutter fires, while Robolectric creates the
         * shadow for each Camera on its own.
         */
        static byte[] jpeg;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
            // Calls only the JPEG callback, synchronously and with a null camera. The shutter and
            // raw callbacks are never invoked.
            jpegCallback.onPictureTaken(jpeg, null);
        }
    }

    // The photo as FMPhotoBuffer holds it: the sheet lies across, its left short edge in view,
    // 2.5 px per mm, the heel at the far (right) short edge and the toes towards the left.
    public static final int W = 1000, H = 700, LEFT = 150, TOP = 90;
    /**
     * The sheet's 297 × 210 mm becomes 742 × 525 px after int truncation, spanning x 150..891 and
     * y 90..614 inside the 1000 × 700 image.
     */
    static final double PX_PER_MM = 2.5;
    /**
     * Opaque ARGB colours: a dark floor, a near-white sheet and a brown foot.
     */
    static final int FLOOR = 0xFF3C3C3C, SHEET = 0xFFF5F5F5, FOOT = 0xFF5A4636;

    public static int[] drawPhoto(boolean sheet, double footLengthMm) {
        int[] px = new int[W * H];
        int right = LEFT + (int) (297 * PX_PER_MM), bottom = TOP + (int) (210 * PX_PER_MM);
        // The semi-axes are half the foot length and half of a 95 mm width, in pixels. For 250 mm,
        // a = 312.5 and b = 118.75.
        double a = footLengthMm * PX_PER_MM / 2, b = 95 * PX_PER_MM / 2;
        // Placing the centre a pixels left of the right edge puts the heel on that edge. For 250
        // mm, cx = 579.5, so the foot spans x 267..892, and cy = 352.5.
        double cx = right - a, cy = (TOP + bottom) / 2.0;
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                boolean onSheet = sheet && x >= LEFT && x < right && y >= TOP && y < bottom;
                double dx = (x - cx) / a, dy = (y - cy) / b;
                // With a length of 0, a is 0 and dx comes out infinite or NaN in double arithmetic
                // without throwing. The length check short-circuits before that value is used, so
                // only the sheet is drawn.
                boolean onFoot = onSheet && footLengthMm > 0 && dx * dx + dy * dy <= 1;
                // Pixels are stored row by row at index y * W + x.
                px[y * W + x] = onFoot ? FOOT : onSheet ? SHEET : FLOOR;
            }
        }
        return px;
    }

    private final List<FMResultNotification> notified = new ArrayList<FMResultNotification>();
    private final FMResultNotificationListener listener = new FMResultNotificationListener() {
        @Override
        public void onValidFootMeasurementResult(FMResultNotification n) {
            notified.add(n);
        }
    };

    @Before
    public void listen() {
        FMResultNotificator.addResultNotificationListener(listener);
    }

    @After
    public void stopListening() {
        FMResultNotificator.removeAllResultNotificationListeners();
    }

    /**
     * The result screen's error texts are taken from this map, which is handed to the welcome
     * screen. The error assertions compare against these two values.
     */
    private static HashMap<String, String> errorTexts() {
        HashMap<String, String> texts = new HashMap<String, String>();
        texts.put("galvelix_app_ar_measurement_sheetvalidity_sheetedgenotfound", "Sheet not found");
        texts.put("galvelix_app_ar_measurement_footvalidity_missingpoints", "Foot not found");
        return texts;
    }

    /** Puts the photo into the buffer, opens the result screen and waits for FeetMeasureTask. */
    private static FMShowResultActivity measure(int[] photo) throws InterruptedException {
        // Opens the welcome screen with the texts first, before the photo is put into the buffer
        // and the result screen is built.
        WelcomeJobTest.openWelcome(errorTexts());
        FMPhotoBuffer.resetWithNewData(photo, W, H);
        FMShowResultActivity activity = Robolectric.buildActivity(FMShowResultActivity.class).setup().visible().get();
        long end = System.currentTimeMillis() + 60000;
        // Polls every 20 ms for up to 60 s, idling the main looper so the measurement's posted
        // results reach the screen.
        while (FMPhotoBuffer.getResult() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle flushes the UI updates posted by the final result.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(FMShowResultActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void photoIsTakenCroppedRotatedAndMeasured() throws Exception {
        // A plain grey 1600 × 1200 shot, JPEG-encoded at quality 90, is what the shadowed camera
        // returns.
        Bitmap shot = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        shot.eraseColor(0xFF808080);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        JpegCamera.jpeg = jpeg.toByteArray();

        FMWelcomeActivity welcome = WelcomeJobTest.openWelcome(new HashMap<String, String>());
        welcome.findViewById(R.id.fmstep01_welcome_button_start).performClick();
        Intent takePhoto = shadowOf(welcome).getNextStartedActivity();
        FMTakePhotoActivity activity = Robolectric.buildActivity(FMTakePhotoActivity.class, takePhoto).setup().visible().get();

        // The device reports its preview surface, then the user taps the screen.
        SurfaceView surface = (SurfaceView) activity.findViewById(R.id.fmSurfaceView_step05_takePhoto);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Reports the preview surface to each registered callback with the view's size, as the
        // device would once the surface exists.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceChanged(holder, 0, surface.getWidth(), surface.getHeight());
        }
        // Tapping the fragment's view takes the photo, and JpegCamera answers with the prepared
        // JPEG.
        activity.getFragmentManager().findFragmentById(R.id.fragment_takephoto).getView().performClick();

        // Cropped to the upright A4 frame of the help lines and turned by -90 degrees: the sheet lies across.
        assertNotNull(FMPhotoBuffer.getImageBuffer());
        assertTrue(FMPhotoBuffer.getImageWidth() > FMPhotoBuffer.getImageHeight());
        // From a 1600 × 1200 shot, the rotated crop is expected to be wider than tall, at most
        // 1200 wide and under 1600 high.
        assertTrue(FMPhotoBuffer.getImageWidth() <= 1200 && FMPhotoBuffer.getImageHeight() < 1600);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FMShowResultActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void footOnSheetGivesSizesAndLength() throws Exception {
        // A screen left while it measures takes no harm when that measurement ends.
        int[] photo = drawPhoto(true, 250);
        WelcomeJobTest.openWelcome(errorTexts());
        FMPhotoBuffer.resetWithNewData(photo, W, H);
        // Builds a first result screen and destroys it while its measurement may still run. The
        // run that follows must still succeed.
        Robolectric.buildActivity(FMShowResultActivity.class).setup().pause().stop().destroy();

        FMShowResultActivity activity = measure(photo);

        String mm = text(activity, R.id.fmTextViewHeaderLength_Metric);
        assertTrue(mm, mm.endsWith(" mm"));
        // Strips the " mm" suffix. The drawn 250 mm foot must measure within 4 mm.
        int length = Integer.parseInt(mm.substring(0, mm.length() - 3));
        assertTrue("measured " + length, Math.abs(length - 250) <= 4);
        // The EU size is digits only, and the UK size has one decimal after a dot or comma.
        assertTrue(text(activity, R.id.fmTextViewHeaderLength_EU).matches("\\d+"));
        assertTrue(text(activity, R.id.fmTextViewHeaderLength_UK).matches("\\d+[.,]\\d"));
        assertTrue(activity.findViewById(R.id.fm_result_TextView_title).isShown());
        // Exactly one valid result was announced across both runs.
        assertEquals(1, notified.size());
    }

    @Test
    public void noSheetAndNoFootShowTheirMessages() throws Exception {
        FMShowResultActivity activity = measure(drawPhoto(false, 0));
        assertTrue(activity.findViewById(R.id.fm_error_TextView_info).isShown());
        // A photo with no sheet shows the sheet-not-found text.
        assertEquals("Sheet not found", text(activity, R.id.fm_error_TextView_info));

        activity = measure(drawPhoto(true, 0));
        // A sheet without a foot shows the foot-not-found text, and neither failed run sends a
        // notification.
        assertEquals("Foot not found", text(activity, R.id.fm_error_TextView_info));
        assertTrue(notified.isEmpty());
    }
}
