/*
 * A URL span whose click opens the link in the app's WebActivity, passing the URL as the intent
 * data. If building or starting that intent throws, it falls back to the default URLSpan click,
 * which hands the URL to the system.
 */
package com.dallelin.flowercare.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.text.style.URLSpan;
import android.view.View;

import com.dallelin.flowercare.webview.WebActivity;
import com.dallelin.hhcc_common.base.utils.Logger2;

/**
 * 自定义url span
 *
 */

public class MyURLSpan extends URLSpan {

    public MyURLSpan(String url) {
        super(url);
    }

    public MyURLSpan(Parcel src) {
        super(src);
    }

    @Override
    public void onClick(final View widget) {
        try {
            final String uri = getURL();
            Logger2.d(" Uri :" + uri);
            final Context context = widget.getContext();
            Intent it = new Intent();
            it.setClass(context, WebActivity.class);
            it.setData(Uri.parse(uri));
            context.startActivity(it);
        } catch (Exception e) {
            Logger2.d("start webviewActivity error start system browser");
            super.onClick(widget);
        }
    }
}
