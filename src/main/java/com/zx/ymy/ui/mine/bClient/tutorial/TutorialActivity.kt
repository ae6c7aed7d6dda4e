/*
 * Shows the usage guide as a two-column grid filled by a single request; pulling to refresh
 * reloads it, and tapping an item opens a player for the guide videos. onContentCreate creates the
 * adapter before initData and initListener, which both use it.
 */
package com.zx.ymy.ui.mine.bClient.tutorial

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.SizeUtils
import com.zx.ymy.R
import com.zx.ymy.adapter.TutorialAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.entity.UserGuideData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.UserInfoApi
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.ListEmptyView

import kotlinx.android.synthetic.main.activity_tutorial.*

class TutorialActivity:BaseActivity() {
    private lateinit var adapter:TutorialAdapter
    // Only ever 1, because refresh sets it to 1 and nothing raises it, so the error path always
    // clears the list.
    private var page:Int=1
    override fun getToolbar(): Toolbar? {
        return toolbar
    }
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        ImmersionBar(R.color.white)
        toolbar.background = ContextCompat.getDrawable(this, R.color.white)
        mTextTitle.text="使用指南"

        mRecycleView.layoutManager=GridLayoutManager(this,2)
        // Adds a 7dp gap between grid cells, in the window background colour.
        mRecycleView.addItemDecoration(ItemDivider().setDividerWith(SizeUtils.dp2px(7F)).setDividerColor(ContextCompat.getColor(this,R.color.color_window_bg)))
        adapter=TutorialAdapter(R.layout.item_tutorial)
        mRecycleView.adapter=adapter
    }

    private fun initData() {
        runRx(NetWorkHelper.instance().createApi(UserInfoApi::class.java).getTutorials(page),{
            // finishRefresh runs first in both callbacks, so the refresh indicator stops even when
            // the result is null or the request fails.
            mRefreshLayout.finishRefresh()
            it?:return@runRx
            if (it.isEmpty()){
                adapter.setNewData(null)
                adapter.emptyView=ListEmptyView(mRecycleView,"暂无数据").root
            }else{
                adapter.setNewData(it)
            }
        },{
            mRefreshLayout.finishRefresh()
            if (page==1){
                adapter.setNewData(null)
            }
        })
    }
    private fun initListener(){
        mRefreshLayout.setOnRefreshListener {
            page=1
            initData()
        }

        adapter.setOnItemClickListener { adapter, view, position ->
            val datas=adapter.data as MutableList<UserGuideData>
            // Collects every item's video in adapter order, so position points at the tapped
            // item's entry in UrlList.
            val urls= arrayListOf<String>()
            for (info in datas){
                urls.add(info.video)
            }
            startActivity(Intent(this, TutorialsPlayerActivity::class.java)
                .putExtra("position",position)
                .putStringArrayListExtra("UrlList",urls))

        }
    }

    override fun getContentId()= R.layout.activity_tutorial
}
