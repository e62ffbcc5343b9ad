/*
 * Shows one plant reading as a bar chart with an icon, name, state line, a tooltip value and, for
 * light, a tips button, all inflated into this LinearLayout. Callers set chartType with updateView
 * and then call updateData, which binds texts in bindState, picks Y bounds from the labelled data
 * set present, styles the chart in configureChart, then sets data and animates. chartType is read
 * by both updateData and configureChart, so a type change shows only after the next updateData.
 * The static labels serve both as data-set labels searched in the chart data and as names matched
 * in bindState.
 */
package com.dallelin.flowercare.view.growth;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.dallelin.flowercare.config.AppConfig;
import com.dallelin.flowercare.entity.device.VPBStatusEntity;
import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.hhcc_common.base.utils.DisplayUtils;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.hhcc_common.base.utils.TemperatureUtils;
import com.dallelin.vegtrug.R;

/**
 * 数据报表类
 */

public class ChartCurveView extends LinearLayout
{
	/**
	 * Reassigned in every init, so these follow the resources current at the latest construction,
	 * not only those at class load.
	 */
	public static String LABEL_LIGHT = ResourceHelper.getString(R.string.activity_record_state_light);
	public static String LABEL_WATER = ResourceHelper.getString(R.string.activity_record_state_water);
	public static String TEMP = ResourceHelper.getString(R.string.activity_record_state_temp);
	public static String LABEL_EC = ResourceHelper.getString(R.string.activity_record_state_ec);

	public static String STATE_GOOD_TEXT = ResourceHelper.getString(R.string.state_good);
	public static String STATE_NOT_GOOD_TEXT = ResourceHelper.getString(R.string.state_not_good);

	public static final int TYPE_DAY = 1;
	public static final int TYPE_WEEK = 2;
	public static final int TYPE_MONTH = 3;

	private BarChart chart;
	private TextView valueText;
	private TextView paramText;
	private TextView paramStateText;
	private ImageView iconView;
	private ImageView tipsIcon;

	private Context mContext;
	private OnChartValueSelectedListener valueSelectedListener;
	private View.OnTouchListener touchListener;
	/**
	 * Four dp in pixels, set in init; a rightward drag longer than this makes the chart claim the
	 * gesture from its parent.
	 */
	private float dragThreshold;

	public int chartType = TYPE_DAY;

	public ChartCurveView(Context context)
	{
		this(context, null);
	}

