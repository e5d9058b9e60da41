/*
 * Shows one item under a title on a modal screen: a web page, a block of text or a feedback form.
 * The static start methods pack the content type, title and options into intent extras; onCreate
 * reads them back in initAndCheckConditions, sets the title and adds the matching fragment to the
 * content container. Without extras it shows a notice and finishes.
 */
package com.galvelix.deichmannapp.tablet.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;
import android.widget.Toast;

import com.galvelix.deichmannapp.tablet.App;
import com.galvelix.deichmannapp.tablet.R;
import com.galvelix.deichmannapp.tablet.ui.base.BaseActivity;
import com.galvelix.deichmannapp.tablet.ui.fragment.FeedbackFragment;
import com.galvelix.deichmannapp.tablet.ui.fragment.WebFragment;

public class ModalActivity extends BaseActivity {

	/**
	 * Keys shared by the start methods and initAndCheckConditions; both sides must use the same
	 * constants.
	 */
	private static final String EXTRA_CONTENT_TYPE = "EXTRA_CONTENT_TYPE";
	private static final String EXTRA_CONTENT_TEXT = "EXTRA_CONTENT_TEXT";
	private static final String EXTRA_CONTENT_URL = "EXTRA_CONTENT_URL";
	private static final String EXTRA_TITLE = "EXTRA_TITLE";
	private static final String EXTRA_ALLOW_ZOOM = "EXTRA_ALLOW_ZOOM";
	private static final String EXTRA_ALLOW_NAVIGATION = "EXTRA_ALLOW_NAVIGATION";

	/**
	 * These defaults hold only until initAndCheckConditions overwrites them from the extras.
	 */
	private ContentType mContentType = ContentType.TEXT;

	private String mContentText = "";
	private String mContentUrl = "";
	private String mTitle = "";
	private boolean mIsZoomAllowed = false;
	private boolean mIsNavigationAllowed = false;

	public static void startTextContent(String title, String contentText, Context context) {
		Intent intent = new Intent(context, ModalActivity.class);
		intent.putExtra(EXTRA_CONTENT_TYPE, ContentType.TEXT.name());
		intent.putExtra(EXTRA_CONTENT_TEXT, contentText);
		intent.putExtra(EXTRA_TITLE, title);

		context.startActivity(intent);
	}

	/**
	 * allowZoom and allowNavigation are passed through unchanged to WebFragment.createWithUrl.
	 */
	public static void startWebContent(String title, String url, boolean allowZoom, boolean allowNavigation, Context context) {
		Intent intent = new Intent(context, ModalActivity.class);
		intent.putExtra(EXTRA_CONTENT_TYPE, ContentType.WEB_PAGE.name());
		intent.putExtra(EXTRA_CONTENT_URL, url);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_ALLOW_ZOOM, allowZoom);
		intent.putExtra(EXTRA_ALLOW_NAVIGATION, allowNavigation);


		context.startActivity(intent);
	}

	/**
	 * Only the type and title are sent; the feedback fragment needs no text or URL.
	 */
	public static void startFeedback(String title, Context context) {
		Intent intent = new Intent(context, ModalActivity.class);
		intent.putExtra(EXTRA_CONTENT_TYPE, ContentType.FEEDBACK.name());
		intent.putExtra(EXTRA_TITLE, title);

		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modal);

		initAndCheckConditions(getIntent().getExtras());

	}

	private void initAndCheckConditions(Bundle extras) {
		// Extras are null only when the activity was started without any, as none of the start
		// methods do.
		if (extras == null) {
			String notification = App.getConfig().getText("DROID_NotificationRequestFailedNotEnoughDataKey") != null ?
					App.getConfig().getText("DROID_NotificationRequestFailedNotEnoughDataKey") :
					getString(R.string.notification_not_enough_data);
			Toast.makeText(this, notification, Toast.LENGTH_SHORT)
					.show();
			// finish is followed by return so that no field is read from the missing extras.
			finish();
			return;
		}

		// The extra must hold one of the enum names, as each start method writes; valueOf throws
		// for a missing or unknown name.
		mContentType = ContentType.valueOf(extras.getString(EXTRA_CONTENT_TYPE));
		mContentText = extras.getString(EXTRA_CONTENT_TEXT);
		mContentUrl = extras.getString(EXTRA_CONTENT_URL);
		mTitle = extras.getString(EXTRA_TITLE);
		// getBoolean returns false for an absent key, so text and feedback starts leave both
		// options off.
		mIsZoomAllowed = extras.getBoolean(EXTRA_ALLOW_ZOOM);
		mIsNavigationAllowed = extras.getBoolean(EXTRA_ALLOW_NAVIGATION);

		((TextView) findViewById(R.id.activity_modal_title)).setText(mTitle);
		// On recreation the restored fragment, with what was typed or loaded, stays.
		if (getSupportFragmentManager().findFragmentById(R.id.activity_modal_content) == null)
			addRequiredFragment();
	}

	private void addRequiredFragment() {
		Fragment fragment;

		switch (mContentType) {
			case WEB_PAGE:
				fragment = WebFragment.createWithUrl(mContentUrl, mIsZoomAllowed, mIsNavigationAllowed);
				break;
			case TEXT:
				// Text content is also shown through WebFragment, which is given the text and the
				// title.
				fragment = WebFragment.createWithText(mContentText, mTitle);
				break;
			case FEEDBACK:
				fragment = new FeedbackFragment();
				break;
			default:
				return;
		}

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// replace swaps out whatever is in the content container; with the check before the call,
		// it runs only when the container is empty.
		transaction.replace(R.id.activity_modal_content, fragment);
		transaction.commit();
	}

	private enum ContentType {
		FEEDBACK,
		TEXT,
		WEB_PAGE,
	}
}
