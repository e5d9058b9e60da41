/*
 * Builds a horizontally scrolling help carousel of seven pages, each an image with localized
 * instruction text, and a row of dot buttons that marks the current page. onCreate resolves the
 * filled and open dot drawables by name. configureView needs the fragment's view to exist: it
 * sizes text and images from the screen metrics, inflates the pages and dots, and attaches the
 * touch listeners. Both listeners scroll to a page boundary and repaint the dots, finding each dot
 * by an id equal to its page index.
 */
package de.jalnenix.bvmi.footmeasurement.ui;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.jalnenix.bvmi.fm.R;
import de.jalnenix.bvmi.footmeasurement.activity.FMGlobal;

public class FMFrag_Step01_Help extends Fragment {


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(	R.layout.fmstep01_help,	container, false);

	}

	/**
	 * Assigned only at the end of configureView; both listeners read it, so they only work once
	 * configureView has run.
	 */
	HorizontalScrollView h_scroll;
	/**
	 * Stays 0 until configureView sets it, so before that the dot-repainting loops do nothing.
	 */
	int numberOfPages = 0;
	/**
	 * Resource ids of the filled (current) and open dot drawables, resolved by name in onCreate.
	 */
	int thePage;
	int otherPage;
	/**
	 * Snaps the scroll position to the nearest page when the finger lifts or the gesture is
	 * cancelled.
	 */
	private View.OnTouchListener scrolling = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			boolean result = false;
			if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {

				int scrollX = h_scroll.getScrollX();
				int featureWidth = h_scroll.getMeasuredWidth();
				// Adding half a width before the integer division rounds to the nearest page: with
				// width 600, scrollX 350 gives (300+350)/600 = 1 and a target of 600, while
				// scrollX 250 gives 550/600 = 0.
				int activePage = (featureWidth/2 + scrollX) / featureWidth;
				int scrollTo = activePage * featureWidth;

				h_scroll.smoothScrollTo(scrollTo, 0);
				Log.v("MyDebug", "Active page = " + activePage);

				for (int i = 0; i < FMFrag_Step01_Help.this.numberOfPages; i++) {

					// Dots get ids 0 to numberOfPages-1 in configureView, so findViewById(i)
					// returns the dot for page i.
					Button aPage = (Button) FMFrag_Step01_Help.this.getView().findViewById(i);

					if (i == activePage)
						aPage.setBackgroundResource(thePage);
					else
						aPage.setBackgroundResource(otherPage);
				}
				// Consuming only the release means the scroll view's own onTouchEvent does not see
				// it, while drags still reach the scroll view because other events return false.
				result = true;
			}
			return result;
		}
	};

	/**
	 * Scrolls to the page whose dot was touched; for dot 3 with width 600 the target is 1800.
	 */
	private View.OnTouchListener selectPage = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			// Every touch event on a dot is consumed and handled, not only the release.
			boolean result = true;
				int newPage = v.getId();
				int featureWidth = h_scroll.getMeasuredWidth();
				int scrollTo = newPage * featureWidth;

				h_scroll.smoothScrollTo(scrollTo, 0);
				Log.v("MyDebug", "Active page = " + newPage);

				for (int i = 0; i < FMFrag_Step01_Help.this.numberOfPages; i++) {

					Button aPage = (Button) FMFrag_Step01_Help.this.getView().findViewById(i);

					if (i == newPage)
						aPage.setBackgroundResource(thePage);
					else
						aPage.setBackgroundResource(otherPage);
				}
			return result;
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getActivity().getApplicationContext();
		final LayoutInflater inflater = LayoutInflater.from(context);

		Resources r = getResources();
		// getIdentifier looks the drawables up by name in the app's package.
		thePage = r.getIdentifier("dot_filled",	"drawable", context.getPackageName());
		otherPage = r.getIdentifier("dot_open",	"drawable", context.getPackageName());

		}

	/**
	 * Uses getView(), so it must run after onCreateView; each call appends another full set of
	 * pages and dots.
	 */
	public void configureView() {
		TextView textViewhelp = (TextView) getView().findViewById(R.id.fmstep01_help_textview_title);

		String text = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_help_static_title");
		textViewhelp.setText(text);

		Context context = getActivity().getApplicationContext();
		final LayoutInflater inflater = LayoutInflater.from(context);
		DisplayMetrics metrics;
		metrics = getResources().getDisplayMetrics();

		// height available per help item: 7/10 of the view height minus text, header and margins,
		// divided by three
		int textSize = (int) ((getResources().getDimension(R.dimen.fmTextSize_info) + FMGlobal.delta_text)* FMGlobal.scale );
		// Title text size in pixels, offset and scaled the same way as the info text size.
		int headerSize = (int) ( (getResources().getDimension(R.dimen.fmTextSize_title)  + FMGlobal.delta_text) * FMGlobal.scale);
		int maxHeight = (int)((FMGlobal.viewHeight * 7.0 / 10.0 - textSize - headerSize	- (17 * 3.0) * FMGlobal.scale) / 3.0);
		// One third of the screen width, which is also the page width, less 40 scaled pixels of
		// margin.
		int maxWidth =  (int) ((metrics.widthPixels / 3.0) - 40.0 * FMGlobal.scale);

		// shrink the text size in steps of 1 until it fits
		String longest_text =
				FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_statichelp_instruction_page6");
		// The page 6 instruction serves as the reference text; the size that fits it is then
		// applied to all seven pages.
		while (getHeightOfMultiLineText(longest_text, textSize, maxWidth) > maxHeight) {
			textSize--;
		}


		LinearLayout.LayoutParams params_image_help = new LinearLayout.LayoutParams(	LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Images are square, with a side of twice the per-item height.
		params_image_help.width =( maxHeight * 2);
		params_image_help.height = (maxHeight * 2);
		params_image_help.gravity = Gravity.CENTER_HORIZONTAL;


		// Seven pages, one for each switch case 0 to 6.
		this.numberOfPages = 7;
		for (int i = 0; i < this.numberOfPages; i++) {
			final LinearLayout scroll =(LinearLayout) FMFrag_Step01_Help.this.getView().findViewById(R.id.methodScrollView);

			final LinearLayout layout1 = (LinearLayout) this.getView().findViewById(R.id.fmstep01_help_scroller);
			LinearLayout step = (LinearLayout) inflater.inflate(R.layout.fmstep01_help_scroller, scroll, false);
			// Place the views in the page container
			LinearLayout.LayoutParams params_step = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.FILL_PARENT);
			// Each page is one third of the screen width, so three pages fill the width.
			params_step.width = (int)(metrics.widthPixels / 3.0);

			step.setLayoutParams(params_step);
			ImageView imageView = (ImageView) step.findViewById(R.id.fmstep01_help_image);
			TextView a_textView= (TextView) step.findViewById(R.id.fmstep01_help_text);

			// Page i pairs guide image i+1 with instruction text i+1, all at the shared textSize.
			switch(i) {
			case 0:
				imageView.setImageResource(R.drawable.fmstatichelpguide1);
				imageView.setLayoutParams(params_image_help);
				text = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_statichelp_instruction_page1");
				a_textView.setText(text);
				a_textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				break;

			case 1:
				imageView.setImageResource(R.drawable.fmstatichelpguide2);
				imageView.setLayoutParams(params_image_help);

				text = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_statichelp_instruction_page2");
				a_textView.setText(text);
				a_textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				break;
			case 2:
				imageView.setImageResource(R.drawable.fmstatichelpguide3);
				imageView.setLayoutParams(params_image_help);

				text = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_statichelp_instruction_page3");
				a_textView.setText(text);
				a_textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				break;
			case 3:
				imageView.setImageResource(R.drawable.fmstatichelpguide4);
				imageView.setLayoutParams(params_image_help);

				text = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_statichelp_instruction_page4");
				a_textView.setText(text);
				a_textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				break;
			case 4:
				imageView.setImageResource(R.drawable.fmstatichelpguide5);
				imageView.setLayoutParams(params_image_help);

				text = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_statichelp_instruction_page5");
				a_textView.setText(text);
				a_textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				break;
			case 5:
				imageView.setImageResource(R.drawable.fmstatichelpguide6);
				imageView.setLayoutParams(params_image_help);

				text = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_statichelp_instruction_page6");
				a_textView.setText(text);
				a_textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				break;
			case 6:
				imageView.setImageResource(R.drawable.fmstatichelpguide7);
				imageView.setLayoutParams(params_image_help);

				text = FMGlobal.localeStrings.getString("galvelix_app_ar_measurement_statichelp_instruction_page7");
				a_textView.setText(text);
				a_textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				break;
			}

			// Pages are appended in index order, so page i sits at i page widths along the
			// scroller.
			scroll.addView(step);

			// add a page control
			final LinearLayout pager = (LinearLayout) this.getView().findViewById(R.id.help_pager);
			Button page = 	(Button)
					inflater.inflate(R.layout.fmstep01_help_pager, pager, false);

			// The first dot starts filled because the scroller starts at page 0.
			if (i == 0)
				page.setBackgroundResource(thePage);


			else
				page.setBackgroundResource(otherPage);
			page.setOnTouchListener(selectPage);
			// The id doubles as the page index: selectPage reads it to pick the scroll target, and
			// both listeners use it to find the dots.
			page.setId(i);
			pager.addView(page);
		}


		h_scroll = (HorizontalScrollView) getView().findViewById(R.id.scroll_view);
		h_scroll.setOnTouchListener(scrolling);

		// remove the global layout listener (not needed anymore)
		getActivity().findViewById(R.id.fm_activity_welcome).getViewTreeObserver().removeGlobalOnLayoutListener(FMGlobal.globalListenerHelp);
		// The listener holds the welcome activity; the static field must not keep it.
		FMGlobal.globalListenerHelp = null;

	}

	/**
	 * Estimates rendered height by splitting the text into lines that fit the width and
	 * multiplying the line count by the glyph height, plus a quarter of that height between lines.
	 * For 3 lines and a 20 px glyph height: 60 + 0.25*20*2 = 70.
	 */
	public int getHeightOfMultiLineText(String text, int size, int width) {
		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(size);


		int lineCount = 0;
		int index = 0;
		while (index < text.length()) {

			// breakText returns how many characters from index fit in the width, so lines may
			// break inside words.
			index += textPaint.breakText(text, index, text.length(), true,
					width, null);

			lineCount++;

		}

		Rect bounds = new Rect();
		// "Yy" spans both ascender and descender, so its bounds approximate one line's full
		// height.
		textPaint.getTextBounds("Yy", 0, 2, bounds);
		// line spacing = 0.25 * character height
		double spacingHeight = Math.max(0,
				(0.25 * bounds.height() * (lineCount - 1)));

		int totalHeight = (int) Math.floor((bounds.height()) * lineCount
				+ spacingHeight);
		return totalHeight;
	}


}
