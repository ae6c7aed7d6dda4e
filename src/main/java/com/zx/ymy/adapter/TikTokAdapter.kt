/*
 * Feeds a ViewPager with short-video pages built from a list of HomeData, binding each page's
 * thumbnail, counts, author row, linked product card and tags. instantiateItem takes a detached
 * view from mViewPool or inflates a new one, binds it, starts a preload task for the page's video
 * URL and adds it to the container. destroyItem does the reverse: it removes the view, drops that
 * page's preload task and returns the view to the pool. Follow, collect and comment actions are
 * not handled here; the three constructor lambdas receive the position, the state read at bind
 * time and the views to update.
 */
package com.zx.ymy.adapter

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.zx.ymy.R
import com.zx.ymy.base.Constant
import com.zx.ymy.entity.HomeData
import com.zx.ymy.entity.RelatedProductData
import com.zx.ymy.ui.mine.bClient.distribution.ResDetailActivity
import com.zx.ymy.ui.mine.bClient.distribution.group.WithTheGroupDetailActivity
import com.zx.ymy.util.MyUtils
import com.zx.ymy.util.cache.PreloadManager
import com.zx.ymy.widget.SmartFlexboxLayout
import com.zx.ymy.widget.TikTokView

import de.hdodenhof.circleimageview.CircleImageView

/**
 * destroyItem looks up mVideoBeans by position, so the list must still hold that index when the
 * pager destroys a page.
 */
