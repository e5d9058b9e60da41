package de.jalnenix.bvmi.footmeasurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import de.jalnenix.bvmi.fm.R;
import de.jalnenix.bvmi.footmeasurement.activity.FMGlobal;
import de.jalnenix.bvmi.footmeasurement.activity.FMMainActivity;
import de.jalnenix.bvmi.footmeasurement.activity.FMTakePhotoActivity;
import de.jalnenix.bvmi.footmeasurement.activity.FMWelcomeActivity;
import de.jalnenix.bvmi.footmeasurement.business.Gender;
import de.jalnenix.bvmi.footmeasurement.processing.SheetInfo;
import de.jalnenix.bvmi.footmeasurement.util.PreferencesUtil;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class WelcomeJobTest {

    /** Starts the module as the app does: FMMainActivity with a locale map, then the welcome screen it opens. */
    static FMWelcomeActivity openWelcome(HashMap<String, String> texts) {
        Intent start = new Intent().putExtra("EXTRA_LOCALE_MAP", texts);
        FMMainActivity main = Robolectric.buildActivity(FMMainActivity.class, start).setup().get();
        Intent welcome = shadowOf(main).getNextStartedActivity();
        assertEquals(FMWelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        return Robolectric.buildActivity(FMWelcomeActivity.class, welcome).setup().visible().get();
    }

    private static void touch(View v) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static int backgroundRes(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void welcomeStoresChoicesMovesHelpAndStarts() {
        HashMap<String, String> texts = new HashMap<String, String>();
        texts.put("galvelix_app_ar_measurement_welcome_title", "Foot check");
        FMWelcomeActivity activity = openWelcome(texts);

        // Texts: the map first, then FMLocale's defaults.
        assertEquals("Foot check", ((TextView) activity.findViewById(R.id.fmstep01_welcome_textView_title)).getText().toString());
        RadioButton female = (RadioButton) activity.findViewById(R.id.fmstep01_welcome_person_radio_female);
        assertFalse(female.getText().toString().startsWith("galvelix_"));

        female.performClick();
        activity.findViewById(R.id.fmstep01_welcome_sheet_radio_dina3).performClick();
        assertEquals(Gender.Female, PreferencesUtil.getGender(activity));
        assertEquals(SheetInfo.SheetType.DINA3, PreferencesUtil.getSheetType(activity));
        assertTrue(female.isChecked());
        assertFalse(((RadioButton) activity.findViewById(R.id.fmstep01_welcome_person_radio_male)).isChecked());

        // Seven help pages with a dot each; touching the last dot fills it, opens the others and
        // scrolls the carousel to the start of that page.
        View help = activity.getFragmentManager().findFragmentById(R.id.fragment3).getView();
        ViewGroup pages = (ViewGroup) help.findViewById(R.id.methodScrollView);
        assertEquals(7, pages.getChildCount());
        // Laid out, the screen no longer has its layout listener held.
        assertNull(FMGlobal.globalListenerHelp);
        assertEquals(R.drawable.dot_filled, backgroundRes(help.findViewById(0)));
        touch(help.findViewById(6));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.dot_filled, backgroundRes(help.findViewById(6)));
        assertEquals(R.drawable.dot_open, backgroundRes(help.findViewById(0)));
        assertEquals(pages.getChildAt(6).getLeft(), help.findViewById(R.id.scroll_view).getScrollX());

        activity.findViewById(R.id.fmstep01_button_video_teaser).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertTrue(video.getDataString().startsWith("http://www.youtube.com/"));

        activity.findViewById(R.id.fmstep01_welcome_button_start).performClick();
        Intent photo = shadowOf(activity).getNextStartedActivity();
        assertEquals(FMTakePhotoActivity.class.getName(), photo.getComponent().getClassName());
    }

    @Test
    public void storedChoicesAreShownCheckedOnReturn() {
        Activity context = openWelcome(new HashMap<String, String>());
        PreferencesUtil.setGender(context, Gender.Child);
        FMWelcomeActivity again = openWelcome(new HashMap<String, String>());
        assertTrue(((RadioButton) again.findViewById(R.id.fmstep01_welcome_person_radio_child)).isChecked());
    }
}
