/*
 * Runs the app end to end under Robolectric in a landscape tablet configuration, against the
 * backend that AppRunner starts. Each test starts the app through its loading screen and reaches a
 * screen with the navigate helper shared from ShoppingJobsTest. It then checks the views, dialogs,
 * toasts and started intents, and for screens that Robolectric only records as started, it builds
 * them from their intents. The tests cover the news, social, parallax, web, feedback and rating
 * screens and how failed loads are shown. After each test the main screen is paused and forgotten.
 */
package com.galvelix.deichmannapp.tablet;

import static com.galvelix.deichmannapp.tablet.ShoppingJobsTest.cell;
import static com.galvelix.deichmannapp.tablet.ShoppingJobsTest.navigate;
import static com.galvelix.deichmannapp.tablet.ShoppingJobsTest.shown;
import static com.galvelix.deichmannapp.tablet.ShoppingJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galvelix.deichmannapp.tablet.event.NavigationRequestedEvent.Destination;
import com.galvelix.deichmannapp.tablet.ui.activity.ErrorActivity;
import com.galvelix.deichmannapp.tablet.ui.activity.MainActivity;
import com.galvelix.deichmannapp.tablet.ui.activity.ModalActivity;
import com.galvelix.deichmannapp.tablet.ui.activity.RatingActivity;
import com.galvelix.deichmannapp.tablet.ui.fragment.NewsFragment;
import com.galvelix.deichmannapp.tablet.ui.fragment.ParallaxFragment;
import com.galvelix.deichmannapp.tablet.ui.fragment.SocialFragment;
import com.galvelix.deichmannapp.tablet.ui.fragment.WebFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ContentJobsTest {

    /**
     * Runs even when a test fails, so the main screen kept in AppRunner's static field does not
     * carry over into the next test.
     */
    @After
    public void leaveTheApp() {
        AppRunner.stop();
    }

    /**
     * Builds a single-pointer event with the same down and event time and no meta state, and sends
     * it straight to the view.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * The tests take child 0 of the pull-to-refresh widget as its loading header: shown while a
     * refresh runs and hidden once it ends.
     */
    private static View newsHeader(PullToRefreshListView list) {
        return list.getChildAt(0);
    }

    @Test
    public void newsShowsEntriesWithTheirButtonsAndRefreshesWhenPulled() throws Exception {
        final MainActivity main = AppRunner.start();
        navigate(Destination.NEWS, "", () -> shown(main, NewsFragment.class) != null);
        final View news = shown(main, NewsFragment.class).getView();
        final PullToRefreshListView list = (PullToRefreshListView) news.findViewById(R.id.fragment_news_list);
        // The entries arrive from the backend asynchronously, so the adapter is waited for; three
        // entries are expected.
        AppRunner.idleUntil(() -> list.getRefreshableView().getAdapter() != null);
        assertEquals(3, list.getRefreshableView().getAdapter().getCount());

        // A null view is enough to select entry 0 for the detail pane. The first entry shows join,
        // calendar and newsletter buttons; the second, checked below, has neither join nor
        // calendar.
        list.getRefreshableView().performItemClick(null, 0, 0);
        assertEquals("Summer sale", text(news, R.id.fragment_news_news_title));
        // The date is expected with day and month on the first line and the year on the second.
        assertEquals("20 Jun\n2026", text(news, R.id.fragment_news_date));
        assertTrue(news.findViewById(R.id.fragment_news_join).isShown());
        assertTrue(news.findViewById(R.id.fragment_news_calendar).isShown());
        assertTrue(news.findViewById(R.id.fragment_news_newsletter).isShown());
        // idleUntil with a condition that always holds runs the main looper once, which lets the
        // options menu update before the share item is checked.
        AppRunner.idleUntil(() -> true);
        assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.menu_share).isVisible());
        list.getRefreshableView().performItemClick(null, 1, 1);
        assertFalse(news.findViewById(R.id.fragment_news_join).isShown());
        assertFalse(news.findViewById(R.id.fragment_news_calendar).isShown());

        // Pulled down, the list loads again from the network; it stops refreshing on an answer
        // and on a failure alike.
        pull(list);
        // The header shows right after the release and hides again once the reload ends.
        assertTrue(newsHeader(list).isShown());
        AppRunner.idleUntil(() -> !newsHeader(list).isShown());
        assertFalse(newsHeader(list).isShown());
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the reload cannot reach the backend. The test expects the error
        // screen to open and the header to be hidden afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        pull(list);
        Intent error = AppRunner.nextStarted(main);
        assertEquals(ErrorActivity.class.getName(), error.getComponent().getClassName());
        assertFalse(newsHeader(list).isShown());
    }

    /**
     * Presses near the top, drags down 290 pixels in two moves and releases, which is far enough
     * to start a refresh.
     */
    private static void pull(PullToRefreshListView list) {
        touch(list, MotionEvent.ACTION_DOWN, 100, 10);
        touch(list, MotionEvent.ACTION_MOVE, 100, 60);
        touch(list, MotionEvent.ACTION_MOVE, 100, 300);
        touch(list, MotionEvent.ACTION_UP, 100, 300);
    }

    @Test
    public void aRequestedNewsEntryIsShownOnceTheListIsThere() throws Exception {
        final MainActivity main = AppRunner.start();
        // Entry 12 is asked for by id, and the wait lasts until its title is displayed. This entry
        // shows no calendar button.
        navigate(Destination.NEWS, "12", () -> main.findViewById(R.id.fragment_news_news_title) != null
                && "New store in Berlin".equals(text(main.getWindow().getDecorView(), R.id.fragment_news_news_title)));
        assertFalse(main.findViewById(R.id.fragment_news_calendar).isShown());
    }

    @Test
    public void theCalendarButtonAddsTheEventAfterConfirming() throws Exception {
        final MainActivity main = AppRunner.start();
        // Entry 13 carries an event, so the wait lasts until its calendar button is visible.
        navigate(Destination.NEWS, "13", () -> main.findViewById(R.id.fragment_news_calendar) != null
                && main.findViewById(R.id.fragment_news_calendar).isShown());
        main.findViewById(R.id.fragment_news_calendar).performClick();
        // The button asks for confirmation first, in a dialog whose message ends with the event
        // title on its own line.
        AppRunner.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.endsWith("\nKids 50% + fun / games"));
        // button1 is the dialog's positive button. Confirming starts an ACTION_INSERT intent
        // carrying the event's title and start time.
        dialog.findViewById(android.R.id.button1).performClick();
        Intent insert = AppRunner.nextStarted(main);
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("Kids 50% + fun / games", insert.getStringExtra(CalendarContract.Events.TITLE));
        // The start time is read back in the JVM's default time zone, where it should be 9 o'clock
        // on the 14th.
        java.util.Calendar begin = java.util.Calendar.getInstance();
        begin.setTimeInMillis(insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(9, begin.get(java.util.Calendar.HOUR_OF_DAY));
        assertEquals(14, begin.get(java.util.Calendar.DAY_OF_MONTH));

        // A time without seconds is no date: the event goes over without one, for the calendar to ask.
        navigate(Destination.CALENDAR, "2026-07-01/10:00/Sale", () -> ShadowDialog.getLatestDialog() != dialog);
        // The wait above compares the dialogs by identity, so the earlier calendar dialog is not
        // taken for this new one.
        Dialog undated = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) undated.findViewById(android.R.id.message)).getText().toString().endsWith("\nSale"));
        undated.findViewById(android.R.id.button1).performClick();
        Intent undatedInsert = AppRunner.nextStarted(main);
        assertEquals("Sale", undatedInsert.getStringExtra(CalendarContract.Events.TITLE));
        assertFalse(undatedInsert.hasExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME));
    }

    @Test
    public void socialMediaShowsThePlatformsAndOpensTheirLinks() throws Exception {
        final MainActivity main = AppRunner.start();
        navigate(Destination.SOCIAL, "", () -> shown(main, SocialFragment.class) != null);
        final View social = shown(main, SocialFragment.class).getView();
        final ListView platforms = (ListView) social.findViewById(R.id.fragment_social_medias);
        // The platforms also arrive asynchronously; the list is usable once its adapter is set.
        AppRunner.idleUntil(() -> platforms.getAdapter() != null);
        assertEquals("Follow us", text(social, R.id.fragment_social_title));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.social_text), text(social, R.id.fragment_social_subtitle));
        // Building row 0 through the adapter gives a bound row without waiting for the list to lay
        // out its children.
        View row = platforms.getAdapter().getView(0, null, platforms);
        assertEquals("Visit our page", text(row, R.id.list_item_media_platform_link));
        row.findViewById(R.id.list_item_media_platform_link).performClick();
        // The link is handed to the app's navigation. The started intent carries the platform's
        // address in the content url extra, which the modal content screen also uses for web
        // pages.
        assertEquals("http://www.facebook.example/galvelix", shadowOf(main).getNextStartedActivity().getStringExtra("EXTRA_CONTENT_URL"));
    }

    @Test
    public void parallaxShowsTheTilesAndOpensTheirClickAreas() throws Exception {
        final MainActivity main = AppRunner.start();
        navigate(Destination.PARALLAX, "", () -> shown(main, ParallaxFragment.class) != null);
        final View parallax = shown(main, ParallaxFragment.class).getView();
        final View tiles = parallax.findViewById(R.id.fragment_parallax_list);
        // Waits for the first tile view. The default set has three tiles, and its background is
        // the first set's drawable.
        AppRunner.idleUntil(() -> cell(tiles, 0) != null);
        assertEquals(3, ((ViewGroup) ((ViewGroup) tiles).getChildAt(0)).getChildCount());
        ImageView background = (ImageView) parallax.findViewById(R.id.fragment_parallax_background);
        assertEquals(R.drawable.parallax_set01, shadowOf(background.getDrawable()).getCreatedFromResId());

        // The second area spans the first two tiles: its right part lies at the second tile's left edge.
        View second = cell(tiles, 1);
        // A down and then an up, as in a real tap; only the up runs the area check. The hit area
        // links to a product, whose screen shows its article number.
        touch(second, MotionEvent.ACTION_DOWN, 50, 300);
        touch(second, MotionEvent.ACTION_UP, 50, 300);
        AppRunner.idleUntil(() -> main.findViewById(R.id.fragment_product_number) != null
                && "Art. no. 2345678".equals(text(main.getWindow().getDecorView(), R.id.fragment_product_number)));

        // Parameter 2 switches to the second set, which has two tiles and its own background. The
        // wait reads the same tile list view as before, so that view must show the new set.
        navigate(Destination.PARALLAX, "2", () -> ((ViewGroup) ((ViewGroup) tiles).getChildAt(0)).getChildCount() == 2);
        assertEquals(R.drawable.parallax_set02, shadowOf(background.getDrawable()).getCreatedFromResId());
    }

    /**
     * The web content is the fragment placed in the modal screen's content container.
     */
    private static WebFragment webFragment(ModalActivity modal) {
        return (WebFragment) modal.getSupportFragmentManager().findFragmentById(R.id.activity_modal_content);
    }

    @Test
    public void webPagesNavigateAndHandTheirLinksOn() throws Exception {
        final MainActivity main = AppRunner.start();
        // A URL destination only starts the modal screen. Robolectric records the start without
        // creating the screen, so the test builds it from the intent.
        navigate(Destination.URL, "http://www.retailer.example/care.html", () -> true);
        Intent page = shadowOf(main).getNextStartedActivity();
        ModalActivity modal = Robolectric.buildActivity(ModalActivity.class, page).setup().get();
        WebView web = (WebView) modal.findViewById(R.id.fragment_web_content);
        assertEquals("http://www.retailer.example/care.html", shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(modal).getOptionsMenu().findItem(R.id.menu_back));
        // The fragment itself handles refresh and reloads the web view exactly once.
        assertTrue(webFragment(modal).onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh)));
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // shouldOverrideUrlLoading returns true for links that go to other apps: tel to the
        // dialer, mailto to a send-to intent, and app-store web pages rewritten to the market
        // scheme. An ordinary http link returns false and loads in the page.
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:+12120000001"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(modal).getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:service@retailer.example"));
        assertEquals(Intent.ACTION_SENDTO, shadowOf(modal).getNextStartedActivity().getAction());
        // With no app to take them, they are not loaded in the page either.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric fails a start that no installed activity can
        // handle. The link must still be kept out of the page.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:+12120000001"));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        assertTrue(client.shouldOverrideUrlLoading(web, "https://play.google.com/store/apps/details?id=com.galvelix.app"));
        assertEquals("market://details?id=com.galvelix.app", shadowOf(modal).getNextStartedActivity().getDataString());
        assertFalse(client.shouldOverrideUrlLoading(web, "http://www.retailer.example/other.html"));

        // A text page opens its links outside the app.
        ModalActivity.startTextContent("Terms", "<a href='http://www.retailer.example/terms.html'>Terms</a>", main);
        // Text content is loaded into the web view as data with a base URL, and its links are
        // opened with ACTION_VIEW instead of in the page.
        ModalActivity text = Robolectric.buildActivity(ModalActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        WebView textWeb = (WebView) text.findViewById(R.id.fragment_web_content);
        assertTrue(shadowOf(textWeb).getLastLoadDataWithBaseURL().data.contains("terms.html"));
        assertTrue(shadowOf(textWeb).getWebViewClient().shouldOverrideUrlLoading(textWeb, "http://www.retailer.example/terms.html"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(text).getNextStartedActivity().getAction());

        navigate(Destination.CONTACT, "", () -> true);
        String contact = shadowOf(main).getNextStartedActivity().getStringExtra("EXTRA_CONTENT_URL");
        // The contact page's url must carry the OS type and the country and language ids of the
        // config the app loaded at start.
        assertTrue(contact, contact.contains("os_type=android") && contact.contains("country_id=1") && contact.contains("language_id=2"));
    }

    @Test
    public void feedbackIsSentWithRatingAndCommentOnly() throws Exception {
        final MainActivity main = AppRunner.start();
        navigate(Destination.FEEDBACK, "", () -> true);
        Intent form = shadowOf(main).getNextStartedActivity();
        ActivityController<ModalActivity> controller = Robolectric.buildActivity(ModalActivity.class, form).setup();
        ModalActivity modal = controller.get();
        View send = modal.findViewById(R.id.fragment_feedback_send_button);
        // With neither a rating nor a comment, sending is refused on the device with the
        // incomplete notice.
        send.performClick();
        assertEquals(modal.getString(R.string.feedback_notification_incomplete), ShadowToast.getTextOfLatestToast());

        ((RatingBar) modal.findViewById(R.id.fragment_feedback_rating_bar)).setRating(4);
        ((EditText) modal.findViewById(R.id.fragment_feedback_comment)).setText("   ");
        // A rating with a blank comment passes the check on the device. The request ends in the
        // server-issue toast, and the form stays open.
        send.performClick();
        AppRunner.idleUntil(() -> modal.getString(R.string.feedback_notification_server_issue).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(modal.isFinishing());

        ((EditText) modal.findViewById(R.id.fragment_feedback_comment)).setText("Great app");
        // Turned, the form keeps what was typed.
        final ModalActivity turned = controller.recreate().get();
        // recreate destroys the activity and builds it again from its saved state, as a rotation
        // does.
        assertEquals("Great app", ((EditText) turned.findViewById(R.id.fragment_feedback_comment)).getText().toString());
        turned.findViewById(R.id.fragment_feedback_send_button).performClick();
        AppRunner.idleUntil(() -> turned.isFinishing());
        // The backend keeps each feedback it receives, and the last one must hold the typed
        // comment.
        assertEquals("Great app", AppRunner.backend().getFeedback().get(AppRunner.backend().getFeedback().size() - 1).get("comment"));
    }

    /**
     * Each call is one full app start. The prompt counts as shown when it is the next activity the
     * main screen started, and stopping right away keeps the next start separate.
     */
    private static boolean startShowsRating() throws Exception {
        MainActivity main = AppRunner.start();
        Intent next = shadowOf(main).getNextStartedActivity();
        AppRunner.stop();
        return next != null && RatingActivity.class.getName().equals(next.getComponent().getClassName());
    }

    /**
     * Moves the stored first-start time back, e.g. 7.1 days gives now minus 613440000 ms.
     */
    private static void firstStartDaysAgo(double days) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("AppFeedbackHelperKEY_APP_FIRST_START_DATE", System.currentTimeMillis() - (long) (days * 86400000L)).commit();
    }

    @Test
    public void ratingIsAskedForOnTheThirdStartAWeekOnAndAgainADayAfterLater() throws Exception {
        // Start one is too early. With the first start 7.1 days back, start two still gets no
        // prompt, start three does, and start four does not get it again.
        assertFalse(startShowsRating());
        firstStartDaysAgo(7.1);
        assertFalse(startShowsRating());
        assertTrue(startShowsRating());
        assertFalse(startShowsRating());

        // The first start is put nine days back before later is pressed. The next start stays
        // quiet, and once the first start is 7.1 days back, the following start shows the prompt
        // again.
        firstStartDaysAgo(9);
        RatingActivity rating = Robolectric.buildActivity(RatingActivity.class).setup().get();
        rating.findViewById(R.id.activity_rating_later).performClick();
        assertTrue(rating.isFinishing());
        assertFalse(startShowsRating());
        firstStartDaysAgo(7.1);
        assertTrue(startShowsRating());

        rating = Robolectric.buildActivity(RatingActivity.class).setup().get();
        // Rate opens the feedback form in the modal screen.
        rating.findViewById(R.id.activity_rating_rate).performClick();
        assertEquals(ModalActivity.class.getName(), shadowOf(rating).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void errorsFromTheScannerRangeOpenTheErrorScreenOthersATellingToast() throws Exception {
        final MainActivity main = AppRunner.start();
        // The backend does not know article 9999999. That error opens the error screen with the
        // scanner title and the backend's message.
        navigate(Destination.PRODUCT, "9999999", () -> true);
        Intent error = AppRunner.nextStarted(main);
        assertEquals(ErrorActivity.class.getName(), error.getComponent().getClassName());
        assertEquals("Scanner", error.getStringExtra("EXTRA_TITLE"));
        ErrorActivity screen = Robolectric.buildActivity(ErrorActivity.class, error).setup().get();
        assertEquals("This product is not known.", text(screen.getWindow().getDecorView(), R.id.activity_error_description));

        // An unknown store gives only a toast with the backend's message and no error screen.
        navigate(Destination.STORE, "999", () -> "This store is not known.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("This store is not known.", ShadowToast.getTextOfLatestToast());
    }
}