	public ChartCurveView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ChartCurveView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);

		init(context);
	}

	private void init(Context context)
	{
		LABEL_LIGHT = ResourceHelper.getString(R.string.activity_record_state_light);
		LABEL_WATER = ResourceHelper.getString(R.string.activity_record_state_water);
		TEMP = ResourceHelper.getString(R.string.activity_record_state_temp);
		LABEL_EC = ResourceHelper.getString(R.string.activity_record_state_ec);

		STATE_GOOD_TEXT = ResourceHelper.getString(R.string.state_good);
		STATE_NOT_GOOD_TEXT = ResourceHelper.getString(R.string.state_not_good);

		this.mContext = context;
		LayoutInflater layoutInflater = LayoutInflater.from(context);

		dragThreshold = DisplayUtils.dpToPx(context, 4.0F);
		// 设置数据显示监听器
		valueSelectedListener = new OnChartValueSelectedListener()
		{
			@Override
			public void onValueSelected(Entry e, Highlight h)
			{
				if (e instanceof BarEntry)
				{
					// The entry's data object is read as its unit string; a zero reading hides the
					// value text instead of showing it.
					String unit = (String) e.getData();
					float value = e.getY();
					if (value == 0)
					{
						valueText.setVisibility(GONE);
					}
					else
					{
						// Celsius keeps the decimal, e.g. 23.5 gives "23.5℃", while any other unit
						// is truncated, e.g. 1234.7 shows as 1234 followed by the unit.
						if (unit.equals("℃"))
						{
							valueText.setText(value + unit);
						}
						else
						{
							valueText.setText((int) value + unit);
						}
						valueText.setVisibility(VISIBLE);
					}
				}
			}

			@Override
			public void onNothingSelected()
			{
			}
		};

		// Records X at touch down and compares each move with that point; only a rightward
		// difference counts, so a leftward drag of any length leaves the parent free to intercept.
		touchListener = new View.OnTouchListener()
		{
			//上一次点击中的X轴位置
			private float lastX = 0;

			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				int action = event.getAction();
				Logger2.debug("onTouchListener action:" + action);
				if (action == MotionEvent.ACTION_DOWN)
				{
					lastX = event.getX();
				}
				if (action == MotionEvent.ACTION_MOVE)
				{
					Logger2.debug("onTouchListener event.getX():" + event.getX() + " mLastX:" + lastX + " (event.getX() - mLastX):" + (event.getX() - lastX));
					if (event.getX() - lastX > dragThreshold)
					{
						// 当手指向右滑动 如果足够远 我们就让他的父控件都不要拦截此事件
						// 此 view 将会处理这个事件
						chart.getParent().requestDisallowInterceptTouchEvent(true);
					}
				}
				// On lift or cancel the tooltip and highlight are cleared and the parent may
				// intercept again, undoing any request made during the drag.
				if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				{
					valueText.setVisibility(GONE);
					if (view instanceof BarChart)
					{
						((BarChart) view).highlightValues(null);
					}
					// 父布局可以消费拦截事件
					chart.getParent().requestDisallowInterceptTouchEvent(false);
				}
				// Returning false leaves the event to the chart's own touch handling, which is
				// what produces the highlight and onValueSelected.
				return false;
			}
		};

		// Inflating with this as root attaches the layout's children here and returns this view,
		// so the lookups below search it.
		View view = layoutInflater.inflate(R.layout.view_growth_curve_chart, this);
		valueText = view.findViewById(R.id.view_growth_curve_chart_tv_val);
		iconView = view.findViewById(R.id.view_growth_curve_chart_iv_icon);
		paramText = view.findViewById(R.id.view_growth_curve_chart_tv_param);
		paramStateText = view.findViewById(R.id.view_growth_curve_chart_tv_param_state);
		tipsIcon = view.findViewById(R.id.view_growth_curve_chart_iv_tips);
		chart = view.findViewById(R.id.view_growth_curve_chart_bc_chart);

		// These are the defaults; setOnChartValueSelectedListener can swap in the caller's
		// listeners for non-day charts.
		chart.setOnChartValueSelectedListener(valueSelectedListener);
		chart.setOnTouchListener(touchListener);

	}

	public void updateData(String paramName, VPBStatusEntity vpbStatusEntity)
	{
		bindState(paramName, iconView, paramText, paramStateText, vpbStatusEntity);

		// A max left at 0 means no fixed top: configureChart then resets the axis maximum so it
		// follows the data.
		BarData barData = null;
		float max = 0;
		float min = 0;
		int labelCount = 0;
		if (vpbStatusEntity != null)
		{
			barData = vpbStatusEntity.getBarData();
		}
		if (barData != null)
		{
			// Only the first matching label sets bounds, checked as light, water, temperature, EC;
			// light gets 3000 only on day charts and stays unbounded otherwise.
			if (barData.getDataSetByLabel(LABEL_LIGHT, false) != null)
			{
				if (chartType == TYPE_DAY)
				{
					max = 3000;
				}
			}
			else if (barData.getDataSetByLabel(LABEL_WATER, false) != null)
			{
				max = 100;
			}
			else if (barData.getDataSetByLabel(TEMP, false) != null)
			{
				// The floor stays 0 unless the entity's minimum is below zero, then it becomes -25
				// passed through getAbsTemp with the configured unit symbol; the top is 50 passed
				// the same way.
				if (vpbStatusEntity.getMinVal() < 0)
				{
					min = TemperatureUtils.getAbsTemp(AppConfig.TEMPERATURE_UNIT_SYMBOL, -25.0F);
				}
				max = TemperatureUtils.getAbsTemp(AppConfig.TEMPERATURE_UNIT_SYMBOL, 50.0F);
			}
			else if (barData.getDataSetByLabel(LABEL_EC, false) != null)
			{
				max = 5000;
			}
			// The X label count is the total entry count, e.g. 24 entries ask for 24 labels, most
			// of which the formatters render as empty strings.
			labelCount = barData.getEntryCount();
		}
		configureChart(chart, min,max, labelCount);

		if (barData == null)
		{
			chart.clear();
		}
		else
		{
			chart.setData(barData);
		}
		// 让chart刷一下数据
		chart.invalidate();
		chart.animateXY(1000, 800);
	}

	/**
	 * 生状态数值以及icon的显示
	 *
	 * @param paramName    植物状态名称
	 * @param iconView     记录的icon显示区域
	 * @param paramText    记录的名称显示区域
	 * @param paramStateText state显示区域
	 */
	private void bindState(String paramName, ImageView iconView, TextView paramText, TextView paramStateText, VPBStatusEntity vpbStatusEntity)
	{
		// With an entity, its report code drives the state text: 1 is good, 0 is not good,
		// anything else is empty.
		if (vpbStatusEntity != null)
		{
			int paramReport = vpbStatusEntity.getReport();
			int paramIcon = vpbStatusEntity.getGoodIconId();

			if (paramReport == 1)
				paramStateText.setText(STATE_GOOD_TEXT);
			else if (paramReport == 0)
				paramStateText.setText(STATE_NOT_GOOD_TEXT);
			else
			{
				paramStateText.setText("");
				paramIcon = vpbStatusEntity.getGoodIconId();
			}
			// An icon id of 0 or less leaves whatever icon the view already shows.
			if (paramIcon > 0)
			{
				iconView.setImageResource(paramIcon);
			}
			paramText.setText(vpbStatusEntity.getParam());
		}
		else
		{

			// Without an entity the icon comes from matching paramName against the four labels; an
			// unmatched name keeps the current icon.
			if (LABEL_LIGHT.equals(paramName))
			{
				iconView.setImageResource(R.mipmap.img_home_state_light);
			}
			else if (LABEL_WATER.equals(paramName))
			{
				iconView.setImageResource(R.mipmap.img_home_state_water);
			}
			else if (TEMP.equals(paramName))
			{
				iconView.setImageResource(R.mipmap.img_home_state_temp);
			}
			else if (LABEL_EC.equals(paramName))
			{
				iconView.setImageResource(R.mipmap.img_home_state_ec);
			}

			if (!TextUtils.isEmpty(paramName))
			{
				paramText.setText(paramName);
				paramStateText.setText(ResourceHelper.getString(R.string.no_data));
			}
		}

		// The tips button depends only on paramName, whether or not an entity was given; its click
		// listener is replaced on every call.
		if (LABEL_LIGHT.equals(paramName))
		{
			tipsIcon.setVisibility(VISIBLE);
			tipsIcon.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					showDialog();
				}
			});
		}
		else
		{
			tipsIcon.setVisibility(GONE);
		}
	}

	/**
	 * 当前植物摄入光照提示框
	 */
	public void showDialog()
	{

		MaterialDialog mMaterDialog = new MaterialDialog.Builder(mContext)
				.customView(R.layout.view_lux_tips, false)
				.build();
		// Any exception from show() is only logged, so the dialog simply does not appear.
		try
		{
			mMaterDialog.show();
		}
		catch (Exception e)
		{
			Logger2.debug("showDialog error");
		}
	}

	/**
	 * 设置Chart的样式
	 */
	private void configureChart(BarChart mChart, float yAxisMin, float yAxisMax, int xLabelCount)
	{

		if (mChart == null)
		{
			Logger2.error("barChart is null");
			return;
		}

		mChart.setNoDataText(ResourceHelper.getString(R.string.no_data));
		// 是否显示边界
		mChart.setDrawBorders(false);
		// 是否展示网格背景
		mChart.setDrawGridBackground(false);
		mChart.setScaleEnabled(false);

		Description description = new Description();
		description.setText("");
		mChart.setDescription(description);

		// 不显示高亮
		mChart.highlightValues(null);
		mChart.setDrawBarShadow(true);

		// 设置偏移量
		mChart.setViewPortOffsets(0f, 0f, 0f, DisplayUtils.dpToPx(getContext(), 18.0F));

		// 绘制x轴
		XAxis xl = mChart.getXAxis();
		// Granularity 1 keeps X labels on whole entry indexes, matching the formatters that cast
		// the value to int.
		xl.setGranularity(1f);
		xl.setLabelCount(xLabelCount);

		xl.setDrawAxisLine(true);
		xl.setDrawGridLines(false);
		xl.setDrawLabels(true);
		xl.setPosition(XAxis.XAxisPosition.BOTTOM);
		xl.setTextColor(ContextCompat.getColor(getContext(), R.color.text_gary_color));

		// A fresh formatter is built on every call; for any other chartType the axis keeps its
		// previous formatter.
		if (chartType == TYPE_DAY)
		{
			xl.setValueFormatter(new StepAxisFormatter());
		}
		else if (chartType == TYPE_WEEK)
		{
			xl.setValueFormatter(new WeekdayAxisFormatter());
		}
		else if (chartType == TYPE_MONTH)
		{
			xl.setValueFormatter(new SpacedAxisFormatter());
		}

		// 关闭左侧数字显示
		YAxis leftAxis = mChart.getAxisLeft();

		// 不绘制y轴为0时的线
		leftAxis.setDrawZeroLine(false);

		leftAxis.setDrawAxisLine(false);
		leftAxis.setDrawGridLines(false);
		leftAxis.setDrawLabels(false);

		// Both axes get the same hidden range, with the minimum always fixed and the maximum fixed
		// only when non-zero, so data bound to either axis scales alike.
		leftAxis.setAxisMinimum(yAxisMin);
		// 如果 等于 0，就只设置最小值限制
		if (yAxisMax == 0)
		{
			leftAxis.resetAxisMaximum();
		}
		else
		{
			leftAxis.setAxisMaximum(yAxisMax);
		}

		// 关闭右侧坐标轴与数字显示
		YAxis rightAxis = mChart.getAxisRight();
		leftAxis.setDrawZeroLine(false);
		rightAxis.setDrawAxisLine(false);
		rightAxis.setDrawGridLines(false);
		rightAxis.setDrawLabels(false);
		rightAxis.setAxisMinimum(yAxisMin);

		// 如果 等于 0，就只设置最小值限制
		if (yAxisMax == 0)
		{
			rightAxis.resetAxisMaximum();
		}
		else
		{
			rightAxis.setAxisMaximum(yAxisMax);
		}

		// 不显示图例
		Legend l = mChart.getLegend();
		l.setEnabled(false);
		mChart.setBackgroundColor(getResources().getColor(R.color.app_content_color));
	}

	/**
	 * For TYPE_DAY the passed listeners are ignored and the view's own selection and touch
	 * listeners are put back; otherwise the caller's selection and gesture listeners are
	 * installed, while the touch listener set in init stays on the chart.
	 */
	public void setOnChartValueSelectedListener(int type, OnChartValueSelectedListener valueSelectedListener, OnChartGestureListener listener)
	{
		if (type == TYPE_DAY)
		{
			chart.setOnChartValueSelectedListener(this.valueSelectedListener);
			chart.setOnTouchListener(this.touchListener);
		}
		else
		{
			chart.setOnChartValueSelectedListener(valueSelectedListener);
			chart.setOnChartGestureListener(listener);
		}
	}

	public void updateView(int chartType)
	{
		// Only stores the type; nothing is redrawn until updateData runs.
		this.chartType = chartType;
	}
}
