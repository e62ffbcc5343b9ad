/*
 * Draws an animated home-screen background. A designed scene of 1080 by 1114 units is scaled to
 * cover the screen, with drifting clouds, swaying grass and a bee that flies a closed loop of
 * three cubic Bézier paths. When any value in a four-value status array is not zero, the view
 * swaps to a set of still images instead. The constructor inflates the layout and finds the child
 * views. initHab must then run with the screen size: it picks the scale and offset, places the
 * images, converts the bee's path points and builds the animations that start() and stop() use.
 * changeState switches between the animated and still sets, and the bee's animators restart one
 * another through end listeners until stopped is set.
 */
package com.dallelin.flowercare.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dallelin.flowercare.application.MyApplication;
import com.dallelin.flowercare.config.AppConfig;
import com.dallelin.hhcc_common.base.utils.DisplayUtils;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.vegtrug.R;

import java.util.Arrays;
import java.util.Date;
import java.util.Random;

/**
 * 主界面动效背景
 */
public class HomeAnimBackground extends FrameLayout {
    //================================================= 主流程 ======================================
    /**
     * 初始化动画效果
     */
    public void initHab(float screenWidth, float screenHeight) {
        // 首页动画资源需要拉伸到接近正方形显示，但实际并不是正方形，
        // 我们这里分别计算出适配到屏幕高度和适配到屏幕宽度时的缩放比例
        float widthScale = screenWidth / DESIGN_WIDTH;
        float heightScale = screenHeight / DESIGN_HEIGHT;
        // 取较大值，使图片更大，刚好完全覆盖屏幕即可，此时有一个维度上的距离差需要通过
        // 偏移来进行居中
        if (screenHeight > widthScale * DESIGN_HEIGHT) {
            // Screen taller than the width-fitted image: fit by height and shift left. For 1080 by
            // 2340 pixels, widthScale is 1 and 2340 > 1114, so scale becomes 2340 / 1114 ≈ 2.1005
            // and offsetX = (2340 × 1080 / 1114 − 1080) / 2 ≈ 594.3, which is half the overflow on
            // each side.
            this.scale = heightScale;
            this.offsetX = (screenHeight * DESIGN_WIDTH / DESIGN_HEIGHT - screenWidth) / 2.0f;
            this.fitByWidth = false;
        }
        // 屏幕更宽，需要上下偏移，使图片居中
        else {
            this.scale = widthScale;
            // For 1080 by 1000 pixels, 1000 is not above 1114, so scale stays 1 and offsetY =
            // (1114 − 1000) / 2 = 57. Only the offset for the chosen axis is written, since
            // toScreenPos reads just that one.
            this.offsetY = (screenWidth * DESIGN_HEIGHT / DESIGN_WIDTH - screenHeight) / 2.0f;
            this.fitByWidth = true;
        }
        // Order matters: layoutImages and initPaths read scale and offsets through toScreenPos,
        // and initAnimations wraps the points made by initPaths in the bee's evaluators. start()
        // and stop() use the animators built here, so this must run before them.
        layoutImages();
        initPaths();
        initAnimations();
    }

