/*
 * Shows a plant's growth report as a day, week or month view and lets the user step between
 * periods and switch report types. initData reads the intent, builds the four sensor banners and
 * charts, and then either loads the report for a given day (calendar mode) or first asks for the
 * latest day that has data. Network callbacks hand their JSON to a Handler, which parses it
 * according to reportType and fills the banners (day view) or the stacked-bar curve charts (week
 * and month views). selectedDate, reportType, latestDataDate and the per-sensor status objects are
 * shared by every step, so each request reads whatever the navigation and popup handlers last
 * wrote into them.
 */
package com.dallelin.flowercare.activitys.device;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.dallelin.flowercare.adapter3.ViewPagerBannerAdapter;
import com.dallelin.flowercare.config.AppConfig;
import com.dallelin.flowercare.entity.ParameterEntity;
import com.dallelin.flowercare.entity.PlantEntity;
import com.dallelin.flowercare.entity.device.GrowthDayEntity;
import com.dallelin.flowercare.entity.device.GrowthReportEntity;
import com.dallelin.flowercare.entity.device.GrowthWeekEntity;
import com.dallelin.flowercare.entity.device.VPBParamEntity;
import com.dallelin.flowercare.entity.device.VPBStatusEntity;
import com.dallelin.flowercare.entity.device.ViewPagerBannerAdapterEntity;
import com.dallelin.flowercare.entity.shop.BaseDataEntity;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.utils.PlantDataUtils;
import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.flowercare.utils.locale.LanguageUtils;
import com.dallelin.flowercare.view.ViewPagerBanner;
import com.dallelin.flowercare.view.growth.ChartCurveView;
import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.dallelin.hhcc_common.base.utils.DateUtils2;
import com.dallelin.hhcc_common.base.utils.JsonUtils;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.hhcc_common.base.utils.TemperatureUtils;
import com.dallelin.vegtrug.R;
import com.litesuits.common.data.DataKeeper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * Keeps all report state in fields: the navigation listeners, the popup and the Handler all change
 * selectedDate and reportType and then call loadGrowthRecord, which reads both fields to build the
 * request and the date label.
 */
public class GrowthRecordActivity extends BaseActivity {
    /**
     * Intent key for the Serializable PlantEntity; its parameter ranges become the "appropriate"
     * texts, and the same key is used again when a bar tap opens a calendar-mode copy of this
     * screen.
     */
    public static final String PLANT_ENTITY_EXTRA = "plantEntity";

    private PlantEntity plantEntity;
    private TextView syncDateView;
    private TextView previousView;
    private TextView nextView;
    private TextView dateView;

    /**
     * Anchor date of the current report. In the week view it is the last day of a seven-day
     * window. In the month view loadGrowthRecord moves it to the last day of its month.
     */
    private Date selectedDate;
    /**
     * Last day known to have data, taken from the intent or from the latest-record response; the
     * popup entries start their reports from it.
     */
    private Date latestDataDate=new Date();
    /**
     * Replaced in initData by the current day at midnight, so "is before today" checks compare
     * whole days and not times of day.
     */
    private Date today=new Date();
    /**
     * Creation time in milliseconds, parsed from the cTime extra. It stays 0 when the extra is
     * empty, so in that case the previous-period button is never hidden by the lower-bound checks.
     */
    private long createTime;
    /**
     * 报告的类型：日 周 月
     */
    private int reportType=1;
    private String[] monthNames=ResourceHelper.getStringArray(R.array.custom_month);
    private String cTimeText;
    private TextView titleView;
    private ImageView moreButton;
    private DataKeeper dataKeeper;
    /**
     * True when this screen was opened for a specific tapped day; it then skips the latest-record
     * request and hides the report-type popup button.
     */
    private Boolean calendarMode;
    private ViewPagerBanner lightBanner;
    private ViewPagerBanner waterBanner;
    private ViewPagerBanner tempBanner;
    private ViewPagerBanner ecBanner;

    //区间曲线
    private ChartCurveView lightChart;
    private ChartCurveView waterChart;
    private ChartCurveView tempChart;
    private ChartCurveView ecChart;

    private ViewPagerBannerAdapterEntity lightCurveEntity;
    private ViewPagerBannerAdapterEntity waterCurveEntity;
    private ViewPagerBannerAdapterEntity tempCurveEntity;
    private ViewPagerBannerAdapterEntity ecCurveEntity;
    private VPBStatusEntity lightStatus;
    private VPBStatusEntity waterStatus;
    private VPBStatusEntity tempStatus;
    private VPBStatusEntity ecStatus;
    //详情
    private VPBParamEntity lightAmountParam;
    private VPBParamEntity lightRangeParam;
    private VPBParamEntity waterMaxParam;
    private VPBParamEntity waterMinParam;
    private VPBParamEntity waterRangeParam;
    private VPBParamEntity tempMaxParam;
    private VPBParamEntity tempMinParam;
    private VPBParamEntity tempRangeParam;
    private VPBParamEntity ecMaxParam;
    private VPBParamEntity ecMinParam;
    private VPBParamEntity ecRangeParam;

    private ViewPagerBannerAdapterEntity lightDetailEntity;
    private ViewPagerBannerAdapterEntity waterDetailEntity;
    private ViewPagerBannerAdapterEntity tempDetailEntity;
    private ViewPagerBannerAdapterEntity ecDetailEntity;

    private ViewPagerBannerAdapter lightAdapter;
    private ViewPagerBannerAdapter waterAdapter;
    private ViewPagerBannerAdapter tempAdapter;
    private ViewPagerBannerAdapter ecAdapter;

    /**
     * Plant ranges copied from the ParameterEntity in initData; they stay 0 when no plant or
     * parameter is passed, and then the range texts read "0~0".
     */
    private int maxLight;
    private int minLight;
    private int maxSoilMoisture;
    private int minSoilMoisture;
    private int maxTemp;
    private int minTemp;
    private int maxSoilEc;
    private int minSoilEc;
    /**
     * Set by every createHourlyBarData call to the highest and lowest real value of that series,
     * or to -10000 when the series has no value; showDayReport reads them right after each call.
     */
    private float seriesMax;
    private float seriesMin;
    /**
     * Receives the network results: what 1 is a report to show, what 2 clears the charts, what 3
     * refreshes the sync-time label, and what 5 is the latest-record payload.
     */
    private Handler handler;


