/*
 * Lets the user pick a destination city and enter a phone number, then opens
 * CompleteTravelInfoActivity with both, while showing two horizontal lists filled from the
 * network. On creation the views and listeners are set up, then recommended customizers are
 * requested with an empty city code and boutiques with HomeActivity.locationAdCode.
 * CityPickerActivity returns a name and code through onActivityResult. These are kept in fields,
 * shown in the address view and used to reload only the customizer list. The release button reads
 * the same fields, so a city must be picked before it will proceed.
 */
package com.zx.ymy.ui.custom.travel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SizeUtils
import com.gyf.immersionbar.ImmersionBar
import com.zx.ymy.R
import com.zx.ymy.adapter.PlayStyleAdapter
import com.zx.ymy.adapter.RecommendCustomerAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.entity.BoutiquesData
import com.zx.ymy.entity.RecommendTGData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.CustomTGApi
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.ui.CityPickerActivity
import com.zx.ymy.ui.HomeActivity
import com.zx.ymy.ui.mine.bClient.distribution.group.WithTheGroupActivity
import com.zx.ymy.ui.mine.bClient.distribution.group.WithTheGroupDetailActivity
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.ListEmptyView
import com.zx.ymy.util.MyUtils
import com.zx.ymy.widget.ReboundHScrollView
import com.zx.ymy.widget.RecommendMoreView

/**
 * The activity is its own click listener, registered in initView on the address row and the
 * release text, and onClick routes by view id.
 */
class CustomTravelActivity : BaseActivity(), View.OnClickListener {

    /**
     * Both stay empty until the city picker returns, and an empty name blocks release. The code is
     * sent as the "code" extra and used as the customizer city filter.
     */
    private var name = ""
    private var code = ""

    /**
     * Lazy adapters are first created in initView when attached, so the network callbacks later
     * fill those same instances.
     */
    private val optimizedGuideAdapter: RecommendCustomerAdapter by lazy { RecommendCustomerAdapter(R.layout.item_custom_recommend) }
    private val playStyleAdapter: PlayStyleAdapter by lazy { PlayStyleAdapter(R.layout.item_play_style) }

    companion object{
        /**
         * Matched in onActivityResult so that only results from the city picker are handled.
         */
        const val RequestCode = 1001
    }

    override fun onClick(v: View?) {
        when(v?.id){
            com.zx.zsh.R.id.mLinearAddress -> {
                ActivityUtils.startActivityForResult(this, CityPickerActivity::class.java, RequestCode)
            }

            com.zx.zsh.R.id.mTextRelease -> {
                // Checks run in order: destination picked, phone not empty, then phone format via
                // RegexUtils.isMobileSimple. Only when all pass does it navigate, passing code,
                // phone and cityName.
                val mobile = findViewById<EditText>(R.id.mEditPhone).text.toString()
                if (name.isEmpty()) {
                    showError("请选择目的地")
                } else if (mobile.isEmpty()) {
                    showError("请填写手机号，便于联系您")
                } else if (!RegexUtils.isMobileSimple(mobile)) {
                    showError("请填写正确的手机号")
                } else {
                    startActivity(
                        Intent(
                            this,
                            CompleteTravelInfoActivity::class.java
                        ).putExtra("code", code).putExtra("phone", mobile).putExtra("cityName", name)
                    )
                }
            }
        }
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        initListener()
        // The empty city code is the initial request. A picked city later reloads only this list,
        // while boutiques keep the home location code.
        getRecommendCustomer("")
        getRecommendYoupin(HomeActivity.locationAdCode)
    }


    private fun initView() {
        // ImmersionBar resets any earlier bar settings and pads the toolbar below the status bar.
        ImmersionBar.with(this)
            .reset()
            .titleBar(findViewById<Toolbar>(R.id.toolbar))
            .init()
        findViewById<Toolbar>(R.id.toolbar).navigationIcon = ContextCompat.getDrawable(this,R.mipmap.back_white)
        findViewById<TextView>(R.id.mTextTitle).text = this.resources.getString(R.string.custom_travel)
        findViewById<TextView>(R.id.mTextTitle).setTextColor(ContextCompat.getColor(this,R.color.white))

        findViewById<LinearLayout>(R.id.mLinearAddress).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextRelease).setOnClickListener(this)


