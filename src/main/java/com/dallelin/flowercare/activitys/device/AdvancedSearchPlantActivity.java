/*
 * Runs a four-step leaf-feature wizard that narrows a plant search and shows how many results
 * remain. Steps 0 to 3 cover phyllotaxy, shape, apex and margin. Each step loads its option list
 * into one horizontal adapter. A tap stores the chosen position for that step and takes the
 * matching name from a string array, and the displayed count comes from a per-step list returned
 * by the server. Next advances the step and requests counts filtered by the earlier choices, back
 * steps down and restores the earlier selection, and the last step or the title bar button opens
 * the result page. Every handler branches on the shared step field.
 */
package com.dallelin.flowercare.activitys.device;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallelin.flowercare.adapter3.AdvSearchTypeAdapter;
import com.dallelin.flowercare.entity.plant.AdvTypeFilterEntity;
import com.dallelin.flowercare.entity.shop.BaseDataEntity;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.flowercare.utils.locale.LanguageUtils;
import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.hhcc_common.base.adapter.OnItemClickListener;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.dallelin.hhcc_common.base.utils.DisplayUtils;
import com.dallelin.hhcc_common.base.utils.JsonUtils;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.vegtrug.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class AdvancedSearchPlantActivity extends BaseActivity {

    TextView titleBarTitle;

    private RecyclerView speciesRecyclerView;
    private Button nextButton;
    TextView tipsTextView;
    TextView lookResultButton;
    TextView tipsCountView;

    /**
     * Option lists for each step, built in loadFilterData. allSpeciesOptions starts as a copy of
     * the phyllotaxy options, so the adapter opens showing step 0.
     */
    private ArrayList<AdvTypeFilterEntity> phyllotaxyOptions;
    private ArrayList<AdvTypeFilterEntity> shapeOptions;
    private ArrayList<AdvTypeFilterEntity> allSpeciesOptions;
    private AdvSearchTypeAdapter speciesAdapter;

    private ArrayList<AdvTypeFilterEntity> apexOptions;
    private ArrayList<AdvTypeFilterEntity> marginOptions;

    /**
     * Each array is read with the same adapter position as its option list in loadFilterData, so
     * its order must match that list. The shape list has 13 entries, so shapeNames needs at least
     * 13.
     */
    private String[] phyllotaxyNames = ResourceHelper.getStringArray(R.array.phyllotaxy);
    private String[] shapeNames = ResourceHelper.getStringArray(R.array.shape);
    private String[] apexNames = ResourceHelper.getStringArray(R.array.apex);
    private String[] marginNames = ResourceHelper.getStringArray(R.array.margin);

    /**
     * Chosen feature names, where an empty string means nothing is chosen at that step.
     * requestResultCount sends only the earlier steps' names, and openResultPage sends all four.
     */
    private String phyllotaxy = "";
    private String shape = "";
    private String apex = "";
    private String margin = "";

    /**
     * int step, int props selectedPosition
     */
    private Map<Integer, Integer> selectedPositions = new ArrayMap<>();

    //默认步骤
    private int step = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden while this screen is shown.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_advanced_search_plant);
    }

    @Override
    protected void initBeforeView() {
        applyTitleBarPadding(findViewById(R.id.title_bar));
        titleBarTitle = findViewById(R.id.title_bar_title);
        titleBarTitle.setText(getString(R.string.activity_plantadvsearchchoice_page_title));
        findViewById(R.id.title_bar_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        lookResultButton = findViewById(R.id.title_bar_look_result);
        lookResultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // total is the count for the current choices. Opening the result page with zero
                // results is refused with a toast.
                if (total > 0) {
                    openResultPage();
                } else {
                    showShortToast(R.string.common_no_more_than);
                }
            }
        });
        tipsCountView = findViewById(R.id.title_bar_tips_count);

    }

    @Override
    protected void initView() {
        speciesRecyclerView = findViewById(R.id.advanced_search_plant_rv_species);
        nextButton = findViewById(R.id.advanced_search_plant_bt_next);
        tipsTextView = findViewById(R.id.advanced_search_plant_tv_tips);

        //设置问题内容
        setQuestionText(getString(R.string.activity_plantadvsearchchoice_question_leaf), 2, 4);
    }

    @Override
    protected void initAfterView() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the last step the button opens results instead of advancing. Otherwise the
                // new step starts with no item selected (-1) and fetches counts filtered by the
                // choices made so far.
                if (step == 3) {
                    openResultPage();
                } else {
                    step++;
                    updateStepUi(-1);
                    requestResultCount();
                }
            }
        });
    }

    /**
     * Uses speciesRecyclerView from initView and tipsCountView from initBeforeView, so both must
     * run before this. onActivityResult also calls it again to rebuild the wizard from scratch.
     */
    @Override
    protected void initData() {
        // Must run before the adapter is built, because the adapter receives allSpeciesOptions.
        loadFilterData();
        speciesAdapter = new AdvSearchTypeAdapter(mActivity, allSpeciesOptions, 0);
        final StaggeredGridLayoutManager speciesLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        speciesLayoutManager.offsetChildrenVertical((int) DisplayUtils.dpToPx(mActivity, 6));

        speciesRecyclerView.setLayoutManager(speciesLayoutManager);
        speciesRecyclerView.setHasFixedSize(true);
        speciesRecyclerView.setAdapter(speciesAdapter);

        // Fetches the step 0 counts so that the title bar shows the unfiltered total before any
        // tap.
        requestResultCount();

        speciesAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                int selectedPosition = -1;
                // If this step has no stored selection, get returns null and unboxing it throws.
                // The catch then leaves selectedPosition at -1.
                try {
                    selectedPosition = selectedPositions.get(step);
                } catch (Exception localException) {
                }
                Logger2.debug("selectedPosition:" + selectedPosition);
                // Tapping a different item selects it, and tapping the already selected item
                // deselects it.
                if (selectedPosition != position) {
                    selectedPositions.put(step, position);
                    speciesAdapter.updateSelected(position);
                    // position indexes the current step's name array. For example, at step 1
                    // tapping position 3 sets shape to shapeNames[3] and shows count index 4.
                    if (step == 0) {
                        phyllotaxy = phyllotaxyNames[position];
                    } else if (step == 1) {
                        shape = shapeNames[position];
                    } else if (step == 2) {
                        apex = apexNames[position];
                    } else if (step > 2){
                        margin = marginNames[position];
                    }
                    showResultCount(position + 1);
                } else {
                    // Deselecting shows count index 0, which also clears this step's name inside
                    // showResultCount.
                    selectedPositions.remove(step);
                    speciesAdapter.updateSelected(-1);

                    showResultCount(0);
                }

            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }
        });
    }


    /**
     * 当前结果下的树叶总数
     */
    private int total;
    //已选中项
    private int selected;
    /**
     * Per-step counts from the server, null until the step's response arrives. Index 0 is the
     * count with nothing chosen at that step, and index i + 1 is the count for option i.
     */
    private List<Integer> phyllotaxyCounts;
    private List<Integer> shapeCounts;
    private List<Integer> apexCounts;
    private List<Integer> marginCounts;

    /**
     * position is 0 for no choice, or the option index plus 1. A position of 0 clears the current
     * step's name. If the counts list is still null, nothing changes. If the index is past the end
     * of the list, the error is logged and the previous total is shown again.
     */
    private void showResultCount(int position) {

        List<Integer> counts = null;

        if (step == 0) {
            counts = phyllotaxyCounts;
            if (position == 0) {
                phyllotaxy = "";
            }

        } else if (step == 1) {
            counts = shapeCounts;
            if (position == 0) {
                shape = "";
            }
        } else if (step == 2) {
            counts = apexCounts;
            if (position == 0) {
                apex = "";
            }
        } else if (step == 3) {
            counts = marginCounts;
            if (position == 0) {
                margin = "";
            }
        }

        if (counts != null) {
            try {
                total = counts.get(position);
            } catch (IndexOutOfBoundsException localIndexOutOfBoundsException) {
                Logger2.error("showSelectedResultNumber IndexOutOfBoundsException errorMessage:" + localIndexOutOfBoundsException.getMessage());
            }
            tipsCountView.setText(total + "");
        }
    }

    /**
     * Each list's order pairs every image and label with the name array entry at the same index,
     * so adding or reordering options means changing both.
     */
    private void loadFilterData() {
        allSpeciesOptions = new ArrayList<>();

        phyllotaxyOptions = new ArrayList<>();
        phyllotaxyOptions.add(new AdvTypeFilterEntity(R.mipmap.img_advsearch_p1_1, getString(R.string.advsearch_string_p1_1)));
        phyllotaxyOptions.add(new AdvTypeFilterEntity(R.mipmap.img_advsearch_p1_2, getString(R.string.advsearch_string_p1_2)));
        phyllotaxyOptions.add(new AdvTypeFilterEntity(R.mipmap.img_advsearch_p1_3, getString(R.string.advsearch_string_p1_3)));
        phyllotaxyOptions.add(new AdvTypeFilterEntity(R.mipmap.img_advsearch_p1_4, getString(R.string.advsearch_string_p1_4)));
        phyllotaxyOptions.add(new AdvTypeFilterEntity(R.mipmap.img_advsearch_p1_5, getString(R.string.advsearch_string_p1_5)));
        allSpeciesOptions.addAll(phyllotaxyOptions);

        shapeOptions = new ArrayList<>();
        shapeOptions.add(new AdvTypeFilterEntity(R.mipmap.img_advsearch_p2_1, getString(R.string.advsearch_string_p2_1)));
        shapeOptions.add(new AdvTypeFilterEntity(R.mipmap.img_advsearch_p2_2, getString(R.string.advsearch_string_p2_2)));
        shapeOptions.add(new AdvTypeFilterEntity(R.mipmap.img_advsearch_p2_3, getString(R.string.advsearch_string_p2_3)));
        shapeOptions.add(new AdvTypeFilterEntity(R.mipmap.img_advsearch_p2_4, getString(R.string.advsearch_string_p2_4)));
        shapeOptions.add(new AdvTypeFilterEntity(R.mipmap.img_advsearch_p2_5, getString(R.string.advsearch_string_p2_5)));
        shapeOptions.add(new AdvTypeFilterEntity(R.mipmap.img_advsearch_p2_6, getString(R.string.advsearch_string_p2_6)));
        shapeOptions.add(new AdvTypeFilterEntity(R.mipmap.img_advsearch_p2_7, getString(R.string.advsearch_string_p2_7)));
        shapeOptions.add(new AdvTypeFilterEntity(R.mipmap.img_advsearch_p2_8, getString(R.string.advsearch_string_p2_8)));
        shapeOptions.add(new AdvTypeFilterEntity(R.mipmap.img_advsearch_p2_9, getString(R.string.advsearch_string_p2_9)));
        shapeOptions.add(new AdvTypeFilterEntity(R.mipmap.img_advsearch_p2_10, getString(R.string.advsearch_string_p2_10)));
        shapeOptions.add(new AdvTypeFilterEntity(R.mipmap.img_advsearch_p2_11, getString(R.string.advsearch_string_p2_11)));
        shapeOptions.add(new AdvTypeFilterEntity(R.mipmap.img_advsearch_p2_12, getString(R.string.advsearch_string_p2_12)));
        shapeOptions.add(new AdvTypeFilterEntity(R.mipmap.img_advsearch_p2_13, getString(R.string.advsearch_string_p2_13)));

        apexOptions = new ArrayList<>();
        apexOptions.add(new AdvTypeFilterEntity(R.mipmap.img_advsearch_p3_1, getString(R.string.advsearch_string_p3_1)));
        apexOptions.add(new AdvTypeFilterEntity(R.mipmap.img_advsearch_p3_2, getString(R.string.advsearch_string_p3_2)));
        apexOptions.add(new AdvTypeFilterEntity(R.mipmap.img_advsearch_p3_3, getString(R.string.advsearch_string_p3_3)));
        apexOptions.add(new AdvTypeFilterEntity(R.mipmap.img_advsearch_p3_4, getString(R.string.advsearch_string_p3_4)));

        marginOptions = new ArrayList<>();
        marginOptions.add(new AdvTypeFilterEntity(R.mipmap.img_advsearch_p4_1, getString(R.string.advsearch_string_p4_1)));
        marginOptions.add(new AdvTypeFilterEntity(R.mipmap.img_advsearch_p4_2, getString(R.string.advsearch_string_p4_2)));
        marginOptions.add(new AdvTypeFilterEntity(R.mipmap.img_advsearch_p4_3, getString(R.string.advsearch_string_p4_3)));
        marginOptions.add(new AdvTypeFilterEntity(R.mipmap.img_advsearch_p4_4, getString(R.string.advsearch_string_p4_4)));
    }


    /**
     * 设置当前步骤的解题树叶总数
     */
    private void requestResultCount() {
        // Shows a progress dialog, then sends the step plus the choices from the earlier steps
        // only. At step 2, for example, phyllotaxy and shape are sent but apex and margin are not.
        AppHttp.showDialog(mActivity);
        //code 为 100 为成功
        JSONObject json = new JSONObject();
        json.put("lang", LanguageUtils.getPlantLanguage());
        json.put("step", step);
        if (step > 0) {
            json.put("phyllotaxy", phyllotaxy);
        }
        if (step > 1) {
            json.put("shape", shape);
        }
        if (step > 2) {
            json.put("apex", apex);
        }

        AppHttp.postDevice("pkb", "GET", "plant/feature/count", json, new StringCallback() {
            @Override
            public void onSuccess(Call call, String response) {
                BaseDataEntity dataEntity = AppHttp.parseData(mActivity, response);
                if (null == dataEntity) return;
                if (dataEntity.getStatus() == 100) {// get data success
                    //json array
                    List<Integer> counts = JsonUtils.parseArray(dataEntity.getData(), Integer.class);

                    if (step == 0) {
                        phyllotaxyCounts = counts;
                    } else if (step == 1) {
                        shapeCounts = counts;
                    } else if (step == 2) {
                        apexCounts = counts;
                    } else if (step == 3) {
                        marginCounts = counts;
                    }
                    if (counts != null) {
                        total = counts.get(0);
                        tipsCountView.setText(total + "");
                    }
                }
            }

            @Override
            public void onFinish() {
                // Hides the dialog opened at the start of the request.
                AppHttp.cancelDialog();
                super.onFinish();
            }

            @Override
            public void onFail(Call call, IOException e) {
                showShortToast(R.string.network_request_failed);
            }

        });
    }

    /**
     * selectedPosition is handed to the adapter along with the step's options, with -1 meaning
     * nothing is highlighted. The end argument of setQuestionText is 4 for step 0 and 6 for the
     * other steps.
     */
    private void updateStepUi(int selectedPosition) {
        if (step == 3) {
            nextButton.setText(getString(R.string.button_finish));
        } else {
            nextButton.setText(getString(R.string.button_next_choice));
        }

        if (step == 0) {
            speciesAdapter.updateAllSpecies(selectedPosition, phyllotaxyOptions);
            setQuestionText(getString(R.string.activity_plantadvsearchchoice_question_leaf), 2, 4);
        } else if (step == 1) {
            speciesAdapter.updateAllSpecies(selectedPosition, shapeOptions);
            setQuestionText(getString(R.string.activity_plantadvsearchchoice_question_shape), 2, 6);

        } else if (step == 2) {
            speciesAdapter.updateAllSpecies(selectedPosition, apexOptions);
            setQuestionText(getString(R.string.activity_plantadvsearchchoice_question_apex), 2, 6);

        } else if (step == 3) {
            speciesAdapter.updateAllSpecies(selectedPosition, marginOptions);
            setQuestionText(getString(R.string.activity_plantadvsearchchoice_question_edge), 2, 6);
        }
        // Returns the list to its start. onBackPressed then scrolls to the restored item, so its
        // scroll call has to come after this one.
        speciesRecyclerView.smoothScrollToPosition(0);
    }

    /**
     * 设置问题内容
     */
    private void setQuestionText(String orig, int start, int end) {
        // Non-Chinese text is shown plain. For Chinese, the characters from start up to but not
        // including end are drawn at 22sp in black, so (2, 4) styles characters 2 and 3.
        if (LanguageUtils.isNotZH()) {
            tipsTextView.setText(orig);
        } else {
            SpannableString ss = new SpannableString(orig);
            int sp = (int) DisplayUtils.spToPx(mActivity, 22);
            int color = ResourcesCompat.getColor(getResources(), R.color.text_black_color, null);
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(sp);
            ForegroundColorSpan fcs = new ForegroundColorSpan(color);
            ss.setSpan(ass, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(fcs, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipsTextView.setText(ss);
        }
    }

    /**
     * 打开解析结果界面
     */
    private void openResultPage() {
        // Empty names stand for unchosen steps. The request code used here is matched again in
        // onActivityResult.
        Intent intent = new Intent(mActivity, AdvancedSearchPlantResultActivity.class);
        intent.putExtra("apex", apex);
        intent.putExtra("phyllotaxy", phyllotaxy);
        intent.putExtra("shape", shape);
        intent.putExtra("margin", margin);
        intent.putExtra("step", step);
        intent.putExtra("total", total);
        startActivityForResult(intent, 0x7F9);
    }

    @Override
    public void onBackPressed() {
        // Drops the current step's selection before stepping down, so coming forward again starts
        // that step empty. Leaving step 0 falls through to the normal back behaviour.
        selectedPositions.remove(step);
        step--;

        if (step < 0) {
            super.onBackPressed();
        } else {

            selected = -1;
            try {
                selected = selectedPositions.get(step);
            } catch (Exception localException) {
                //没有选中返回上一步，防止奔溃
                Logger2.debug("没有选中返回上一步，防止奔溃");
            }

            Logger2.debug("step:" + step + "selected:" + selected);

            updateStepUi(selected);

            if (selected != -1) {
                speciesRecyclerView.smoothScrollToPosition(selected);
            }
            // Maps the restored selection to a count index, for example -1 + 1 = 0 when nothing
            // was chosen, which also clears that step's name. The counts from the earlier request
            // are reused and no new request is made.
            showResultCount(selected + 1);
            //清空返回某一步之后的已选项
            if (step == 2) {
                // Clears the name of the step just left, for example margin when going back from
                // step 3 to step 2.
                margin = "";
            } else if (step == 1) {
                apex = "";
            } else if (step == 0) {
                shape = "";
            }
        }
    }


    @Override
    public void onDestroy() {
        // Drops the option and count lists before the activity is destroyed.
        allSpeciesOptions = null;
        phyllotaxyOptions = null;
        shapeOptions = null;
        apexOptions = null;
        marginOptions = null;
        phyllotaxyCounts = null;
        shapeCounts = null;
        apexCounts = null;
        marginCounts = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK leaves the step and the choices as they were.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 0x7F9:
                // Started for a result (plant search), the wizard hands the result page's data
                // back and closes; otherwise it resets to step 0, clearing all choices.
                if (getCallingActivity() != null) {
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                }
                // Resets every choice, then initData rebuilds the option lists and the adapter and
                // requests the step 0 counts again. The final updateSelected(-1) leaves the
                // adapter with no selection, which matches the emptied map.
                selectedPositions.clear();
                step = 0;
                phyllotaxy = "";
                shape = "";
                apex = "";
                margin = "";
                initData();
                updateStepUi(0);
                speciesAdapter.updateSelected(-1);
                break;
        }
    }
}
