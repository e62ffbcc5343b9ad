/*
 * Animates three dot images so that one dark dot steps from the first to the second to the third
 * and then starts over, one step every 250 ms. The constructor inflates the layout, finds the
 * three images and calls start, which posts the first delayed message. Each handled message
 * recolors the dots for the current step, advances step, and posts the next message, so the loop
 * continues until stop removes the pending messages. The running flag keeps start from queuing a
 * second chain of messages.
 */
package com.dallelin.flowercare.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dallelin.vegtrug.R;

import java.lang.ref.WeakReference;

/**
 * 三个小圆点移动的 自定义组合view
 *
 */

public class MovingDots extends LinearLayout {

    private static final int MSG_UPDATE = 0;
    //视图逻辑中需要三个标志当前状态的变量
    //计步器，控制移动
    private int step = 0;
    //间隔时间
    private static final int INTERVAL_MS = 250;
    //运行中状态标记
    private boolean running;

    //持有三个小圆点的引用
    private ImageView firstDot;
    private ImageView secondDot;
    private ImageView thirdDot;

    //用于更新状态的Handler
    private DotHandler handler;

    public MovingDots(Context context) {
        this(context, null);
    }

    public MovingDots(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MovingDots(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        // The handler is created first because start, called at the end of init, posts to it.
        handler = new DotHandler(this);

        View rootView = View.inflate(context, R.layout.view_moving_dots, this);
        firstDot = rootView.findViewById(R.id.view_movingdots_iv_dot1);
        secondDot = rootView.findViewById(R.id.view_movingdots_iv_dot2);
        thirdDot = rootView.findViewById(R.id.view_movingdots_iv_dot3);
        start();
    }


    public void start() {
        if (!running) {
            // The first recoloring happens only after one interval, so for the first 250 ms the
            // dots show the images set in the layout.
            handler.sendEmptyMessageDelayed(MSG_UPDATE, INTERVAL_MS);
            running = true;
        }
    }

    public void stop() {
        // A null token removes every pending message and callback on this handler, which breaks
        // the self-reposting loop; a later start then begins a fresh chain.
        handler.removeCallbacksAndMessages(null);
        running = false;
    }

    /**
     * The class is static and holds only a weak reference, so queued messages reference the
     * handler and not the view itself.
     */
    private static class DotHandler extends Handler {

        WeakReference<MovingDots> dotsRef;

        public DotHandler(MovingDots dots) {
            // The no-argument Handler constructor binds to the looper of the constructing thread,
            // normally the UI thread for a view.
            super();
			dotsRef = new WeakReference<MovingDots>(dots);
        }

        @Override
        public void handleMessage(Message msg) {
			MovingDots dots = dotsRef.get();
            //控件已被回收时停止刷新
            if (dots == null) {
                return;
            }
            switch (msg.what) {
                case MSG_UPDATE:
                    // The reset below keeps step between 0 and 2, so mod equals step; at step 2
                    // only the third dot is dark, and step then wraps back to 0.
                    int mod = dots.step % 3;
                    if (mod == 0) {
                        //第一个圆点画深色，第二个圆点画浅色，第三个圆点画浅色
                        dots.firstDot.setImageResource(R.drawable.shape_dot_dark_gray);
                        dots.secondDot.setImageResource(R.drawable.shape_dot_gray);
                        dots.thirdDot.setImageResource(R.drawable.shape_dot_gray);
                    } else if (mod == 1) {
                        //第一个圆点画浅色，第二个圆点画深色，第三个圆点画浅色
                        dots.firstDot.setImageResource(R.drawable.shape_dot_gray);
                        dots.secondDot.setImageResource(R.drawable.shape_dot_dark_gray);
                        dots.thirdDot.setImageResource(R.drawable.shape_dot_gray);
                    } else if (mod == 2) {
                        //第一个圆点画浅色，第二个圆点画浅色，第三个圆点画深色
                        dots.firstDot.setImageResource(R.drawable.shape_dot_gray);
                        dots.secondDot.setImageResource(R.drawable.shape_dot_gray);
                        dots.thirdDot.setImageResource(R.drawable.shape_dot_dark_gray);
                    }
                    dots.step++;
                    if (dots.step > 2) {
                        dots.step = 0;
                    }
                    // Reposting from inside handleMessage keeps the animation going, so one full
                    // cycle of three frames takes 750 ms.
                    sendEmptyMessageDelayed(MSG_UPDATE, INTERVAL_MS);
                    break;
                default:
                    break;
            }
        }
    }
}
