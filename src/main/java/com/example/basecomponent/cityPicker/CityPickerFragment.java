/*
 * Shows one list built in code: an optional history block, then server cities grouped under
 * uppercase pinyin initials. The city request starts in onViewCreated and is disposed in
 * onDestroyView, and its result fills mCities. buildRows turns the history fields plus mCities
 * into the flat mRows list that RowAdapter reads by position. It runs after the request, at every
 * onStart and after clearHistoryData, so whichever arrives last still shows both parts. A tap on a
 * city row calls the pick listener, then closes the activity when closeOnPick allows.
 */
package com.example.basecomponent.cityPicker;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.basecomponent.cityPicker.adapter.OnPickListener;
import com.example.basecomponent.cityPicker.model.City;
import com.zx.ymy.entity.CityData;
import com.zx.ymy.net.NetWorkHelper;
import com.zx.ymy.net.api.CityApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 城市单选：服务端支持的城市按拼音首字母分组列出，可选显示历史记录；点一个城市即回调宿主并关闭页面。
 */
public class CityPickerFragment extends Fragment {
    /**
     * The history header is this exact String instance and is later compared by identity, which
     * marks the one header that gets a visible clear button.
     */
    private static final String HISTORY_TITLE = "历史记录";

    /** 宿主在 onCreate 中设置；为 true 时 cityNames / cityCodes 是逗号分隔、按下标对应的历史城市。 */
    public boolean isHistoryVisible = false;
    public String cityNames = "";
    public String cityCodes = "";

    private OnPickListener mOnPickListener;
    private OnClearHistoryListener mClearHistoryListener;
    /**
     * Server cities in arrival order, kept across buildRows calls so a history change can regroup
     * them without a new request.
     */
    private final List<CityData> mCities = new ArrayList<>();
    /** String 为分组标题，City 为城市行。 */
    private final List<Object> mRows = new ArrayList<>();
    private final RowAdapter mAdapter = new RowAdapter();
    /**
     * Held so onDestroyView can stop the request before its result reaches a view that is gone.
     */
    private Disposable mLoading;

    public void setOnPickerListener(OnPickListener listener) {
        mOnPickListener = listener;
    }

    public void setClearHistoryListener(OnClearHistoryListener listener) {
        mClearHistoryListener = listener;
    }

    /** 清空列表中的历史记录（历史存储由宿主清除）。 */
    public void clearHistoryData() {
        cityNames = "";
        cityCodes = "";
        // Only the in-memory fields are emptied; the rebuild drops the history block because
        // cityNames is now empty.
        buildRows();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setBackgroundColor(Color.WHITE);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(mAdapter);
        return list;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each created view starts its own request on the io scheduler and gets the result on the
        // main thread, where buildRows may touch the adapter.
        mLoading = NetWorkHelper.Companion.instance().createApi(CityApi.class).getCitys()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    // A response with null data leaves the previous list in place; failures are
                    // only logged, so the list may show history alone.
                    if (res.getData() != null) {
                        mCities.clear();
                        mCities.addAll(res.getData());
                        buildRows();
                    }
                }, e -> Log.e("CityPickerFragment", "getCitys failed", e));
    }

    /** 宿主在视图建好之后才设置历史字段，所以开始显示时再排一次。 */
    @Override
    public void onStart() {
        super.onStart();
        buildRows();
    }

    @Override
    public void onDestroyView() {
        if (mLoading != null) {
            mLoading.dispose();
        }
        super.onDestroyView();
    }

    /** 单选：选中即关闭页面；多选的子类留在页面上。 */
    protected boolean closeOnPick() {
        return true;
    }

    private void buildRows() {
        // Clearing first makes every call a full rebuild, so repeated calls never duplicate rows.
        mRows.clear();
        if (isHistoryVisible && !TextUtils.isEmpty(cityNames)) {
            mRows.add(HISTORY_TITLE);
            String[] names = cityNames.split(",");
            // Names and codes pair by index; a name with no code at its index gets an empty code,
            // e.g. names "A,B" with codes "1" gives B an empty code.
            String[] codes = cityCodes.split(",");
            for (int i = 0; i < names.length; i++) {
                mRows.add(new City(names[i], "", i < codes.length ? codes[i] : ""));
            }
        }
        // TreeMap keeps initials sorted, and "#" for cities without pinyin sorts before "A"
        // because its character code is lower; cities inside a group keep server order.
        Map<String, List<City>> groups = new TreeMap<>();
        for (CityData c : mCities) {
            // Locale.ROOT keeps the uppercase letter the same whatever the device language.
            String letter = TextUtils.isEmpty(c.getPinyin()) ? "#" : c.getPinyin().substring(0, 1).toUpperCase(Locale.ROOT);
            List<City> group = groups.get(letter);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(letter, group);
            }
            // Province stays empty for every row built here.
            group.add(new City(c.getName(), "", c.getCityCode()));
        }
        for (Map.Entry<String, List<City>> group : groups.entrySet()) {
            mRows.add(group.getKey());
            mRows.addAll(group.getValue());
        }
        // The whole list is redrawn because a rebuild can shift any row.
        mAdapter.notifyDataSetChanged();
    }

    public interface OnClearHistoryListener {
        void onClear();
    }

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            // 1 marks a city row and 0 any header, history or letter; onCreateViewHolder builds a
            // different row for each.
            return mRows.get(position) instanceof City ? 1 : 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            // 16dp in pixels; headers get half of it above and below, e.g. at density 2 a city row
            // gets 32px top and bottom and a header 16px.
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(context);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setPadding(pad, pad / (viewType == 1 ? 1 : 2), pad, pad / (viewType == 1 ? 1 : 2));
            TextView name = new TextView(context);
            name.setTextColor(viewType == 1 ? 0xFF333333 : 0xFF999999);
            name.setTextSize(viewType == 1 ? 15 : 13);
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // Only headers get a second child, the clear button, which is why onBindViewHolder
            // reads child 1 only in its header branch.
            if (viewType == 0) {
                row.setBackgroundColor(0xFFF2F2F2);
                TextView clear = new TextView(context);
                clear.setText("清除");
                clear.setTextColor(0xFFFD9855);
                clear.setTextSize(13);
                // The button only notifies the host; rows change only once clearHistoryData runs.
                clear.setOnClickListener(v -> {
                    if (mClearHistoryListener != null) {
                        mClearHistoryListener.onClear();
                    }
                });
                row.addView(clear);
            }
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            LinearLayout row = (LinearLayout) holder.itemView;
            Object item = mRows.get(position);
            if (item instanceof City) {
                City city = (City) item;
                ((TextView) row.getChildAt(0)).setText(city.getName());
                // Set again on each bind; the position is read at click time and indexes mRows, so
                // it counts header rows too.
                row.setOnClickListener(v -> {
                    if (mOnPickListener != null) {
                        mOnPickListener.onPick(holder.getAdapterPosition(), city);
                    }
                    // The pick is delivered before the activity finishes, so the host gets it in
                    // both modes.
                    if (closeOnPick() && getActivity() != null) {
                        getActivity().finish();
                    }
                });
            } else {
                ((TextView) row.getChildAt(0)).setText((String) item);
                // A recycled header may come from the history header, so letter headers hide the
                // button again.
                row.getChildAt(1).setVisibility(item == HISTORY_TITLE ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return mRows.size();
        }
    }
}