    /**
     * 根据异常状态切换显示的图片，全部正常时显示动画
     */
    public void changeState(int[] state) {
        Logger2.v("接受到的异常状态=" + Arrays.toString(state));
        // The day or night light image is refreshed only when the clock hour differs from the last
        // one seen, using the stored first status value. Since hour starts at 0, a first call made
        // during hour 0 skips this refresh.
        int currentHour = new Date().getHours();
        if (currentHour != hour) {
            if (currentHour >= AppConfig.DAY_START_HOUR && currentHour < AppConfig.DAY_END_HOUR) {
                // -1 and 1 pick the low and high light images; any other value, including 0, picks
                // the normal one.
                if (currentState.length > 0 && currentState[0] == -1) {
                    stateBgLight.setImageResource(R.mipmap.img_home_state_bg_light_low);
                } else if (currentState.length > 0 && currentState[0] == 1) {
                    stateBgLight.setImageResource(R.mipmap.img_home_state_bg_light_high);
                } else {
                    stateBgLight.setImageResource(R.mipmap.img_home_state_bg_light_normal);
                }
            } else {
                stateBgLight.setImageResource(R.mipmap.img_home_state_bg_light_night);
            }
            hour = currentHour;
        }
        // state must not be null, because a non-equal array goes on to read state.length.
        // currentState starts as all zeros, so a first call with an all-zero array returns here
        // without calling start(), and the animation has to be started separately in that case.
        if (Arrays.equals(state, currentState)) {
            return;
        }
        // All four values are 0: hide the still images, then show and start the animation.
        if (Arrays.equals(state, NORMAL_STATE)) {
            abnormalImages.setVisibility(GONE);
            normalImages.setVisibility(VISIBLE);
            start();
            currentState = state;
        } else {
            // Any non-zero value: show the still set and halt every animation, then pick each
            // layer's image by its position in the array.
            abnormalImages.setVisibility(VISIBLE);
            stop();
            normalImages.setVisibility(GONE);

            // Values other than -1, 0 and 1 leave that layer's images as they were. Several
            // positions set statePlant and later ones overwrite earlier ones, so position 3
            // decides the plant image. For {0, 0, 1, 0}, position 2 sets the high plant and high
            // cover images, then position 3 with 0 and state[1] == 0 puts back the normal plant
            // while the cover stays.
            for (int i = 0; i < state.length; ++i) {
                int v = state[i];
                switch (i) {
                    case 0:
                        // Position 0 picks the light image; outside the day hours from AppConfig
                        // the night image is used whatever the value.
                        int hourOfDay = new Date().getHours();
                        if (hourOfDay >= AppConfig.DAY_START_HOUR && hourOfDay < AppConfig.DAY_END_HOUR) {
                            if (v == -1) {
                                stateBgLight.setImageResource(R.mipmap.img_home_state_bg_light_low);
                            } else if (v == 0) {
                                stateBgLight.setImageResource(R.mipmap.img_home_state_bg_light_normal);
                            } else if (v == 1) {
                                stateBgLight.setImageResource(R.mipmap.img_home_state_bg_light_high);
                            }
                        } else {
                            stateBgLight.setImageResource(R.mipmap.img_home_state_bg_light_night);
                        }

                        break;
                    case 1:
                        // Position 1 picks the ground image and a plant image.
                        if (v == -1) {
                            stateGround.setImageResource(R.mipmap.img_home_state_ground_ec_low);
                            statePlant.setImageResource(R.mipmap.img_home_state_plant_waterl_temph_ecl);
                        } else if (v == 0) {
                            stateGround.setImageResource(R.mipmap.img_home_state_ground_ec_normal);
                            statePlant.setImageResource(R.mipmap.img_home_state_plant_water_normal_temp_normal);
                        } else if (v == 1) {
                            stateGround.setImageResource(R.mipmap.img_home_state_ground_ec_high);
                            statePlant.setImageResource(R.mipmap.img_home_state_plant_water_normal_temp_normal);
                        }
                        break;
                    case 2:
                        // Position 2 picks the plant image and the cover drawn over it; 0 clears
                        // the cover.
                        if (v == -1) {
                            statePlant.setImageResource(R.mipmap.img_home_state_plant_water_normal_temp_normal);
                            stateCoverPlant.setImageResource(R.mipmap.img_home_state_cover_temp_low);
                        } else if (v == 0) {
                            statePlant.setImageResource(R.mipmap.img_home_state_plant_water_normal_temp_normal);
                            stateCoverPlant.setImageDrawable(null);
                        } else if (v == 1) {
                            statePlant.setImageResource(R.mipmap.img_home_state_plant_waterl_temph_ecl);
                            stateCoverPlant.setImageResource(R.mipmap.img_home_state_cover_temp_high);
                        }
                        break;
                    case 3:
                        // Position 3 picks the plant image and the water cover; -1 and 0 clear the
                        // cover.
                        if (v == -1) {
                            statePlant.setImageResource(R.mipmap.img_home_state_plant_waterl_temph_ecl);
                            stateCoverWater.setImageDrawable(null);
                        } else if (v == 0) {
                            // With 0 here the plant image follows state[1], so a low value at
                            // position 1 keeps its plant image instead of being reset.
                            if (state[1] == -1) {
                                statePlant.setImageResource(R.mipmap.img_home_state_plant_waterl_temph_ecl);
                            } else {
                                statePlant.setImageResource(R.mipmap.img_home_state_plant_water_normal_temp_normal);
                            }
                            stateCoverWater.setImageDrawable(null);
                        } else if (v == 1) {
                            statePlant.setImageResource(R.mipmap.img_home_state_plant_water_normal_temp_normal);
                            stateCoverWater.setImageResource(R.mipmap.img_home_state_cover_water_high);
                        }
                        break;
                    default:
                        break;
                }
            }

            // The caller's array itself is kept, not a copy, and it is what the next call compares
            // against.
            currentState = state;
        }
    }