    private OnChartValueSelectedListener valueListener;
    private OnChartGestureListener gestureListener;
    /**
     * Set true by a single tap and cleared when the chart gesture ends, so the value listener
     * opens a day report only for a selection made while a single tap is in progress.
     */
    private boolean chartTapped;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growth_record);

    }

    @Override
    protected void initBeforeView() {
        applyTitleBarPadding(findViewById(R.id.title_bar));
        titleView = findViewById(R.id.title_bar_title);
        String language = LanguageUtils.getLanguage();
        // Shrinks the title to 11sp for these two language codes only; every other language keeps
        // the layout's size.
        if (language.equals("ru")||language.equals("it")){
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
        }
        titleView.setText(R.string.daily_growth_report);
        findViewById(R.id.title_bar_return).setOnClickListener(new View.OnClickListener() {
            @Override
         public void onClick(View v) {
                finish();
            }
        });

        // The title bar's extra button, turned into a calendar icon that opens the day/week/month
        // popup; it is hidden again in calendar mode.
        moreButton = findViewById(R.id.title_bar_more);

        moreButton.setVisibility(View.VISIBLE);
        moreButton.setImageResource(R.drawable.std_tittlebar_cal);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportPopup(v);
            }
        });

    }

    @Override
    protected void initView() {
        syncDateView = findViewById(R.id.growth_curve_tv_sync_date);
        previousView = findViewById(R.id.growth_curve_tv_pervious);
        nextView = findViewById(R.id.growth_curve_tv_next);
        dateView = findViewById(R.id.growth_curve_tv_date);
        lightChart = findViewById(R.id.growth_record_ccv_light);
        waterChart = findViewById(R.id.growth_record_ccv_water);
        tempChart = findViewById(R.id.growth_record_ccv_temp);
        ecChart = findViewById(R.id.growth_record_ccv_ec);
        lightBanner= findViewById(R.id.growth_record_vpb_chart_light);
        // Each banner holds exactly two pages (curve and details), built in setupChartBanners, so
        // the pager shows two indicator points.
        lightBanner.setPointerCount(2);
        waterBanner= findViewById(R.id.growth_record_vpb_chart_water);
        waterBanner.setPointerCount(2);
        tempBanner= findViewById(R.id.growth_record_vpb_chart_temp);
        tempBanner.setPointerCount(2);
        ecBanner= findViewById(R.id.growth_record_vpb_chart_ec);
        ecBanner.setPointerCount(2);
    }

    @Override
    protected void initAfterView() {
        previousView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation stays disabled until loadGrowthRecord reaches an outcome, which stops
                // a second click from moving selectedDate while a request is still pending.
                setNavigationEnabled(false);
                // MONTH is the default, so any reportType other than 1 or 2 (the month view, 3)
                // steps by one calendar month.
                int addType=Calendar.MONTH;
                if (reportType==1){
                    addType=Calendar.DATE;
                }else if(reportType==2){
                    addType=Calendar.WEEK_OF_YEAR;
                }
                Calendar calendar = Calendar.getInstance();
                // Stepping back a month from the last day clamps with Calendar rules: from the
                // 31st of a month it lands on the 30th of a 30-day previous month, and
                // loadGrowthRecord then moves it to that month's last day anyway.
                calendar.setTime(selectedDate);
                calendar.add(addType, -1);//操作减一
                selectedDate=calendar.getTime();
                loadGrowthRecord();
            }
        });
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the previous button. In the week view both WEEK_OF_YEAR and
                // WEEK_OF_MONTH shift the date by seven days, so the window slides by one whole
                // week in either direction.
                setNavigationEnabled(false);
                int addType=Calendar.MONTH;
                if (reportType==1){
                    addType=Calendar.DATE;
                }else if(reportType==2){
                    addType=Calendar.WEEK_OF_MONTH;
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(selectedDate);
                calendar.add(addType, 1);//操作加一
                // For a month view this lands on the same day number in the next month, which
                // loadGrowthRecord then pushes to that month's last day, such as from the 28th to
                // the 31st.
                selectedDate=calendar.getTime();
                loadGrowthRecord();
            }
        });
        valueListener=new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Only bar entries from the week and month charts count, and only when chartTapped
                // shows that the selection came from a single tap and not from another gesture.
                if (e instanceof BarEntry && chartTapped){
                    // Days with no report are drawn as {0,0} stacks whose Y sum is 0, so tapping
                    // an empty day opens nothing.
                    if (e.getY()==0){
                        return;
                    }
                    // The bar's X value is its index in the entries built by showWeekReport, which
                    // this method turns back into a date in the same way.
                    int barIndex=(int)e.getX();
                    Calendar calendar=Calendar.getInstance();
                    calendar.setTime(selectedDate);
                    if(reportType==2){
                        //获得选择的是哪一天，设置
                        int day=barIndex-6;
                        calendar.add(Calendar.DATE, day);
                    }else if(reportType==3){
                        // In the month view selectedDate is the last day of the month and bar i
                        // stands for day i+1, so bar 0 maps to the 1st.
                        calendar.set(Calendar.DATE, barIndex+1);
                    }
                    String formatCustomTypeDate = DateUtils2.formatCustomTypeDate(calendar.getTime(), "yyyy-MM-dd");
                    Logger2.d("selectedDateString:"+formatCustomTypeDate);
                    // Opens a new instance of this screen in calendar mode on the tapped day. It
                    // starts as a day report (reportType defaults to 1), hides the popup button,
                    // and receives the plant for its ranges, and latestDataDate and cTime so its
                    // navigation limits match.
                    Intent intent=new Intent(GrowthRecordActivity.this,GrowthRecordActivity.class);
                    intent.putExtra("date",calendar.getTime());
                    intent.putExtra("isCanlendar",true);
                    intent.putExtra(PLANT_ENTITY_EXTRA,plantEntity);
                    intent.putExtra("newCurrentDate",latestDataDate);
                    intent.putExtra("cTime",cTimeText);
                    startActivity(intent);
                }

            }

            @Override
            public void onNothingSelected() {

            }
        };

        gestureListener = new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            }
            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                // Clearing the flag at the end of every gesture means that a later selection
                // caused by dragging or highlighting does not reuse an old tap.
                chartTapped=false;
            }
            @Override
            public void onChartLongPressed(MotionEvent me) {
            }
            @Override
            public void onChartDoubleTapped(MotionEvent me) {
            }
            @Override
            public void onChartSingleTapped(MotionEvent me) {
                // Set before the chart reports the highlighted value, so onValueSelected sees it
                // as true for this tap.
                chartTapped=true;
            }
            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
            }
            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
            }
            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {
            }
        };

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();

        // Device cache used by message 3 to read the last local sync time.
        dataKeeper = PlantDataUtils.getDataKeeperDevice(getApplicationContext(), "cache");

        // Any of these extras may be missing; the null dates are replaced by now just below, and
        // calendarMode falls back to false.
        selectedDate = (Date) intent.getSerializableExtra("date");
        latestDataDate = (Date) intent.getSerializableExtra("newCurrentDate");
        calendarMode = (Boolean) intent.getBooleanExtra("isCanlendar",false);
        cTimeText = intent.getStringExtra("cTime");
        // createTime is only parsed when cTime has text; otherwise it keeps its default of 0.
        if (!TextUtils.isEmpty(cTimeText)){
            createTime= DateUtils2.longYMDTZ(cTimeText);
        }
        // For the temperature-only model, the three non-temperature views are hidden at once;
        // updateChartVisibility later applies the same rule per report type.
        if ("hhcc.thermometer.v1".equals(AppConfig.MODEL)) {//温度计 只显示温度
            lightChart.setVisibility(View.GONE);
            waterChart.setVisibility(View.GONE);
            ecChart.setVisibility(View.GONE);
            lightBanner.setVisibility(View.GONE);
            waterBanner.setVisibility(View.GONE);
            ecBanner.setVisibility(View.GONE);
        }
        if (selectedDate==null){
            selectedDate = new Date();
        }
        if (latestDataDate==null){
            latestDataDate = new Date();
        }
        // Formatting to yyyy-MM-dd and parsing back drops the time of day, so today holds midnight
        // of the current day.
        today=DateUtils2.parseDate(DateUtils2.longToY_M_d(new Date().getTime()),"yyyy-MM-dd");
        // A Handler built from inside initData uses the current thread's looper, so the UI updates
        // in the message branches run on that thread in the order the messages were sent.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what==1){
                    // Reads the field when the message is handled, not when the request was sent,
                    // so a report-type change between the two would parse the data as the new
                    // type.
                    int reportType = GrowthRecordActivity.this.reportType;
                    String data = (String) msg.obj;
                    if(reportType==1){
                        GrowthDayEntity growthDayEntity = JsonUtils.parseObject(data, GrowthDayEntity.class);
                        showDayReport(growthDayEntity);
                    }else {
                        // Week and month responses share a format: a list of per-day entries that
                        // showWeekReport matches to days by their ymd text.
                        List<GrowthWeekEntity> reportEntities = JsonUtils.parseArray(data, GrowthWeekEntity.class);
                        showWeekReport(reportEntities);
                    }
                    // Navigation is re-enabled only after the report is drawn, which closes the
                    // disable/enable pair begun by the prev/next click.
                    setNavigationEnabled(true);
                }else if(msg.what==2){
                    // Sent for a 301 status; all charts fall back to the empty placeholders and
                    // navigation is freed.
                    resetChartData();
                    setNavigationEnabled(true);
                }else if(msg.what==3){
                    // The cached sync time is stored under the plant tid plus "localSyncTime".
                    // When none is cached, the current time is shown.
                    Date localTime= (Date) dataKeeper.get(AppConfig.PLANT_TID + "localSyncTime");
                    long localSyncTime;
                    if (localTime == null) {
                        localSyncTime = System.currentTimeMillis();
                    } else {
                        localSyncTime = localTime.getTime();
                    }
                    String syncTime = DateUtils2.formatCustomTypeDate(new Date(localSyncTime), " MM.dd HH:mm");
                    syncDateView.setText(getString(R.string.synchronization_complete) + syncTime);
                }else if (msg.what==5){
                    // The same JSON string is first read for its ymd field here and is then
                    // re-sent as message 1, where it is parsed as a GrowthDayEntity, so the
                    // latest-record payload has to carry both.
                    String dataString = (String) msg.obj;
                    JSONObject jsonObject = JsonUtils.parseObject(dataString);
                    if (jsonObject!=null){
                        String ymd = jsonObject.getString("ymd");
                        //设置最后有数据的日期
                        latestDataDate= DateUtils2.parseDate(ymd,"yyyy-MM-dd");
                        if (latestDataDate!=null){
                            selectedDate=latestDataDate;
                            //页面上显示的日期
                            if (selectedDate.getTime()<today.getTime()){
                                nextView.setVisibility(View.VISIBLE);
                            }else{
                                nextView.setVisibility(View.GONE);
                            }
                            String selectedDateText=DateUtils2.formatCustomTypeDate(selectedDate, "yyyy-MM-dd");
                            previousView.setText("<" + getString(R.string.previous_day));
                            nextView.setText(getString(R.string.next_day) + ">");
                            dateView.setText(selectedDateText);
                            // Sending message 1 draws the latest day without another request;
                            // reportType is still 1 at this point because loadLatestRecord is only
                            // used at start.
                            Message msgLatest = handler.obtainMessage(1);
                            msgLatest.obj = dataString;
                            handler.sendMessage(msgLatest);
                        }else{
                            // When ymd is missing or does not parse, latestDataDate falls back to
                            // now, and selectedDate and the charts are left as they were.
                            latestDataDate= new Date();
                        }
                    }

                }
                return true;
            }
        });



        // The plant ranges must be copied before setupChartBanners runs, because that method
        // writes them into the range texts only once.
        plantEntity = (PlantEntity) getIntent().getSerializableExtra(PLANT_ENTITY_EXTRA);
        if (plantEntity != null) {

            ParameterEntity parameterEntity = plantEntity.getParameter();
            if (parameterEntity != null) {
                maxLight = parameterEntity.getMax_light_mmol();
                minLight = parameterEntity.getMin_light_mmol();
                maxSoilMoisture = parameterEntity.getMax_soil_moist();
                minSoilMoisture = parameterEntity.getMin_soil_moist();
                maxTemp = parameterEntity.getMax_temp();
                minTemp = parameterEntity.getMin_temp();
                maxSoilEc = parameterEntity.getMax_soil_ec();
                minSoilEc = parameterEntity.getMin_soil_ec();
            }
        }
        //设置信息
        setupChartBanners();
        //更新显示的图表
        updateChartVisibility();
        // In calendar mode the screen goes straight to the passed day; otherwise it first asks the
        // server which day has the latest data. Message 3, sent after this, fills in the sync-time
        // label in both cases.
        if (calendarMode){
            moreButton.setVisibility(View.GONE);
            loadGrowthRecord();
        }else{
            loadLatestRecord();
        }

        //设置同步时间
        handler.sendEmptyMessage(3);
    }

    /**
     * Enables or disables the previous and next buttons together.
     */
    private void setNavigationEnabled(boolean aBoolean) {
        previousView.setEnabled(aBoolean);
        nextView.setEnabled(aBoolean);
    }

    /**
     * 初始化图表的信息
     */
    private void setupChartBanners() {
        // Each sensor's parameter rows use this same grey for both the label and the value.
        int textColor=getResources().getColor(R.color.text_gary_color);
        //光照
        List<ViewPagerBannerAdapterEntity> lightList=new ArrayList<>();
        // One VPBStatusEntity per sensor is shared by the banner's curve page, its details page
        // and the ChartCurveView, so later report, bar-data and param updates reach all three
        // through this object.
        lightStatus = new VPBStatusEntity(-1, R.mipmap.img_home_state_light, R.mipmap.img_home_state_light_gray,  ChartCurveView.LABEL_LIGHT);
        lightAmountParam = new VPBParamEntity(getString(R.string.common_amount), textColor, "-- mmol", textColor);
        // The range text is built from minLight/maxLight as they are now; changing those fields
        // later does not update it.
        lightRangeParam = new VPBParamEntity(getString(R.string.common_appropriate_amount), textColor, minLight+"~"+maxLight+"mmol", textColor);
        lightStatus.addParamEtity(lightAmountParam);
        lightStatus.addParamEtity(lightRangeParam);
        // The banner's two pages use the curve layout and the details layout; both carry the same
        // label and status.
        lightCurveEntity = new ViewPagerBannerAdapterEntity(R.layout.view_growth_record_chart_curve_view, 3, ChartCurveView.LABEL_LIGHT, lightStatus);
        lightDetailEntity = new ViewPagerBannerAdapterEntity(R.layout.view_growth_record_chart_details, 4, ChartCurveView.LABEL_LIGHT, lightStatus);
        lightList.add(lightCurveEntity);
        lightList.add(lightDetailEntity);
        // Adapters are kept in fields so that showDayReport and resetChartData can call
        // notifyDataSetChanged after changing the shared entities.
        lightAdapter = new ViewPagerBannerAdapter(mActivity, lightList);
        lightBanner.setAdapter(lightAdapter);
        // Gives the week/month chart its label and status now, so it has something to draw before
        // the first report arrives.
        lightChart.updateData(ChartCurveView.LABEL_LIGHT, lightStatus);
        //土壤湿度
        List<ViewPagerBannerAdapterEntity> waterList=new ArrayList<>();
        waterStatus = new VPBStatusEntity(-1, R.mipmap.img_home_state_water, R.mipmap.img_home_state_water_gray,  ChartCurveView.LABEL_WATER);
        waterMaxParam = new VPBParamEntity(getString(R.string.common_max), textColor, "-- %", textColor);
        waterMinParam = new VPBParamEntity(getString(R.string.common_min), textColor, "-- %", textColor);
        waterRangeParam = new VPBParamEntity(getString(R.string.common_appropriate), textColor, minSoilMoisture+"~"+maxSoilMoisture+"%", textColor);
        waterStatus.addParamEtity(waterMaxParam);
        waterStatus.addParamEtity(waterMinParam);
        waterStatus.addParamEtity(waterRangeParam);
        waterCurveEntity = new ViewPagerBannerAdapterEntity(R.layout.view_growth_record_chart_curve_view, 3, ChartCurveView.LABEL_WATER, waterStatus);
        waterDetailEntity = new ViewPagerBannerAdapterEntity(R.layout.view_growth_record_chart_details, 4, ChartCurveView.LABEL_WATER, waterStatus);
        waterList.add(waterCurveEntity);
        waterList.add(waterDetailEntity);
        waterAdapter = new ViewPagerBannerAdapter(mActivity, waterList);
        waterBanner.setAdapter(waterAdapter);
        waterChart.updateData(ChartCurveView.LABEL_WATER, waterStatus);

        //气温
        List<ViewPagerBannerAdapterEntity> tempLisrt=new ArrayList<>();
        tempStatus = new VPBStatusEntity(-1, R.mipmap.img_home_state_temp, R.mipmap.img_home_state_temp_gray,  ChartCurveView.TEMP);
        tempMaxParam = new VPBParamEntity(getString(R.string.common_max), textColor, "-- "+ AppConfig.TEMPERATURE_UNIT_SYMBOL, textColor);
        tempMinParam = new VPBParamEntity(getString(R.string.common_min), textColor, "-- "+ AppConfig.TEMPERATURE_UNIT_SYMBOL, textColor);
        // Both ends of the temperature range go through TemperatureUtils with the configured unit
        // symbol, so the stored limits are shown in the unit the user picked.
        tempRangeParam = new VPBParamEntity(getString(R.string.common_appropriate), textColor, TemperatureUtils.getAbsTempString(AppConfig.TEMPERATURE_UNIT_SYMBOL, minTemp)+"~"+TemperatureUtils.getAbsTempString(AppConfig.TEMPERATURE_UNIT_SYMBOL, maxTemp)+AppConfig.TEMPERATURE_UNIT_SYMBOL, textColor);
        tempStatus.addParamEtity(tempMaxParam);
        tempStatus.addParamEtity(tempMinParam);
        tempStatus.addParamEtity(tempRangeParam);
        tempCurveEntity = new ViewPagerBannerAdapterEntity(R.layout.view_growth_record_chart_curve_view, 3, ChartCurveView.TEMP, tempStatus);
        tempDetailEntity = new ViewPagerBannerAdapterEntity(R.layout.view_growth_record_chart_details, 4, ChartCurveView.TEMP, tempStatus);
        tempLisrt.add(tempCurveEntity);
        tempLisrt.add(tempDetailEntity);
        tempAdapter = new ViewPagerBannerAdapter(mActivity, tempLisrt);
        tempBanner.setAdapter(tempAdapter);
        tempChart.updateData(ChartCurveView.TEMP, tempStatus);

        // 电导率
        List<ViewPagerBannerAdapterEntity> ecLisrt=new ArrayList<>();
        ecStatus = new VPBStatusEntity(-1, R.mipmap.img_home_state_ec, R.mipmap.img_home_state_ec_gray, ChartCurveView.LABEL_EC);
        ecMaxParam = new VPBParamEntity(getString(R.string.common_max), textColor, "-- μS/cm", textColor);
        ecMinParam = new VPBParamEntity(getString(R.string.common_min), textColor, "-- μS/cm", textColor);
        ecRangeParam = new VPBParamEntity(getString(R.string.common_appropriate), textColor, minSoilEc+"~"+maxSoilEc+"μS/cm", textColor);
        ecStatus.addParamEtity(ecMaxParam);
        ecStatus.addParamEtity(ecMinParam);
        ecStatus.addParamEtity(ecRangeParam);
        ecCurveEntity = new ViewPagerBannerAdapterEntity(R.layout.view_growth_record_chart_curve_view, 3, ChartCurveView.LABEL_EC, ecStatus);
        ecDetailEntity = new ViewPagerBannerAdapterEntity(R.layout.view_growth_record_chart_details, 4, ChartCurveView.LABEL_EC, ecStatus);
        ecLisrt.add(ecCurveEntity);
        ecLisrt.add(ecDetailEntity);
        ecAdapter = new ViewPagerBannerAdapter(mActivity, ecLisrt);
        ecBanner.setAdapter(ecAdapter);
        ecChart.updateData(ChartCurveView.LABEL_EC, ecStatus);
        new GrowthReportEntity(-1, -1, -1, -1, -1);

    }

    /**
     * Puts every sensor back into its no-data state: report -1, no bar data, and "--" values in
     * the day view.
     */
    private void resetChartData() {
        lightStatus.setReport(-1);
        lightStatus.setBarData(null);
        waterStatus.setReport(-1);
        waterStatus.setBarData(null);
        tempStatus.setReport(-1);
        tempStatus.setBarData(null);
        ecStatus.setReport(-1);
        ecStatus.setBarData(null);
        // The day view refreshes the banner pages and their adapters; the week and month views
        // instead redraw the curve charts and attach the tap listeners again.
        if (reportType==1){
            lightCurveEntity.setData(lightStatus);
            lightAmountParam.setParamValue("--  mmol");
            lightDetailEntity.setData(lightStatus);
            lightAdapter.notifyDataSetChanged();

            waterCurveEntity.setData(waterStatus);
            waterMaxParam.setParamValue("-- %");
            waterMinParam.setParamValue("-- %");
            waterDetailEntity.setData(waterStatus);
            waterAdapter.notifyDataSetChanged();

            tempCurveEntity.setData(tempStatus);
            tempMaxParam.setParamValue("-- "+ AppConfig.TEMPERATURE_UNIT_SYMBOL);
            tempMinParam.setParamValue("-- "+AppConfig.TEMPERATURE_UNIT_SYMBOL);
            tempDetailEntity.setData(tempStatus);
            tempAdapter.notifyDataSetChanged();

            ecCurveEntity.setData(ecStatus);
            ecMaxParam.setParamValue("-- μS/cm");
            ecMinParam.setParamValue("-- μS/cm");
            ecDetailEntity.setData(ecStatus);
            ecAdapter.notifyDataSetChanged();
            GrowthReportEntity emptyReport = new GrowthReportEntity(-1, -1, -1, -1, -1);

        }else{
            // Same order as in showWeekReport: set the view for the report type, push the cleared
            // status, then attach the listeners for that type.
            lightChart.updateView(reportType);
            lightChart.updateData(ChartCurveView.LABEL_LIGHT, lightStatus);
            lightChart.setOnChartValueSelectedListener(reportType, valueListener, gestureListener);

            waterChart.updateView(reportType);
            waterChart.updateData(ChartCurveView.LABEL_WATER, waterStatus);
            waterChart.setOnChartValueSelectedListener(reportType, valueListener, gestureListener);

            tempChart.updateView(reportType);
            tempChart.updateData(ChartCurveView.TEMP, tempStatus);
            tempChart.setOnChartValueSelectedListener(reportType, valueListener, gestureListener);

            ecChart.updateView(reportType);
            ecChart.updateData(ChartCurveView.LABEL_EC, ecStatus);
            ecChart.setOnChartValueSelectedListener(reportType, valueListener, gestureListener);

        }
    }

    /**
     * 获取所选日期的日、周、月报告
     */
    private void loadGrowthRecord() {
        // Builds the request for the day, week or month that selectedDate falls in, sets the
        // navigation labels and their visibility, animates the date label, and hands the response
        // to the Handler or shows a toast.
        AppHttp.showDialog(mActivity);
        //日期
        String param = DateUtils2.formatCustomTypeDate(selectedDate, "yyyy/MM/dd");
        // paramDate is selectedDate cut down to midnight, so it can be compared with today and
        // createTime as a whole day.
        Date paramDate= DateUtils2.parseDate(param,"yyyy/MM/dd");
        //页面上显示的日期
        String dateParam=DateUtils2.formatCustomTypeDate(selectedDate, "yyyy-MM-dd");

        String nResource="plant/";
        String plantTid = AppConfig.PLANT_TID;
        // The path is plant/<tid>/data/ followed by "day" for a single day or "range" for the week
        // and month views.
        String resource = nResource+plantTid+"/data/";
        //请求参数
        JSONObject jsonObject = new JSONObject();
        if (reportType==1){
            previousView.setText("<" + getString(R.string.previous_day));
            nextView.setText(getString(R.string.next_day) + ">");
            resource+="day";
            jsonObject.put("date",DateUtils2.formatCustomTypeDate(selectedDate, "yyyy-MM-dd"));
            if (latestDataDate==null){
                latestDataDate=new Date();
            }
            if (paramDate==null){
                paramDate=new Date();
            }
            // Next is hidden once the selected day reaches today; for example, yesterday is before
            // today's midnight, so it stays visible.
            if (paramDate.getTime()<today.getTime()){
                nextView.setVisibility(View.VISIBLE);
            }else{
                nextView.setVisibility(View.GONE);
            }
            // Previous is hidden once the selected day falls before the creation time; with no
            // cTime, createTime is 0 and the button stays visible.
            if (paramDate.getTime()<createTime){
                previousView.setVisibility(View.GONE);
            }else{
                previousView.setVisibility(View.VISIBLE);
            }
        }else if(reportType==2){
            previousView.setText("<" + getString(R.string.previous_week));
            nextView.setText(getString(R.string.next_week) + ">");
            // The week window ends on selectedDate and starts six days earlier; for a Saturday
            // anchor the request runs from the Sunday before through that Saturday, and the label
            // shows both ends joined by "~".
            Calendar cal = Calendar.getInstance();
            cal.setTime(selectedDate);
            int day = 6;
            cal.add(Calendar.DATE, -day);
            Date preSelectedDate=cal.getTime();
            dateParam=DateUtils2.formatCustomTypeDate(cal.getTime(), "yyyy-MM-dd")+"~"+ DateUtils2.formatCustomTypeDate(selectedDate, "yyyy-MM-dd");
            resource+="range";
            String strDate=DateUtils2.formatCustomTypeDate(preSelectedDate, "yyyy-MM-dd");
            String endDate = DateUtils2.formatCustomTypeDate(selectedDate, "yyyy-MM-dd");
            jsonObject.put("start",strDate);
            jsonObject.put("end",endDate);
            // Reparsing the start text drops its time of day; if the parse fails, the end day is
            // used for the lower-bound check.
            preSelectedDate=DateUtils2.parseDate(strDate,"yyyy-MM-dd");
            if (preSelectedDate==null){
                preSelectedDate=paramDate;
            }
            // Next stays visible while the window's last day is before today.
            if (paramDate.getTime()<today.getTime()){
                nextView.setVisibility(View.VISIBLE);
            }else{
                nextView.setVisibility(View.GONE);
            }
            // Previous stays visible only while the window's first day is strictly after the
            // creation time.
            if (preSelectedDate.getTime()>createTime){
                previousView.setVisibility(View.VISIBLE);
            }else{
                previousView.setVisibility(View.GONE);
            }

        }else {
            // The month view requests the whole calendar month and moves selectedDate to its last
            // day, which showWeekReport and the bar-tap mapping both count back from.
            param = DateUtils2.formatCustomTypeDate(selectedDate, "yyyy/MM");
            resource+="range";
            //当月的第一天
            Calendar cal = Calendar.getInstance();
            cal.setTime(selectedDate);
            // Going to day 1 first and then to getActualMaximum gives 28 to 31 days according to
            // the month and, for February, the year.
            cal.set(Calendar.DAY_OF_MONTH, 1);
            String startYMD = DateUtils2.formatCustomTypeDate(cal.getTime(), "yyyy-MM-dd");
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            selectedDate = cal.getTime();
            String endYMD = DateUtils2.formatCustomTypeDate(selectedDate, "yyyy-MM-dd");
            jsonObject.put("start",startYMD);
            jsonObject.put("end",endYMD);
            // Parsing only yyyy/MM gives the first of the month at midnight; this is the value
            // used in both navigation checks.
            paramDate=DateUtils2.parseDate(param,"yyyy/MM");

            previousView.setText("<" + getString(R.string.previous_month));
            nextView.setText(getString(R.string.next_month) + ">");
            if (selectedDate == null) {
                selectedDate = new Date();
            }
            int month = selectedDate.getMonth();
            dateParam=DateUtils2.formatCustomTypeDate(cal.getTime(), "yyyy-MM");
            if (paramDate==null){
                paramDate=today;
            }
            // monthOfToday is the first of the current month at midnight, so next disappears once
            // the shown month is the current one.
            Date monthOfToday=DateUtils2.parseDate(DateUtils2.formatCustomTypeDate(today,"yyyy/MM"),"yyyy/MM");
            if (monthOfToday==null){
                monthOfToday=today;
            }
            if (paramDate.getTime()<monthOfToday.getTime()){
                nextView.setVisibility(View.VISIBLE);
            }else{
                nextView.setVisibility(View.GONE);
            }
            // Previous is hidden when the month starts at or before the creation time; a month
            // that starts after it keeps the button.
            if (paramDate.getTime()>createTime){
                previousView.setVisibility(View.VISIBLE);
            }else{
                previousView.setVisibility(View.GONE);
            }
        }


        dateView.setText(dateParam);
        // The date label squeezes to 60% width and 80% height, swells to 120%, and settles back at
        // full size over 800 ms to mark the change.
        PropertyValuesHolder pvH1 = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f,0.6f,1f,1.2f,1f);
        PropertyValuesHolder pvH2 = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f,0.8f,1f,1.2f,1f);
        ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(dateView, pvH1, pvH2);
        oa.setDuration(800);
        oa.start();
        Logger2.e("getGrowthRecord date:"+param);
        final String finalResource = resource;
        // The call is sent as a GET to the device service with the JSON parameters; every outcome
        // path below re-enables navigation, directly or through the Handler.
        AppHttp.postDevice("device", "GET", finalResource, jsonObject, new StringCallback() {
                @Override   
                public void onFail(Call call, IOException e) {
                    showLongToast(R.string.network_get_data_failed);
                    setNavigationEnabled(true);

                }

                @Override
                public void onSuccess(Call call, String response) {
                    // A null result from parseData is treated like a network failure.
                    BaseDataEntity dataEntity = AppHttp.parseData(mActivity, response);
                    if (dataEntity == null) {
                        showLongToast(R.string.network_get_data_failed);
                        setNavigationEnabled(true);
                        return;
                    }
                    int status = dataEntity.getStatus();
                    // Status 100 is the only one that leads to drawing; its data string goes to
                    // the Handler as message 1.
                    if (status == 100) {
                        Message msg = handler.obtainMessage(1);
                        msg.obj = dataEntity.getData();
                        handler.sendMessage(msg);
                    }  else {
                        // 211 and 212 have their own toasts, 301 clears the charts through message
                        // 2, and any other status gets the generic failure toast.
                        if (status == 211) {
                            showShortToast(R.string.network_parameter_deletion);
                        } else if (status == 212) {
                            showShortToast(R.string.network_parameter_error);
                        }else if (status == 301) {
                            Message msgLatest = handler.obtainMessage(2);
                            handler.sendMessage(msgLatest);
                        }else{
                            showShortToast(R.string.network_request_failed);
                        }
                        setNavigationEnabled(true);
                    }

                }

                @Override
                public void onFinish() {
                    // Dismisses the loading dialog opened at the start of loadGrowthRecord,
                    // whatever the outcome was.
                    AppHttp.cancelDialog();
                    super.onFinish();

                }
            }
        );

    }

    /**
     * 获取最后一次有数据的报告
     */
    private void loadLatestRecord() {
        // Asks the server for the latest day that has data, so the first view opens on that day
        // and not on an empty today.
        AppHttp.showDialog(mActivity);
        dateView.setText(R.string.view_bgarefresh_loading);

        String nResource="plant/";
        //请求参数
        JSONObject jsonObject = new JSONObject();
        String plantTid = AppConfig.PLANT_TID;
        // Uses the same plant path as the report requests, ending in "latest", with empty
        // parameters.
        String resource = nResource+plantTid+"/data/latest";
        final String finalResource = resource;
        AppHttp.postDevice("device", "GET", finalResource, jsonObject, new StringCallback() {

                @Override
                public void onFail(Call call, IOException e) {
                    // A network failure still shows a report: the day already in selectedDate,
                    // taken from the intent or now, is loaded instead.
                    loadGrowthRecord();
                }

                @Override
                public void onSuccess(Call call, String response) {
                    BaseDataEntity dataEntity = AppHttp.parseData(mActivity, response);
                    // Here the label keeps its loading text and no report is requested.
                    if (dataEntity == null) {
                        showLongToast(R.string.network_get_data_failed);
                        return;
                    }

                    int status = dataEntity.getStatus();
                    if (status == 100) {
                        // Message 5 reads ymd, moves selectedDate there, and re-sends the same
                        // data as a day report.
                        Message msg = handler.obtainMessage(5);
                        msg.obj = dataEntity.getData();
                        handler.sendMessage(msg);
                    } else {
                        if (status == 211) {
                            showShortToast(R.string.network_parameter_deletion);
                        } else if (status == 212) {
                            showShortToast(R.string.network_parameter_error);
                        }else{
                            // Any status other than 100, 211 or 212 resets both dates to now and
                            // loads today's report.
                            selectedDate=new Date();
                            latestDataDate=new Date();
                            loadGrowthRecord();
                        }

                    }
                }

                @Override
                public void onFinish() {
                    AppHttp.cancelDialog();
                    super.onFinish();
                }
            }
        );
    }

    /**
     * 显示日报告
     */
    private void showDayReport(GrowthDayEntity reportEntity) {

        // Fills the four day banners from 24 hourly values per sensor; a null entity clears
        // everything instead.
        if (reportEntity != null){
            // createHourlyBarData runs on the LM list first, which replaces null hours with -10000
            // when there are exactly 24 of them; the sum below then skips those as non-positive.
            BarData lightData = createHourlyBarData(reportEntity.getLM(), R.color.state_light_color, ChartCurveView.LABEL_LIGHT,"mmol");
            lightStatus.setBarData(lightData);
            int amount=0;
            List<Integer> lm = reportEntity.getLM();
            if (lm!=null){
                // Only positive hours add to the light total; for example, hours of 0, 5, -10000
                // and 3 give 8 mmol.
                for(int tempInt:lm){
                    if (tempInt<=0){
                        continue;
                    }
                    amount+=tempInt;
                }
            }
            // The light banner shows this sum and not a max/min pair, so seriesMax and seriesMin
            // from the light call are not used.
            lightAmountParam.setParamValue(amount+" mmol");
            lightDetailEntity.setData(lightStatus);
            lightAdapter.notifyDataSetChanged();

            // Each createHourlyBarData call resets seriesMax/seriesMin, so each sensor's max/min
            // text has to be set before the next sensor's call.
            BarData waterDatas = createHourlyBarData(reportEntity.getSH(), R.color.state_water_color,ChartCurveView.LABEL_WATER,"%");
            waterStatus.setBarData(waterDatas);
            waterCurveEntity.setData(waterStatus);
            // Max and min are cut to int for display; the -10000 marker means the series had no
            // real value and shows "--".
            waterMaxParam.setParamValue(seriesMax==-10000 ? "-- %" : (int)seriesMax+"%");
            waterMinParam.setParamValue(seriesMin==-10000 ? "-- %" : (int)seriesMin+"%");
            waterDetailEntity.setData(waterStatus);
            waterAdapter.notifyDataSetChanged();

            // Temperature readings are divided by 10 inside createHourlyBarData, so seriesMax and
            // seriesMin here are already divided but not yet converted to the display unit.
            BarData tempDatas = createHourlyBarData(reportEntity.getAT(), R.color.state_temp_color,ChartCurveView.TEMP,AppConfig.TEMPERATURE_UNIT_SYMBOL);
            tempStatus.setBarData(tempDatas);
            // The status receives the unconverted extremes, while the text below converts them
            // with getAbsTempString.
            tempStatus.setMaxVal(seriesMax);
            tempStatus.setMinVal(seriesMin);
            tempCurveEntity.setData(tempStatus);
            tempMaxParam.setParamValue(seriesMax==-10000 ? "-- "+AppConfig.TEMPERATURE_UNIT_SYMBOL : TemperatureUtils.getAbsTempString(AppConfig.TEMPERATURE_UNIT_SYMBOL, seriesMax)+AppConfig.TEMPERATURE_UNIT_SYMBOL);
            tempMinParam.setParamValue(seriesMin==-10000 ? "-- "+AppConfig.TEMPERATURE_UNIT_SYMBOL : TemperatureUtils.getAbsTempString(AppConfig.TEMPERATURE_UNIT_SYMBOL, seriesMin)+AppConfig.TEMPERATURE_UNIT_SYMBOL);
            tempDetailEntity.setData(tempStatus);
            tempAdapter.notifyDataSetChanged();

            // EC runs last, so after this call seriesMax and seriesMin hold the EC extremes until
            // the next report.
            BarData ecDatas = createHourlyBarData(reportEntity.getEC(), R.color.state_ec_color, ChartCurveView.LABEL_EC,"μS/cm");
            ecStatus.setBarData(ecDatas);
            ecCurveEntity.setData(ecStatus);
            ecMaxParam.setParamValue(seriesMax==-10000 ? "-- μS/cm" : (int)seriesMax+"μS/cm");
            ecMinParam.setParamValue(seriesMin==-10000 ? "-- μS/cm" : (int)seriesMin+"μS/cm");
            ecDetailEntity.setData(ecStatus);
            ecAdapter.notifyDataSetChanged();
        }else{
            // Reached when the day JSON did not parse; the banners fall back to their "--"
            // placeholders.
            resetChartData();
            Logger2.w("updateChartData GrowthDayEntity is null");
        }
    }

    /**
     * 显示周和月报告
     */
    private void showWeekReport(List<GrowthWeekEntity> reportEntities) {
        // Lines up the per-day entries with one bar per day (seven for a week, the month's length
        // for a month) and redraws the four curve charts as stacked bars.
        if (reportEntities ==null){
            resetChartData();
            return;
        }
        // Seven days by default; only the month view replaces it with the month's length.
        int dayWeek=7;
        GrowthWeekEntity[] growthWeekEntities;
        if (reportType==3){
            Calendar a = Calendar.getInstance();
            a.setTime(selectedDate);
            // selectedDate is the month's last day here, so its actual maximum is the number of
            // days in that month.
            dayWeek = a.getActualMaximum(Calendar.DATE);
            growthWeekEntities=new GrowthWeekEntity[dayWeek];

            for (int i = 0; i < dayWeek; i++) {
                a.setTime(selectedDate);
                // Slot i stands for selectedDate minus (dayWeek-1-i) days; in a 30-day month slot
                // 0 is day 1 and slot 29 is the last day.
                a.add(Calendar.DAY_OF_MONTH, i - (dayWeek - 1));
                String s = DateUtils2.formatCustomTypeDate(a.getTime(), "yyyy-MM-dd");
                for (GrowthWeekEntity growthWeekEntity : reportEntities) {
                    // The whole response is searched for each day; when two entries share a ymd,
                    // the later one in the list fills the slot.
                    if (growthWeekEntity!=null && s.equals(growthWeekEntity.getYmd())) {
                        growthWeekEntities[i] = growthWeekEntity;
                    }
                }
            }
        }else{
            // Slot 6 is selectedDate and slot 0 is six days earlier, matching the bar-tap mapping.
            growthWeekEntities=new GrowthWeekEntity[7];
            for (int i = 0; i < 7; i++) {
                Calendar a = Calendar.getInstance();
                a.setTime(selectedDate);
                a.add(Calendar.DAY_OF_MONTH, i - (6));
                String s = DateUtils2.formatCustomTypeDate(a.getTime(), "yyyy-MM-dd");
                for (GrowthWeekEntity growthWeekEntity : reportEntities) {
                    if (growthWeekEntity!=null && s.equals(growthWeekEntity.getYmd())) {
                        growthWeekEntities[i] = growthWeekEntity;//注意，没有数据也要填0
                    }
                }
            }
        }
        Logger2.d("当（月/周）的天数是:"+dayWeek);
        //光照
        ArrayList<BarEntry> lightEntries = new ArrayList<>();
        //土壤湿度
        ArrayList<BarEntry> waterEntries = new ArrayList<>();
        //气温
        ArrayList<BarEntry> airTempEntries = new ArrayList<>();
        //土壤电导率
        ArrayList<BarEntry> ecEntries = new ArrayList<>();
        for (int i = 0; i < dayWeek; i++) {
            //查看i有没有数据
            GrowthWeekEntity reportEntity = growthWeekEntities[i];
            // A day without an entry still gets a bar, with both stack parts at 0, so the X
            // positions stay equal to the day indexes.
            if (reportEntity == null ){
                lightEntries.add(new BarEntry(i, new float[]{0,0},"mmol"));
                waterEntries.add(new BarEntry(i, new float[]{0, 0},"%"));
                airTempEntries.add(new BarEntry(i, new float[]{0, 0},AppConfig.TEMPERATURE_UNIT_SYMBOL));
                ecEntries.add(new BarEntry(i, new float[]{0, 0},"μS/cm"));
            }else {

                // Each bar has two stacked parts named "normal" and "abnormal" in createBarData; a
                // value equal to 1 goes into the first part and any other value into the second,
                // and the other part stays 0.
                if (reportEntity.getLM() == 1) {

                    lightEntries.add(new BarEntry(i, new float[]{(reportEntity.getLM()), 0},"mmol"));
                } else {

                    lightEntries.add(new BarEntry(i, new float[]{0, (reportEntity.getLM())},"mmol"));
                }

                if (reportEntity.getSH() == 1) {

                    waterEntries.add(new BarEntry(i, new float[]{(reportEntity.getSH()), 0},"%"));
                } else {

                    waterEntries.add(new BarEntry(i, new float[]{0, (reportEntity.getSH())},"%"));
                }

                Logger2.d("reportEntity temp:"+reportEntity.getAT()+" index:"+i);
                if (reportEntity.getAT() == 1) {
                    // The temperature reading is divided by 10 and then converted to the
                    // configured unit before it becomes the bar height.
                    airTempEntries.add(new BarEntry(i, new float[]{TemperatureUtils.getAbsTemp(AppConfig.TEMPERATURE_UNIT_SYMBOL, reportEntity.getAT()/10f), 0},AppConfig.TEMPERATURE_UNIT_SYMBOL));
                } else {
                    airTempEntries.add(new BarEntry(i, new float[]{0, TemperatureUtils.getAbsTemp(AppConfig.TEMPERATURE_UNIT_SYMBOL, reportEntity.getAT()/10f)},AppConfig.TEMPERATURE_UNIT_SYMBOL));
                }

                Logger2.d("reportEntity ec:"+reportEntity.getEC()+" index:"+i);
                if (reportEntity.getEC() == 1) {
                    ecEntries.add(new BarEntry(i, new float[]{(reportEntity.getEC()), 0},"μS/cm"));
                } else {
                    ecEntries.add(new BarEntry(i, new float[]{0, (reportEntity.getEC())},"μS/cm"));
                }
            }
        }
        // For each chart the view is set up for the report type first, then the status with its
        // new bar data is pushed, then the tap listeners are attached for that type.
        lightChart.updateView(reportType);
        BarData lightData = createBarData(lightEntries, ChartCurveView.LABEL_LIGHT, new int[]{
                ContextCompat.getColor(mActivity, R.color.state_light_color),
                ContextCompat.getColor(mActivity, R.color.state_light_color)});
        lightStatus.setBarData(lightData);
        lightChart.updateData(ChartCurveView.LABEL_LIGHT, lightStatus);
        lightChart.setOnChartValueSelectedListener(reportType, valueListener, gestureListener);
        waterChart.updateView(reportType);
        BarData waterData = createBarData(waterEntries, ChartCurveView.LABEL_WATER, new int[]{
                ContextCompat.getColor(mActivity,R.color.state_water_color),
                ContextCompat.getColor(mActivity,R.color.state_water_color)});
        waterStatus.setBarData(waterData);
        waterChart.updateData(ChartCurveView.LABEL_WATER, waterStatus);
        waterChart.setOnChartValueSelectedListener(reportType, valueListener, gestureListener);
        tempChart.updateView(reportType);
        BarData airData = createBarData(airTempEntries, ChartCurveView.TEMP, new int[]{
                ContextCompat.getColor(mActivity,R.color.state_temp_color),
                ContextCompat.getColor(mActivity,R.color.state_temp_color)});
        tempStatus.setBarData(airData);
        tempChart.updateData(ChartCurveView.TEMP, tempStatus);
        tempChart.setOnChartValueSelectedListener(reportType, valueListener, gestureListener);
        ecChart.updateView(reportType);
        BarData ecData = createBarData(ecEntries, ChartCurveView.LABEL_EC, new int[]{ContextCompat.getColor(mActivity,R.color.state_ec_color),
                ContextCompat.getColor(mActivity,R.color.state_ec_color)});
        ecStatus.setBarData(ecData);
        ecChart.updateData(ChartCurveView.LABEL_EC, ecStatus);
        ecChart.setOnChartValueSelectedListener(reportType, valueListener, gestureListener);
    }

    /**
     * 新建BarData数据
     * @param entries
     * @param lable
     * @param colorId
     * @return
     */
    private BarData createBarData( ArrayList<BarEntry> entries, String lable, int[] colorId){
        // Wraps the entries in one data set with the given colours and no value labels; a
        // highlighted bar is drawn with a solid grey.
        BarDataSet set1 = new BarDataSet(entries, lable);
        set1.setColors(colorId);
        set1.setDrawValues(false);//不显示测量值
        set1.setHighLightColor(getResources().getColor(R.color.color_b7b7b7));//选中柱子的背景色
        set1.setHighLightAlpha(255);
        set1.setBarShadowColor(Color.parseColor("#E2E2E2"));//背景色
        // The stack labels apply to the two-part entries from showWeekReport; hourly entries from
        // createHourlyBarData have a single value.
        set1.setStackLabels(new String[]{"normal", "abnormal"});
        BarData ecData = new BarData(set1);
        ecData.setHighlightEnabled(true);
        ecData.setDrawValues(false);
        return ecData;
    }

    /**
     * 把数据对象化BarData
     * @param dataList
     * @param colorId
     * @param lable
     * @return
     */
    private BarData createHourlyBarData (List<Integer> dataList, int colorId, String lable,String unit) {
        // Needs exactly 24 hourly values; any other size or a null list returns null and sets both
        // extremes to the -10000 marker, so the caller shows "--".
        if (dataList != null && dataList.size()==24){
            ArrayList<BarEntry> entries = new ArrayList<>();
            // This changes the caller's list in place, so later readers of the same list, such as
            // the light sum, see -10000 where there was null.
            Collections.replaceAll(dataList, null, -10000);
            // For past days all 24 hours count; for today, hour is the current hour of the day and
            // limits which hours are shown.
            int hour=24;
            if (DateUtils2.isToday(selectedDate)){
                Calendar c=Calendar.getInstance();
                hour = c.get(Calendar.HOUR_OF_DAY);
                Logger2.d("currentHour:"+hour);
            }
            seriesMax=-10000;
            seriesMin=-10000;
            // Counts hours with a positive value; the future-hour blanking below only runs when
            // more than one hour has one.
            int length=0;
            for (int i=0;i<24;i++){
                if (dataList.get(i)>0){
                    length++;
                }
            }
            for (int i = 0; i < 24; i++) {
                float value = dataList.get(i);
                //当天还未到的小时标示为无数据 -10000
                if (length>1 && i>=hour){
                    value=-10000;
                }
                float state;
                // Real values, including 0 and negatives other than the marker, take part in the
                // min/max and are drawn.
                if (value!=-10000){
                    if (ChartCurveView.TEMP.equals(lable)){
                        value=value/10f;
                    }
                    // -10000 doubles as the "unset" marker for seriesMin/seriesMax, so the first
                    // real value seeds both.
                    if (seriesMin==-10000) seriesMin=value;
                    if (value<seriesMin) seriesMin=value;
                    if (seriesMax==-10000) seriesMax=value;
                    if (value>seriesMax) seriesMax=value;
                    if (lable.equals(ChartCurveView.TEMP)){
                        // Only the bar height is converted to the display unit; seriesMin/seriesMax
                        // keep the unconverted value and are converted by the caller when
                        // formatted.
                        state= TemperatureUtils.getAbsTemp(unit, value);
                    }else{
                        state=value;
                    }
                }else {
                    // Hours without data get a zero-height bar so every hour keeps its own X
                    // position.
                    state=0;
                }
                entries.add(new BarEntry(i, state ,unit));
            }
            return createBarData(entries, lable, new int[]{
                    ContextCompat.getColor(mActivity,colorId)});
        }else{
            Logger2.w("getChartData(BarData barData,List<Integer> dataList, int color, String lable) dataList is null");
            // The marker values let showDayReport print "--" for a sensor whose list was missing
            // or not 24 long.
            seriesMax=-10000;
            seriesMin=-10000;
            return null;
        }
    }


    /**
     * 按报告类型和机型设置图表的显示与隐藏
     *
     */
    private void updateChartVisibility() {
        // The day view uses only the banners and the week and month views use only the curve
        // charts; within each, the device model picks which sensors appear.
        if (reportType==1){
            //日报告只显示气泡图
            lightChart.setVisibility(View.GONE);
            waterChart.setVisibility(View.GONE);
            tempChart.setVisibility(View.GONE);
            ecChart.setVisibility(View.GONE);

            // This model shows water and EC only; the thermometer model shows temperature only;
            // any other model shows all four.
            if ("hhcc.bleflowerpot.v2".equals(AppConfig.MODEL)) {
                lightBanner.setVisibility(View.GONE);
                tempBanner.setVisibility(View.GONE);

                waterBanner.setVisibility(View.VISIBLE);
                ecBanner.setVisibility(View.VISIBLE);
            } else if ("hhcc.thermometer.v1".equals(AppConfig.MODEL)) {
                lightBanner.setVisibility(View.GONE);
                ecBanner.setVisibility(View.GONE);
                waterBanner.setVisibility(View.GONE);

                tempBanner.setVisibility(View.VISIBLE);
            } else {
                lightBanner.setVisibility(View.VISIBLE);
                tempBanner.setVisibility(View.VISIBLE);
                waterBanner.setVisibility(View.VISIBLE);
                ecBanner.setVisibility(View.VISIBLE);
            }

        }else{
            //周、月报告只显示区间曲线
            if ("hhcc.bleflowerpot.v2".equals(AppConfig.MODEL)) {

                lightChart.setVisibility(View.GONE);
                tempChart.setVisibility(View.GONE);

                waterChart.setVisibility(View.VISIBLE);
                ecChart.setVisibility(View.VISIBLE);

            } else if ("hhcc.thermometer.v1".equals(AppConfig.MODEL)) {
                lightChart.setVisibility(View.GONE);
                ecChart.setVisibility(View.GONE);
                waterChart.setVisibility(View.GONE);
                tempChart.setVisibility(View.VISIBLE);
            } else {
                lightChart.setVisibility(View.VISIBLE);
                tempChart.setVisibility(View.VISIBLE);
                waterChart.setVisibility(View.VISIBLE);
                ecChart.setVisibility(View.VISIBLE);
            }
            // Banners are hidden for every model in the week and month views, so only the curve
            // charts remain.
            lightBanner.setVisibility(View.GONE);
            waterBanner.setVisibility(View.GONE);
            tempBanner.setVisibility(View.GONE);
            ecBanner.setVisibility(View.GONE);

        }
    }

    /**
     *  生长报告
     * @param anchor
     */
    private void showReportPopup(View anchor) {
		// Builds the popup that switches between day, week and month reports; each entry sets the
		// title, picks a start date and calls setReportType.
		View view = getLayoutInflater().inflate(R.layout.view_popup_growth_record, null);
        // The popup is focusable, and the transparent background drawable lets a touch outside it
        // dismiss it.
        final PopupWindow popup = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView day = view.findViewById(R.id.growth_pop_tv_day);
        day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.setText(R.string.daily_growth_report);
                //获取当前的时间，设置各种类型，刷新页面
                if (latestDataDate == null) {
                    latestDataDate = new Date();
                }
                // Day and month reports start from the latest day with data; for a month,
                // loadGrowthRecord widens it to that day's whole month.
                selectedDate = latestDataDate;
                setReportType(1);
                popup.dismiss();
            }
        });
        TextView week = view.findViewById(R.id.growth_pop_tv_week);
        week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.setText(R.string.week_growth_report);
                //获取当前的时间，设置各种类型，刷新页面
                if (latestDataDate == null) {
                    latestDataDate = new Date();
                }
                // Moves to the Saturday of latestDataDate's week: DAY_OF_WEEK runs from Sunday=1
                // to Saturday=7, so a Wednesday (4) adds 3 days and a Sunday adds 6, and the
                // seven-day window then covers Sunday to Saturday.
                Calendar calendar = Calendar.getInstance();// 获得当前日期
                calendar.setTime(latestDataDate);
                int week = calendar.get(Calendar.DAY_OF_WEEK);// 获得当前日期是一个星期的第几天
                Logger2.d("当前日期在周中的第："+week);
                int add=7-week;
                calendar.add(Calendar.DAY_OF_MONTH,add);
                selectedDate = calendar.getTime();
                setReportType(2);
                popup.dismiss();
            }
        });
        TextView month = view.findViewById(R.id.growth_pop_tv_month);
        month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.setText(R.string.monthly_growth_report);
                //获取当前的时间，设置各种类型，刷新页面
                if (latestDataDate == null) {
                    latestDataDate = new Date();
                }
                selectedDate = latestDataDate;
                setReportType(3);
                popup.dismiss();
            }
        });
        //显示
		popup.showAsDropDown(moreButton);
    }

    /**
     * 设置报告的类型，更新图表的显示并重新获取报告
     *
     */
    private void setReportType(int type) {
        // The type must be set before both calls, because the chart visibility and the request
        // path, parameters and labels all depend on reportType.
        reportType=type;

        //更新显示的图表
        updateChartVisibility();
        loadGrowthRecord();

    }

}
