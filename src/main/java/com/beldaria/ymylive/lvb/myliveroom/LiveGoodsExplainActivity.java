/*
 * Shows the goods attached to one live room and lets the host mark one as being explained.
 * onCreate reads live_id from the intent, hands mData to a LiveGoodsExplainAdapter and requests
 * the goods list; a reply with status 2000 is copied into mData. Tapping an item's explain button
 * comes back through ItemClickListener, which posts that goods id to the server, and on success
 * upGoodsExplain flags the items with that id and clears all others. Both requests share the
 * single loadingDialog field.
 */
package com.beldaria.ymylive.lvb.myliveroom;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.tencent.liteav.demo.lvb.R;
import com.beldaria.httplib.Bean.DeleteRoomBean;
import com.beldaria.httplib.Bean.LiveGoodDetailsBean;
import com.beldaria.httplib.RequestApi;
import com.beldaria.httplib.RequestService;
import com.beldaria.ymylive.lvb.myliveroom.bean.BringGoodsDetailBean;
import com.beldaria.ymylive.lvb.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*
 *    Desc: 直播间 商品能力 讲解商品列表
 */
public class LiveGoodsExplainActivity extends BaseActivity implements View.OnClickListener, LiveGoodsExplainAdapter.OnItemClickListener {

    private Context mContext;
    // 1.1 商品列表
    private List<LiveGoodDetailsBean> mData = new ArrayList<>();
    private LiveGoodsExplainAdapter adapter;
    private RelativeLayout btn_cancel;
    private RecyclerView mRecyclerView;
    private LoadingDialog loadingDialog;
    /**
     * Room id sent with both requests; it is 0 when the intent carries no "live_id" extra.
     */
    private int live_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_room_explain_goods_layout);
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).autoStatusBarDarkModeEnable(true, 0.2f).init();
        btn_cancel = findViewById(R.id.rl_top_layout);
        btn_cancel.setOnClickListener(this);

        mContext = this;
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(LiveGoodsExplainActivity.this));
        live_id = getIntent().getIntExtra("live_id", 0);
        // The adapter starts with the empty mData and fills in once the first request returns.
        adapter = new LiveGoodsExplainAdapter(this, mData);
        adapter.setOnClickListener(this);
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        getBringGoodsLists(live_id);
    }

    //1.1 直播间带货商品列表
    public void getBringGoodsLists(int live_id) {
        // The dialog is only created on the first call and shown on later calls; the isShowing
        // checks in the callbacks close it again.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        } else if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        RequestApi.getInstance()
                .getBringGoodsLists(live_id)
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
                        // Only status 2000 counts as success; any other reply just closes the
                        // dialog and leaves the list unchanged.
                        if (bean.getStatus() == 2000) {
                            // addBringGoods appends, so calling getBringGoodsLists a second time
                            // would list each item twice.
                            addBringGoods(bean);
                        }
                    }
                });
    }

    //1.2 讲解商品
    public void addExplainGoods(int live_id, int goods_id) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        } else if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        RequestService requestService = RequestApi.getInstance();
        Map<String, String> parms = new HashMap<>();
        // The request carries live_id, goods_id and a fixed status of "1", all sent as strings.
        parms.put("live_id", String.valueOf(live_id));
        parms.put("goods_id", String.valueOf(goods_id));
        parms.put("status", "1");
        requestService.addExplainGoods(parms)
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
                        // The local explain flags change only after the server accepts the
                        // request, so a failed call leaves the old marking on screen.
                        if (bean.getStatus() == 2000) {
                            upGoodsExplain(goods_id);
                        }
                    }
                });
    }

    private void addBringGoods(BringGoodsDetailBean bean) {
        // Each server item is copied into a LiveGoodDetailsBean, the type the adapter binds.
        for (BringGoodsDetailBean.DataBean item : bean.getData()) {
            LiveGoodDetailsBean addBean = new LiveGoodDetailsBean();
            addBean.setThumb(item.getThumb());
            addBean.setDes(item.getDes());
            addBean.setTitle(item.getTitle());
            addBean.setGoods_id(item.getGoods_id());
            addBean.setPrice(item.getPrice());
            // Only live_status 1 marks an item as being explained; e.g. 0 or 2 both give false.
            if (item.getLive_status() == 1) {
                addBean.setExplain(true);
            } else {
                addBean.setExplain(false);
            }
            mData.add(addBean);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Only rl_top_layout is registered as a click target in this class, and it closes the
        // screen.
        int id = view.getId();
        if (id == R.id.btn_cancel) {
            finish();
        } else if (id == R.id.ll_share_livebill) {
            Toast.makeText(mContext, "wx开发中...", Toast.LENGTH_SHORT);
        } else if (id == R.id.ll_share_wx) {
            Toast.makeText(mContext, "开发中...", Toast.LENGTH_SHORT);
        } else if (id == R.id.rl_top_layout) {
            finish();
        }
    }

    private void setGoodsExplain(boolean isTrue) {

    }

    //点击商品讲解事件
    @Override
    public void ItemClickListener(View view, int position) {
        // The position comes from the adapter's layout position and indexes the same mData the
        // adapter shows.
        addExplainGoods(live_id, mData.get(position).getGoods_id());
    }

    @Override
    public void ItemLongClickListener(View view, int position) {

    }

    @Override
    public void ItemDeleteListener(View view, int position) {

    }

    //点击讲解后更新状态
    private void upGoodsExplain(int good_id) {
        // Items are matched by goods id, not by position. For example, with ids 5, 7 and 9 and a
        // tap on 7, the flags become false, true, false; if two items had id 7, both would be set
        // to true.
        for (LiveGoodDetailsBean addBean : mData) {
            if (addBean.getGoods_id() == good_id) {
                addBean.setExplain(true);
            } else {
                addBean.setExplain(false);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
