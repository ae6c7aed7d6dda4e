/*
 * Shows a live room's attached goods in a dialog list and lets the host mark one of them as the
 * item being explained. When the view is created it reads the room from the arguments set by
 * newInstance, fetches the room's goods and turns each entry into a list item whose explain flag
 * follows the server's live status. Tapping an item sends the flipped flag to the server. Only
 * after a success response does upGoodsExplain update the shared mData list, redraw the adapter
 * and, when an item was switched on, report it through OnListener.
 */
package com.beldaria.ymylive.lvb.myliveroom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.liteav.demo.lvb.R;
import com.beldaria.httplib.Bean.DeleteRoomBean;
import com.beldaria.httplib.Bean.LiveGoodDetailsBean;
import com.beldaria.httplib.RequestApi;
import com.beldaria.ymylive.lvb.myliveroom.bean.BringGoodsDetailBean;
import com.beldaria.ymylive.lvb.myliveroom.bean.LiveRoomBean;
import com.beldaria.ymylive.lvb.utils.ScreenUtils;
import com.beldaria.ymylive.lvb.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LiveGoodsExplainFragment extends DialogFragment {

    /**
     * Backing list handed to the adapter by reference. addBringGoods fills it and upGoodsExplain
     * changes it in place, so each change is followed by notifyDataSetChanged.
     */
    private List<LiveGoodDetailsBean> mData = new ArrayList<>();
    private LiveGoodsExplainAdapter adapter;
    private RecyclerView mRecyclerView;

    public void setOnListener(OnListener onListener) {
        mOnListener = onListener;
    }

    public OnListener getOnListener() {
        return mOnListener;
    }

    /**
     * Optional host callback; it may stay null, and upGoodsExplain checks for that before using
     * it.
     */
    private OnListener mOnListener;

    private Context mContext;
    private RelativeLayout btn_cancel;
    private RelativeLayout rl_nodata;
    private LiveRoomBean liveRoomBean;
    private LoadingDialog loadingDialog;

    /**
     * Stores the room in the arguments under the "liveRoomBean" key, which onCreate reads back. A
     * fragment built with the bare constructor has no arguments, so onCreate would fail on
     * getArguments().
     */
    public static LiveGoodsExplainFragment newInstance(LiveRoomBean liveRoomBean) {
        LiveGoodsExplainFragment newFragment = new LiveGoodsExplainFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("liveRoomBean", liveRoomBean);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        liveRoomBean = (LiveRoomBean) getArguments().getSerializable("liveRoomBean");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_live_room_explain_goods_layout, container, false);

        // Tapping the top layout of the dialog dismisses it.
        btn_cancel = view.findViewById(R.id.rl_top_layout);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
        mContext = getContext();

        mRecyclerView = view.findViewById(R.id.recyclerView);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        rl_nodata = view.findViewById(R.id.rl_nodata);

        adapter = new LiveGoodsExplainAdapter(getContext(), mData);
        adapter.setOnClickListener(new LiveGoodsExplainAdapter.OnItemClickListener() {
            @Override
            public void ItemClickListener(View itemView, int position) {

                // The request carries the wanted state, which is the opposite of the current flag:
                // an item not yet explained sends 1 and an explained one sends 0. The list is left
                // unchanged here and waits for the server's reply.
                boolean seclect = !mData.get(position).isExplain();
                int status = 0;
                if (seclect) {
                    status = 1;
                }

                addExplainGoods(liveRoomBean.getLive_id(), mData.get(position).getGoods_id(), status);

            }

            @Override
            public void ItemDeleteListener(View itemView, int position) {

            }

            @Override
            public void ItemLongClickListener(View itemView, int position) {

            }
        });

        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        // The goods are requested only after the adapter is attached, so addBringGoods can notify
        // it directly when the reply arrives.
        getBringGoodsLists(liveRoomBean.getLive_id());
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


    @Override
    public void onStart() {
        super.onStart();
        // The window exists by onStart, so it is styled here. Its background is made transparent,
        // nothing behind it is dimmed, its width is the full screen width and its height wraps the
        // content.
        Dialog dialog = getDialog();
        if (dialog != null && getActivity() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.dimAmount = 0.0f;
            params.alpha = 1;
            params.width = ScreenUtils.getScreenWidth(getActivity());
            params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Fetches the goods attached to the live room. With status 2000, a non-empty list is appended
     * to mData and an empty one shows the no-data view; any other status leaves the screen as it
     * is. Errors are only logged.
     */
    public void getBringGoodsLists(int live_id) {

        // The loading dialog is created lazily and reused; it is shown from the second call on,
        // and the isShowing checks in the callbacks dismiss it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        } else {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        RequestApi.getInstance().getBringGoodsLists(live_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BringGoodsDetailBean>() {
                    @Override
                    public void onCompleted() {
                        Log.e("xx", "");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("xx", "" + e.toString());
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(BringGoodsDetailBean bean) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        if (bean.getStatus() == 2000) {

                            if (bean.getData().size() > 0) {
                                addBringGoods(bean);
                            } else {
                                rl_nodata.setVisibility(View.VISIBLE);
                            }

                        }

                    }
                });
    }

    /**
     * Posts the new explain state of one goods item as string form fields. With status 2000 the
     * local list is updated through upGoodsExplain with the same goods_id and status; any other
     * status or an error leaves the list unchanged.
     */
    public void addExplainGoods(int live_id, int goods_id, int status) {

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        } else {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        RequestApi.getInstance().addExplainGoods(new HashMap<String, String>() {{
            put("live_id", String.valueOf(live_id));
            put("goods_id", String.valueOf(goods_id));
            put("status", status + "");
        }})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DeleteRoomBean>() {
                    @Override
                    public void onCompleted() {
                        Log.e("xx", "");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("xx", "" + e.toString());
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(DeleteRoomBean bean) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        if (bean.getStatus() == 2000) {
                            upGoodsExplain(goods_id,status);

                        }

                    }
                });

    }
    /**
     * Applies a confirmed change so that only items with the matching id can stay explained, and
     * every other item is cleared. Example with items 5, 7 and 9: a call with 7 and status 1 sets
     * item 7, passes it to the listener and clears 5 and 9. A later call with 7 and status 0
     * clears all three and notifies nobody.
     */
    private void upGoodsExplain(int goods_id,int status) {
        for (LiveGoodDetailsBean bean : mData) {
           if(bean.getGoods_id()==goods_id){
               if (status==1){
                   bean.setExplain(true);
                   if (mOnListener != null) {
                       mOnListener.updateExplainGoods(bean);
                   }

               }else {
                   bean.setExplain(false);
               }

           }else {
                bean.setExplain(false);
           }
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Copies the display fields of each server entry into a list item. A live_status of 1 becomes
     * explained and any other value becomes not explained. Items are appended after any earlier
     * ones.
     */
    private void addBringGoods(BringGoodsDetailBean bean) {
        for (BringGoodsDetailBean.DataBean databean : bean.getData()) {
            LiveGoodDetailsBean bean1 = new LiveGoodDetailsBean();
            bean1.setThumb(databean.getThumb());
            bean1.setDes(databean.getDes());
            bean1.setTitle(databean.getTitle());
            bean1.setGoods_id(databean.getGoods_id());
            bean1.setPrice(databean.getPrice());

            if (databean.getLive_status()==1){
                bean1.setExplain(true);

            }else {
                bean1.setExplain(false);
            }

            mData.add(bean1);
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * Within this class only updateExplainGoods is called, and only when an item is switched on.
     */
    public interface OnListener {
        void cancel();

        void updateExplainGoods(LiveGoodDetailsBean bean);

    }
}
