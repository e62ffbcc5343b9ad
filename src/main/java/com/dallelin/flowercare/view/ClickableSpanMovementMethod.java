/*
 * Routes taps on a TextView to the ClickableSpan under the finger. onTouchEvent turns a down or up
 * event into a character offset through getOffsetForTouch, then selects the span's text on down
 * and calls its onClick on up. Every other touch goes to ArrowKeyMovementMethod. The offset is
 * worked out by hand from the touched line: padding and scroll are removed, leading margins are
 * subtracted, and per-character paint widths, scaled for any AbsoluteSizeSpan, are summed until
 * they reach the touch. One shared instance comes from getInstance, and the static tmpRect is
 * reused under a lock.
 */
package com.dallelin.flowercare.view;

import android.graphics.Rect;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.LeadingMarginSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 把TextView中的点击事件传递给ClickableSpan的MovementMethod
 */
public class ClickableSpanMovementMethod extends ArrowKeyMovementMethod {
    /**
     * Created lazily; getInstance is synchronized so concurrent first calls still create only one
     * instance.
     */
    private static ClickableSpanMovementMethod instance;
    /**
     * Scratch rectangle for line bounds, reused to avoid allocating on every touch; it is static
     * and shared by all widgets, so getOffsetForTouch locks on it.
     */
    private static Rect tmpRect = new Rect();

    public synchronized static MovementMethod getInstance() {
        if (instance == null)
            instance = new ClickableSpanMovementMethod();
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        //拦截点击事件，传递给Span
        int action = event.getAction();
        // Only down and up are intercepted; move and cancel go straight to the superclass.
        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_DOWN) {
            int off = getOffsetForTouch(widget, event);//获取点击的文字位置

            // -1 means the touch missed the line's rectangle, hit an empty line, or fell past the
            // last character.
            if (off != -1) {
                // A zero-length query at off returns the spans covering that offset; when several
                // overlap, only the first returned is used.
                ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);
                if (spans.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        spans[0].onClick(widget);//处理点击动作
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        // Selecting the span's range on down highlights the link text while it is
                        // pressed.
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(spans[0]),
                                buffer.getSpanEnd(spans[0]));//设置文本选择区域
                    }
                    // Consuming the event keeps ArrowKeyMovementMethod from moving the cursor or
                    // changing the selection for it.
                    return true;
                }
            }
        }
        // Reached for touches outside any span and for all other actions.
        return super.onTouchEvent(widget, buffer, event);
    }

    private int getOffsetForTouch(TextView widget, MotionEvent event) {
        // Converts view coordinates to layout coordinates; for example a touch at x=120 with 16 px
        // total left padding and scrollX 0 gives x=104.
        int x = (int) event.getX();
        int y = (int) event.getY();

        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        // For a y beyond the text this returns the nearest line, so the bounds check below is
        // needed to reject taps above or below the text.
        int line = layout.getLineForVertical(y);

        synchronized (tmpRect) {
            layout.getLineBounds(line, tmpRect);
            if (!tmpRect.contains(x, y)) {
                return -1;
            }
        }

        Spanned buffer = (Spanned) widget.getText();
        int lineStart = layout.getLineStart(line);
        int lineEnd = layout.getLineEnd(line);
        // Number of characters on the line, counting a trailing newline if the line has one.
        int lineCount = lineEnd - lineStart;

        if (lineCount == 0) {
            return -1;
        }

        // Working on the line's substring makes span offsets relative to the line start, so they
        // can index widths directly.
        buffer = (Spanned) buffer.subSequence(lineStart, lineEnd);

        // Margins of all leading-margin spans on the line are summed with first=true and taken off
        // x, so x is measured from where the text begins.
        LeadingMarginSpan[] leadingMarginSpans = buffer.getSpans(0, lineCount, LeadingMarginSpan.class);
        int leadingMargin = 0;
        if (leadingMarginSpans != null) {
            for (LeadingMarginSpan leadingMarginSpan : leadingMarginSpans) {
                leadingMargin += leadingMarginSpan.getLeadingMargin(true);
            }
        }

        x -= leadingMargin;

        float[] widths = new float[lineCount];

        TextPaint paint = widget.getPaint();
        // Widths are measured at the widget's base text size, which is why size spans are
        // corrected below.
        paint.getTextWidths(buffer, 0, lineCount, widths);

        float defaultTextSize = widget.getTextSize();
        AbsoluteSizeSpan[] absoluteSizeSpans = buffer.getSpans(0, lineCount,
                AbsoluteSizeSpan.class);
        if (absoluteSizeSpans != null) {
            for (AbsoluteSizeSpan absoluteSizeSpan : absoluteSizeSpans) {
                // span位置是相对于本行子串的
                int start = buffer.getSpanStart(absoluteSizeSpan);
                int end = buffer.getSpanEnd(absoluteSizeSpan);
                float spanTextSize = absoluteSizeSpan.getSize();

                // For example a 28 px AbsoluteSizeSpan in 14 px text gives scale 2, doubling the
                // widths of the characters it covers.
                float scale = spanTextSize / defaultTextSize;

                // Clamping keeps the loop inside widths even if the span bounds fall outside
                // 0..lineCount.
                int spanStart = Math.max(0, start);
                int spanEnd = Math.min(lineCount, end);

                for (int i = spanStart; i < spanEnd; i++) {
                    widths[i] *= scale;
                }
            }
        }

        int offset = 0;
        float sumWidth = 0;
        for (float width : widths) {
            // Worked example: widths 10,10,10 and x=24 stop at the third character (offset 2,
            // sumWidth 20); 24-20=4 is less than 30-24=6, so lineStart+2 is returned, while x=27
            // would give lineStart+3.
            if (sumWidth + width >= x) {
                // 点击位置更靠近字符右侧时取下一个位置
                return lineStart + (x - sumWidth < sumWidth + width - x ? offset : offset + 1);
            }
            sumWidth += width;
            offset++;
        }
        // x lies beyond the right edge of the last character, so a tap in the blank space after
        // the text reaches no span.
        return -1;
    }
}