    /**
     * 释放内存
     */
    public void releaseMemory() {
        // Only clears these fields; the animators keep their own references to the path points.
        // start(), stop() and initHab read the cleared views, so this belongs after the last of
        // those calls.
        bgImage = null;
        cloudUpper = null;
        cloudMiddle = null;
        cloudLower = null;

        beeStart = null;
        beeCtrl1 = null;
        beeCtrl2 = null;
        beeTargetA = null;
        beeTargetB = null;

        beeStartB = null;
        beeCtrlB = null;
        beeTargetC = null;

        beeStartC = null;
        beeCtrlC1 = null;
        beeCtrlC2 = null;
        beeLastPosC = null;
    }

    /**
     * 启动动画
     */
    public void start() {
        // Cleared before any animator starts, so the bee's end listeners keep starting the next
        // path.
        stopped = false;
        cloudUpper.setVisibility(View.VISIBLE);
        cloudMiddle.setVisibility(View.VISIBLE);
        cloudLower.setVisibility(View.VISIBLE);
        bee.setVisibility(View.VISIBLE);
        // reset() rewinds each reused Animation so it runs again from its beginning, start offset
        // included, instead of staying in a finished state.
        cloudUpperAnim.reset();
        cloudMiddleAnim.reset();
        cloudLowerAnim.reset();
        grassScaleAnim.reset();
        grassAnimSet.reset();
        cloudUpper.startAnimation(cloudUpperAnim);
        cloudMiddle.startAnimation(cloudMiddleAnim);
        cloudLower.startAnimation(cloudLowerAnim);
        // Both grass views share one AnimationSet, so they sway in step.
        grassLeft.startAnimation(grassAnimSet);
        grassRight.startAnimation(grassAnimSet);
        // Only the first bee path is started here; its end listener starts the second, that one
        // the third, and the third the first again. Its start delay is 8000 ms the first time and
        // afterwards whatever random delay Path1EndListener last set.
        beePathAnimator1.start();
        running = true;
    }

    /**
     * 停止动画
     */
    public void stop() {
        // INVISIBLE keeps the views' layout space, so the margins from layoutImages still hold on
        // restart.
        cloudUpper.setVisibility(View.INVISIBLE);
        cloudMiddle.setVisibility(View.INVISIBLE);
        cloudLower.setVisibility(View.INVISIBLE);
        bee.setVisibility(View.INVISIBLE);
        cloudUpper.clearAnimation();
        cloudMiddle.clearAnimation();
        cloudLower.clearAnimation();
        grassLeft.clearAnimation();
        grassRight.clearAnimation();

        cloudUpperAnim.cancel();
        cloudMiddleAnim.cancel();
        cloudLowerAnim.cancel();
        grassScaleAnim.cancel();
        grassAnimSet.cancel();
        // stopped is set before the end() calls below, because end() can fire the end listeners,
        // which start the next bee path unless stopped is true.
        stopped = true;

        // All three are ended because the bee may be on any path or waiting in a start delay.
        beePathAnimator1.end();
        beePathAnimator2.end();
        beePathAnimator3.end();
    }

    //================================================= 初始化 ======================================
    private Context mContext;

    public HomeAnimBackground(Context context) {
        this(context, null);
    }

    public HomeAnimBackground(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeAnimBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated with the application context from MyApplication, not the context
        // passed in; mContext is also used later for dp conversion.
        mContext = MyApplication.getAppContext();
        init(mContext);
    }

    /**
     * 初始化参数
     */
    private void init(Context context) {
        initViews(context);
    }

