/*
 * Shows a paged, filterable list of customers and opens a detail screen for a tapped row. The
 * filters are city code, rating sort, sex, good-at type and a search key, and all of them are sent
 * together on every list request. Most filter changes call mRefreshLayout.autoRefresh(), whose
 * listener resets page to 1 and calls initData; scrolling to the end increments page instead. The
 * sex and good-at option lists come from one config request, cached in map, and feed two popup
 * dialogs that write their selections back into the filter fields.
 */
package com.zx.ymy.ui.custom.travel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.zx.ymy.R
import com.zx.ymy.adapter.CustomerAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.dialog.LanguageSelectDialog
import com.zx.ymy.entity.CustomerData
import com.zx.ymy.entity.Value
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.CustomTGApi
import com.zx.ymy.ui.CityPickerActivity
import com.zx.ymy.util.ListEmptyView
import com.zx.ymy.util.MyUtils
import kotlinx.android.synthetic.main.activity_customer.*

class CustomerActivity : BaseActivity(),View.OnClickListener{
    // Set by the tab clicks and read by changeTab: 1 highlights the sex tab, 2 highlights the
    // good-at tab, and any other value leaves both unhighlighted.
    var tabType = 0
    private var page = 1
    private var sex = ""
    private var goodAtType = ""
    // Config key to its option list, for example "sex" or "goodat-type"; stays empty until a
    // config response with at least one entry arrives.
    private var  map:HashMap<String,List<Value>> = hashMapOf()
    private lateinit var adapter:CustomerAdapter
    private var sort = ""
    private var cityCode = ""
    // Search text from the last IME search action; it stays in force for later refreshes and page
    // loads.
    private var currentKey = ""

