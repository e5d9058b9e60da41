/*
 * Shows a list of news entries beside a detail pane for one chosen entry, loading the list through
 * a request that is cached for a day on appear and re-fetched on pull-to-refresh. An entry is
 * chosen either by tapping the list or by an outside call to requestNews(int). If that call comes
 * before the list has loaded or while the fragment is hidden, it is stored in mRequest and
 * replayed once data is present. Each time an entry is shown, the options menu is rebuilt so the
 * share item matches the entry whose id is in mNewsId.
 */
package com.galvelix.deichmannapp.tablet.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ShareActionProvider;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.galvelix.deichmannapp.tablet.Analytics;
import com.galvelix.deichmannapp.tablet.App;
import com.galvelix.deichmannapp.tablet.R;
import com.galvelix.deichmannapp.tablet.io.request.GetNewsRequest;
import com.galvelix.deichmannapp.tablet.model.News;
import com.galvelix.deichmannapp.tablet.ui.activity.ModalActivity;
import com.galvelix.deichmannapp.tablet.ui.adapter.NewsAdapter;
import com.galvelix.deichmannapp.tablet.ui.base.BaseFragment;
import com.galvelix.deichmannapp.tablet.util.LeadingMarginSpan;
import com.galvelix.deichmannapp.tablet.util.NavigationUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NewsFragment extends BaseFragment {

	/**
	 * Id of the chosen entry, matched against NewsEntry.id; while it stays -1, only an entry whose
	 * id is -1 would match.
	 */
	private int mNewsId = -1;
	private Typeface mLightTypeface;
	/**
	 * Records a selection that could not be shown yet; it is reset to NONE only in
	 * handleExternalRequest, and only after mNews is loaded.
	 */
	private REQUEST mRequest = REQUEST.NONE;
	private ProgressBar mProgressView;
	private ImageView mImageView;
	private TextView mEmptyNewsView;
	private TextView mNewsListTitle;
	private TextView mNewsTitle;
	private TextView mNewsContentView;
	private TextView mDateView;
	private TextView mNewsletterButton;
	private TextView mInfoLinkButton;
	private TextView mCalendarButton;
	private PullToRefreshListView mNewsListView;
	private AQuery mAQuery;
	/**
	 * Stays null until the first successful response, so every null check on it means "not loaded
	 * yet".
	 */
	private List<News.NewsEntry> mNews;

	private enum REQUEST
	{
		NONE,
		NEWS
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu would not run and the share item would never be set
		// up.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(	LayoutInflater inflater,
								ViewGroup container,
								Bundle savedInstanceState){
		View rootView = inflater.inflate(R.layout.fragment_news, container, false);
		// init query
		mAQuery = new AQuery(getValidContext());
		// findViews must run first because initViews and translateViews use the fields it assigns.
		findViews(rootView);
		initViews();
		translateViews();
		return rootView;
	}

	private void findViews(View rootView){
		mNewsListView = (PullToRefreshListView) rootView.findViewById(R.id.fragment_news_list);
		mImageView = (ImageView) rootView.findViewById(R.id.fragment_news_image);
		mProgressView = (ProgressBar) rootView.findViewById(R.id.fragment_news_progress);
		mNewsListTitle = (TextView) rootView.findViewById(R.id.fragment_news_list_title);
		mNewsTitle = (TextView) rootView.findViewById(R.id.fragment_news_news_title);
		mNewsContentView = (TextView) rootView.findViewById(R.id.fragment_news_news_content);
		mDateView = (TextView) rootView.findViewById(R.id.fragment_news_date);
		mEmptyNewsView = (TextView) rootView.findViewById(R.id.fragment_news_empty_news);
		mNewsletterButton = (TextView) rootView.findViewById(R.id.fragment_news_newsletter);
		mInfoLinkButton = (TextView) rootView.findViewById(R.id.fragment_news_join);
		mCalendarButton = (TextView) rootView.findViewById(R.id.fragment_news_calendar);
	}

	private void initViews(){
		// news text
		mLightTypeface = Typeface.createFromAsset(getActivity().getAssets(),	"fonts/Roboto-Light.ttf");
		mNewsTitle.setTypeface(mLightTypeface);
		// list callbacks
		mNewsListView.setEmptyView(mEmptyNewsView);
		mNewsListView.setOnItemClickListener(mNewsClickListener);
		mNewsListView.setOnRefreshListener(mRefreshListener);
		// buttons
		mNewsletterButton.setOnClickListener(mNewsletterClickListener);
	}

	private void translateViews(){
		setTextLocalized(mNewsListTitle, "tab_news_list_hl", R.string.news_list_title);
		setTextLocalized(mNewsletterButton, "NewsletterBtnKey", R.string.newsletter);
		setTextLocalized(mInfoLinkButton, "tab_news_btn_info_link", R.string.news_info_link);
		setTextLocalized(mCalendarButton, "tab_news_btn_calendar_entry", R.string.news_calendar);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_news, menu);
		MenuItem menuItem = menu.findItem(R.id.menu_share);
		ShareActionProvider shareActionProvider = (ShareActionProvider) menuItem.getActionProvider();        
		// The share item is hidden when no entry is chosen. An entry without a url keeps the item
		// visible but sets no share intent. The share event is logged when a share target is
		// chosen.
		final News.NewsEntry news = getRequestedNewsEntry();
		if (news != null){
			if (! TextUtils.isEmpty(news.url)){
				shareActionProvider.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
					public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
						Analytics.trackNewsAction(Analytics.EVENT_ACTION_SHARE_NEWS, news.name, news.id);
						return false;
					}
				});
				Intent shareIntent = ShareCompat.IntentBuilder.from(getActivity())
		                .setType("text/plain")
		                .setText(news.url)
		                .getIntent();
			    shareActionProvider.setShareIntent(shareIntent);
			}
		} else {
			// Hiding the item is the only change made on this path; the provider keeps whatever
			// intent it had before.
			menuItem.setVisible(false);
		}
	}

	/**
	 * Public entry point for choosing an entry by id. The entry is shown at once only when the
	 * fragment is visible and the list is loaded; otherwise the request is stored and replayed
	 * later. For example, a call with id 7 while hidden sets mNewsId to 7 and mRequest to NEWS.
	 * The next onAppear shows entry 7 if the list is loaded, or else the success listener shows it
	 * after the fetch. An id that matches nothing passes null to showNewsEntry, which then does
	 * nothing.
	 */
	public void requestNews( int id ){
		mNewsId = id;
		if (isVisible()) {
			if (mNews != null) {
				showNewsEntry(getRequestedNewsEntry());
			} else {
				mRequest = REQUEST.NEWS;
			}
        } else {
        	mRequest = REQUEST.NEWS;
        }		
	}

	/**
	 * A NEWS request stays pending while mNews is null, so a later call after loading can still
	 * serve it.
	 */
	private void handleExternalRequest(){
		switch (mRequest) {
		case NEWS:
			if (mNews != null){
				showNewsEntry(getRequestedNewsEntry());
				mRequest = REQUEST.NONE;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onAppear() {
		super.onAppear();
		// The pending request is handled before any fetch, and a fetch starts only when nothing is
		// loaded yet. The argument is a long, so the call below goes to the private fetching
		// overload and not to the int overload that chooses an entry.
		showProgress(false);
		handleExternalRequest();
		if (mNews == null){
			// cache for one day
			requestNews(DateUtils.DAY_IN_MILLIS);
		}
	}

	/**
	 * The cache duration is passed straight to execute. Pull-to-refresh passes -1L here, instead
	 * of the one-day value used on appear.
	 */
	private void requestNews(long cacheDuration){
		GetNewsRequest request = new GetNewsRequest();
		execute(request, cacheDuration, mGetNewsRequestListener);
	}

	@SuppressLint("SimpleDateFormat")
	private void showNewsEntry( final News.NewsEntry news ) {
		if (news != null){
			mAQuery.id(mImageView).progress(mProgressView).image(news.image, true, true, 0, 0, null, AQuery.FADE_IN);
			mNewsTitle.setText(news.name);
			// INVISIBLE rather than GONE keeps each button's space in the layout, so the other
			// views do not move between entries.
			if (! TextUtils.isEmpty(App.getConfig().urls.news)){
				mNewsletterButton.setVisibility(View.VISIBLE);
			} else {
				mNewsletterButton.setVisibility(View.INVISIBLE);
			}
			if (! TextUtils.isEmpty(news.dateEvent)){
				mCalendarButton.setVisibility(View.VISIBLE);
			} else {
				mCalendarButton.setVisibility(View.INVISIBLE);
			}
			// With a published date, the whole description gets a span built from the calendar
			// icon's intrinsic width plus 10. A 48-pixel icon, for example, gives a margin of 58.
			if (! TextUtils.isEmpty(news.datePublished)){
				mDateView.setVisibility(View.VISIBLE);
				Drawable dIcon = getResources().getDrawable(R.drawable.bg_calendar);
				int margin = dIcon.getIntrinsicWidth() + 10;
				SpannableString ss = new SpannableString(news.description);
				LeadingMarginSpan span = new LeadingMarginSpan(4, margin);
				ss.setSpan(span, 0, ss.length(), 0);
				mNewsContentView.setText(ss);
				// The date must match this exact pattern. On a ParseException, date stays null and
				// the text of mDateView is left as it was, even though the view is visible.
				SimpleDateFormat oldFormat = new SimpleDateFormat(	"yyyy-MM-dd HH:mm:ss");  
				Date date = null;  
				try {  
					date = oldFormat.parse(news.datePublished);
					System.out.println(date);  
				} catch (ParseException e) {  
					e.printStackTrace();  
				}
				if (date != null) {
					// Quoted parts are literal HTML, so the result renders as a bold two-digit day
					// and short month name, then the year on a new line. The month name follows
					// the default locale.
					SimpleDateFormat newFormat = new SimpleDateFormat(	"'<b>'dd MMM'</b><br>'yyyy");  
					mDateView.setText(Html.fromHtml(newFormat.format(date)));
				}
			} else {
				mDateView.setVisibility(View.INVISIBLE);
				mNewsContentView.setText(news.description);
			}
			// The listener is set even when the button is hidden. Each space in dateEvent becomes
			// a path separator in the calendar link.
			mCalendarButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Analytics.trackNewsAction(Analytics.EVENT_ACTION_ADD_TO_CALENDAR, news.name, news.id);
					// The name is encoded, so that '/', '+' and '%' in it survive the link.
					String linkToEvent = "galvelix://calendar/"+news.dateEvent.replaceAll(" ", "/")+"/"+Uri.encode(news.name);
					NavigationUtils.navigateBy(linkToEvent);
				}
			});
			if (! TextUtils.isEmpty(news.url)){
				mInfoLinkButton.setVisibility(View.VISIBLE);
			} else {
				mInfoLinkButton.setVisibility(View.INVISIBLE);
			}
			mInfoLinkButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Analytics.trackNewsAction(Analytics.EVENT_ACTION_SHOW_MORE_LINK, news.url, news.id);
					NavigationUtils.navigateBy(news.url);
				}
			});
			// reload menu
		    getActivity().supportInvalidateOptionsMenu();
		}
	}

	/**
	 * The list is stored even when the fragment has no activity, so later selections can still
	 * find entries; only the adapter is skipped then.
	 */
	private void populateNews( List<News.NewsEntry> news ) {
		mNews = news;
		Context context = getActivity();
        if (context != null) {
			mNewsListView.setAdapter(new NewsAdapter(context, mNews));
        } else {
        	Toast.makeText(getValidContext(), R.string.notification_not_enough_data, Toast.LENGTH_SHORT).show();					  
        }
	}

	/**
	 * Linear scan that keeps the last match, so with duplicate ids the later entry wins. Returns
	 * null when nothing is loaded or no id matches.
	 */
	private News.NewsEntry getRequestedNewsEntry(){
		News.NewsEntry entry = null;
		if (mNews != null) {
	        for (News.NewsEntry news : mNews) {
	        	if (news.id == mNewsId){
	        		entry = news;
	        	}
	        }
		}
        return entry;
	}

	// news list
	private AdapterView.OnItemClickListener mNewsClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The pull-to-refresh list counts its header views in position, so they are
			// subtracted. With one header, tapping the first row gives position 1 and index 0.
			final News.NewsEntry news = mNews.get(position - mNewsListView.getRefreshableView().getHeaderViewsCount());
			// mNewsId must be set before showNewsEntry, because the menu rebuild it triggers looks
			// the entry up by this id.
			mNewsId = news.id;
			Analytics.trackNewsAction(Analytics.EVENT_ACTION_SHOW_NEWS, news.name, news.id);
			showNewsEntry(news);				
		}
	};

	// newsletter button
	private View.OnClickListener mNewsletterClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String title = App.getConfig().getText("NewsletterBtnKey");
			// A missing config text falls back to the bundled string resource.
			if (title == null) title = getString(R.string.newsletter);
			ModalActivity.startWebContent(title, App.getConfig().urls.news, true, false, getValidContext());
		}
	};

	// refresh list listener
	private PullToRefreshBase.OnRefreshListener<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			requestNews(-1L);
		}
	};
	
	// get news listener
	private RequestListener<News> mGetNewsRequestListener = new RequestListener<News>() {
		@Override
	    public void onRequestSuccess(final News result) {
			// Both the success and failure paths end the pull-to-refresh animation, so a refresh
			// never stays spinning.
			mNewsListView.onRefreshComplete();
			showProgress(false);
			// An unsuccessful, null or empty list goes to the bad-response path. In that case
			// mNews is not replaced, and a pending NEWS request stays pending.
			if (result.success && result.news != null && result.news.size() > 0) {
				populateNews(result.news);
			    // Runs after populateNews, so a selection made before the list arrived is shown
			    // now.
			    handleExternalRequest();
			} else {
				removeFromCache(News.class);
				showBadResponseNotification(result);
			}
		}
		@Override
		public void onRequestFailure(SpiceException exception) {
			mNewsListView.onRefreshComplete();
			showProgress(false);
			// Only a missing network gets the full error screen; every other failure shows a toast
			// whose text comes from config, falling back to the resource string.
			if (exception instanceof NoNetworkException) {
				String title = getString( R.string.error_no_connection_title );
				String message = getString( R.string.error_no_connection_message );
				showErrorScreen(title, message);
			} else {
				String messageNotification = App.getConfig().getText("DROID_NotificationRequestFailedKey");
				Toast.makeText(getValidContext(),
								(messageNotification != null) ? messageNotification
																: getString(R.string.notification_request_failed),
								Toast.LENGTH_LONG).show();					  
			}
		}
	};
}
