/*
 * Lets the user pick one video from the list that FileManager returns and hands its path back to
 * the caller as the activity result. The videos show in a three-column grid. Tapping a row moves a
 * single selection flag between items. The index of the selected row is kept in
 * selectItemPosition, which both the item click listener and the confirm button read. Setup runs
 * in a fixed order because the adapter is created in initView and then used by initData and
 * initListener.
 */
package com.zx.ymy.ui.mine.cClient.myVideo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zx.ymy.R
import com.zx.ymy.adapter.VideoSelectAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.util.localFile.FileManager
import com.zx.ymy.util.localFile.bean.VideoItem

class VideoSelectActivity : BaseActivity() {

    private lateinit var videoAdapter: VideoSelectAdapter
    /**
     * Holds -1 while nothing is chosen; otherwise it is the adapter index of the one item whose
     * isSelect flag is true.
     */
    private var selectItemPosition = -1
    override fun getToolbar(): Toolbar? = findViewById(R.id.toolbar)

    override fun getContentId(): Int = R.layout.activity_video_select

    /**
     * initView must run first, because it assigns the lateinit videoAdapter that initData and
     * initListener both use.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        ImmersionBar(R.color.colorAccent)
        val context: Context = this
        findViewById<Toolbar>(R.id.toolbar).apply {
            navigationIcon = ContextCompat.getDrawable(context,R.mipmap.back_white)
        }
        findViewById<TextView>(R.id.mTextTitle).apply {
            text = "选择视频"
            setTextColor(ContextCompat.getColor(context,R.color.white))
        }
        findViewById<Toolbar>(R.id.toolbar).apply {
            background = ContextCompat.getDrawable(context,R.color.colorAccent)
        }
        findViewById<TextView>(R.id.mTextRight).apply {
            text = "确定"
            visibility = View.VISIBLE
            setTextColor(ContextCompat.getColor(context,R.color.white))
        }

        // With no selection the button only shows an error and the screen stays open; otherwise
        // the chosen path goes back under the "path" extra with RESULT_OK.
        findViewById<TextView>(R.id.mTextRight).setOnClickListener {
            if (selectItemPosition == -1){
                showError("请先选择视频")
            }else{
                val intent = Intent()
                // Reads the adapter data at the remembered index, so the list must not be replaced
                // between the tap and the confirm.
                intent.putExtra("path",videoAdapter.data[selectItemPosition].path)
                setResult(Activity.RESULT_OK,intent)
                finish()
            }
        }

        findViewById<RecyclerView>(R.id.mRecyclerViewSelectVideo).layoutManager = GridLayoutManager(context,3)
        videoAdapter = VideoSelectAdapter(R.layout.item_select_video)
        findViewById<RecyclerView>(R.id.mRecyclerViewSelectVideo).adapter= videoAdapter
    }

    private fun initData() {
        // When getVideos returns null, the safe call skips setNewData and the grid stays empty.
        FileManager.getInstance().getVideos(this)?.apply {
            videoAdapter.setNewData(this)
        }
    }

    private fun initListener() {
        videoAdapter.setOnItemClickListener { adapter, _, position ->
            val data = adapter.data as MutableList<VideoItem>
            val item = data[position]
            // On the first pick only the tapped item is flagged and redrawn.
            if (selectItemPosition == -1){
                item.isSelect = true
                videoAdapter.notifyItemChanged(position)
            }else{
                // Tapping the same item again changes nothing, so a selection cannot be cleared.
                // Example: after row 2 is selected, tapping row 5 unflags and refreshes row 2,
                // then flags and refreshes row 5, and the position becomes 5.
                if (selectItemPosition != position){
                    data[selectItemPosition].isSelect = false
                    videoAdapter.notifyItemChanged(selectItemPosition)
                    item.isSelect = true
                    videoAdapter.notifyItemChanged(position)
                }
            }
            selectItemPosition = position
        }
    }
}
