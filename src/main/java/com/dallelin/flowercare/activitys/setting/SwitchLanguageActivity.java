/*
 * Lets the user pick the app language from a list and applies each pick at once through
 * LocaleUtils. The display names and their codes come from two string-array resources, read in
 * initData and matched by position. Backing out reapplies the language the screen was opened with.
 * The title-bar submit button keeps the pick: it calls LocaleUtils.setcLanguageValue(null) and
 * restarts the task at MainActivity, so every screen is rebuilt under the chosen language.
 */
package com.dallelin.flowercare.activitys.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dallelin.flowercare.MainActivity;
import com.dallelin.flowercare.adapter4.LanguageAdapter;
import com.dallelin.flowercare.utils.IntentUtils;
import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.hhcc_common.base.adapter.OnItemClickListener;
import com.dallelin.hhcc_common.base.utils.Logger2;
import com.dallelin.hhcc_common.base.utils.LocaleUtils;
import com.dallelin.vegtrug.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * app语言切换设定
 */
public class SwitchLanguageActivity extends BaseActivity {

    private RecyclerView languageRecycler;
    private LanguageAdapter languageAdapter;

    /**
     * Language codes, parallel to languageNames: entry i of each array describes the same list
     * row.
     */
    private String[] languageValues;
    /**
     * Display name of the language in force when the screen opened; onBackPressed looks it up in
     * languageNames to find its code.
     */
    private String currentLanguage;

    private List<String> languageNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_language);

    }

    @Override
    protected void initBeforeView() {

        applyTitleBarPadding(findViewById(R.id.title_bar));
        View toReturnLayout = findViewById(R.id.title_bar_return);

        toReturnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView titleView = findViewById(R.id.title_bar_title);
        titleView.setText(R.string.fragment_usercenter_menu_language);
        TextView moreBtn = findViewById(R.id.title_bar_more);
        moreBtn.setText(R.string.common_button_submit);
        moreBtn.setVisibility(View.VISIBLE);
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartToMain();
            }
        });
    }

    @Override
    protected void initView() {
        languageRecycler = findViewById(R.id.switch_language_rv_language);
        languageRecycler.setLayoutManager(new LinearLayoutManager(mActivity));
        languageRecycler.setHasFixedSize(true);
    }

    @Override
    protected void initData() {

        Intent intent = getIntent();

        // The caller passes the current language's display name; when it is missing or empty, the
        // auto entry is used so that the adapter still marks a row.
        currentLanguage = intent.getStringExtra("mCurrentLanguage");

        if (TextUtils.isEmpty(currentLanguage)) {
            currentLanguage = getString(R.string.switch_language_auto);
        }

        languageValues = ResourceHelper.getStringArray(R.array.switch_language_arrays_value);
        // Replaces the empty initial list; Arrays.asList gives a fixed-size list, so rows cannot
        // be added or removed later.
        languageNames = Arrays.asList(ResourceHelper.getStringArray(R.array.switch_language_arrays));

        languageAdapter = new LanguageAdapter(mActivity, languageNames);

        // Selection is tracked by display name, not by position.
        languageAdapter.setSelected(currentLanguage);

        languageRecycler.setAdapter(languageAdapter);

        languageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // One position indexes both resources, so both arrays must have the same length
                // and order.
                String clickValue = languageValues[position];

                String language = languageNames.get(position);

                languageAdapter.setSelected(language);
                languageAdapter.notifyDataSetChanged();

                // The pick is applied immediately, before submit; onBackPressed undoes it by
                // reapplying currentLanguage.
                swtichLanguage(language, clickValue);
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }
        });
    }

    @Override
    protected void initAfterView() {

    }

    @Override
    public void onBackPressed() {

        try {

            // If currentLanguage is not in the list, indexOf returns -1 and the array access
            // throws; the catch only logs it, and the finally still closes the screen.
            int index = languageNames.indexOf(currentLanguage);
            String clickValue = languageValues[index];

            swtichLanguage(currentLanguage, clickValue);

        } catch (Exception e) {
            Logger2.d("swtichLanguage error msg:" + e.getLocalizedMessage());
        } finally {
            super.onBackPressed();
        }

    }

    /**
     * Stores the display name and code through LocaleUtils, then applies the locale to the
     * application context so that later resource lookups use it.
     */
    public void swtichLanguage(String language, String clickValue) {

        LocaleUtils.updateLanguage(mActivity, language, clickValue);
        LocaleUtils.setLocale(getApplicationContext());
    }


    /**
     * retart app to main
     */
    private void restartToMain() {

        //重置默认语言
        LocaleUtils.setcLanguageValue(null);

        Intent intent = new Intent();

        // Both operands are different literals, so the else branch runs and MainActivity is
        // started.
        if ("mainland".equals("greenbox")) {
            IntentUtils.loadClass(intent, mActivity, ".MainlandMainActivity");
        }else {
            intent.setClass(mActivity, MainActivity.class);
        }
        // NEW_TASK together with CLEAR_TASK removes every existing activity in the task, so all
        // screens are recreated under the new locale.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

}
