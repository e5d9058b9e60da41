package com.galvelix.deichmannapp.tablet.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;

/**
 * Indents the first lines of a text by a margin, so that the text flows round a badge beside
 * them.
 */
public class LeadingMarginSpan implements android.text.style.LeadingMarginSpan.LeadingMarginSpan2 {

    private final int mLines;
    private final int mMargin;

    public LeadingMarginSpan(int lines, int margin) {
        mLines = lines;
        mMargin = margin;
    }

    @Override
    public int getLeadingMarginLineCount() {
        return mLines;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return first ? mMargin : 0;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
            CharSequence text, int start, int end, boolean first, Layout layout) {
    }
}
