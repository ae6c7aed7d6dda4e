/*
 * Lets the user pick a local video, preview it, upload it, and pass the server's stored path on to
 * the next release screen. Tapping the upload image opens a picker activity. Its result is
 * size-checked, saved in path and played in videoView. The toolbar's right-hand button uploads
 * only once path is set. A successful upload opens ReleaseUploadVideoActivity after a short delay.
 * A state listener switches the play icon and loading overlays, and the lifecycle callbacks pause,
 * resume and release the player.
 */
package com.zx.ymy.ui.release

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.SizeUtils
import com.dueeeke.videoplayer.player.VideoView
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.TravelReleaseApi
import com.zx.ymy.ui.mine.cClient.myVideo.VideoSelectActivity
import com.zx.zsh.R

import java.io.File

import kotlinx.android.synthetic.main.activity_release_video.*

import me.bzcoder.mediapicker.SmartMediaPicker

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ReleaseVideoActivity : BaseActivity(), View.OnClickListener {
    /**
     * Stays empty until a picked video passes the size check, and the next button refuses to
     * upload while it is empty.
     */
    private var path = ""
    /**
     * Comes from the launching intent's "vote" extra, defaulting to 0, and is forwarded unchanged
     * to the next screen.
     */
    var vote = 0
    override fun onClick(v: View?) {
        // Playback states not listed here, such as idle, preparing or buffering, ignore taps on
        // the video. An error state retries with start().
        when (v?.id) {
            R.id.videoView -> {
                when (videoView.currentPlayState) {
                    VideoView.STATE_ERROR -> videoView.start()
                    VideoView.STATE_PLAYING -> videoView.pause()
                    VideoView.STATE_PAUSED -> videoView.resume()
                    VideoView.STATE_PLAYBACK_COMPLETED -> videoView.replay(true)
                }
            }
            R.id.mImageToUploadVideo -> {
                selectVideo()
            }
        }
    }

    override fun getToolbar(): Toolbar? {
        return toolbar
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initListener()
    }

    private fun initView() {
        // Read before any upload can run, because uploadVideo puts it into the next screen's
        // bundle.
        vote = intent.getIntExtra("vote", 0)
        ImmersionBar.with(this).init()
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.mipmap.back_white)
        mTextRight.visibility = View.VISIBLE
        mTextRight.text = resources.getString(R.string.release_next)
        mTextRight.setTextColor(ContextCompat.getColor(this, R.color.white))
        mTextRight.setBackgroundResource(R.drawable.shape_f57d25_radius4)
        // The cast assumes mTextRight's parent is a Toolbar, otherwise it throws
        // ClassCastException. The params are assigned back so the 8 dp horizontal and 5 dp
        // vertical margins are applied.
        val params = mTextRight.layoutParams as Toolbar.LayoutParams
        params.leftMargin = SizeUtils.dp2px(8f)
        params.rightMargin = SizeUtils.dp2px(8f)
        params.topMargin = SizeUtils.dp2px(5f)
        params.bottomMargin = SizeUtils.dp2px(5f)
        mTextRight.layoutParams = params
        mTextRight.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (path.isEmpty()) {
                    showError("请先上传视频")
                } else {
                    uploadVideo(path)
                }
            }

        })
        mImageToUploadVideo.setOnClickListener(this)
        videoView.setOnClickListener(this)
    }

    private fun initListener() {
        videoView.addOnStateChangeListener(object : VideoView.OnStateChangeListener {
            override fun onPlayerStateChanged(playerState: Int) {
            }


            // Two overlays track the state. The play icon shows for idle, paused, error, buffered
            // and completed. The loading view shows for preparing, prepared and buffering.
            override fun onPlayStateChanged(playState: Int) {
                Log.d("chh", "currentPosition:${videoView.currentPosition}")
                when (playState) {
                    VideoView.STATE_IDLE -> {
                        mImagePlayState.visibility = View.VISIBLE
                        mRelativeLoading.visibility = View.GONE
                        mLoadingView.hide()
                    }
                    VideoView.STATE_PLAYING -> {
                        mImagePlayState.visibility = View.GONE
                        mRelativeLoading.visibility = View.GONE
                        mLoadingView.hide()
                    }
                    VideoView.STATE_PAUSED -> {
                        mImagePlayState.visibility = View.VISIBLE
                        mRelativeLoading.visibility = View.GONE
                        mLoadingView.hide()
                    }
                    VideoView.STATE_ERROR -> {
                        mImagePlayState.visibility = View.VISIBLE
                        mRelativeLoading.visibility = View.GONE
                        mLoadingView.hide()
                    }
                    VideoView.STATE_PREPARING -> {
                        mImagePlayState.visibility = View.GONE
                        mRelativeLoading.visibility = View.VISIBLE
                        mLoadingView.show()
                    }
                    VideoView.STATE_PREPARED -> {
                        mImagePlayState.visibility = View.GONE
                        mRelativeLoading.visibility = View.VISIBLE
                        mLoadingView.show()
                    }
                    VideoView.STATE_BUFFERING -> {
                        mImagePlayState.visibility = View.GONE
                        mRelativeLoading.visibility = View.VISIBLE
                        mLoadingView.show()
                    }
                    VideoView.STATE_BUFFERED -> {
                        mImagePlayState.visibility = View.VISIBLE
                        mRelativeLoading.visibility = View.GONE
                        mLoadingView.hide()
                    }
                    VideoView.STATE_PLAYBACK_COMPLETED -> {
                        mImagePlayState.visibility = View.VISIBLE
                        mRelativeLoading.visibility = View.GONE
                        mLoadingView.hide()
                    }
                }
            }

        })
    }

    /**
     * Request code 1 is the one onActivityResult checks before reading the "path" extra.
     */
    private fun selectVideo() {
        val intent = Intent(this, VideoSelectActivity::class.java)
        startActivityForResult(intent, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is handed to SmartMediaPicker first, whatever its request code.
        SmartMediaPicker.getResultData(this, requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            val stringExtra = data.getStringExtra("path")
            val fileLength = FileUtils.getFileLength(stringExtra)
            Log.d("okhttp", stringExtra.toString())
            // Integer division by 1,048,576 truncates, so 104,857,599 bytes gives 99 and is
            // accepted, while 104,857,600 gives 100 and is rejected.
            val size = fileLength / (1024 * 1024)
            Log.d("chh", "size:$size")
            // only videos below 100 MB are accepted
            if (size < 100) {
                videoView.visibility = View.VISIBLE
                // Releases any earlier preview before loading the new URL, so only one source
                // plays at a time.
                videoView.release()
                path = stringExtra
                videoView.setUrl(stringExtra)
                videoView.start()
            } else {
                // For an oversized file path is left unchanged, so an earlier accepted video stays
                // selected. The dialog can only be closed through its own buttons.
                XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .asCustom(
                        CenterSureDialog(
                            this,
                            "文件过大，建议上传100M以下视频",
                            "",
                            ""
                        ).callBack {})
                    .show()
            }
        }
        // 1000 is the request code used when opening ReleaseUploadVideoActivity. A 1001 result
        // broadcasts "action.update.my.video" and closes this screen.
        if (requestCode == 1000 && resultCode == 1001) {
            sendBroadcast(Intent("action.update.my.video"))
            finish()
        }
    }

    private fun uploadVideo(filePath:String) {
        val file = File(filePath)
        // Sends the whole file as a single form part named "file[]" with a generic media type,
        // plus a "domain" field set to "true".
        val multipartBody: MultipartBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart(
                "file[]", file.name, RequestBody.create(
                    MediaType.parse("*/*"),
                    file
                )
            )
            .addFormDataPart("domain", "true")
            .build()
        val api = NetWorkHelper.instance().createApi(
            TravelReleaseApi::class.java
        )
        // The block receives the upload response. Only its first entry's full_path is passed on.
        runRxLoading(
            api.uploadVideo(multipartBody)
        ) {
            showSuccess("上传成功")
            if (it != null) {
                // The Handler is tied to the calling thread's looper. The next screen opens 2000
                // ms after the success message, and then this activity finishes.
                Handler().postDelayed({
                    val bundle = Bundle()
                    bundle.putString("path", it[0].full_path)
                    bundle.putInt("vote", vote)
                    startActivityForResult(
                        Intent(this, ReleaseUploadVideoActivity::class.java).putExtras(
                            bundle
                        ), 1000
                    )
                    finish()
                }, 2000)
            }
        }
    }

    /**
     * Pausing here and resuming in onResume keeps playback in step with the activity's visibility.
     */
    override fun onPause() {
        super.onPause()
        videoView.pause()
    }

    override fun onResume() {
        super.onResume()
        videoView.resume()
    }

    /**
     * Releasing the player here frees it when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        videoView.release()
    }

    public override fun onBackPressed() {
        // The player gets the back press first, and the activity closes only when the player
        // returns false.
        if (!videoView.onBackPressed()) {
            super.onBackPressed()
        }
    }

    /**
     * The layout supplies the synthetic views used above, such as videoView, mTextRight and
     * mImageToUploadVideo.
     */
    override fun getContentId(): Int {
        return R.layout.activity_release_video
    }
}