        //精选玩法
        val managerStyle = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mRecyclePlayStyle).layoutManager = managerStyle
        // Orientation is set after the manager is assigned, which still applies because it is the
        // same manager object.
        managerStyle.orientation = RecyclerView.HORIZONTAL
        findViewById<RecyclerView>(R.id.mRecyclePlayStyle).addItemDecoration(ItemDivider()
            .setDividerWith(SizeUtils.dp2px(10f))
            .setDividerColor(ContextCompat.getColor(this, R.color.white)))
        // Load more is enabled on the play style list, with RecommendMoreView drawn as its footer.
        playStyleAdapter.setEnableLoadMore(true)
        findViewById<RecyclerView>(R.id.mRecyclePlayStyle).adapter = playStyleAdapter
        playStyleAdapter.setLoadMoreView(RecommendMoreView())


        //推荐导游
        val manager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mRecycleGuide).layoutManager = manager
        manager.orientation = RecyclerView.HORIZONTAL
        findViewById<RecyclerView>(R.id.mRecycleGuide).addItemDecoration(ItemDivider()
            .setDividerWith(SizeUtils.dp2px(10f))
            .setDividerColor(ContextCompat.getColor(this, R.color.white)))
        findViewById<RecyclerView>(R.id.mRecycleGuide).adapter = optimizedGuideAdapter
    }

    private fun initListener(){
        playStyleAdapter.setOnLoadMoreListener({
        }, findViewById(R.id.mRecyclePlayStyle))
        playStyleAdapter.setOnItemClickListener { adapter, view, position ->
            val adapterData = adapter.data[position] as BoutiquesData
            startActivity(Intent(this, WithTheGroupDetailActivity::class.java)
                .putExtra("id", adapterData.id)
                .putExtra("type",0))
        }
        optimizedGuideAdapter.setOnItemClickListener { adapter, view, position ->
            val recommendTGData = adapter.data[position] as RecommendTGData
            // The target screen comes from MyUtils.toActivityClass using role, falling back to
            // role_zh when role is null or empty.
            startActivity(Intent(this, MyUtils.toActivityClass(if (recommendTGData.role.isNullOrEmpty()) recommendTGData.role_zh else recommendTGData.role))
                    .putExtra("userId", recommendTGData.id)
                    .putExtra("userName", recommendTGData.nickname))
        }

        // Over-scrolling the horizontal scroll view opens the full group list with isCClient set
        // to true.
        findViewById<ReboundHScrollView>(R.id.mReboundHScrollView).setCallBack(object : ReboundHScrollView.OnOverScrollCallBack {
            override fun overScroll() {
                startActivity(Intent(this@CustomTravelActivity, WithTheGroupActivity::class.java)
                        .putExtra("isCClient", true))
            }
        })
    }

    private fun initData(){

    }

    private fun getRecommendCustomer(cityCode :String){
        // Asks for 4 customizers for the given city code. A null or empty result clears the list
        // and shows an empty view inside mRecycleGuide, so an earlier city's items do not stay on
        // screen.
        NetWorkHelper.instance().createApi(CustomTGApi::class.java)
            .getRecommendCustomizer(4,cityCode)
            .runRxLoading({ data ->
                if(data.isNullOrEmpty()){
                    optimizedGuideAdapter.setNewData(null)
                    optimizedGuideAdapter?.setEmptyView(ListEmptyView(findViewById(R.id.mRecycleGuide),"暂无相关内容哦~").root)
                }else{
                    optimizedGuideAdapter.setNewData(data)
                }
            })
    }

    private fun getRecommendYoupin(cityCode :String){
        NetWorkHelper.instance().createApi(DistributionApi::class.java)
            .getRecommendBoutiquesList(6,cityCode)
            .runRx({ data ->
                if(data.isNullOrEmpty()){
                    playStyleAdapter.setNewData(null)
                    playStyleAdapter?.setEmptyView(ListEmptyView(findViewById(R.id.mRecyclePlayStyle),"暂无相关内容哦~").root)
                }else{
                    playStyleAdapter.setNewData(data)
                }
            })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or foreign results are ignored, leaving the previous name and code in place.
        if(RequestCode == requestCode && Activity.RESULT_OK == resultCode){
            if (data != null) {
                name = data.getStringExtra("name")
                code = data.getStringExtra("code")

                // Only the customizer list is refreshed for the new city, and the boutique list
                // keeps its first result.
                getRecommendCustomer(code)

                val str = name
                findViewById<TextView>(R.id.mEditAddress).text = str
            }
        }
    }

    override fun getContentId(): Int = R.layout.activity_custom_travel

}