    public static final int STATE_NONE = 0;
    /**
     * Status array with all four positions 0, the only value that shows the animation.
     */
    private static final int[] NORMAL_STATE = {STATE_NONE, STATE_NONE, STATE_NONE, STATE_NONE};
    /**
     * Bee path points in the design space of DESIGN_WIDTH by DESIGN_HEIGHT units, turned into
     * pixels by toScreenPos in initPaths.
     */
    private static final float BEE_TARGET_A_X = 530;
    private static final float BEE_TARGET_A_Y = 715;
    private static final float BEE_CTRL1_X = 567;
    private static final float BEE_CTRL1_Y = 337;
    private static final float BEE_CTRL2_X = 922;
    private static final float BEE_CTRL2_Y = 645;
    private static final float BEE_START_B_X = -250;
    private static final float BEE_START_B_Y = 990;
    private static final float BEE_CTRL_B_X = 495;
    private static final float BEE_CTRL_B_Y = 322;
    private static final float BEE_CTRL_C_X = -350;
    private static final float BEE_CTRL_C_Y = 750;
    private static final float BEE_END_C_X = 80;
    private static final float BEE_END_C_Y = 630;

    public static final int STATE_CODE_1 = 1;
    public static final int STATE_CODE_2 = 2;
    public static final int STATE_CODE_3 = 3;
    public static final int STATE_CODE_4 = 4;
    public static final int STATE_CODE_5 = 5;
    /**
     * Size of the designed scene. initHab scales it to cover the screen, and the position
     * constants are given in these units.
     */
    private static final float DESIGN_WIDTH = 1080.0F;
    private static final float DESIGN_HEIGHT = 1114.0F;
    private static final float GRASS_LEFT_X = 100;
    private static final float GRASS_LEFT_Y = 715;
    private static final float POT_LEFT_X = 120;
    private static final float POT_LEFT_Y = 840;
    private static final float GRASS_RIGHT_X = 535;
    private static final float GRASS_RIGHT_Y = 814;
    private static final float POT_RIGHT_X = 533;
    private static final float POT_RIGHT_Y = 895;
    private static final float BEE_LAYOUT_X = 300;
    private static final float BEE_LAYOUT_Y = 455;
    private TranslateAnimation cloudUpperAnim;
    private TranslateAnimation cloudMiddleAnim;
    private TranslateAnimation cloudLowerAnim;
    private ScaleAnimation grassScaleAnim;
    private AnimationSet grassAnimSet;
    /**
     * The bee's three path animators; each runs once, and its end listener starts the next one in
     * the loop.
     */
    private ValueAnimator beePathAnimator1;
    private ValueAnimator beePathAnimator2;
    private ValueAnimator beePathAnimator3;
    private ImageView potLeft;
    private ImageView potRight;
    private FrameLayout abnormalImages;
    private FrameLayout normalImages;
    private ImageView stateBgLight;
    private ImageView stateGround;
    private ImageView statePlant;
    private ImageView stateCoverPlant;
    private ImageView stateCoverWater;
    /**
     * Pixel points of the bee's Bézier paths, set by initPaths; some of these fields share one
     * object.
     */
    private PointF beeStart;
    private PointF beeCtrl1;
    private PointF beeCtrl2;
    private PointF beeTargetA;
    private PointF beeTargetB;
    private PointF beeStartB;
    private PointF beeCtrlB;
    private PointF beeTargetC;
    private PointF beeStartC;
    private PointF beeCtrlC1;
    private PointF beeCtrlC2;
    private PointF beeLastPosC;
    /**
     * 动画是否已经启动了
     */
    public boolean running = false;
    private ImageView bgImage;
    private ImageView cloudUpper;
    private ImageView cloudMiddle;
    private ImageView cloudLower;
    private ImageView bee;
    /**
     * The bee's previous animated position, shared by all three paths and used to work out its
     * heading.
     */
    private PointF beeLastPos;
    private ImageView grassLeft;
    private ImageView grassRight;

