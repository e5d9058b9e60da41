package com.galvelix.deichmannapp.tablet.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvelix.deichmannapp.tablet.Analytics;
import com.galvelix.deichmannapp.tablet.R;
import com.galvelix.deichmannapp.tablet.ui.base.BaseFragment;

import java.net.HttpURLConnection;

/**
 * Shows either a web address or HTML-formatted text in a {@link WebView}. It
 * is using the method {@link #showProgress(boolean) showProgress} to show a
 * loading screen while a page is loading.
 */
public class WebFragment extends BaseFragment {

    /**
     * Argument keys for the bundle that the create methods build and onCreate reads back.
     */
    protected static final String EXTRA_URL = "EXTRA_URL";
    protected static final String EXTRA_TEXT = "EXTRA_TEXT";
    protected static final String EXTRA_TITLE = "EXTRA_TITLE";
    protected static final String EXTRA_IS_WEB_CONTENT = "EXTRA_IS_WEB_CONTENT";
    protected static final String EXTRA_IS_ZOOM_ALLOWED = "EXTRA_IS_ZOOM_ALLOWED";
    protected static final String EXTRA_IS_NAVIGATION_ALLOWED = "EXTRA_IS_NAVIGATION_ALLOWED";

    protected WebView mContentView;

    private boolean mIsWebContent = true;
    /**
     * These defaults apply only when no arguments are set. Otherwise onCreate overwrites every
     * field, with null for a missing string and false for a missing boolean.
     */
    private String mUrl = "https://www.retailer.example";
    private String mText = "";
    private String mRequestedUrl = null;
    private boolean mIsZoomAllowed = false;
    private boolean mIsNavigationAllowed = false;


    /**
     * Static method for creating a new instance of this fragment with a web
     * address.
     *
     * @param url                       The web address to load in this view.
     * @return WebFragment
     */
    public static WebFragment createWithUrl(String url, boolean isZoomAllowed, boolean isNavigationAllowed) {
        final WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_URL, url);
        args.putBoolean(EXTRA_IS_WEB_CONTENT, true);
        args.putBoolean(EXTRA_IS_ZOOM_ALLOWED, isZoomAllowed);
        args.putBoolean(EXTRA_IS_NAVIGATION_ALLOWED, isNavigationAllowed);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Static method for creating a new instance of this fragment with
     * HTML-formatted text.
     *
     * @param text                       The HTML-formatted text in this view.
     * @return WebFragment
     */
    public static WebFragment createWithText(String text, String title) {
        // Zoom is not stored, so onCreate reads it as false. No URL is stored either, which leaves
        // mUrl null, but it is not used while web content is off.
        final WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TEXT, text);
        args.putString(EXTRA_TITLE, title);
        args.putBoolean(EXTRA_IS_WEB_CONTENT, false);
        args.putBoolean(EXTRA_IS_NAVIGATION_ALLOWED, false);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        if (args != null) {
            mUrl = args.getString(EXTRA_URL);
            mText = args.getString(EXTRA_TEXT);
            mIsZoomAllowed = args.getBoolean(EXTRA_IS_ZOOM_ALLOWED);
            mIsNavigationAllowed = args.getBoolean(EXTRA_IS_NAVIGATION_ALLOWED);
            mIsWebContent = args.getBoolean(EXTRA_IS_WEB_CONTENT);
        }

