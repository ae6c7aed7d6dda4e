/*
 * Lists one user's live rooms in a two-column staggered grid. Pages are fetched from RequestApi
 * and turned into LiveRoomBean items in mData, a list the adapter shares by reference. onResume
 * and pull-to-refresh reload page 1 and replace the list; load-more requests the next page and
 * appends it. Tapping an item opens an edit screen or a finished screen depending on its status.
 * Delete asks the server first and then removes the tapped index. Each request shows the loading
 * dialog and hides the empty and failure panels until the response decides which to show.
 */
package com.beldaria.ymylive.lvb.myliveroom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.liteav.demo.lvb.R;
import com.beldaria.httplib.Bean.DeleteRoomBean;
import com.beldaria.httplib.Bean.LiveRoomListsBean;
import com.beldaria.httplib.RequestApi;
import com.beldaria.ymylive.lvb.myliveroom.bean.LiveRoomBean;
import com.beldaria.ymylive.lvb.utils.ScreenUtils;
import com.beldaria.ymylive.lvb.widget.LoadingDialog;
import com.beldaria.ymylive.lvb.widget.OnLoadMoreListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的直播间
 */
public class MyLiveRoomActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private MyRecyclerAdapter adapter;
    /**
     * Passed to MyRecyclerAdapter without copying, so every add, clear or remove here must be
     * followed by a notify call to keep the grid in step.
     */
    private List<LiveRoomBean> mData = new ArrayList<>();
    private RelativeLayout mPublishbtn;
    /**
     * Screen width in pixels, used by addDatas to size each card.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    private RelativeLayout mRlnewworkfail;
    private RelativeLayout mRlnodata;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Page number for the next request; page 1 means the response replaces the list instead of
     * appending to it.
     */
    private int curpage = 1;
    private Context mContext;
    private TextView mTvNodata;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Taken from the "uid" extra, or 0 when the extra is absent.
     */
    private int userId;
    private String cover_image;
    private String nick_name;
    private ImmersionBar mImmersionBar;
    /**
     * Spacing is chosen by span index, which is 0 for the left column and 1 for the right in this
     * two-column grid. Each card gets 7dp on top. The left column gets 15dp on its left and 7dp on
     * its right, while the right column gets 0 on its left and 15dp on its right, giving 15dp
     * outer margins and a 7dp gap.
     */
    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // With no data no offsets are applied at all.
            if (mData == null || mData.size() == 0) {
                return;
            }
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            int position = params.getSpanIndex();
            if (position < 0 || position >= mData.size()) {
                return;
            }
            Object obj = mData.get(position);
            if (obj == null || !(obj instanceof LiveRoomBean)) {
                return;
            }
            int headH = ScreenUtils.dip2px(getApplicationContext(), 15);
            int space = ScreenUtils.dip2px(getApplicationContext(), 7);
            if (position % 2 == 1) {
                outRect.set(0, space, headH, 0);
            } else {
                outRect.set(headH, space, space, 0);
            }
        }
    };
    private LoadingDialog loadingDialog;
    private LiveRoomListsBean mLiveRoomListsEntity;
    private Handler handler = new Handler();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mylive_room_layout);
        mContext = this;
        mHeight = ScreenUtils.getScreenHeight(this);
        mWidth = ScreenUtils.getScreenWidth(this);

        mRlnewworkfail = findViewById(R.id.rl_newwork_fail);
        mRlnodata = findViewById(R.id.rl_newwork_nodata);
        mRecyclerView =  findViewById(R.id.recyclerView);
        mTvNodata = findViewById(R.id.tv_nodata);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two vertical columns; the cards keep the fixed heights set in addDatas.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.addItemDecoration(itemDecoration);
        userId = getIntent().getIntExtra("uid", 0);
        cover_image = getIntent().getStringExtra("cover_image");
        nick_name = getIntent().getStringExtra("nick_name");
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white).autoStatusBarDarkModeEnable(true, 0.2f)
                .init();

        smartRefreshLayout = findViewById(R.id.smartrefresshlayout);

        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request, and onNext appends the result because
                // the page is no longer 1.
                curpage++;
                getLiveRoomLists(userId, curpage);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Going back to page 1 makes onNext clear the list before adding the fresh rows.
                curpage = 1;
                getLiveRoomLists(userId, curpage);
            }
        });

        adapter = new MyRecyclerAdapter(this, mData);
        mRecyclerView.setAdapter(adapter);
        mPublishbtn = findViewById(R.id.rl_publish_live);
        mPublishbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyLiveRoomActivity.this, PublishLiveRoomActivity.class);
                intent.putExtra("livemode", 1);//新建直播间为1
                intent.putExtra("uid", userId);
                intent.putExtra("cover_image", cover_image);
                intent.putExtra("nick_name", nick_name);
                startActivity(intent);
            }
        });

        // Status 0 or 1 opens the publish screen in mode 2 with the room and its id; status -1 or
        // -2 opens the finished screen; any other status does nothing.
        adapter.setOnClickListener(new MyRecyclerAdapter.OnItemClickListener() {
            @Override
            public void ItemClickListener(View view, int position) {
                if (mData.get(position).getStatus() == 0 || mData.get(position).getStatus() == 1) {
                    Intent intent = new Intent(MyLiveRoomActivity.this, PublishLiveRoomActivity.class);
                    intent.putExtra("liveroom", position);
                    intent.putExtra("liveroombean", (Serializable) mData.get(position));
                    intent.putExtra("uid", userId);
                    intent.putExtra("live_id", mData.get(position).getId());
                    intent.putExtra("icon_image", cover_image);
                    intent.putExtra("nick_name", nick_name);
                    intent.putExtra("livemode", 2);//我的直播列表中点击为2
                    startActivity(intent);

                } else if (mData.get(position).getStatus() == -1 || mData.get(position).getStatus() == -2) {
                    Intent intent = new Intent(MyLiveRoomActivity.this, MyLiveRoomFinishedActivity.class);
                    // The anchor icon is written onto the shared list item before it is
                    // serialized, so the finished screen receives the cover image.
                    mData.get(position).setAnchor_icon(cover_image);
                    intent.putExtra("liveroombean", (Serializable) mData.get(position));
                    startActivity(intent);
                }
            }

            @Override
            public void ItemLongClickListener(View view, int position) {

            }

            @Override
            public void ItemDeleteListener(View view, int position) {
                // The position comes from the adapter at tap time. The dialog is shown only when
                // it already exists, and the first use just creates it.
                LiveRoomBean liveRoomBean = mData.get(position);//获取改item项的roomid
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(MyLiveRoomActivity.this);
                } else {
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                }
                deleteLiveRoom(liveRoomBean.getId(), position);
            }
        });

        RelativeLayout rl_back_btn = findViewById(R.id.rl_back);
        rl_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Clears any empty or failure panel left by an earlier request before a new one starts.
     */
    private void startnetwork() {
        if (mRlnodata != null) {
            mRlnodata.setVisibility(View.GONE);
        }
        if (mRlnewworkfail != null) {
            mRlnewworkfail.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after onCreate and on every return from the screens opened here, so edits and deletions
     * made elsewhere appear. The adapter is notified right after clearing so it never binds rows
     * that are gone.
     */
    protected void onResume() {
        super.onResume();
        mData.clear();
        adapter.notifyDataSetChanged();
        curpage = 1;
        getLiveRoomLists(userId, curpage);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A null response or null data leaves the list untouched. The adapter is notified only when at
     * least one row was added.
     */
    private void addDatas(LiveRoomListsBean liveroombean) {
        int count = 0;
        if (liveroombean == null || liveroombean.getData() == null) {
            return;
        }
        for (LiveRoomListsBean.DataBean mBean : liveroombean.getData()) {
            LiveRoomBean mRoomBean = new LiveRoomBean();
            // Integer math giving about 0.6 of the screen width. For example, a width of 1080
            // gives 1080*169/375 = 486, and 486*225/169 = 647 pixels.
            mRoomBean.setHeight((mWidth * 169 / 375) * 225 / 169);
            mRoomBean.setCover_path(mBean.getThumb());
            mRoomBean.setStarttime(mBean.getStarttime());
            mRoomBean.setTitle(mBean.getTitle());
            mRoomBean.setId(mBean.getId());
            mRoomBean.setStatus(mBean.getLive_status());
            mRoomBean.setLikeCount(mBean.getLikeCount());
            mRoomBean.setGoods_count(mBean.getGoods_count());
            mData.add(mRoomBean);
            count++;
        }
        if (count > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The request runs on the io scheduler and its callbacks run on the main thread, so they may
     * touch views. The parameter curpage hides the field, and the callbacks read this copy.
     */
    public void getLiveRoomLists(int userId, int curpage) {
        startnetwork();

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        } else {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        RequestApi.getInstance().getLiveRoomLists(userId, curpage).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LiveRoomListsBean>() {
            @Override
            public void onCompleted() {
                Log.e("xx", "");
            }

            // Both refresh indicators are stopped because either gesture may have started this
            // call. The failure panel appears only when no rows are showing.
            @Override
            public void onError(Throwable e) {

                Log.e("xx", "" + e.toString());
                smartRefreshLayout.finishLoadMore();
                smartRefreshLayout.finishRefresh();
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                if (mData.size() == 0) {
                    mRlnewworkfail.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNext(LiveRoomListsBean bean) {

                // Only status 2000 counts as success; any other status shows a toast and keeps the
                // current rows.
                if (bean.getStatus() == 2000) {
                    if (curpage == 1) {
                        mData.clear();
                        adapter.notifyDataSetChanged();
                    }
                    addDatas(bean);

                    // An empty page shows the no-data panel when nothing is listed; otherwise it
                    // marks the footer as having no more data so load-more stops.
                    if (bean.getData().size() == 0) {
                        if (mData.size() == 0) {
                            mRlnodata.setVisibility(View.VISIBLE);
                            mTvNodata.setText(mContext.getResources().getString(R.string.livenodata));
                        } else {
                            smartRefreshLayout.setNoMoreData(true);
                        }
                    }

                } else {
                    Toast.makeText(MyLiveRoomActivity.this, "获取直播列表错误!", Toast.LENGTH_SHORT).show();
                }
                // Both are finished because only one of refresh or load-more was active.
                smartRefreshLayout.finishLoadMore();//加载完成
                smartRefreshLayout.finishRefresh();//刷新成功
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Any onNext removes the row at the index captured at tap time; the response body is not
     * inspected.
     */
    public void deleteLiveRoom(int roomId, int position) {

        RequestApi.getInstance().deleteLiveRoom(roomId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<DeleteRoomBean>() {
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
                Toast.makeText(MyLiveRoomActivity.this, "删除直播间错误", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onNext(DeleteRoomBean bean) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                mData.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Records the last visible index in each column while scrolling. When scrolling stops and the
     * right column's last index plus one equals the item count, it only writes a log line.
     */
    private void initLoadMoreListener() {

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Stays null until the first onScrolled call fills it.
            int[] lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //滚动停止时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //recyclerView滚动到最底部时 + 1 = 列表总数 = 最后一个可见项目索引
                    if ((lastVisibleItem[1] +1) ==adapter.getItemCount()) {
                        Log.e("tag", "xxx");
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The array of size 2 receives one last-visible index per span.
                lastVisibleItem =((StaggeredGridLayoutManager)(recyclerView.getLayoutManager())) .findLastVisibleItemPositions(new int[2]);
            }
        });

    }

}
