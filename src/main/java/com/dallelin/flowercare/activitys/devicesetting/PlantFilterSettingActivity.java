/*
 * Loads plant categories from the server and shows them as a checkable list. Categories whose cid
 * appears in the incoming semicolon-separated "checked" extra start out checked. Tapping a row
 * toggles its check locally. Leaving the page, through the system back action or the title bar's
 * return button, rebuilds the string from the checked rows and returns it with RESULT_OK.
 */
package com.dallelin.flowercare.activitys.devicesetting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallelin.flowercare.adapter3.PlantFilterAdapter;
import com.dallelin.flowercare.entity.plant.CheckableCidEntity;
import com.dallelin.flowercare.entity.shop.BaseDataEntity;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.flowercare.utils.locale.LanguageUtils;
import com.dallelin.hhcc_common.base.BaseActivity;
import com.dallelin.hhcc_common.base.adapter.OnItemClickListener;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.dallelin.hhcc_common.base.utils.JsonUtils;
import com.dallelin.vegtrug.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 通过品类名筛选植物的页面。
 */

public class PlantFilterSettingActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private List<CheckableCidEntity> list;
    private PlantFilterAdapter plantAdapter;
    /**
     * Semicolon-separated cids: it holds the incoming selection until the list loads, then is
     * overwritten with the current selection on exit.
     */
    private String checkedIds;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_palnt_filter_setting );
    }

    @Override
    protected void initBeforeView() {
        applyTitleBarPadding( findViewById( R.id.title_bar ) );
        TextView tvTitle = findViewById( R.id.title_bar_title );
        tvTitle.setText( getResources().getString( R.string.screening_plant_category ) );
        findViewById( R.id.title_bar_return ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        } );
    }

    @Override
    protected void initView() {
        recyclerView = findViewById( R.id.rcv_filter_list );
        recyclerView.setLayoutManager( new LinearLayoutManager( mActivity ) );

        // The adapter gets the same list instance, which starts empty and is filled later by
        // addAll in initData.
        list = new ArrayList<>();
        plantAdapter = new PlantFilterAdapter( mActivity, list, R.layout.item_plant_filter );
        recyclerView.setAdapter( plantAdapter );
    }

    @Override
    protected void initAfterView() {
        plantAdapter.setOnItemClickListener( new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CheckableCidEntity cheCidEntity = list.get( position );
                // Only the entity's flag changes; the selection string is rebuilt from these flags
                // when the page is left.
                cheCidEntity.setChecked( !cheCidEntity.isChecked() );
                plantAdapter.notifyItemChanged( position );

            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }
        } );
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // May be null or empty, in which case no category starts out checked.
        checkedIds = intent.getStringExtra( "checked" );

        AppHttp.showDialog( mActivity );
        JSONObject jsonObject = new JSONObject();
        jsonObject.put( "lang", LanguageUtils.getLanguage() );
        // A GET to plant/classification with the current language; the loading dialog is closed on
        // both failure and success.
        AppHttp.postDevice( "pkb", "GET", "plant/classification", jsonObject, mActivity, new StringCallback() {
            @Override
            public void onFail(Call call, IOException e) {
                AppHttp.cancelDialog();
            }

            @Override
            public void onSuccess(Call call, String string) {
                AppHttp.cancelDialog();
                BaseDataEntity baseDataEntity = AppHttp.parseData( mActivity, string );
                if (baseDataEntity == null) {
                    // An unparseable response shows a toast; a transport failure only closes the
                    // dialog.
                    showLongToast( R.string.network_get_data_failed );
                    return;
                }
                if (baseDataEntity.getStatus() == 100) {
                    List<CheckableCidEntity> plants = JsonUtils.parseArray( baseDataEntity.getData(), CheckableCidEntity.class );
                    list.addAll( plants );
                    // Marked before the notify, so the first full redraw already shows the
                    // incoming checks.
                    markCheckedPlants();
                    plantAdapter.notifyDataSetChanged();
                } else {
                    showShortToast( R.string.network_request_failed );
                }
            }
        } );
    }

    /**
     * Example: checkedIds "3;7" becomes ";3;7;", so cid 7 matches ";7;" while cid 37 does not,
     * because ";37;" is not in it.
     */
    private void markCheckedPlants() {
        for (CheckableCidEntity entity : list) {
            if (!TextUtils.isEmpty( checkedIds )) {
                // Marks an entity as checked when its cid appears as a whole entry in the
                // incoming selection string. Entities are never unchecked here.
                if (( ";" + checkedIds + ";" ).contains( ";" + entity.getCid() + ";" )) {
                    entity.setChecked( true );
                }
            }
        }
    }

    /**
     * Example: cids 3 and 7 checked give "3;7;", and nothing checked gives an empty string. The
     * trailing separator still parses in markCheckedPlants, because the wrapped form ";3;7;;"
     * contains both ";3;" and ";7;".
     */
    private void collectCheckedIds() {
        StringBuilder sb = new StringBuilder();
        for (CheckableCidEntity entity : list) {
            if (entity.isChecked()) {
                sb.append( entity.getCid() + ";" );
            }
        }
        checkedIds = sb.toString();
    }


    /**
     * 把选中的id传递回去。
     */
    @Override
    public void onBackPressed() {
        // The returned string reflects only the loaded list, so if loading failed, an empty
        // selection is sent back.
        collectCheckedIds();
        Intent intent = new Intent();
        intent.putExtra( "checked", checkedIds );
        setResult( RESULT_OK, intent );
        finish();

    }
}