    /**
     * One listener shared by the three bee animators.
     */
    AnimUpdateListener updateListener;
    /**
     * 当前显示的图片集相对于容器的缩放比例
     */
    private float scale = 1;
    /**
     * 当前显示的图片进行缩放后，会产生偏移
     * 屏幕适配时，有一个方向是需要偏移显示的，偏移后刚好完全覆盖屏幕
     */
    private float offsetX = 0;
    private float offsetY = 0;
    /**
     * true-->根据宽度来等比缩放，false-->根据高度来等比缩放
     * 默认根据宽度
     */
    private boolean fitByWidth = true;

    /**
     * 将设计图坐标转换为屏幕坐标
     *
     * @return 屏幕坐标
     */
    private int[] toScreenPos(float x, float y) {
        // Scales a design point and subtracts the offset only on the axis that overflows the
        // screen; the int cast truncates toward zero. With scale ≈ 2.1005 and offsetX ≈ 594.3, the
        // bee point (300, 455) becomes (630.2 − 594.3, 955.7), which gives (35, 955).
        int[] pos = new int[2];
        if (fitByWidth) {
            pos[0] = (int) (x * scale);
            pos[1] = (int) (y * scale - offsetY);
        } else {
            pos[0] = (int) (x * scale - offsetX);
            pos[1] = (int) (y * scale);
        }
        return pos;
    }

    /**
     * 初始化各个图片的位置，缩放比例
     */
    private void layoutImages() {
        // Places each image by its top-left corner through margins. The cast assumes the children
        // sit directly in a FrameLayout, as they do after inflating into this view.
        FrameLayout.LayoutParams beeLP = (LayoutParams) this.bee.getLayoutParams();
        beeLP.leftMargin = toScreenPos(BEE_LAYOUT_X, BEE_LAYOUT_Y)[0];
        beeLP.topMargin = toScreenPos(BEE_LAYOUT_X, BEE_LAYOUT_Y)[1];
        bee.setLayoutParams(beeLP);

        FrameLayout.LayoutParams grassLeftLP = (LayoutParams) this.grassLeft.getLayoutParams();
        grassLeftLP.leftMargin = toScreenPos(GRASS_LEFT_X, GRASS_LEFT_Y)[0];
        grassLeftLP.topMargin = toScreenPos(GRASS_LEFT_X, GRASS_LEFT_Y)[1];
        grassLeft.setLayoutParams(grassLeftLP);

        FrameLayout.LayoutParams potLeftLP = (LayoutParams) this.potLeft.getLayoutParams();
        potLeftLP.leftMargin = toScreenPos(POT_LEFT_X, POT_LEFT_Y)[0];
        potLeftLP.topMargin = toScreenPos(POT_LEFT_X, POT_LEFT_Y)[1];
        potLeft.setLayoutParams(potLeftLP);

        FrameLayout.LayoutParams grassRightLP = (LayoutParams) this.grassRight.getLayoutParams();
        grassRightLP.leftMargin = toScreenPos(GRASS_RIGHT_X, GRASS_RIGHT_Y)[0];
        grassRightLP.topMargin = toScreenPos(GRASS_RIGHT_X, GRASS_RIGHT_Y)[1];
        grassRight.setLayoutParams(grassRightLP);

        FrameLayout.LayoutParams potRightLP = (LayoutParams) this.potRight.getLayoutParams();
        potRightLP.leftMargin = toScreenPos(POT_RIGHT_X, POT_RIGHT_Y)[0];
        potRightLP.topMargin = toScreenPos(POT_RIGHT_X, POT_RIGHT_Y)[1];
        potRight.setLayoutParams(potRightLP);
    }

