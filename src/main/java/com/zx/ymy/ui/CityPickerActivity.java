/*
 * Hosts a single-choice city picker fragment and returns the tapped city's name and code as the
 * activity result. When the launching intent sets isVisibleHistory, it loads previously picked
 * names and codes from two history caches and joins each into a comma-separated string for the
 * fragment. It also routes the fragment's clear-history action through a confirmation dialog that
 * wipes both caches and the fragment's data. When history is enabled, each pick is recorded in
 * both caches before the result is set.
 */
package com.zx.ymy.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.example.basecomponent.cityPicker.CityPickerFragment;
import com.example.basecomponent.cityPicker.adapter.OnPickListener;
import com.example.basecomponent.cityPicker.model.City;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.XPopup;
import com.zx.ymy.R;
import com.zx.ymy.dialog.CenterSureDialog;
import com.zx.ymy.util.SearchHistoryCacheUtil;

import java.util.List;

public class CityPickerActivity extends AppCompatActivity implements OnPickListener {
    private CityPickerFragment mCityPickerFragment;
    /**
     * Read from the intent in onCreate and checked again in onPick, so history is loaded and
     * written only when the caller asked for it.
     */
    private boolean isVisibleHistory=false;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_picker);
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .autoStatusBarDarkModeEnable(true, 0.2f)
                .init();
        Toolbar toolbar = findViewById(com.zx.zsh.R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        Intent intent = getIntent();
        isVisibleHistory = intent.getBooleanExtra("isVisibleHistory", false);

        FragmentManager fm = getSupportFragmentManager();
        mCityPickerFragment =
                (CityPickerFragment) fm.findFragmentById(R.id.city_frag);
        if (mCityPickerFragment != null) {
            mCityPickerFragment.setOnPickerListener(this);
            mCityPickerFragment.isHistoryVisible = isVisibleHistory;
            if (mCityPickerFragment.isHistoryVisible) {
                // The cache built with 3 holds city names and the one built with 4 holds the
                // matching codes; onPick writes both together so their entries line up by
                // position.
                SearchHistoryCacheUtil citySearchHistoryCacheUtil = new SearchHistoryCacheUtil
                        (3);
                SearchHistoryCacheUtil cityCodeSearchHistoryCacheUtil = new SearchHistoryCacheUtil
                        (4);
                List<String> list = citySearchHistoryCacheUtil.getHistory();
                List<String> codeList = cityCodeSearchHistoryCacheUtil.getHistory();
                String cityNames = "";
                String cityCodes = "";
                // Codes are joined only when names exist: names [A, B] become "A,B" and their
                // codes are joined the same way. With no names, both strings stay empty.
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (i == 0) {
                            cityNames = list.get(i);
                        } else {
                            cityNames += "," + list.get(i);
                        }
                    }
                    for (int i = 0; i < codeList.size(); i++) {
                        if (i == 0) {
                            cityCodes = codeList.get(i);
                        } else {
                            cityCodes += "," + codeList.get(i);
                        }
                    }
                }
                mCityPickerFragment.cityNames = cityNames;
                mCityPickerFragment.cityCodes = cityCodes;
                // Nothing is cleared until the user confirms; then the fragment's shown data and
                // both caches are wiped, using fresh cache instances built with the same 3 and 4.
                mCityPickerFragment.setClearHistoryListener(() -> new XPopup.Builder(this).asCustom
                        (new CenterSureDialog(this, "确认要删除全部历史记录？", "", "")
                                .callBack(() -> {
                                    mCityPickerFragment.clearHistoryData();
                                    new SearchHistoryCacheUtil(3).clearHistory();
                                    new SearchHistoryCacheUtil(4).clearHistory();
                                    return null;
                                })).show());
            }

        }
    }
    @Override
    public void onPick(int position, City data) {

        if (isVisibleHistory) {
            // Empty names and the "全部" entry are not saved to history, but they still produce a
            // result below.
            if (!(data.getName().isEmpty()) && !(data.getName().equals("全部"))) {
                SearchHistoryCacheUtil cityHistoryCacheUtil = new SearchHistoryCacheUtil
                        (3);
                cityHistoryCacheUtil.addHistory(data.getName());
                SearchHistoryCacheUtil cityCodeHistoryCacheUtil = new SearchHistoryCacheUtil
                        (4);
                cityCodeHistoryCacheUtil.addHistory(data.getCityCode());

            }
        }
        // The result is set without closing the screen; it is delivered when the activity
        // finishes, for example through the toolbar's navigation button.
        Intent result = new Intent();
        result.putExtra("name", data.getName());
        result.putExtra("code", data.getCityCode());
        CityPickerActivity.this.setResult(Activity.RESULT_OK, result);

    }


    /**
     * Cancel and locate callbacks from the fragment take no action here.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onLocate() {
    }


}
