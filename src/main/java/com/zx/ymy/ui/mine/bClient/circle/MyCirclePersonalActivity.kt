/*
 * Shows the user's circle members as one flat list split into letter sections, with sticky section
 * headers and a tappable letter index, loaded from getCircleFriendsList with an optional search
 * key. initData turns the server's sections into mData plus four lookup structures: letterList,
 * groups, letterMap and gList. The sticky decoration and the letter-index taps read only those
 * structures, so they must be refilled together with the adapters. A search, pull-to-refresh, an
 * OK result from MyCircleSearchActivity and a finished delete all reload through initData. Row
 * buttons recommend, un-recommend or delete a member through runRxLoading.
 */
package com.zx.ymy.ui.mine.bClient.circle

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zx.ymy.R
import com.zx.ymy.adapter.LetterAdapter
import com.zx.ymy.adapter.MyCirclePersonalSequenceAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.entity.GroupInfo
import com.zx.ymy.entity.UserInfoData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.ManageLibApi
import com.zx.ymy.util.ListEmptyView
import com.zx.ymy.util.MyUtils
import com.zx.ymy.util.StickySectionDecoration

class MyCirclePersonalActivity : BaseActivity(),View.OnClickListener {
    companion object {
        /**
         * Request code passed to startActivityForResult when opening MyCircleSearchActivity;
         * onActivityResult reloads the list only when this code comes back with RESULT_OK.
         */
        const val RequestCode = 5000
        /**
         * Filled from the launching intent's "type" extra, defaulting to 0; it lives in the
         * companion object, so every instance of this activity shares one value.
         */
        var type= 0;
    }
    private lateinit var adapter: MyCirclePersonalSequenceAdapter
    /**
     * Reset to 1 on each search; the error handler clears the member list only while it is 1.
     */
    private var page = 1
    private var searchKey = ""
    /**
     * Holds one section title per server section, in server order, and is the letter adapter's
     * data, so a tap position on the index is an index here.
     */
    private var letterList = arrayListOf<String>()
    /**
     * Maps each flat item position in mData to the title of the section it belongs to.
     */
    private var letterMap = hashMapOf<Int, String>()
    /**
     * Holds every section's members in one list, in section order; it is the member adapter's
     * data.
     */
    private var mData = arrayListOf<UserInfoData>()
    private lateinit var latterAdapter: LetterAdapter

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    override fun getContentId(): Int {
        return R.layout.activity_my_circle_personal
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        type= intent.getIntExtra("type", 0)
        ImmersionBar(R.color.white)



        findViewById<Toolbar>(R.id.toolbar).background = ContextCompat.getDrawable(this, R.color.white)
        findViewById<TextView>(R.id.mTextTitle).text = resources.getString(R.string.my_circle)
        findViewById<ImageView>(R.id.mImageRight).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.mImageRight).setImageResource(R.mipmap.add_circle_orange)
        findViewById<ImageView>(R.id.mImageRight).setOnClickListener {
            startActivityForResult(Intent(this, MyCircleSearchActivity::class.java),
                RequestCode)
        }

        findViewById<RecyclerView>(R.id.mRecycleViewSequence).layoutManager = LinearLayoutManager(this)
        latterAdapter = LetterAdapter(R.layout.item_latter_circle)
        findViewById<RecyclerView>(R.id.mRecycleViewSequence).adapter = latterAdapter

        findViewById<RecyclerView>(R.id.mRecycleView).layoutManager = LinearLayoutManager(this)
        adapter = MyCirclePersonalSequenceAdapter(R.layout.item_circle_personal)
        findViewById<RecyclerView>(R.id.mRecycleView).adapter = adapter

