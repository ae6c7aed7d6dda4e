/*
 * Hosts one video player for a single page of TutorialsPlayerActivity, fed by the URL and autoplay
 * flag in its arguments. initView sets the player up once per fragment instance, through the proxy
 * URL and a StandardVideoController. The public methods let the activity start, resume, pause,
 * release or query that player.
 */
package com.zx.ymy.ui.mine.bClient.tutorial

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dueeeke.videocontroller.StandardVideoController
import com.zx.ymy.R
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.base.MyApplication
import kotlinx.android.synthetic.main.fragment_video.view.*

class VideoFragment : BaseFragment() {

    private var mView: View? = null
    private var flag = true
    private var url = ""
    private var isStart = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is kept in mView and returned again if the view is recreated, so the
        // player set up in initView is reused.
        if (mView == null) {
            mView = inflater.inflate(
                R.layout.fragment_video,
                container,
                false
            )
        }
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (mView != null) {
            // flag makes initView run only the first time, even if onViewCreated is called again.
            if (flag) {
                flag = false
                initView()
            }
        }
    }

    private fun initView() {
        url = arguments?.getString("URL").toString()
        val player = arguments?.getBoolean("player", false)
        if (url.isNotEmpty()) {
            val proxy = MyApplication.getProxy(mBaseContext)
            val proxyUrl = proxy.getProxyUrl(url)
            view!!.videoView?.setUrl(proxyUrl)
            val controller = StandardVideoController(mBaseContext)
            controller.addDefaultControlComponent("", false)
            view!!.videoView?.setVideoController(controller)
            // player is a nullable Boolean, so a missing argument counts as no autoplay.
            if (player == true) {
                view!!.videoView.start()
            }
        }
    }

    fun setPlayerStatus() {
        Log.d("chh", "setPlayerStatus: " + url)
        // isStart tracks only calls made here, not the start() in initView, so the first call
        // always uses start() and later calls use resume().
        if (!isStart) {
            isStart = true
            view?.videoView?.start()
            Log.d("chh", "setPlayerStatus:start() " + url)
        } else {
            view?.videoView?.resume()
            Log.d("chh", "setPlayerStatus:resume() " + url)
        }
    }

    // setPause and setRelease need the fragment's view to exist; without it the !! throws.
    fun setPause(){
        view!!.videoView?.pause()
    }

    fun setRelease(){
        view!!.videoView?.release()
    }

    fun getVideoIsPlaying(): Boolean{
        var playing=false
        if (view!!.videoView!=null){
            playing = view!!.videoView.isPlaying()
        }
        return playing
    }

}