    /**
     * 初始化小蜜蜂的路径
     */
    private void initPaths() {
        // Path 1 runs from the bee's laid-out spot to target A, bent by two control points.
        beeStart = new PointF(toScreenPos(BEE_LAYOUT_X, BEE_LAYOUT_Y)[0], toScreenPos(BEE_LAYOUT_X, BEE_LAYOUT_Y)[1]);
        beeCtrl1 = new PointF(toScreenPos(BEE_CTRL1_X, BEE_CTRL1_Y)[0], toScreenPos(BEE_CTRL1_X, BEE_CTRL1_Y)[1]);
        beeCtrl2 = new PointF(toScreenPos(BEE_CTRL2_X, BEE_CTRL2_Y)[0], toScreenPos(BEE_CTRL2_X, BEE_CTRL2_Y)[1]);
        beeTargetA = new PointF(toScreenPos(BEE_TARGET_A_X, BEE_TARGET_A_Y)[0], toScreenPos(BEE_TARGET_A_X, BEE_TARGET_A_Y)[1]);
        // Shared objects close the loop: path 2 starts where path 1 ends, path 3 starts where path
        // 2 ends, and path 3 ends at beeStart.
        beeTargetB = beeTargetA;
        beeStartB = new PointF(toScreenPos(BEE_START_B_X, BEE_START_B_Y)[0], toScreenPos(BEE_START_B_X, BEE_START_B_Y)[1]);
        beeCtrlB = new PointF(toScreenPos(BEE_CTRL_B_X, BEE_CTRL_B_Y)[0], toScreenPos(BEE_CTRL_B_X, BEE_CTRL_B_Y)[1]);
        // The end of path 2 is given in dp from the view's corner, not in design units, so it does
        // not change with scale or offset; -60 dp puts it left of the view's edge.
        beeTargetC = new PointF(DisplayUtils.dpToPx(mContext, -60), DisplayUtils.dpToPx(mContext, 100));
        beeStartC = beeTargetC;
        beeCtrlC1 = new PointF(toScreenPos(BEE_CTRL_C_X, BEE_CTRL_C_Y)[0], toScreenPos(BEE_CTRL_C_X, BEE_CTRL_C_Y)[1]);
        beeCtrlC2 = new PointF(toScreenPos(BEE_END_C_X, BEE_END_C_Y)[0], toScreenPos(BEE_END_C_X, BEE_END_C_Y)[1]);
        // Rotation is measured from the bee's start point until the first frame replaces it.
        beeLastPosC = beeLastPos = beeStart;
    }

