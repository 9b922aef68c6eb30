/*
 * Text view that draws coloured, clickable spans and can cut its text to a line limit with a
 * trailing ellipsis. Its own touch listener maps a touch to a character offset and fires the
 * ClickableSpan there. Spans come from one of three descriptions: a single range, a list of ranges
 * or RichTextModel segments. truncateToMaxLines rebuilds the shortened text from the first
 * description that is set, checking range, then list, then content. The line-count listener is
 * called on every draw and every global layout pass while the view is attached.
 */
package com.dordeno.vivacut.gallery.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.dordeno.vivacut.gallery.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

public class SpannableTextView extends AppCompatTextView {
    private Context mContext = null;
    private static Pattern lineBreakPattern = Pattern.compile("\t|\r|\n");
    private SpannableTextView.RangeSpanInfo rangeSpanInfo;
    private SpannableTextView.ListSpanInfo listSpanInfo;
    private SpannableTextView.ContentSpanInfo contentSpanInfo;
    private SpannableString spannableText;
    private int highlightColor;
    /**
     * Integer.MAX_VALUE means no limit, and truncateToMaxLines then restores the full text.
     */
    protected int maxLine = 2147483647;
    protected SpannableTextView.LineCountListener lineCountListener;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public SpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.init();
    }

    public SpannableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        this.init();
    }

    private void init() {
        highlightColor = this.mContext.getResources().getColor(R.color.color_d9d9d9);
        // Returns true only for a press or release over a ClickableSpan; every other touch returns
        // false and goes on to the view's normal handling.
        this.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                TextView tv = (TextView) view;
                CharSequence text = tv.getText();
                if (text instanceof Spanned) {
                    Spanned spanned = (Spanned) text;
                    int action = motionEvent.getAction();
                    // Only release (1) and press (0) are examined; a press over a span is
                    // consumed, and only the release fires its click.
                    if (action == 1 || action == 0) {
                        int x = (int) motionEvent.getX();
                        int y = (int) motionEvent.getY();

                        try {
                            // Subtracting padding and adding scroll turns view coordinates into
                            // the Layout's text coordinates.
                            x -= tv.getTotalPaddingLeft();
                            y -= tv.getTotalPaddingTop();
                            x += tv.getScrollX();
                            y += tv.getScrollY();
                        } catch (NullPointerException ignored) {
                        }

                        Layout layout = tv.getLayout();
                        if (layout != null) {
                            int line = layout.getLineForVertical(y);
                            int off = layout.getOffsetForHorizontal(line, (float) x);
                            // Spans are queried at a single offset, so a touch on any character
                            // inside a span finds it; if several overlap, the first one returned
                            // is used.
                            ClickableSpan[] link = spanned.getSpans(off, off, ClickableSpan.class);
                            if (link.length != 0) {
                                if (action == 1) {
                                    link[0].onClick(tv);
                                }

                                return true;
                            }
                        }
                    }
                }

                return false;
            }
        });
        // Kept in a field so that onDetachedFromWindow removes the same instance it added.
        this.layoutListener = new SpannableLayoutListener(this);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewTreeObserver vto = this.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(this.layoutListener);
    }

    protected void onDetachedFromWindow() {
        this.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
        super.onDetachedFromWindow();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs on every draw, so the listener may be called many times without the line count
        // changing.
        this.notifyLineCount();
    }

    final void notifyLineCount() {
        if (this.lineCountListener != null) {
            this.lineCountListener.onLineCountChanged();
        }

    }

    /**
     * maxLine is stored first because truncateToMaxLines reads it; truncation works on the current
     * layout, before super.setMaxLines applies the new limit.
     */
    public void setMaxLines(int lines) {
        this.maxLine = lines;
        this.truncateToMaxLines();
        super.setMaxLines(lines);
    }

    private void truncateToMaxLines() {
        if (this.spannableText != null) {
            int lineCount = this.getLineCount();
            // Fewer lines than the limit, or no limit at all, restores the full spannable text.
            if (this.maxLine == Integer.MAX_VALUE || lineCount < this.maxLine) {
                this.setText(this.spannableText);
            } else if (this.getLayout() != null && lineCount > 1) {
                // lineEnd is the character offset just after the last allowed line. Example:
                // maxLine 2 with line index 1 ending at 40 keeps characters 0 to 36 plus "...", 40
                // characters in all.
                int lineEnd = this.getLayout().getLineEnd(this.maxLine - 1);
                // There is too little text for the ellipsis to replace, so the current text is
                // left as it is.
                if (lineEnd <= 3) {
                    return;
                }

                if (this.getText().length() > 3) {
                    String src = this.getText().subSequence(0, lineEnd - 3) + "...";
                    // Spans are rebuilt on the shortened string from the range, list or content
                    // info, in that order; the builders clamp positions that fall past its end.
                    if (this.rangeSpanInfo != null) {
                        this.setText(this.createRangeSpan(src, this.rangeSpanInfo));
                    } else if (this.listSpanInfo != null) {
                        this.setText(this.createListSpans(src, this.listSpanInfo));
                    } else if (this.contentSpanInfo != null) {
                        this.setText(this.createContentSpans(src, this.contentSpanInfo));
                    } else {
                        this.setText(new SpannableString(src));
                    }
                } else {
                    this.setText(this.spannableText);
                }
            }

        }
    }

    public void setOnLineCountListener(SpannableTextView.LineCountListener listener) {
        this.lineCountListener = listener;
    }

    /**
     * Clamps end to the source length and sets one ColorClickSpan only if start is not after end
     * and lies inside the text; for example, a range of 5 to 50 on a 20-character string colours 5
     * to 20.
     */
    private SpannableString createRangeSpan(String source, SpannableTextView.RangeSpanInfo rangeInfo) {
        SpannableString spans = new SpannableString(source);
        int start = rangeInfo.start;
        int end = rangeInfo.end;
        if (rangeInfo.end > source.length()) {
            end = source.length();
        }

        if (start <= end && start <= source.length() - 1) {
            // Text inserted at either edge does not join the span.
            spans.setSpan(new SpannableTextView.ColorClickSpan(rangeInfo.color, rangeInfo.clickListener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spans;
    }

    /**
     * Each range holds an inclusive end, which becomes exclusive by adding 1: {3, 5} covers
     * characters 3 to 5 as span 3 to 6. Ends past the text are clamped, and ranges that start
     * after the clamped end or at or past the text length are skipped.
     */
    private SpannableString createListSpans(String source, SpannableTextView.ListSpanInfo listInfo) {
        SpannableString spans = new SpannableString(source);
        Iterator rangeIterator = listInfo.ranges.iterator();

        while (true) {
            int start;
            int end;
            int[] item;
            do {
                if (!rangeIterator.hasNext()) {
                    return spans;
                }

                item = (int[]) rangeIterator.next();
                start = item[0];
                end = item[1] + 1;
                if (item[1] + 1 > source.length()) {
                    end = source.length();
                }
            } while (start > end);

            if (start <= source.length() - 1) {
                // With a listener, the span carries its range array so that a click can tag the
                // view with it; without one, the text is only coloured.
                if (listInfo.clickListener != null) {
                    spans.setSpan(new SpannableTextView.ColorClickSpan(item, listInfo.color, listInfo.clickListener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spans.setSpan(new ForegroundColorSpan(listInfo.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * Each segment runs from its start over the length of its text, so start 4 with text "abc"
     * gives 4 to 7, clamped to the source length; segments outside the text are skipped as in
     * createListSpans.
     */
    private SpannableString createContentSpans(String source, SpannableTextView.ContentSpanInfo contentInfo) {
        SpannableString spans = new SpannableString(source);
        Iterator segmentIterator = contentInfo.richText.spanSegments.iterator();

        while (true) {
            int start;
            int end;
            RichTextModel.SpanSegment segment;
            do {
                if (!segmentIterator.hasNext()) {
                    return spans;
                }

                segment = (RichTextModel.SpanSegment) segmentIterator.next();
                start = segment.start;
                end = segment.start + segment.text.length();
                if (end > source.length()) {
                    end = source.length();
                }
            } while (start > end);

            if (start <= source.length() - 1) {
                // Type 1 segments are also bold.
                if (segment.type == 1) {
                    spans.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (contentInfo.clickHandler != null) {
                        // The tagged span stores the clamped {start, end} pair and the segment's
                        // full text, which reaches the handler even when truncation has cut the
                        // segment short.
                        spans.setSpan(new SpannableTextView.TaggedClickSpan(new int[]{start, end}, segment.text, segment.color, contentInfo.clickHandler), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        spans.setSpan(new ForegroundColorSpan(segment.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (contentInfo.clickHandler != null) {
                    spans.setSpan(new SpannableTextView.TaggedClickSpan(new int[]{start, end}, segment.text, segment.color, contentInfo.clickHandler), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spans.setSpan(new ForegroundColorSpan(segment.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * Receives the clicked view, already tagged with the span's range, and the segment's text.
     */
    public interface SpanClickHandler {
        void onSpanClick(View view, String text);
    }

    public interface LineCountListener {
        void onLineCountChanged();
    }

    private class ContentSpanInfo {
        RichTextModel richText;
        SpannableTextView.SpanClickHandler clickHandler;

        private ContentSpanInfo() {
        }
    }

    /**
     * Each range is a two-element array {start, inclusive end}.
     */
    private class ListSpanInfo {
        ArrayList<int[]> ranges;
        int color;
        OnClickListener clickListener;

        private ListSpanInfo() {
        }
    }

    /**
     * start to end is a half-open character range, clamped to the text when it is applied.
     */
    private class RangeSpanInfo {
        int start;
        int end;
        int color;
        OnClickListener clickListener;

        private RangeSpanInfo() {
        }
    }

    /**
     * Used for range and list spans; the constructor without a range leaves range null, so those
     * clicks set no tag.
     */
    private class ColorClickSpan extends ClickableSpan implements OnClickListener {
        private int[] range;
        private int mTextColor;
        private final OnClickListener clickListener;

        public ColorClickSpan(int[] lineRange, int textColor, OnClickListener listener) {
            this.clickListener = listener;
            this.mTextColor = textColor;
            this.range = lineRange;
        }

        public ColorClickSpan(int textColor, OnClickListener listener) {
            this.clickListener = listener;
            this.mTextColor = textColor;
        }

        /**
         * Replaces ClickableSpan's default link look with the chosen colour and no underline.
         */
        public void updateDrawState(TextPaint ds) {
            ds.setColor(this.mTextColor);
            ds.setUnderlineText(false);
        }

        /**
         * Setting the range as the view's tag before calling the listener lets one shared listener
         * find out through getTag which range was clicked.
         */
        public void onClick(View widget) {
            if (this.clickListener != null) {
                if (this.range != null) {
                    widget.setTag(this.range);
                }

                this.clickListener.onClick(widget);
            }

        }
    }

    /**
     * Clickable span for content segments that reports the segment's text to a SpanClickHandler.
     */
    private class TaggedClickSpan extends ClickableSpan implements OnClickListener {
        private final SpannableTextView.SpanClickHandler clickHandler;
        private int[] range;
        private int mTextColor;
        private String text;

        public TaggedClickSpan(int[] range, String text, int textColor, SpannableTextView.SpanClickHandler listener) {
            this.clickHandler = listener;
            this.mTextColor = textColor;
            this.range = range;
            this.text = text;
        }

        public void updateDrawState(TextPaint ds) {
            ds.setColor(this.mTextColor);
            ds.setUnderlineText(false);
        }

        /**
         * Tags the view the same way as ColorClickSpan, and the handler also receives the segment
         * text.
         */
        public void onClick(View widget) {
            if (this.clickHandler != null) {
                if (this.range != null) {
                    widget.setTag(this.range);
                }

                this.clickHandler.onSpanClick(widget, this.text);
            }

        }
    }
}
