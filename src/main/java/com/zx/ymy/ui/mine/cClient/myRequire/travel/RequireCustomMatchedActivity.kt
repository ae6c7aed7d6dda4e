/*
 * Shows one custom travel requirement and the planners who took it, as Grab rows loaded by the id
 * from the launching Intent. onContentCreate runs initView first, which sets travelId and the
 * adapter, and then getTravelDetail fetches the detail. That fetch fills both titles, caches the
 * response as JSON in data for the description dialog, and feeds grabs to the adapter. Cancelling
 * a planner patches its row locally, while confirming a plan comes back through onActivityResult
 * and reloads everything. Cancelling the whole requirement sets RESULT_OK and finishes after a
 * delay.
 */
package com.zx.ymy.ui.mine.cClient.myRequire.travel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.adapter.RequireCustomMatchedAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.dialog.FollowUpStateDialog
import com.zx.ymy.dialog.RequireTravelDetailDialog
import com.zx.ymy.entity.Grab
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.CustomTGApi
import com.zx.ymy.ui.mine.bClient.plan.transfer.PlanDetailActivity
import com.zx.ymy.util.MyUtils
import kotlinx.android.synthetic.main.activity_require_custom_matched.*

/*
 * @Description:定制需求单之定制师详细
 */
class RequireCustomMatchedActivity : BaseActivity(),View.OnClickListener{
    // Created in initView; initListener and every network callback touch it, so initView must run
    // before them.
    lateinit var adapter: RequireCustomMatchedAdapter
    private var travelDetailDialog: RequireTravelDetailDialog?=null
    // Requirement id from the "id" extra, 0 when absent; every API call in this screen sends it.
    private var travelId=0
    // JSON of the last successfully loaded detail; keeps its initial value until getTravelDetail
    // succeeds.
    private var data =""
    // RequestCode tags the plan-confirmation launch so onActivityResult reloads only for that
    // request.
    companion object{
        //方案审核
        const val RequestCode=1310
    }
    override fun getContentId(): Int {
        return R.layout.activity_require_custom_matched
    }
    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    // Order matters: getTravelDetail reads travelId and fills the adapter, both set up by
    // initView.
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        getTravelDetail()
        initListener()
    }

    private fun initData() {

    }

    private fun initView() {
        ImmersionBar(R.color.colorAccent)
        toolbar.background=ContextCompat.getDrawable(this,R.color.colorAccent)
        toolbar.navigationIcon=ContextCompat.getDrawable(this,R.mipmap.back_white)
        mTextTitle.setTextColor(ContextCompat.getColor(this,R.color.white))
        mTextCheckDetail.setOnClickListener(this)
        mTextCancelOrder.setOnClickListener(this)
        mRecycleViewCustom.layoutManager=LinearLayoutManager(this)
        adapter= RequireCustomMatchedAdapter(R.layout.item_require_custom_matched)
        mRecycleViewCustom.adapter=adapter
        travelId=intent.getIntExtra("id",0)
    }

    private fun initListener() {
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View?,
                position: Int
            ) {
            }
        })
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View?,
                position: Int
            ) {
                // Rows are assumed to be Grab objects; position indexes the adapter's current
                // data.
                val grab=adapter.data.get(position) as Grab
                when(view?.id){
                    com.zx.zsh.R.id.mTextState->{
                        //跟进情况状态
                        getFollowStatus(grab.id)
                    }
                    com.zx.zsh.R.id.mImagePhone->{
                        var phone=grab.author.mobile
                        // An empty mobile number places no call.
                        if(phone.length>0){
                            MyUtils.callPhone(phone)
                        }

                    }
                    //取消与Ta合作
                    com.zx.zsh.R.id.mTextCancel->{
                        // Position is passed along so the success callback can update that row
                        // without a reload.
                        cancelTa(travelId,grab.id,position)

                    }
                    com.zx.zsh.R.id.mTextCheckPlan->{
                        // Plan button cases: no plan_id and not cancelled shows the waiting
                        // message. Status 3 opens the plan without expecting a result, and status
                        // 2 opens confirmation. For example, status 99 matches no branch, so
                        // nothing happens.
                        if(grab.plan_id==0&&grab.status != 99){//未上传
                            showError("该定制师正在方案制作中，请耐心等候...")
                        }else if(grab.status==3){
                            startActivity(Intent(this@RequireCustomMatchedActivity,PlanDetailActivity::class.java)
                                .putExtra("id",grab.plan_id)
                                .putExtra("from",3))

                        }else if(grab.status==2){//待确认
                            // Launched for a result with the grab id and isConfirmPlan, so a
                            // confirmed plan triggers a reload here.
                            startActivityForResult(Intent(this@RequireCustomMatchedActivity,PlanDetailActivity::class.java)
                                .putExtra("type",-1)
                                .putExtra("id",grab.plan_id)//方案ID
                                .putExtra("grab_id",grab.id)//抢单ID
                                .putExtra("isConfirmPlan",true)
                                .putExtra("from",2),RequestCode)
                        }

                    }
                }
            }

        })
    }

    private fun getTravelDetail() {
        runRxLoading(NetWorkHelper.instance().createApi(CustomTGApi::class.java).getTravelDetail(travelId),
            onSuccess = {
                if(it != null){
                   // Cached so the description dialog can show the full detail later.
                   data= GsonUtils.toJson(it)
                    mTextTitle.text=it.title
                    mTextTitleName.text=it.title
                    //获取用户抢单列表
                    val grabs=it.grabs
                    // Null or empty grabs leave the adapter untouched, so on a reload any earlier
                    // rows stay as they were.
                    if(grabs!=null&&grabs.isNotEmpty()){
                        adapter.setNewData(grabs)
                    }
                }
            }
        )
    }

    private fun cancelTa(travelId: Int,grabId: Int,position: Int) {
        // The cancel request is sent only after the user confirms in the dialog.
        XPopup.Builder(this).asCustom(CenterSureDialog(this,"取消后，该定制师将无法为您提供后续服务，您确认取消吗？","我再想想","确定取消").callBack{
            // On success the row is changed in place to status 99 and the cancelled label. After
            // that, its plan button matches no branch and does nothing.
            runRxLoading(NetWorkHelper.instance().createApi(CustomTGApi::class.java).cancelCustomized(travelId,grabId),
                onSuccess = {
                    showSuccess("定制师取消成功")
                    //更新列表状态
                    val grab=adapter.data.get(position) as Grab
                    grab.status=99
                    grab.status_zh="已取消"
                    adapter.notifyDataSetChanged()
                })
        }).show()
    }

    private fun cancelRequireOrder(travelId: Int) {
        XPopup.Builder(this).asCustom(CenterSureDialog(this,"取消后，定制师将无法为您提供后续服务，您确认取消吗？","我再想想","确定取消").callBack{
            // Cancels the whole requirement rather than one planner.
            runRxLoading(NetWorkHelper.instance().createApi(CustomTGApi::class.java).cancelCustomTravel(travelId),
                onSuccess = {
                    showSuccess("需求单取消成功")

                    Handler().postDelayed({
                        // Runs 2000 ms after success, so the success message stays visible while
                        // the page is open; RESULT_OK tells the caller the requirement changed.
                        setResult(Activity.RESULT_OK)
                        finish()
                    },2000)
                })
        }).show()
    }

    override fun onClick(v: View?) {
       when(v?.id){
           com.zx.zsh.R.id.mTextCheckDetail->{
               //关于行程描述
               if(travelDetailDialog==null){
                   // Gets the cached JSON, so it reflects the most recent successful load.
                   val dialog=RequireTravelDetailDialog(this,data)
                   XPopup.Builder(this).asCustom(dialog).show()
               }else{
                   travelDetailDialog!!.show()
               }
           }
           //取消需求单
           com.zx.zsh.R.id.mTextCancelOrder->{
               cancelRequireOrder(travelId)
           }
       }
    }

    private fun getFollowStatus(grabId: Int) {
        runRxLoading(NetWorkHelper.instance().createApi(CustomTGApi::class.java).getFollowStatus(travelId,grabId),
            onSuccess = {
                if(it!=null&&it.isNotEmpty()){
                    // The follow-up list is shown in reverse order, for example [a, b, c] as [c,
                    // b, a]; a null or empty result opens no dialog.
                    val followDialog=FollowUpStateDialog(this,it.asReversed().toMutableList())
                    XPopup.Builder(this).asCustom(followDialog).show()
                }
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the status-2 confirmation launch comes back here, because the status-3 launch uses
        // startActivity.
        if (requestCode == RequestCode && resultCode == Activity.RESULT_OK) {
            //刷新ui
            getTravelDetail()
        }
    }

}