class TikTokAdapter(var mVideoBeans: List<HomeData>,
                    var follow: (position: Int, followed : Int, include_consumer_id : Int, followView: TextView, followedView: TextView) -> Unit,
                    var collect: (position: Int, collectState: Int, collectImg: ImageView, collectText: TextView) -> Unit,
                    var comment: (position: Int, keyboardIsShow: Boolean, commentView: TextView) -> Unit) : PagerAdapter() {

    /**
     * Views enter this pool in destroyItem and leave from the front in instantiateItem; each keeps
     * its ViewHolder in its tag.
     */
    private val mViewPool = ArrayList<View>()

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key object.
        return view === `object`
    }

    override fun getCount(): Int {
        return mVideoBeans.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        Log.d("chh","instantiateItem:$position")
        val context = container.context
        // A pooled view still carries every text, visibility and listener from its last binding,
        // so the code below overwrites them for the new page.
        var view: View? = if (mViewPool.size > 0) {
            mViewPool.removeAt(0)
        } else {
            null
        }
        val holder: ViewHolder
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_tik_tok, container, false)
            holder = ViewHolder(view)
        } else {
            // The ViewHolder init block stored itself in the tag when the view was first inflated.
            holder = view.tag as ViewHolder
        }
        val videoBean = mVideoBeans[position]

        // The task is keyed by URL here and removed by the same URL in destroyItem, so preloading
        // lasts only while the page is instantiated.
        PreloadManager.getInstance(context).addPreloadTask(videoBean.video, position)
        // Glide's frame() takes microseconds, so the thumbnail is the video frame at 1,000,000 µs,
        // one second in, on a black placeholder.
        Glide.with(context)
            .setDefaultRequestOptions(RequestOptions().frame(1000000)
            .placeholder(android.R.color.black))
            .load(videoBean.video)
            .into(holder.mThumb)
        holder.mTitle.text = videoBean.title
        holder.mTitle.setOnClickListener {
            Toast.makeText(context,"点击了标题:$position",Toast.LENGTH_SHORT).show()
        }
        //根据当前类的id加载显示
        //1. 内容
        holder.mTextContent.text = videoBean.title
        //2. 评论
        holder.mTextComment.text = videoBean.comments_count.toString()
        //3. 收藏
        holder.mTextCollect.text = videoBean.favorites_count.toString()
        //4. 点赞
        holder.mTextPraise.text = videoBean.views.toString()
        // Only favorited == 1 shows the collected icon; any other value shows the default one.
        if (videoBean.favorited == 1) {
            holder.mImageCollect.setImageResource(R.mipmap.travel_notes_collected)
        } else {
            holder.mImageCollect.setImageResource(R.mipmap.video_collect)
        }
        holder.mLinearCollect.setOnClickListener {
            // The favorited value passed is the one read at bind time, and this adapter never
            // writes it back, so the callback must keep track of toggled state itself.
            collect.invoke(position, videoBean.favorited, holder.mImageCollect, holder.mTextCollect)
        }
        //5. author相关
        videoBean.author?.let { author ->
            //作者名称、头像
            holder.mTextName.text = author.nickname
            Glide.with(context)
                    .load(author.avatar)
                    .apply(RequestOptions().placeholder(R.mipmap.ic_circle))
                .into(holder.mCircleImage)
            //是否已关注
            if (author.followed == 1) {
                // A followed author shows only the "already followed" label; otherwise only the
                // follow button is visible.
                holder.mTextAddFollower.visibility = View.GONE
                holder.mTextFollowedAlready.visibility = View.VISIBLE
            } else {
                holder.mTextAddFollower.visibility = View.VISIBLE
                holder.mTextFollowedAlready.visibility = View.GONE
            }
            //关注、取关
            holder.mTextAddFollower.setOnClickListener {
                // Both buttons send the same arguments, so the lambda decides between follow and
                // unfollow from the followed value read at bind time.
                follow.invoke(position, author.followed, author.id, holder.mTextAddFollower, holder.mTextFollowedAlready)
            }
            holder.mTextFollowedAlready.setOnClickListener {
                follow.invoke(position, author.followed, author.id, holder.mTextAddFollower, holder.mTextFollowedAlready)
            }
        }
        //6. related_product相关
        videoBean.related_product?.let { relatedProduct ->
            holder.mConstraintLayoutShop.visibility = View.VISIBLE
            //图
            Glide.with(context)
                .load(relatedProduct.cover_image)
                .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f)))
                    .placeholder(R.mipmap.default_img))
                .into(holder.mImageShop)
            //标题
            holder.mTextShopTitle.text = relatedProduct.title
            //价格
            SpanUtils.with(holder.mTextPrice)
                .append("￥").setFontSize(SizeUtils.sp2px(10f))
                .append(MyUtils.doubleTrans(relatedProduct.price)).setFontSize(SizeUtils.sp2px(15f)).setBold()
                .create()
        } ?: let {
            // This let is called on the adapter and runs only when related_product is null, hiding
            // the product card.
            holder.mConstraintLayoutShop.visibility = View.GONE
        }
        //7. tags相关
        val tags = videoBean.tags
        // Only the non-empty branch fills the tag layout, and it sets visibility back to
        // VISIBLE, so a pooled view that was hidden earlier shows the new tags.
        if (!tags.isNullOrEmpty()) {
            // Each tag is wrapped in hash signs on both sides, so "travel" becomes "#travel#".
            val tagStrList = ArrayList<String>()
            for(tag in tags){
                tagStrList.add("#${tag}#")
            }

            holder.mSmartFlexBoxLayoutTag.visibility = View.VISIBLE
            holder.mSmartFlexBoxLayoutTag.setData(context, R.layout.item_tag_video, tagStrList)
        }else{
            // With no tags, INVISIBLE keeps the tag row's space in the layout when there is no
            // product card; GONE removes it when the card is showing.
            if(holder.mConstraintLayoutShop.visibility == View.GONE){
                holder.mSmartFlexBoxLayoutTag.visibility = View.INVISIBLE
            }else{
                holder.mSmartFlexBoxLayoutTag.visibility = View.GONE
            }
        }

        //商品布局点击
        holder.mConstraintLayoutShop.setOnClickListener {
            // The !! holds because the card is GONE whenever related_product is null, and a GONE
            // view receives no clicks.
            this.toShopDetail(context, videoBean.related_product!!)
        }
        //评论
        holder.mLinearComment.setOnClickListener {
            // The comment icon passes keyboardIsShow false, while the bottom comment bar passes
            // true.
            comment.invoke(position, false, holder.mTextComment)
        }
        holder.mLinearBottomComment.setOnClickListener {
            comment.invoke(position, true, holder.mTextComment)
        }
        //作者头像
        holder.mCircleImage.setOnClickListener {
            videoBean.author?.let { author ->
                var userRole = ""
                // role is used when present; when it is null or empty, role_zh passed through
                // MyUtils.NoEmptyString is used instead.
                if (author.role.isNullOrEmpty()) {
                    userRole = MyUtils.NoEmptyString(author.role_zh)
                } else {
                    userRole = author.role!!
                }
                // MyUtils.toActivityClass picks the profile screen from the role string; the
                // screen gets the author's id and nickname as extras.
                var c = MyUtils.toActivityClass(userRole)

                context.startActivity(
                    Intent(context, c)
                        .putExtra("userId", author.id)
                        .putExtra("userName", author.nickname)
                )
            }
        }
        // The page index is stored so code holding only the view can read it back through the
        // tag's ViewHolder.
        holder.mPosition = position
        container.addView(view)
        // view is non-null here because both branches above assign it.
        return view!!
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        Log.d("chh","destroyItem:$position")
        val view = `object` as View
        container.removeView(view)
        // The same URL that instantiateItem registered is looked up again from the list to cancel
        // its preload task.
        val videoBean = mVideoBeans[position]
        PreloadManager.getInstance(container.context)
            .removePreloadTask(videoBean.video)
        // The detached view is kept for the next instantiateItem instead of being inflated again.
        mViewPool.add(view)
    }

    /**
     * Runs every findViewById once per inflated view; the init block comes first so the tag is set
     * as the holder is created.
     */
    class ViewHolder(itemView: View) {
        init{
            itemView.tag = this
        }
        /**
         * The title, thumbnail and progress bar are looked up inside the TikTokView; the other
         * views come from the whole item view.
         */
        var mTikTokView: TikTokView = itemView.findViewById(R.id.tiktok_View)
        var mTitle: TextView = mTikTokView.findViewById(R.id.tv_title)
        var mThumb: ImageView = mTikTokView.findViewById(R.id.iv_thumb)
        var mPlayerContainer: FrameLayout = itemView.findViewById(R.id.container)
        //布局中的View
        val mTextComment = itemView.findViewById<TextView>(com.zx.zsh.R.id.mTextComment)
        val mTextCollect = itemView.findViewById<TextView>(com.zx.zsh.R.id.mTextCollect)
        val mImageCollect = itemView.findViewById<ImageView>(com.zx.zsh.R.id.mImageCollect)
        val mTextPraise = itemView.findViewById<TextView>(com.zx.zsh.R.id.mTextPraise)
        val mCircleImage = itemView.findViewById<CircleImageView>(com.zx.zsh.R.id.mCircleImage)
        val mTextName = itemView.findViewById<TextView>(com.zx.zsh.R.id.mTextName)
        val mTextAddFollower = itemView.findViewById<TextView>(com.zx.zsh.R.id.mTextAddFollower)
        val mTextFollowedAlready = itemView.findViewById<TextView>(com.zx.zsh.R.id.mTextFollowedAlready)
        val mTextContent = itemView.findViewById<TextView>(com.zx.zsh.R.id.mTextContent)
        val mSmartFlexBoxLayoutTag = itemView.findViewById<SmartFlexboxLayout>(com.zx.zsh.R.id.mSmartFlexBoxLayoutTag)
        val mLinearBottomComment = itemView.findViewById<LinearLayout>(com.zx.zsh.R.id.mLinearBottomComment)
        val mConstraintLayoutShop = itemView.findViewById<ConstraintLayout>(com.zx.zsh.R.id.mConstraintLayoutShop)
        val mImageShop = itemView.findViewById<ImageView>(com.zx.zsh.R.id.mImageShop)
        val mTextShopTitle = itemView.findViewById<TextView>(com.zx.zsh.R.id.mTextShopTitle)
        val mTextPrice = itemView.findViewById<TextView>(com.zx.zsh.R.id.mTextPrice)
        val mLinearCollect = itemView.findViewById<LinearLayout>(com.zx.zsh.R.id.mLinearCollect)
        val mLinearComment = itemView.findViewById<LinearLayout>(com.zx.zsh.R.id.mLinearComment)
        val mProgressBar: ProgressBar = mTikTokView.findViewById(com.zx.zsh.R.id.mProgressBar)
        //当前位置
        var mPosition: Int = 0
    }

    /**
     * Product types listed in Constant.tourArray open the group-tour detail; every other type
     * opens the resource detail with default booking values.
     */
    private fun toShopDetail(context: Context, product: RelatedProductData){
        //跳转对应界面(目前只有学习之旅和资源详情跳转)
        if(Constant.tourArray.contains(product.type)){
            // The tour screen gets the distributable id as "id", a fixed type of 2, the product
            // type as "travelType" and the product's own id as "distribution_id".
            context.startActivity(
                Intent(context, WithTheGroupDetailActivity::class.java)
                    .putExtra("id", product.distributable_id)
                    .putExtra("type", 2)
                    .putExtra("travelType", product.type)
                    .putExtra("distribution_id", product.id)
                    .putExtra("isDistribution", true)
            )
        }else{
            // Each date keeps the text before the first space, the date part of the timestamp;
            // check-out is now plus 86,400,000 ms, one day, matching night 1, with 1 room, 1
            // person and 0 children.
            context.startActivity(
                Intent(context, ResDetailActivity::class.java)
                    .putExtra("checkInDate",TimeUtils.getNowString().split(" ")[0])
                    .putExtra("checkOutDate",TimeUtils.millis2String(TimeUtils.getNowMills() + 1000 * 3600 * 24).split(" ")[0])
                    .putExtra("night", 1)
                    .putExtra("roomNum", 1)
                    .putExtra("peopleNum", 1)
                    .putExtra("childNum", 0)
                    .putExtra("id", product.distributable_id)
                    .putExtra("type", product.type)
                    .putExtra("distribution_id", product.id)
                    .putExtra("isDistribution", true)
            )
        }
    }
}
