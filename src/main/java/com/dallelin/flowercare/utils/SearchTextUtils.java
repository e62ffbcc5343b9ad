/*
 * Builds colored text for search results: each match of a keyword in a string gets a
 * ForegroundColorSpan, and HTML text is turned into a Spanned. The single-keyword
 * matcherSearchTitle escapes its keyword so it matches literally and ignores case. The array
 * overload compiles each keyword as a regular expression exactly as given.
 */
package com.dallelin.flowercare.utils;

import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.dallelin.hhcc_common.base.utils.Logger2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchTextUtils {



    /**
     * 匹配搜索关键字变色
     * @param color
     * @param name
     * @param keyWord
     * @return
     */
    public static  SpannableString matcherSearchTitle(int color, String name, String keyWord) {

        SpannableString str = new SpannableString(name);
        keyWord = escapeExprSpecialWord(keyWord);
        // The check runs after escaping, and escaping returns null or empty input unchanged, so
        // such input gives the text back without spans.
        if (!TextUtils.isEmpty(keyWord)) {
            try {
                Pattern pattern = Pattern.compile(keyWord, Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(str);

                //知道匹配到的具体内容,有就将颜色改变
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    str.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
            } catch (Exception e) {
                Logger2.error(e.toString());
            }

        }

        return str;
    }


    public static Spanned fatchHtmlContent(String htmlContent) {
        Spanned tmp = null;
        // The fromHtml overload that takes a mode flag exists only from API 24, so older versions
        // use the single-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            tmp = Html.fromHtml(htmlContent, Html.FROM_HTML_MODE_LEGACY);
        } else {
            tmp = Html.fromHtml(htmlContent);
        }
        return tmp;
    }


    /**
     * 转义正则特殊字符 （$()*+.[]?\^{}|）
     *
     * @param keyword
     * @return
     */
    public static String escapeExprSpecialWord(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            // The backslash must be escaped first; otherwise the backslashes added for later
            // characters would themselves be doubled. For example, "a.b" becomes "a\.b".
            String[] fbsArr = {"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
            for (String key : fbsArr) {
                if (keyword.contains(key)) {
                    keyword = keyword.replace(key, "\\" + key);
                }
            }
        }
        return keyword;
    }


    /**
     * @param color        变色的目标颜色值
     * @param cutStr       原字符串
     * @param keyWordArray 关键词检索数据
     * @return 设置颜色后的SpannableString
     */
    public static SpannableString matcherSearchTitle(int color, String cutStr, String[] keyWordArray) {

        SpannableString str = new SpannableString(cutStr);
        for (int i = 0; i < keyWordArray.length; i++) {
            // Here there is no escaping and no case folding, and a keyword that is not a valid
            // pattern throws PatternSyntaxException to the caller.
            Matcher matcher = Pattern.compile(keyWordArray[i]).matcher(str);

            //知道匹配到的具体内容,有就将颜色改变
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                str.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return str;
    }


}
