/*
 * Shows short, vertically centred custom toasts for reward feedback: each method inflates a layout
 * with the caller's context, fills its text views with the given strings and hands the view to a
 * Toast built on the application context. The two methods differ only in their layout: one shows
 * experience and coin, the other shows coin alone.
 */
package com.dallelin.flowercare.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dallelin.flowercare.application.MyApplication;
import com.dallelin.vegtrug.R;

public class CoinToastUtils {
    public static void showExpCoinToast(Context mContext, String exp, String coin) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.view_custom_toast_coin_exp, null);
        TextView tvExp = view.findViewById(R.id.custom_toast_tv_exp);
        TextView tvCoin = view.findViewById(R.id.custom_toast_tv_coin);
        tvExp.setText(exp);
        tvCoin.setText(coin);
        // A new Toast is made on every call, so rapid calls queue separate toasts rather than
        // updating one on screen.
        Toast mToast = new Toast(MyApplication.getAppContext());
        mToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setView(view);
        mToast.show();
    }

    public static void showCoinToast(Context mContext, String exp) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.view_custom_toast_coin, null);
        TextView tvCoin = view.findViewById(R.id.custom_toast_tv_coin);
        tvCoin.setText(exp);
        Toast mToast = new Toast(MyApplication.getAppContext());
        mToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setView(view);
        mToast.show();
    }
}
