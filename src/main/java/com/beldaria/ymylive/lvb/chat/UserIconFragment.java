/*
 * Shows a list of UserIconBean entries in one horizontal RecyclerView row. Callers add, replace or
 * remove entries through the public methods, which edit the shared mData list. onCreateView builds
 * UserIconAdapter over that same list. Once the adapter exists, each change is followed by adapter
 * notifications and a smooth scroll back to position 0. Before the view is created, addItem and
 * addItems only change the list.
 */
package com.beldaria.ymylive.lvb.chat;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.liteav.demo.lvb.R;
import com.beldaria.ymylive.lvb.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class UserIconFragment extends Fragment {


    /**
     * Bundle key under which newInstance stores the column count and onCreate reads it back.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Stays 1 unless the fragment was created with arguments.
     */
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;
    /**
     * Read by both the adapter and the item decoration; addItems clears and refills it in place,
     * so the adapter built over it keeps the same list.
     */
    private ArrayList<UserIconBean> mData=new ArrayList<>();
    private RecyclerView recyclerView;
    private UserIconAdapter adapter;

    /**
     * Returns the live list, so edits made by the caller skip the adapter notifications.
     */
    public ArrayList<UserIconBean> getmData() {
        return mData;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public UserIconFragment() {
    }

    @SuppressWarnings("unused")
    public static UserIconFragment newInstance(int columnCount) {
        UserIconFragment fragment = new UserIconFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    public void addItem(UserIconBean bean){
        mData.add(bean);
        // adapter stays null until onCreateView runs; beans added earlier wait in mData and appear
        // when the adapter is built over it.
        if(adapter!=null) {
            adapter.notifyDataSetChanged();
            adapter.notifyItemInserted(0);
            recyclerView.smoothScrollToPosition(0);
        }
    }
    /**
     * Replaces the whole content in input order: for [a, b], a goes in at index 0 and b at index
     * 1, since size always equals the current end of the list.
     */
    public void addItems(List<UserIconBean> l){
        mData.clear();
        int size=0;
        for(UserIconBean bean:l){
            mData.add(size,bean);
            size++;
        }
        if(adapter!=null) {
            adapter.notifyDataSetChanged();
            recyclerView.smoothScrollToPosition(0);
        }
    }
    /**
     * Removes only the first entry with a matching uid; breaking right after remove also stops the
     * for-each loop from iterating over a changed list, which would throw
     * ConcurrentModificationException.
     */
    public void removeItem(UserIconBean bean){
        int size=0;
        for(UserIconBean bean1:mData){
            if(bean.getUid()==bean1.getUid()){
                mData.remove(size);
                adapter.notifyDataSetChanged();
                adapter.notifyItemInserted(0);
                recyclerView.smoothScrollToPosition(0);
                break;
            }
            size++;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_icon_list_layout, container, false);

        // Set the adapter
        recyclerView = view.findViewById(R.id.usericonlist);
        recyclerView.addItemDecoration(itemDecoration);
        // Set to horizontal below so the icons sit in a single row.
        ScrollSpeedLinearLayoutManger manger=new ScrollSpeedLinearLayoutManger(getContext());
        manger.setOrientation(ScrollSpeedLinearLayoutManger.HORIZONTAL);
        recyclerView.setLayoutManager(manger);
        // The adapter is given mData itself, so later list edits show after a notify call.
        adapter=new UserIconAdapter(mData, mListener,getContext());
        recyclerView.setAdapter(adapter);
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    private RecyclerView.ItemDecoration itemDecoration =new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Adds no offset while the list is empty; otherwise each item gets a 3dp top gap,
            // converted to pixels for the current screen.
            if(mData==null||mData.size()==0){
                return;
            }
            outRect.set(0,ScreenUtils.dip2px(UserIconFragment.this.getContext(),3.0F) ,0 , 0);
        }
    };

    public interface OnListFragmentInteractionListener {}

}