    override fun onClick(v: View?) {
        when(v?.id){
            com.zx.zsh.R.id.mImageBack->finish()
            com.zx.zsh.R.id.mLinearAddress->{
                tabType = 0
                startActivityForResult(Intent(this, CityPickerActivity::class.java), 101)
            }
            com.zx.zsh.R.id.mLinearServicePoint->{
                tabType = 0
                // Toggles between no sort and "rating-desc", and colours the label to show which
                // one is active.
                if (sort.isEmpty()){
                    sort = "rating-desc"
                    mTextServicePoint.setTextColor(ContextCompat.getColor(this,R.color.colorAccent))
                }else{
                    sort = ""
                    mTextServicePoint.setTextColor(ContextCompat.getColor(this,R.color.color28282c))
                }
                mRefreshLayout.autoRefresh()
            }
            com.zx.zsh.R.id.mLinearSex->{
                tabType = 1
                // The config is fetched only while the cache is empty; after that, both tabs reuse
                // the cached lists.
                if (map.isEmpty()){
                    getCustomerConfig("sex")
                }else{
                    setData("sex")
                }
            }
            com.zx.zsh.R.id.mLinearGoodAt->{
                tabType = 2
                if (map.isEmpty()){
                    getCustomerConfig("goodat-type")
                }else{
                    setData("goodat-type")
                }
            }
        }
    }
    override fun getContentId(): Int {
        return R.layout.activity_customer
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initListener()
        // Runs after initListener so that the refresh listener is already set and this first
        // refresh loads page 1.
        mRefreshLayout.autoRefresh()
    }
    override fun getToolbar(): Toolbar? {
        return null
    }
    private fun initView(){
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .autoStatusBarDarkModeEnable(true, 0.2f)
            .init()
        mImageBack.setOnClickListener(this)
        mLinearServicePoint.setOnClickListener(this)
        mLinearSex.setOnClickListener(this)
        mLinearGoodAt.setOnClickListener(this)
        mLinearAddress.setOnClickListener(this)

        mRecycleView.layoutManager = LinearLayoutManager(this)
        adapter = CustomerAdapter(R.layout.item_customer)
        adapter.setEnableLoadMore(true)
        mRecycleView.adapter = adapter
    }
    // Requests the current page with all filters and either replaces the list (page 1) or appends
    // to it.
    private fun initData(){
        val flowable = NetWorkHelper.instance().createApi(CustomTGApi::class.java)
            .getCustomerList(page,cityCode,sex,goodAtType,sort,currentKey)
        runRx(flowable,{
            mRefreshLayout.finishRefresh()
            it?.run {
                val lastPage = lastPage
                if (page == 1){
                    val data1 = data
                    // With an empty first page, the list is cleared and the "暂无数据" placeholder
                    // view is shown.
                    if (data1 == null || data1.isEmpty()) {
                        adapter.setNewData(null)
                        adapter.emptyView = ListEmptyView(
                            mRecycleView,
                            "暂无数据"
                        ).root
                    } else {
                        mRecycleView.scrollToPosition(0)
                        adapter.setNewData(it.data)
                    }
                }else{
                    adapter.addData(it.data)
                    adapter.loadMoreComplete()
                }
                // Stops further load-more calls once the server's lastPage is reached; for
                // example, with page 2 and lastPage 2 nothing more is requested.
                if (page >= lastPage){
                    adapter.loadMoreEnd()
                }

            }
        },{
            // On failure of a later page, page is stepped back so the next load-more asks for the
            // same page again; for example, a failed page 3 sets page to 2, and the next scroll
            // brings it back to 3.
            mRefreshLayout.finishRefresh()
            if(page == 1){
                adapter.setNewData(null)
            } else {
                page--
                adapter.loadMoreComplete()
            }
        })
    }
    private fun initListener(){
        mRefreshLayout.setOnRefreshListener {
            page = 1
            initData()
        }
        // Each scroll to the end requests the next page through the shared page counter.
        adapter.setOnLoadMoreListener({
            page++
            initData()
        }, mRecycleView)
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val customerData = adapter.data[position] as CustomerData
            var role = customerData.role
            // Uses role_zh when role is null or empty, and the chosen value decides which activity
            // MyUtils.toActivityClass returns.
            if (role.isNullOrEmpty()){
                role = customerData.role_zh
            }
            val toClass = MyUtils.toActivityClass(role)
            startActivity(
                Intent(this, toClass)
                    .putExtra("userId",customerData.id)
                    .putExtra("userName",customerData.nickname)
            )
        }
        //edit监听
        mEditSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Search calls initData directly rather than autoRefresh, so the refresh header is
                // not shown; returning true consumes the action.
                page = 1
                currentKey = v.text.toString()
                initData()
                MyUtils.closeActivityKeybord(this)
                true
            } else {
                false
            }
        }

    }
    // The type is passed through so that the tab that caused the fetch opens its dialog once the
    // cache is filled.
    private fun getCustomerConfig(type:String){
        val flowable = NetWorkHelper.instance().createApi(CustomTGApi::class.java).getCustomerConfig()
        runRxLoading(flowable,{
            it?.run {
                // An empty response leaves map empty and opens no dialog, so the next tab click
                // fetches again.
                if (isNotEmpty()){
                    for (data in it) {
                        map[data.key] = data.value
                    }
                    setData(type)


                }

            }
        })
    }
    // Turns the cached options for a type into display names, keeping the config order; a missing
    // or empty list gives the dialog no entries.
    private fun setData(type: String){
        val valueList = map[type]
        val mDataList = ArrayList<String>()//tab内容
        if (valueList != null && valueList.isNotEmpty()){
            for (value in valueList) {
                mDataList.add(value.name)
            }

        }
        when(type){
            "sex"->{
                selectSex(mDataList)
            }
            "goodat-type"->{
                selectGoodAtType(mDataList)
            }
        }

    }

    private var sexSelectDialog:LanguageSelectDialog?= null
    // The dialog is built only once, with the names from the first call; later calls show that
    // same instance again.
    private fun selectSex(dataList: List<String>){
        if (sexSelectDialog == null) {
            sexSelectDialog = LanguageSelectDialog(this, dataList,true,0)
                .setLanguageCallBack{ it ->
                    val valueList = map["sex"]
                    Log.d("chh","list.size:${valueList?.size} it.size${it.size}"  )
                    // The filter is rebuilt from scratch on each confirm, matching selected names
                    // back to their values.
                    sex = ""
                    valueList?.run {
                        for (value in valueList) {
                            if (it.contains(value.name)){
                                // Selected values are joined with commas; for example, if options
                                // named A and B have values 1 and 2 and both are picked, sex
                                // becomes "1,2".
                                sex += "${if (sex.isEmpty()) value.value else ","+value.value}"

                            }

                        }
                    }
                    mRefreshLayout.autoRefresh()
                }.setReSetCallBack {
                    // The reset callback clears the filter and reloads the list from page 1.
                    sex = ""
                    mRefreshLayout.autoRefresh()
                }
            XPopup.Builder(this).atView(mViewLine)
                .asCustom(sexSelectDialog).show()
        } else {
            sexSelectDialog?.show()
        }
    }
    private var goodAtTypeSelectDialog:LanguageSelectDialog?= null
    private fun selectGoodAtType(dataList: List<String>){
        if (goodAtTypeSelectDialog == null) {
            // Built only once, in the same way as the sex dialog, and it joins the selected values
            // with commas into goodAtType.
            goodAtTypeSelectDialog = LanguageSelectDialog(this, dataList,false,3)
                .setLanguageCallBack{ it ->
                    val valueList = map["goodat-type"]
                    Log.d("chh","list.size:${valueList?.size} it.size${it.size}"  )
                    goodAtType = ""
                    valueList?.run {
                        for (value in valueList) {
                        if (it.contains(value.name)){
                            goodAtType += "${if (goodAtType.isEmpty()) value.value else ","+value.value}"

                        }

                        }
                   }
                    mRefreshLayout.autoRefresh()
                }.setReSetCallBack {
                    goodAtType = ""
                    mRefreshLayout.autoRefresh()
                }
            XPopup.Builder(this).atView(mViewLine)
                .asCustom(goodAtTypeSelectDialog).show()
        } else {
            goodAtTypeSelectDialog?.show()
        }
    }

    // Handles the city picker started with request code 101; other results are ignored.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //城市选择
        if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null) {
            val name = data.getStringExtra("name")
            if (!name.isNullOrEmpty()){
                // Names longer than three characters are cut to three and followed by "..."; for
                // example, a five-character name shows its first three characters plus "...".
                if (name.length <= 3){
                    mTextAddress.text = name
                }else{
                    var name3 = name.subSequence(0, 3)
                    mTextAddress.text = "${name3}..."
                }
            }
            // The code extra is read even when name is empty, and the list then reloads with it.
            cityCode = data.getStringExtra("code")
            mRefreshLayout.autoRefresh()
        }
    }

    // Updates the colour and triangle icon of the sex and good-at tabs from tabType.
    fun changeTab(){
        mTextSex.setTextColor(ContextCompat.getColor(this, if(tabType == 1) R.color.colorAccent else R.color.color28282c))
        mImageSex.setImageResource(if (tabType == 1) R.mipmap.positive_triangle else R.mipmap.reverse_triangle)

        mTextGoodAt.setTextColor(ContextCompat.getColor(this, if(tabType != 2) R.color.color28282c else R.color.colorAccent))
        mImageGoodAt.setImageResource(if (tabType != 2) R.mipmap.reverse_triangle else R.mipmap.positive_triangle)
    }

    // When the screen leaves the foreground, a running pull-to-refresh is ended.
    override fun onStop() {
        super.onStop()
        if (mRefreshLayout?.getState() == RefreshState.Refreshing) {//刷新的时候返回主页释放掉刷新
            mRefreshLayout?.finishRefresh()
        } else {
            // An unfinished load-more is cancelled in the same way as a failed one: page is
            // stepped back so the page is requested again later.
            if (adapter.isLoading) {
                page--
                adapter.loadMoreComplete()
            }
        }
    }

}
