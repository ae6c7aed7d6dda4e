/*
 * Lets the host pick which of a user's goods to attach to a live room and submits the choice.
 * onCreate first loads the ids of goods already attached to the room into BringGoods. Only after
 * that request ends, whether it succeeds or fails, does it load the first page of the user's
 * goods, so addGoodsdatas can preselect those ids. Taps toggle each item's selected flag in mData,
 * and pull-to-refresh and load-more page through the goods ten at a time. The add button sends
 * every selected item with the live id, and a success or the back button finishes with result code
 * 1 and a count in the "goodsnum" extra.
 */
package com.beldaria.ymylive.lvb.myliveroom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.liteav.demo.lvb.R;
import com.beldaria.httplib.Bean.DeleteRoomBean;
import com.beldaria.httplib.Bean.LiveGoodDetailsBean;
import com.beldaria.httplib.Bean.LiveGoodsBean;
import com.beldaria.httplib.RequestApi;
import com.beldaria.ymylive.lvb.myliveroom.bean.BringGoodsDetailBean;
import com.beldaria.ymylive.lvb.myliveroom.bean.GoodsDetailBean;
import com.beldaria.ymylive.lvb.widget.LoadingDialog;
import com.yancy.imageselector.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LiveGoodsSelectActivity extends BaseActivity implements GoodsSelectAdapter.OnItemClickListener, View.OnClickListener {
    private RelativeLayout mRlBack;
    private RelativeLayout rl_addgoods;
    private GoodsSelectAdapter adapter;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private LoadingDialog loadingDialog;
    private Context mContext;
    private int uid;
    /**
     * Page number of the goods list, starting at 1. Load-more increments it and refresh resets it
     * to 1.
     */
    private int curpage = 1;
    private int startlive = 0;

    /**
     * Ids of goods already attached to the room. getBringGoodsLists fills it once, and it is used
     * to preselect items and as the count returned on back.
     */
    private List<Integer> BringGoods = new ArrayList<>();
    private List<LiveGoodDetailsBean> mData = new ArrayList<>();
    /**
     * Read from the launching intent and set to 0 when the extra is absent. liveid is sent with
     * both the fetch and the submit.
     */
    private int liveid, liveroom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_mylive_goods_select_layout);
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).autoStatusBarDarkModeEnable(true, 0.2f).init();
        mRlBack = findViewById(R.id.rl_back);
        rl_addgoods = findViewById(R.id.rl_addgoods);
        rl_addgoods.setOnClickListener(this);
        liveid = getIntent().getIntExtra("liveid", 0);
        // Back returns the number of goods that were attached when the screen opened, not the
        // current selection, because taps never change BringGoods.
        mRlBack.setOnClickListener(v -> {


            Intent intent = new Intent();
            intent.putExtra("goodsnum", BringGoods.size());
            setResult(1, intent);
            finish();


        });
        mRecyclerView = findViewById(R.id.recyclerView);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        liveroom = getIntent().getIntExtra("liveroom", 0);
        uid = getIntent().getIntExtra("uid", 0);

        smartRefreshLayout = findViewById(R.id.smartrefresshlayout);
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext));

        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is passed as an argument, and getdesignerGoodsLists clears mData only
                // when that argument is 1. So load-more appends to the list and refresh replaces
                // it.
                curpage = curpage + 1;
                getdesignerGoodsLists(uid, curpage);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                curpage = 1;
                getdesignerGoodsLists(uid, curpage);
            }
        });
        adapter = new GoodsSelectAdapter(this, mData);
        adapter.setOnClickListener(this);

        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Starts the chain. The goods list is requested from inside this request's callbacks, not
        // here, so the attached ids are known before any item is built.
        getBringGoodsLists(liveid);
    }

    public void getBringGoodsLists(int live_id) {

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mContext);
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

                        // Even after a failure the first page is still loaded; no item is
                        // preselected in that case.
                        getdesignerGoodsLists(uid, 1);
                    }

                    @Override
                    public void onNext(BringGoodsDetailBean bean) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        // Only status 2000 adds ids to BringGoods; with any other status the list
                        // loads with nothing preselected.
                        if (bean.getStatus() == 2000) {

                            for (BringGoodsDetailBean.DataBean databean : bean.getData()) {
                                BringGoods.add(databean.getGoods_id());
                            }
                        }
                        getdesignerGoodsLists(uid, 1);

                    }
                });
    }

    /**
     * Submits the selected goods. The count is read before the request so the callback can report
     * it.
     */
    public void addLiveGoods(LiveGoodsBean bean) {
        int goodsnum = bean.getBeans().size();

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        } else {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        RequestApi.getInstance().addLiveGoods(
                bean)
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

                        // With status 2000 the screen closes with result code 1. Otherwise the
                        // server's message is shown and the screen stays open, so the host can
                        // submit again.
                        if (bean.getStatus() == 2000) {


                            Intent intent = new Intent();
                            // The whole selection was sent, so its size is the room's count.
                            intent.putExtra("goodsnum", goodsnum);
                            setResult(1, intent);
                            finish();
                        } else {


                            Toast.makeText(LiveGoodsSelectActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });

    }

    /**
     * Requests one page of ten of the user's goods and passes empty strings for the remaining
     * filters. The curpage parameter, not the field, decides in onNext whether to clear the list:
     * page 1 replaces mData and later pages append to it.
     */
    public void getdesignerGoodsLists(int uid, int curpage) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        } else {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        RequestApi.getInstance().getdesignerGoodsLists(uid, curpage, 10, "", "", "", "", "", "", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GoodsDetailBean>() {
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
                        smartRefreshLayout.finishLoadMore();
                        smartRefreshLayout.finishRefresh();
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.datafail), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(GoodsDetailBean bean) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (curpage == 1) {
                            mData.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // Only code 0 counts as success. An empty page then marks that there is no
                        // more data, which stops load-more. The refresh and load-more indicators
                        // are closed after success and after an error.
                        if (bean.getCode() == 0) {

                            if (bean.getData().getData().size() == 0) {
                                smartRefreshLayout.setNoMoreData(true);
                            } else {
                                addGoodsdatas(bean);

                            }
                        }
                        smartRefreshLayout.finishLoadMore();
                        smartRefreshLayout.finishRefresh();


                    }
                });
    }

    /**
     * 将商品数据转换为列表项，已带货的商品标记为选中
     *
     * @param bean 商品列表数据
     */
    private void addGoodsdatas(GoodsDetailBean bean) {
        for (GoodsDetailBean.DataBeanX.DataBean databean : bean.getData().getData()) {
            LiveGoodDetailsBean bean1 = new LiveGoodDetailsBean();
            bean1.setThumb(databean.getCover_image());
            bean1.setPrice(databean.getSale_price());
            bean1.setGoods_id(databean.getId());
            bean1.setDes(databean.getDescription());
            bean1.setTitle(databean.getTitle());
            bean1.setType(databean.getType());
            bean1.setType_zh(databean.getType_zh());
            // Preselection depends on BringGoods being filled first, and the call order from
            // getBringGoodsLists ensures that. Example: with attached ids 3 and 8, a page holding
            // ids 3, 4 and 8 is added with items 3 and 8 selected and item 4 not selected.
            if (BringGoods.contains(bean1.getGoods_id())) {

                bean1.setSeclect(true);
            } else {
                bean1.setSeclect(false);
            }

            mData.add(bean1);
        }
        adapter.notifyDataSetChanged();

    }


    @Override
    public void ItemClickListener(View itemView, int position) {
        // Toggles only the local flag; nothing is sent until the add button is pressed.
        boolean seclect = mData.get(position).getSeclect();
        mData.get(position).setSeclect(!seclect);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void ItemDeleteListener(View itemView, int position) {

    }

    @Override
    public void ItemLongClickListener(View itemView, int position) {

    }

    @Override
    public void onClick(View v) {
        // Collects every selected item in mData into one request with the live id. This includes
        // preselected items from all loaded pages. An empty selection is still sent.
        if (v.getId() == R.id.rl_addgoods) {
            LiveGoodsBean bean = new LiveGoodsBean();
            bean.setBeans(new ArrayList<>());
            for (LiveGoodDetailsBean livegoods : mData) {
                if (livegoods.getSeclect()) {
                    bean.getBeans().add(livegoods);
                }

            }
            bean.setLive_id(liveid);

            addLiveGoods(bean);
        }
    }
    /**
     * Image loader that shows the given path with Glide and displays a placeholder drawable while
     * the image loads.
     */
    public class GlideLoader implements ImageLoader {

        @Override
        public void displayImage(Context context, String path, ImageView imageView) {

            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.ic_beauty_bigeye);

            Glide.with(context).load(path).apply(options).into(imageView);
        }
    }
}