    /**
     * 初始化动画
     */
    private void initAnimations() {
        // Each cloud moves horizontally from one parent width right of its laid-out spot to half a
        // parent width left of it, with no vertical move.
        cloudUpperAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, -0.5f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        cloudMiddleAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, -0.5f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        cloudLowerAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, -0.5f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        // Width goes from 1.0 to 1.02 and height from 1.02 to 1.0, pivoting on the bottom centre
        // so the grass's base stays put.
        grassScaleAnim = new ScaleAnimation(1.0f, 1.02f, 1.02f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        // false lets each child keep its own interpolator rather than one shared by the set.
        grassAnimSet = new AnimationSet(false);
        beePathAnimator1 = ValueAnimator.ofObject(new BezierEvaluator(beeCtrl1, beeCtrl2), beeStart, beeTargetA);
        // beeStartB and beeCtrlB are the two control points here; the ends are target A and target
        // C.
        beePathAnimator2 = ValueAnimator.ofObject(new BezierEvaluator(beeStartB, beeCtrlB), beeTargetB, beeTargetC);
        beePathAnimator3 = ValueAnimator.ofObject(new BezierEvaluator(beeCtrlC1, beeCtrlC2), beeStartC, beeLastPosC);

        updateListener = new AnimUpdateListener();
        // Durations of 40, 35 and 30 seconds, with start offsets of 4, 0 and 8 seconds, keep the
        // three clouds apart.
        cloudUpperAnim.setDuration(40000);
        cloudUpperAnim.setInterpolator(new LinearInterpolator());
        cloudUpperAnim.setRepeatMode(Animation.RESTART);
        cloudUpperAnim.setRepeatCount(Animation.INFINITE);
        cloudUpperAnim.setStartOffset(4000);

        cloudMiddleAnim.setDuration(35000);
        cloudMiddleAnim.setInterpolator(new LinearInterpolator());
        cloudMiddleAnim.setRepeatMode(Animation.RESTART);
        cloudMiddleAnim.setRepeatCount(Animation.INFINITE);

        cloudLowerAnim.setDuration(30000);
        cloudLowerAnim.setInterpolator(new LinearInterpolator());
        cloudLowerAnim.setRepeatMode(Animation.RESTART);
        cloudLowerAnim.setRepeatCount(Animation.INFINITE);
        cloudLowerAnim.setStartOffset(8000);

        grassScaleAnim.setDuration(2000);
        grassScaleAnim.setStartOffset(5000);
        // CycleInterpolator(4) runs four sine cycles per 2 seconds with output from -1 to 1, so
        // width swings between 0.98 and 1.02 and height between 1.0 and 1.04.
        grassScaleAnim.setInterpolator(new CycleInterpolator(4.0f));
        grassScaleAnim.setRepeatMode(Animation.RESTART);
        grassScaleAnim.setRepeatCount(Animation.INFINITE);

        grassAnimSet.addAnimation(grassScaleAnim);

        // The bee animators are configured last because they need updateListener, created above.
        initPathAnimators();
    }

    /**
     * 旋转角度
     */
    double rotationDegrees;

    /**
     * 初始化路径动画
     */
    private void initPathAnimators() {
        // Each animator has repeat count 0 and runs once; the loop comes from the end listeners
        // added below, not from repeating.
        rotationDegrees = 0;
        beePathAnimator1.setDuration(4000);
        beePathAnimator1.setTarget(bee);
        beePathAnimator1.setRepeatCount(0);
        beePathAnimator1.setInterpolator(new AccelerateDecelerateInterpolator());
        beePathAnimator1.setRepeatMode(ValueAnimator.RESTART);
        beePathAnimator1.setStartDelay(8000);
        beePathAnimator1.addUpdateListener(updateListener);
        // Path2EndListener on animator 1 starts animator 2, Path3EndListener on animator 2 starts
        // animator 3, and Path1EndListener on animator 3 starts animator 1 again.
        beePathAnimator1.addListener(new Path2EndListener());

        beePathAnimator2.setDuration(4000);
        beePathAnimator2.setTarget(bee);
        beePathAnimator2.setRepeatCount(0);
        beePathAnimator2.setInterpolator(new AccelerateInterpolator());
        beePathAnimator2.setRepeatMode(ValueAnimator.RESTART);
        beePathAnimator2.addUpdateListener(updateListener);
        beePathAnimator2.addListener(new Path3EndListener());

        // No interpolator is set here, so this path uses ValueAnimator's default
        // accelerate-decelerate curve.
        beePathAnimator3.setDuration(4000);
        beePathAnimator3.setTarget(bee);
        beePathAnimator3.setRepeatCount(0);
        beePathAnimator3.setRepeatMode(ValueAnimator.RESTART);
        beePathAnimator3.addUpdateListener(updateListener);
        beePathAnimator3.addListener(new Path1EndListener());
    }

    /**
     * Every frame of any bee path moves and turns the bee.
     */
    private class AnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            updateBeePosition(animation);
        }
    }

    /**
     * Each listener class is named for the animator it restarts, not the one it listens to.
     */
    private class Path1EndListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (!stopped) {
                // nextInt(5) returns 0 to 4, so the wait before the next path is a whole number of
                // seconds from 6000 to 10000 ms; 2 gives 8000 ms.
                int delay = (random.nextInt(5) + 6) * 1000;
                beePathAnimator1.setStartDelay(delay);

                beePathAnimator1.start();
            }
        }
    }

    private class Path2EndListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (!stopped) {
                int delay = (random.nextInt(5) + 6) * 1000;
                beePathAnimator2.setStartDelay(delay);

                beePathAnimator2.start();
            }
        }
    }

    private class Path3EndListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (!stopped) {
                int delay = (random.nextInt(5) + 6) * 1000;
                beePathAnimator3.setStartDelay(delay);

                beePathAnimator3.start();
            }
        }
    }

    /**
     * 标记动画是否已经停止
     * <p>
     * false还是要显示动画的
     */
    private boolean stopped = false;

    /**
     * 根据动画变化值更新小蜜蜂的位置
     */
    private void updateBeePosition(ValueAnimator animation) {
        // The value is a new PointF from BezierEvaluator on each frame, so keeping it as
        // beeLastPos is not affected by later frames.
        PointF pos = (PointF) animation.getAnimatedValue();
        bee.setX(pos.x);
        bee.setY(pos.y);

        // 根据移动方向计算旋转角度
        float xOffset = pos.x - beeLastPos.x;
        float yOffset = pos.y - beeLastPos.y;
        double k;
        // Heading comes from the slope between this frame's point and the last one. atan gives
        // -90° to 90°, then 90 is added when moving right and 270 when moving left, so straight
        // right is 90°, straight left 270° and straight up 0°. dx = 10, dy = 10 gives atan(1) =
        // 45°, so 135°.
        if (xOffset != 0) {
            k = yOffset * 1.0 / xOffset;
        } else {
            // When x does not change, neither branch below runs and the previous angle in
            // rotationDegrees is kept.
            k = 0;
        }
        //固定角度基础
        if (xOffset < 0) {
            double diff = Math.toDegrees(Math.atan(k));
            rotationDegrees = diff + 270;

        } else if (xOffset > 0) {
            double diff = Math.toDegrees(Math.atan(k));
            rotationDegrees = diff + 90;
        }
        bee.setRotation((float) rotationDegrees);

        // Stored for the next frame, including the first frame of the next path.
        beeLastPos = pos;
    }

    /**
     * Cubic Bézier between the animator's start and end values, with two fixed control points
     * given at construction.
     */
    private class BezierEvaluator implements TypeEvaluator<PointF> {
        PointF result;
        private PointF start;
        private PointF end;
        private PointF ctrl1;
        private PointF ctrl2;

        public BezierEvaluator(PointF ctrl1, PointF ctrl2) {
            this.ctrl1 = ctrl1;
            this.ctrl2 = ctrl2;
        }

        @Override
        public PointF evaluate(float v, PointF startValue, PointF endValue) {
            float v1 = 1 - v;
            // A fresh object on each call, which updateBeePosition relies on when it keeps the
            // previous value.
            result = new PointF();
            this.start = startValue;
            this.end = endValue;
            // The weights (1−v)³, 3(1−v)²v, 3(1−v)v² and v³ sum to 1. v = 0 gives the start, v = 1
            // the end, and v = 0.5 weights the four points 0.125, 0.375, 0.375 and 0.125.
            result.x = v1 * v1 * v1 * start.x + 3 * v1 * v1 * v * ctrl1.x + 3 * v1 * v * v * ctrl2.x + v * v * v * end.x;
            result.y = v1 * v1 * v1 * start.y + 3 * v1 * v1 * v * ctrl1.y + 3 * v1 * v * v * ctrl2.y + v * v * v * end.y;
            return result;
        }
    }

    /**
     * 初始化视图
     */
    private void initViews(Context context) {
        // A null context is only logged; inflation still goes ahead.
        if (context == null) {
            Logger2.d("context == null");
        }
        // Inflating with this as root attaches the layout's children here and returns this, so
        // root.findViewById and findViewById search the same tree.
        View root = View.inflate(context, R.layout.view_homeanimbackground, this);

        bgImage = root.findViewById(R.id.hab_iv_bg);
        cloudUpper = root.findViewById(R.id.hab_iv_cloud_upper);
        cloudMiddle = root.findViewById(R.id.hab_iv_cloud_middle);
        cloudLower = root.findViewById(R.id.hab_iv_cloud_lower);
        bee = root.findViewById(R.id.hab_iv_bee);
        grassLeft = findViewById(R.id.hab_iv_grass_left);
        grassRight = findViewById(R.id.hab_iv_grass_right);
        potLeft = findViewById(R.id.hab_iv_pot_left);
        potRight = findViewById(R.id.hab_iv_pot_right);

        abnormalImages = findViewById(R.id.hab_fl_abnormal_images);
        normalImages = findViewById(R.id.hab_fl_normal_images);

        // Still-image layers for the abnormal state, changed by changeState.
        stateBgLight = findViewById(R.id.hab_iv_abnormal_state_upper_bg);
        stateGround = findViewById(R.id.hab_iv_abnormal_state_upper_ground);
        statePlant = findViewById(R.id.hab_iv_abnormal_state_upper_plant);
        stateCoverPlant = findViewById(R.id.hab_iv_abnormal_state_upper_cover_plant);
        stateCoverWater = findViewById(R.id.hab_iv_abnormal_state_upper_cover_water);
    }

    /**
     * 异常时各个状态值
     */
    private int[] currentState = new int[]{STATE_NONE, STATE_NONE, STATE_NONE, STATE_NONE};

    /**
     * 当前小时
     */
    private int hour = 0;

    /**
     * Draws the 6 to 10 second waits between bee paths.
     */
    private Random random = new Random();
}