        // The decoration asks for a GroupInfo for each flat position. For sections A with 2 items
        // and B with 3, gList is [2,3] and groups maps 0,1 to 0 and 2,3,4 to 1. Position 3 then
        // gives section 1, title B, length 3 and subPos 3-2=1.
        val decoration = StickySectionDecoration(this, object : StickySectionDecoration.GroupInfoCallback {
            override fun getGroupInfo(pos: Int): GroupInfo? {
                var info: GroupInfo? = null
                // A position missing from groups, as before the first load, leaves info null and
                // no header data is returned.
                val position = groups[pos]
                position?.let {
                    // Gives the item's offset inside its section: the flat position minus the
                    // item counts of all earlier sections.
                    val subPos = pos - gList.subList(0, position).sum()
                    info = GroupInfo(position, letterMap[pos])
                    info?.setGroupLength(gList[position])
                    info?.setPosition(subPos)
                }

                return info
            }
        })
        findViewById<RecyclerView>(R.id.mRecycleView).addItemDecoration(decoration)
        findViewById<ImageView>(R.id.mImageClear).setOnClickListener(this)
    }

    /**
     * Maps each flat item position to the index of its section in letterList and gList.
     */
    private var groups = hashMapOf<Int, Int>()

    /**
     * Holds the item count of each section, indexed like letterList; summing a prefix of it gives
     * a section's first flat position.
     */
    private var gList = arrayListOf<Int>()
    private fun initData() {
        // runRx gets a success lambda and an error lambda; both stop the pull-to-refresh spinner
        // first.
        runRx(NetWorkHelper.instance().createApi(ManageLibApi::class.java).getCircleFriendsList(searchKey),
            {
                findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                // A null or empty response clears the member rows and shows the empty view with
                // the "暂无数据" text.
                if (it.isNullOrEmpty()) {
                    this.adapter.setNewData(null)
                    this.adapter.setEmptyView(ListEmptyView(findViewById<RecyclerView>(R.id.mRecycleView), "暂无数据").root)
                } else {
                    // Counts flat positions across all sections, so after the loop it equals
                    // mData.size and matches the adapter positions.
                    var index = 0
                    // All five structures are cleared before refilling so that a reload replaces
                    // the last result rather than appending to it.
                    letterList.clear()
                    groups.clear()
                    letterMap.clear()
                    gList.clear()
                    mData.clear()
                    // map every item position to its section index and letter
                    for ((index2, i) in it.withIndex()) {
                        letterList.add(i.title)
                        for (d in i.data) {
                            groups[index] = index2
                            letterMap[index] = i.title
                            index++
                        }
                        // Appended in the same order as letterList, so gList[k] and letterList[k]
                        // always describe the same section.
                        gList.add(i.data.size)
                        mData.addAll(i.data)
                    }
                    latterAdapter.setNewData(letterList)
                    adapter.setNewData(mData)
                }

            },
            {
                findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                if (page == 1) {
                    adapter.setNewData(null)
                }
            })
    }


    private fun initListener() {
        findViewById<EditText>(R.id.mEditSearch).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // The clear icon is visible only while the search box holds text.
                if (p0.toString().isEmpty()) {
                    findViewById<ImageView>(R.id.mImageClear).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.mImageClear).visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
        // Only the keyboard's search action is handled; returning false leaves other actions to
        // their default handling.
        findViewById<EditText>(R.id.mEditSearch).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // searchKey is sent with the reload; an empty key lists every member.
                page = 1
                searchKey = v.text.toString()
                // The keyboard is closed before the reload starts.
                MyUtils.closeActivityKeybord(this)
                initData()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                initData()
            }
        })

        adapter.setOnItemChildClickListener(
            BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                val circleListData = (adapter.data[position] as UserInfoData)
                when (view?.id) {
                    R.id.mTextAddRecommend -> {
                        addRecommend(circleListData.id, position)
                    }
                    R.id.mTextCancelRecommend -> {
                        cancelRecommend(circleListData.id, position)
                    }
                    R.id.delete -> {
                        // Deleting goes through a confirm dialog, and deleteCircle runs only from
                        // its confirm callback.
                        XPopup.Builder(this)
                            .asCustom(
                                CenterSureDialog(
                                    this,
                                    "是否确认删除该好友？",
                                    "",
                                    ""
                                ).callBack {
                                    deleteCircle(circleListData.id, position)
                                }
                            )
                            .show()
                    }
                }
            })

        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val data = adapter.data[position] as UserInfoData
                // The member's role picks the profile activity class; friend_id is passed as
                // "userId" together with an empty "userName".
                MyUtils.toActivityClass(data.role)

                startActivity(Intent(this@MyCirclePersonalActivity,
                    MyUtils.toActivityClass(data.role))
                    .putExtra("userId", data.friend_id)
                    .putExtra("userName", ""))
            }
        })

        latterAdapter.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val letter = letterList[position]
                // count the items before the first one of the tapped letter
                var scrollPosition = 0
                var isStop = false
                // Each letterMap entry visited before the first one with the tapped title adds
                // one. If the keys come in ascending order, sections A(2) and B(3) give 2 for B.
                // If no entry matches, the result is the map size.
                for ((k,v) in letterMap) {
                    if (!isStop) {
                        if (letter == v) {
                            // Once this is set, the remaining iterations add nothing.
                            isStop = true
                        } else {
                            scrollPosition += 1
                        }
                    }
                }
                findViewById<RecyclerView>(R.id.mRecycleView).scrollToPosition(scrollPosition)
            }
        })
    }

    fun addRecommend(circleId: Int, position: Int) {
        runRxLoading(NetWorkHelper.instance().createApi(ManageLibApi::class.java).recommendCircleUser(circleId),
            {
                // Only a success lambda is given. The status is set locally to 1 and every row is
                // redrawn, without a refetch.
                showSuccess("推荐成功")
                (adapter.data[position] as UserInfoData).recommend_status = 1
                adapter.notifyDataSetChanged()
            })
    }

    fun cancelRecommend(circleId: Int, position: Int) {
        runRxLoading(NetWorkHelper.instance().createApi(ManageLibApi::class.java).cancelRecommendCircleUser(circleId),
            {
                showSuccess("取消推荐成功")
                (adapter.data[position] as UserInfoData).recommend_status = 0
                adapter.notifyDataSetChanged()
            })
    }

    fun deleteCircle(circleId: Int, position: Int) {
        runRxLoading(NetWorkHelper.instance().createApi(ManageLibApi::class.java).delCircle(circleId),
            {
                showSuccess("删除成功")
                // Both branches reload through initData; the else branch first removes the row, so
                // it disappears before the refetch returns.
                if (adapter.data.size == 1) {
                    initData()
                } else {
                    adapter.remove(position)
                    initData()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled results leave the list as it is.
        if (RequestCode == requestCode && resultCode == RESULT_OK) {
            initData()
        }
    }

    override fun onClick(p0: View?) {
        when(p0?.id){
            // Emptying the box fires afterTextChanged, which hides the clear icon; it neither
            // resets searchKey nor reloads the list.
            com.zx.zsh.R.id.mImageClear -> {
                findViewById<EditText>(R.id.mEditSearch).setText("")
            }
        }
    }

}