        // The back, forward and reload menu exists only when navigation is allowed.
        // onCreateOptionsMenu checks the same flag.
        setHasOptionsMenu(mIsNavigationAllowed);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after onCreateView, so mContentView is set. A URL passed to showUrl before the
        // view existed takes over from the arguments here and switches to URL mode.
        showRequestedUrl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_web, container,
                false);
        findViews(view);
        initViews();

        return view;
    }

    /**
     * Initializes all views with references.
     *
     * @param view The root view from which the references are made.
     */
    protected void findViews(View view) {
        mContentView = (WebView) view.findViewById(R.id.fragment_web_content);

    }

    /**
     * Initializes all view components to add content and to set up their
     * initial behaviour.
     */
    protected void initViews() {
        // The client and settings must be in place before the first load, or the first page would
        // start without them.
        initWebView();

        loadWebContent();
    }

    /**
     * Sets the initial behavior of the {@link WebView} instance.
     */
    @SuppressLint("SetJavaScriptEnabled") private void initWebView() {
        // Set background to transparent
        mContentView.setBackgroundColor(Color.TRANSPARENT);
        allowUniversalAccessForWebView();

        mContentView.getSettings().setJavaScriptEnabled(true);

        // Routes link clicks and page events through mWebViewClient, which drives the progress and
        // error screens.
        mContentView.setWebViewClient(mWebViewClient);

        // Overview mode with a wide viewport lets a page open zoomed out to its full width. These
        // are set only when zoom is allowed.
        if (mIsZoomAllowed) {
            mContentView.getSettings().setBuiltInZoomControls(true);
            mContentView.getSettings().setLoadWithOverviewMode(true);
            mContentView.getSettings().setUseWideViewPort(true);

        }

    }



    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAppear() {
        super.onAppear();
        showProgress(false);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (mIsNavigationAllowed) {
            inflater.inflate(R.menu.menu_web_navigation, menu);
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_back:
                // Back and forward are tracked only when the history allows the step. The item
                // counts as handled either way.
                if (mContentView.canGoBack()) {
                    Analytics.trackWebViewNavigationEvent(Analytics.WEBVIEW_NAVIGATION_ACTIONS.BACKWARD);
                    mContentView.goBack();
                }
                return true;

            case R.id.menu_forward:
                if (mContentView.canGoForward()) {
                    Analytics.trackWebViewNavigationEvent(Analytics.WEBVIEW_NAVIGATION_ACTIONS.FORWARD);
                    mContentView.goForward();
                }
                return true;

            case R.id.menu_refresh:
                Analytics.trackWebViewNavigationEvent(Analytics.WEBVIEW_NAVIGATION_ACTIONS.RELOAD);
                mContentView.reload();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showRequestedUrl() {
        if (mRequestedUrl != null) {
            mUrl = mRequestedUrl;
            mIsWebContent = true;
        }

        loadWebContent();
    }

    /**
     * Shows the given URL in the web view.
     *
     * @param url The (remote) url to be shown.
     */
    public void showUrl(String url) {
        // Kept so that a view created later still shows this URL instead of the content from the
        // arguments.
        mRequestedUrl = url;

        mUrl = url;

        // use requested URL, if content view already created. Otherwise it will
        // be loaded by onActivityCreated
        if (mContentView != null) {
            // This loads at once even when the fragment was built with text. mIsWebContent is left
            // unchanged on this path.
            mContentView.loadUrl(url);
        }

    }

    /**
     * Keeps universal access from file URLs switched off for the web view. This
     * setting is only available from API 16 on.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN) private void allowUniversalAccessForWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The method 'setAllowUniversalAccessFromFileURLs' has been
            // available since API 16
            mContentView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
    }

    /**
     * Loads the web content.
     */
    private void loadWebContent() {
        if (mIsWebContent) {
            mContentView.loadUrl(mUrl);
        } else {
            mContentView.loadDataWithBaseURL(null, mText, "text/html", "UTF-8", null);
        }

    }

    /**
     * WebViewClient specification for the {@link WebFragment} used for this
     * view.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is tracked before the decision, including ones that end up loading
            // in the view. Returning true keeps the WebView from loading the URL; false keeps it
            // inside the view.
            Analytics.trackWebViewUrlCalledEvent(url);
            try {
                // open the dialer for phone numbers
                if (url.startsWith("tel:")) {
                    final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);

                    return true;
                }
                // call mailto for emails
                else if (url.startsWith("mailto:")) {
                    final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    startActivity(intent);
                    return true;
                    // send user to play store for app urls
                }
                else if (url.matches("https://play.google.com/store/apps/details\\?id=\\w[.\\w]*") || url
                        .matches("market://details\\?id=\\w[.\\w]*")) {
                    try {
                        url = url.replace("https://play.google.com/store/apps/details?id=", "market://details?id=");
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    catch (ActivityNotFoundException exception) {
                        url = url.replace("market://details?id=", "https://play.google.com/store/apps/details?id=");
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }

                    return true;

                }
                else if (!mIsWebContent) {
                    // links to the own app host stay in the web view
                    if (url.contains("http://app-retail.retailer.example")) {
                        return false;
                    }
                    
                    // In text mode every other link opens outside the app. In URL mode such links
                    // fall through and load in the view.
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }

            }
            catch (Exception e) {
                // A phone or mail link that no app takes can't load in the view either.
                if (url.startsWith("tel:") || url.startsWith("mailto:"))
                    return true;
            }

            // If any other intent cannot be started, the default result (false) loads the URL in
            // the view.
            return super.shouldOverrideUrlLoading(view, url);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Pairs with showProgress(true) in onPageStarted. The error callbacks also hide it, so
            // the loading screen does not stay up.
            showProgress(false);
        };

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            if (errorCode == HttpURLConnection.HTTP_NOT_FOUND) {
                Analytics.trackWebViewUrlFailedEvent(failingUrl);
            }
            // Clears the view so the WebView's own error page is not left behind the error screen.
            mContentView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            showProgress(false);
            final String errorTitle = getString(R.string.error_no_connection_title);
            final String errorMessage = getString(R.string.error_no_connection_message);
            showErrorScreen(errorTitle, errorMessage);
        };

        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default implementation cancels the load, so the page is not shown when a
            // certificate error occurs.
            super.onReceivedSslError(view, handler, error);
            showProgress(false);
            final String errorTitle = getString(R.string.error_no_connection_title);
            final String errorMessage = getString(R.string.error_no_connection_message);
            showErrorScreen(errorTitle, errorMessage);
        };

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showProgress(true);
        };
    };

};
