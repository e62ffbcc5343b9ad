/*
 * Turns HTML into styled text and swaps every plain URLSpan for a MyURLSpan carrying the same URL
 * over the same range.
 */
package com.dallelin.flowercare.view;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;

import com.dallelin.hhcc_common.base.utils.Logger2;

public class HtmlSpanUtils {


    public static SpannableStringBuilder htmlToSpannableString(String htmlString) {//当html标签中有<a href=""></a>链接时，使用此方法转换
        Spanned spannedString = Html.fromHtml(htmlString);
        // The cast relies on Html.fromHtml returning a SpannableStringBuilder; the span swap below
        // needs this mutable type.
        SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) spannedString;
        SpannableStringSetMyUrlSpan(spannableStringBuilder);
        return spannableStringBuilder;
    }

    public static void SpannableStringSetMyUrlSpan(SpannableStringBuilder spannedString) {
        if (null == spannedString) {
            Logger2.w("SpannableStringBuilder spannedString spannedString is null");
            return;
        }
        // Spans are gathered into an array before the loop, so removing and re-adding them does
        // not affect which spans are visited.
        URLSpan[] urlSpans = spannedString.getSpans(0, spannedString.length(), URLSpan.class);
        for (URLSpan span : urlSpans) {
            int start = spannedString.getSpanStart(span);
            int end = spannedString.getSpanEnd(span);
            spannedString.removeSpan(span);
            MyURLSpan myURLSpan = new MyURLSpan(span.getURL());

            spannedString.setSpan(myURLSpan, start, end, 0);
        }
    }

}
