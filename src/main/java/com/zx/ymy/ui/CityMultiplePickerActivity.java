/*
 * Lets the user build a list of chosen cities and returns it to the caller. The embedded picker
 * fragment reports each tap through onPick, which appends the city unless its code is already in
 * the shared list. A flex-wrapped RecyclerView shows that list, and each item's delete button
 * removes its entry. Cities passed in through the launching intent, as a comma-separated name
 * string plus a parallel code list, seed the list on start. Tapping save joins the names into one
 * string, collects the codes into a list, sets both as the OK result and closes.
 */
package com.zx.ymy.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.example.basecomponent.cityPicker.CityMultipleChoiceFragment;
import com.example.basecomponent.cityPicker.adapter.OnPickListener;
import com.example.basecomponent.cityPicker.model.City;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.gyf.immersionbar.ImmersionBar;
import com.zx.ymy.R;
import com.zx.ymy.adapter.CityMultipleChoiceAdapter;

import java.util.ArrayList;
import java.util.List;

public class CityMultiplePickerActivity extends AppCompatActivity implements OnPickListener {
    private CityMultipleChoiceFragment mCityPickerFragment;
    private CityMultipleChoiceAdapter adapter = null;
    private RecyclerView mRecycleSelectCity;
    /**
     * The single store of selected cities, shared by the save button, the delete handler and
     * onPick; each change is followed by setNewData so the adapter shows the same list.
     */
    private List<City> list=new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_multiple_picker);
        // initView must run before initListener, because initListener registers on the adapter
        // that initView creates.
        initView();
        initListener();

    }

    private void initView() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .autoStatusBarDarkModeEnable(true, 0.2f)
                .init();
        Toolbar toolbar = findViewById(com.zx.zsh.R.id.toolbar);
        TextView mTextSave= findViewById(com.zx.zsh.R.id.mTextSave);
        toolbar.setBackground(ContextCompat.getDrawable(this,R.color.white));
        toolbar.setNavigationOnClickListener(v -> finish());
        mTextSave.setOnClickListener(v -> {
            // Saving with nothing chosen only shows a toast and keeps the screen open, so the
            // caller never receives an OK result with an empty list.
            if (list.size()==0){
                ToastUtils.showLong("请先选择服务区域");
            }else {
                ArrayList<String> codes=new ArrayList<>();
                String citys="";
                for (int i = 0; i <list.size() ; i++) {
                    City city = this.list.get(i);
                    codes.add(city.getCityCode());
                    // Puts a separator only between names: cities A, B, C give "A、B、C", while
                    // codes holds their codes in the same order.
                    if (citys.isEmpty()){
                        citys=city.getName();
                    }else {
                        citys+="、"+ city.getName();
                    }
                }
                Intent result = new Intent();
                result.putExtra("citys", citys);
                result.putStringArrayListExtra("codes", codes);
                CityMultiplePickerActivity.this.setResult(Activity.RESULT_OK, result);
                finish();
            }

        });
        mRecycleSelectCity = findViewById(R.id.mRecycleSelectCity);
        //设置布局管理器
        FlexboxLayoutManager layoutManager=new FlexboxLayoutManager(this);

        //设置主轴排列方式
        layoutManager.setFlexDirection(FlexDirection.ROW);
        //设置是否换行
        layoutManager.setFlexWrap(FlexWrap.WRAP);

        //设置副轴的Item拉伸填充
        layoutManager.setAlignItems(AlignItems.STRETCH);
        mRecycleSelectCity.setLayoutManager(layoutManager);


        adapter = new CityMultipleChoiceAdapter(R.layout.item_city_multiple_choice);
        mRecycleSelectCity.setAdapter(adapter);
        FragmentManager fm = getSupportFragmentManager();
        mCityPickerFragment =
                (CityMultipleChoiceFragment) fm.findFragmentById(R.id.city_frag);
        // The listener is attached only when the fragment is found in the layout; without it,
        // picks never reach onPick.
        if (mCityPickerFragment != null)
            mCityPickerFragment.setOnPickerListener(this);

        Intent intent = getIntent();
        String services = intent.getStringExtra("serviceArea");
        ArrayList<String> codes = intent.getStringArrayListExtra("codes");
        // Seeding needs both extras, and names are paired with codes by index: "X,Y" with codes
        // [1, 2] yields City(X, "", 1) and City(Y, "", 2).
        if (services != null && !services.isEmpty() && codes != null && !codes.isEmpty()) {
            String[] split = services.split(",");
            for (int i = 0; i < codes.size(); i++) {
                    City city= new City(split[i], "", codes.get(i));
                    list.add(city);
            }
            adapter.setNewData(list);
        }
    }
    private void initListener(){
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId()==com.zx.zsh.R.id.mImageDelete){
                // The position comes from the adapter, which was last given this same list, so it
                // indexes the matching entry.
                list.remove(position);
                adapter.setNewData(list);
            }

        });
    }

    @Override
    public void onPick(int position, City data) {
       // Duplicates are detected by city code, not by name, so two entries with the same name but
       // different codes are both kept.
       boolean flag=false;
        for (int i = 0; i < list.size(); i++) {
            City city = list.get(i);
            if (city.getCityCode().equals(data.getCityCode())){
                flag=true;
            }
        }
       if (!flag){
           list.add(data);
           adapter.setNewData(list);
       }

        Log.d("chh", "onPick: name"+data.getName()+"code:"+data.getCityCode());

    }

    /**
     * Cancel and locate events from the fragment take no action on this screen.
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void onLocate() {

    }
}
